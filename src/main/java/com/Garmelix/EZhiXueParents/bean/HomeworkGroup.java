/*
 * Groups the homework entries for one day with their creation date; every field is public and
 * stays null until set.
 */
package com.Garmelix.EZhiXueParents.bean;

import java.util.List;

public class HomeworkGroup {
    public String day;
    public String createDate;
    public List<Homework> homeworks;

    /**
     * Nested entries print through each Homework's own toString, so the output's shape depends on
     * that class.
     */
    @Override
    public String toString() {
        return "HomeworkGroup{" +
                "day='" + day + '\'' +
                ", createDate='" + createDate + '\'' +
                ", homeworks=" + homeworks +
                '}';
    }
}
