/*
 * Plain holder pairing a subject id with its name; toString prints both.
 */
package com.Garmelix.EZhiXueParents.bean;

/**
 * 科目
 */
public class Subject {
    public String id;
    public String subjectName;

    @Override
    public String toString() {
        return "Subject{" +
                "id='" + id + '\'' +
                ", subjectName='" + subjectName + '\'' +
                '}';
    }
}
