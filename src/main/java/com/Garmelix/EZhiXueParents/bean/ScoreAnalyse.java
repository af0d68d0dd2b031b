/*
 * Plain holder for one point of a score chart: a score, an average, the exam name and the
 * subject's full score, all kept as text that must be parsed before plotting.
 */
package com.Garmelix.EZhiXueParents.bean;

/**
 * 成绩分析图表
 */
public class ScoreAnalyse {
    public String score;
    public String avg;
    public String exam_name;
    public String subject_full_score;

    @Override
    public String toString() {
        return "ScoreAnalyse{" +
                "score='" + score + '\'' +
                ", avg='" + avg + '\'' +
                ", exam_name='" + exam_name + '\'' +
                ", subject_full_score='" + subject_full_score + '\'' +
                '}';
    }
}
