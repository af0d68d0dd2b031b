/*
 * Carries one leave request, with its period, reason, leave type, status and remark plus
 * sick-leave details such as disease type, infection flag, medical unit, diagnosis and attachment,
 * and passes it between Android components as a Parcelable. All seventeen fields are strings, so
 * dates and flags are neither parsed nor checked here. The Parcel constructor and writeToParcel
 * must list the fields in the same order, and CREATOR is what a Parcel reader uses to rebuild
 * instances from that stream.
 */
package com.Garmelix.EZhiXueParents.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Leave implements Parcelable{
    public String id;
    public String start_time;
    public String end_time;
    public String reason; //请假原因
    public String leaveType;//假期类型
    public String leaveTypeName;//假期类型名称
    public String create_date;
    public String url;
    public String status;
    public String remark;
    public String diseaseType;//病假类型
    public String disease_typeName;//病假类型名称
    /**
     * Kept as a raw string; its accepted values are not checked here.
     */
    public String is_infection;
    public String medical_unit;
    public String diagnostic_result;
    public String diagnosis_enclosure;//病假证明(预览图)
    public String return_date;

    /**
     * Every field starts null and is set directly afterwards.
     */
    public Leave() {

    }

    /**
     * Reads the strings in the exact order writeToParcel writes them; a field moved in one method
     * but not in the other puts every later value into the wrong field.
     */
    protected Leave(Parcel in) {
        id = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        reason = in.readString();
        leaveType = in.readString();
        leaveTypeName = in.readString();
        create_date = in.readString();
        url = in.readString();
        status = in.readString();
        remark = in.readString();
        diseaseType = in.readString();
        disease_typeName = in.readString();
        is_infection = in.readString();
        medical_unit = in.readString();
        diagnostic_result = in.readString();
        diagnosis_enclosure = in.readString();
        return_date = in.readString();
    }

    /**
     * Lets Parcel readers rebuild a Leave through the protected constructor and allocate typed
     * arrays of it.
     */
    public static final Creator<Leave> CREATOR = new Creator<Leave>() {
        @Override
        public Leave createFromParcel(Parcel in) {
            return new Leave(in);
        }

        @Override
        public Leave[] newArray(int size) {
            return new Leave[size];
        }
    };

    @Override
    public String toString() {
        return "Leave{" +
                "id='" + id + '\'' +
                "start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", reason='" + reason + '\'' +
                ", leaveType='" + leaveType + '\'' +
                ", leaveTypeName='" + leaveTypeName + '\'' +
                ", create_date='" + create_date + '\'' +
                ", url='" + url + '\'' +
                ", status='" + status + '\'' +
                ", remark='" + remark + '\'' +
                ", diseaseType='" + diseaseType + '\'' +
                ", disease_typeName='" + disease_typeName + '\'' +
                ", is_infection='" + is_infection + '\'' +
                ", medical_unit='" + medical_unit + '\'' +
                ", diagnostic_result='" + diagnostic_result + '\'' +
                ", diagnosis_enclosure='" + diagnosis_enclosure + '\'' +
                ", return_date='" + return_date + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(reason);
        dest.writeString(leaveType);
        dest.writeString(leaveTypeName);
        dest.writeString(create_date);
        dest.writeString(url);
        dest.writeString(status);
        dest.writeString(remark);
        dest.writeString(diseaseType);
        dest.writeString(disease_typeName);
        dest.writeString(is_infection);
        dest.writeString(medical_unit);
        dest.writeString(diagnostic_result);
        dest.writeString(diagnosis_enclosure);
        dest.writeString(return_date);
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
