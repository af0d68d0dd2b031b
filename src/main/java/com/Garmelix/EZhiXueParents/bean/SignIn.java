package com.Garmelix.EZhiXueParents.bean;

/**
 * 学生签到详情
 */
public class SignIn {
    public String date;
    public String count;
    // 当前 checked,
    // 未签到 noSign,
    // 上午未签到 morningNoSign,
    // 下午未签到 afternoonNoSign,
    // 出勤签到 attendanceSign,
    // 请假未签到 attendanceNoSign,
    // 缺 notAttendance
    public String state;

    // 出勤 attendance
    // 请假 leave
    // 无记录 no
    // 晚归 late
    public String attStatus;

    public SignIn(String state, String date, String count, String attStatus) {
        this.state = state;
        this.date = date;
        this.count = count;
        this.attStatus = attStatus;
    }

    public SignIn() {
    }

    @Override
    public String toString() {
        return "ScoreChartPoint{" +
                "date='" + date + '\'' +
                ", count='" + count + '\'' +
                ", state='" + state + '\'' +
                ", attStatus='" + attStatus + '\'' +
                '}';
    }
}
