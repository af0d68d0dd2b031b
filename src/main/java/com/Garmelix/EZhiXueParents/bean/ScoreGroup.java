/*
 * Groups the Score rows of one exam under that exam's id, name and start time; toString prints the
 * nested list through each Score's own toString.
 */
package com.Garmelix.EZhiXueParents.bean;

import java.util.List;

/**
 * 成绩按考试分组
 */
public class ScoreGroup {
    public String exam_id; // id
    public String exam_name; // name
    public String start_time; // 开考日期
    public List<Score> scores; // 分数

    @Override
    public String toString() {
        return "ScoreGroup{" +
                "exam_id='" + exam_id + '\'' +
                ", exam_name='" + exam_name + '\'' +
                ", start_time='" + start_time + '\'' +
                ", scores=" + scores +
                '}';
    }
}
