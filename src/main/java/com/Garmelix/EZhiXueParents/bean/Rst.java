/*
 * Catch-all row type shared by many responses: one flat set of public string fields covering
 * users, students, leave, lunch, cloud-disk files, exam scores, messages and app version data,
 * where only the fields a given response fills are non-null. It nests itself through listR, so
 * rows can form a tree, and it also carries RstList entries, SignIn counts and an AuthorityClass
 * object. Nothing here parses or validates values, so numbers, dates and flags stay strings for
 * the caller to convert.
 */
package com.Garmelix.EZhiXueParents.bean;

import java.util.List;

public class Rst {
    public String userName;
    public String user_id;
    public String relation;
    public String student_name;
    public String name;
    public String mphone_no;
    public String status;
    public String return_date;
    public String leaveTypeName;
    public String leaveType;
    public String start_time;
    public String end_time;
    public String tel;
    public String address;
    public String age;
    public String android_version;
    /**
     * Kept as a string; whether an update is forced is left to the caller.
     */
    public String forceUpdate;
    public String android_content;
    public String android_url;
    public String remark;
    public String eatStartTime;
    public String eatEndTime;
    public String gender;
    public String compay_name;
    public String contact;
    public String the_id;
    public String cloud_disk_type;
    public String type;
    public String avoidFood;
    public String image;
    public String state;
    public String workdayCount;
    public String topic;
    public String gradeName;
    public String className;
    public String lunchClassName;
    /**
     * Null unless the data includes an authority object.
     */
    public AuthorityClass authority;
    public String video_url;
    public String videos_addr;
    public String videos;
    public String img;
    public String sex;
    public String photot;
    public String class_name;
    public String school_id;
    public String photo;
    public String symptomName;
    public String ip_port;
    public String releaseTime;
    public String title;
    public String content;
    public String count;
    public String endTime;
    public String startTime;
    public String studentPhoto;
    public String pageSign;
    public String studentId;
    public String studentUserId;
    public String studentName;
    public String parent_name;
    /**
     * SignIn rows nested under this row; null when absent.
     */
    public List<SignIn> countList;
    public String message_title;
    public String userPhoto;
    public String message_type;
    public String is_infection;
    public String assessContent;
    public String assessTime;
    public String attStatus;
    public String attTime;
    public String avg;
    public String avoidFlag;
    public String cardNo;
    public String check_date;
    public String check_type;
    public String classId;
    public String client_type;
    public String contact_phone;
    public String content_html;
    /**
     * createDate, createTime, create_date, create_time and similar pairs are separate fields, so
     * setting one leaves the others null and a reader must pick the matching spelling.
     */
    public String createDate;
    public String createName;
    public String createTime;
    public String create_by;
    public String create_date;
    public String create_name;
    public String create_time;
    public String create_user;
    public String create_userName;
    public String date;
    public String dateWeek;
    public String days;
    public String del_flag;
    public String deviceId;
    public String diagnosis_enclosure;
    public String diagnostic_result;
    /**
     * diseaseType and disease_type are two distinct fields in the same way.
     */
    public String diseaseType;
    public String disease_type;
    public String disease_typeName;
    public String email;
    public String enclosure;
    public String exam_id;
    public String exam_name;
    public String fileSize;
    public String fileUrl;
    public String files;
    public String folder_url;
    public String grade_name;
    public String id;
    public String img_name;
    public String img_url;
    public String inspection_type;
    public String inspection_typeName;
    public String linked_id;
    public String max;
    public String medical_unit;
    public String min;
    public String money;
    public String opinions;
    public String org_id;
    public String parent_id;
    public String path;
    public String payFlag;
    public String phone_no;
    public String point;
    public String point_flag;
    public String position_name;
    public String provide;
    public String qrcode;
    public String read_flag;
    public String reason;
    public String school_name;
    public String school_year;
    public String score;
    public String section;
    public String semester_name;
    public String share_user;
    public String sign;
    public String subjectName;
    public String subject_full_score;
    public String subject_id;
    public String subject_name;
    public String symptom;
    public String teacher_name;
    public String token;
    public String type_name;
    public String upload_user;
    public String url;
    public String user_name;
    public String weekly;

    /**
     * Self-referencing list, so a row can hold child rows of the same type to any depth.
     */
    public List<Rst> listR;
    /**
     * Holds RstList elements, a separate type from Rst.
     */
    public List<RstList> list;

    /**
     * Static nested, so it can be created without an outer Rst instance.
     */
    public static class AuthorityClass {
        /**
         * Private with a getter and setter, unlike Rst's public fields; as an int it reads 0 when
         * unset.
         */
        private int HandRing;

        @Override
        public String toString() {
            return "AuthorityClass{" +
                    "HandRing=" + HandRing +
                    '}';
        }

        public int getHandRing() {
            return HandRing;
        }

        public void setHandRing(int HandRing) {
            this.HandRing = HandRing;

        }
    }
}
