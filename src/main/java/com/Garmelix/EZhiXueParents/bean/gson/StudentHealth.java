/*
 * Read-only health record with no setters, so its twelve fields are only filled by
 * deserialisation. Every value is a string, including numbers such as step, heart rate and
 * temperature, so callers must parse them and handle null or non-numeric text.
 */
package com.Garmelix.EZhiXueParents.bean.gson;

/**
 * 手环健康记录：学生信息（头像、姓名、身高cm、体重kg）与一次测量（时间毫秒、步数、距离、心率、卡路里、体温、班级平均步数与排名）
 */
public class StudentHealth {
    private String studentPhoto;
    private String studentName;
    private String stature;
    private String weight;
    /**
     * Holds milliseconds as text, so it must be parsed to a long before it can be formatted as a
     * date.
     */
    private String create_time;
    private String class_avg_step;
    private String rank;
    private String distance;
    private String step;
    private String heart_rate;
    private String calorie;
    private String temperature;

    public String getStudentPhoto() {
        return studentPhoto;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStature() {
        return stature;
    }

    public String getWeight() {
        return weight;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getClass_avg_step() {
        return class_avg_step;
    }

    public String getRank() {
        return rank;
    }

    public String getDistance() {
        return distance;
    }

    public String getStep() {
        return step;
    }

    public String getHeart_rate() {
        return heart_rate;
    }

    public String getCalorie() {
        return calorie;
    }

    public String getTemperature() {
        return temperature;
    }
}
