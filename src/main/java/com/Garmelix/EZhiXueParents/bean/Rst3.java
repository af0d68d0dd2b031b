/*
 * Small row with an id, an assessment target and content, plus user, photo, relation and student
 * name, all as strings.
 */
package com.Garmelix.EZhiXueParents.bean;

public class Rst3 {
    /**
     * Prints all eight fields; it is declared before them, which Java allows.
     */
    @Override
    public String toString() {
        return "Rst3{" +
                "id='" + id + '\'' +
                ", assessment_target='" + assessment_target + '\'' +
                ", content='" + content + '\'' +
                ", user_id='" + user_id + '\'' +
                ", photo='" + photo + '\'' +
                ", relation='" + relation + '\'' +
                ", student_name='" + student_name + '\'' +
                ", user_name='" + user_name + '\'' +
                '}';
    }

    public String id;
    public String assessment_target;
    public String content;
    public String user_id;
    public String photo;
    public String relation;
    public String student_name;
    public String user_name;

}
