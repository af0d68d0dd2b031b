package com.Garmelix.EZhiXueParents.bean;

/**
 * 学生签到
 */
public class SignInStudent {
    public String studentName;
    public String studentCode;
    public String gradeClass;
    public String cardId;
    public String deviceId;
    // 晚归 late
    // 未知 other
    // 请假 leave
    // 无记录 no
    // 出勤 attendance
    public String attStatus;
    public String date;
    // 例假 A
    // 空白 ""
    // 事假 Q
    // 病假 C
    // 校排 D
    public String flag;
    public String isSignIn;

    @Override
    public String toString() {
        return "SignInStudent{" +
                "studentName='" + studentName + '\'' +
                ", studentCode='" + studentCode + '\'' +
                ", gradeClass='" + gradeClass + '\'' +
                ", cardId='" + cardId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", attStatus='" + attStatus + '\'' +
                ", date='" + date + '\'' +
                ", flag='" + flag + '\'' +
                ", isSignIn='" + isSignIn + '\'' +
                '}';
    }
}
