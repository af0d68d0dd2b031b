package com.Garmelix.EZhiXueParents.base;

import android.content.Context;

import com.Garmelix.EZhiXueParents.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 接口地址。区域列表和版本检查在中心服务器（地址取自设置 R.string.central_host）；
 * 其余接口在所选区域的学校服务器上，由 updateAllUrl(ip_port) 生成。
 */
public class GlobalUrl {

    // 中心服务器
    public static String AREA_LIST_URL2, VERSION_UPDATE_URL;

    // 会话
    public static String AUTOLOGIN_URL, LOGIN_URL;
    // 首页、消息、个人
    public static String HOMEPAGE_BANNER_LIST_URL, HOMEPAGE_HIDE_DELETE_URL, HOMEPAGE_NOTIFY_LIST_URL, HOMEPAGE_NOTIFY_INFO_URL, NOTIFY_DETAIL_URL, CONTACT_DETAIL_URL, PASSWORD_ALTER_URL, PERSONAL_INFO_UPDATE_URL, FEEDBACK_ADD_URL;
    // 通讯录
    public static String CONTACT_LIST_URL, CONTACT_DEPARTMENT_LIST_URL;
    // 请假、课表、点名、考勤
    public static String LEAVE_LIST_URL, LEAVE_ADD_URL, SILK_TYPE, RETURN_SCHOOL, RETURN_MODIFY, COURSE_QUERY_URL, ATTENDANCE_LIST_URL, SIGNIN_CLASS_LIST;
    // 作业、成绩、评价
    public static String HOMEWORK_LIST_URL, SCORE_LIST_URL, ASSESSMENT_LIST_URL;
    // 班级圈、家校联合
    public static String NOTE_LIST_URL, MY_NOTE_LIST_URL, NOTE_DETAIL_URL, NOTE_ADD_URL, NOTE_DELETE_URL, NOTE_PRAISE_URL, NOTE_REPLIES_URL, HOMESCHOOL_LIST_URL, HOMESCHOOL_ADD_URL;
    // 微课
    public static String SUBJECT_LIST_URL, WECLASS_LIST_URL, WECLASS_BROWSER_COUNT_URL;
    // 云盘
    public static String DISK_LIST_PATH, DISK_SHARE_LIST_PATH, DISK_SHARE_PATH, NEW_DISK_PATH, DELETE_DISK_PATH, DISK_MODIFY_PATH, DISK_FILE_DOWNLOAD_PATH, SAVE_CLOUD_PATH;
    // 手环
    public static String STUDENT_HEALTH, STUDENT_ENTER_EXIT_RECORD, STUDENT_LOCATION;
    // 午餐工程
    public static String LUNCH_PROJECT_DAILY_MENU_LIST_URL, LUNCH_PROJECT_SIGN_UP_INFO_URL, LUNCH_PROJECT_SIGN_UP_URL, LUNCH_PROJECT_SIGN_UP_CANCEL_URL, LUNCH_PROJECT_SIGN_UP_LIST_URL, LUNCH_PROJECT_ACCOMPANY_MEAL_INFO_URL, LUNCH_PROJECT_ACCOMPANY_MEAL_ADD_URL, LUNCH_PROJECT_ACCOMPANY_MEAL_CANCEL_URL, LUNCH_PROJECT_ADD_AND_STOP_MEAL_INFO_URL, LUNCH_PROJECT_ADD_AND_STOP_MEAL_APPLY_URL, LUNCH_PROJECT_ADD_AND_STOP_MEAL_APPLY_DAY_URL, LUNCH_PROJECT_ADD_AND_STOP_MEAL_RECORD_URL, LUNCH_PROJECT_FEEDBACK_PARENT_LIST_URL, LUNCH_PROJECT_LIVE_ADD_URL, LUNCH_PROJECT_LIVE_LIST_URL, LUNCH_PROJECT_STUDENT_ATTENDANCE_LIST_URL;

    /**
     * host is inserted verbatim, so it may carry a port after a colon but must not include a
     * scheme or a trailing slash.
     */
    public static void setCentral(String host) {
        // base ends with a slash and none of the paths start with one, so each address has exactly
        // one separator there.
        String base = "http://" + host + "/ezx/";
        AREA_LIST_URL2 = base + "app/areaList";
        VERSION_UPDATE_URL = base + "app/versionUpdate";
    }

    /**
     * ip is inserted verbatim in the same way as in setCentral: a host with an optional port, with
     * no scheme and no trailing slash.
     */
    public static void updateAllUrl(String ip) {
        String base = "http://" + ip + "/ezx/";
        // Each field depends only on base, so the order of these assignments does not matter.
        AUTOLOGIN_URL = base + "app/autoLogin";
        LOGIN_URL = base + "app/login";
        HOMEPAGE_BANNER_LIST_URL = base + "home/bannerList";
        HOMEPAGE_HIDE_DELETE_URL = base + "home/hideMessage";
        HOMEPAGE_NOTIFY_LIST_URL = base + "home/messageList";
        HOMEPAGE_NOTIFY_INFO_URL = base + "home/messageInfo";
        NOTIFY_DETAIL_URL = base + "notify/detail";
        CONTACT_DETAIL_URL = base + "contact/detail";
        PASSWORD_ALTER_URL = base + "user/alterPassword";
        PERSONAL_INFO_UPDATE_URL = base + "user/update";
        FEEDBACK_ADD_URL = base + "feedback/add";
        CONTACT_LIST_URL = base + "contact/list";
        CONTACT_DEPARTMENT_LIST_URL = base + "contact/departmentList";
        LEAVE_LIST_URL = base + "leave/list";
        LEAVE_ADD_URL = base + "leave/add";
        SILK_TYPE = base + "leave/silkType";
        RETURN_SCHOOL = base + "leave/returnSchool";
        RETURN_MODIFY = base + "leave/returnModify";
        COURSE_QUERY_URL = base + "course/query";
        ATTENDANCE_LIST_URL = base + "attendance/list";
        SIGNIN_CLASS_LIST = base + "signIn/list";
        HOMEWORK_LIST_URL = base + "homework/list";
        SCORE_LIST_URL = base + "score/list";
        ASSESSMENT_LIST_URL = base + "assessment/list";
        NOTE_LIST_URL = base + "note/list";
        MY_NOTE_LIST_URL = base + "note/myList";
        NOTE_DETAIL_URL = base + "note/detail";
        NOTE_ADD_URL = base + "note/add";
        NOTE_DELETE_URL = base + "note/delete";
        NOTE_PRAISE_URL = base + "note/praise";
        NOTE_REPLIES_URL = base + "note/reply";
        HOMESCHOOL_LIST_URL = base + "homeSchool/list";
        HOMESCHOOL_ADD_URL = base + "homeSchool/add";
        SUBJECT_LIST_URL = base + "weClass/subjectList";
        WECLASS_LIST_URL = base + "weClass/list";
        WECLASS_BROWSER_COUNT_URL = base + "weClass/browse";
        // The fields ending in _PATH hold full addresses like the _URL fields, since they are
        // built from the same base.
        DISK_LIST_PATH = base + "disk/list";
        DISK_SHARE_LIST_PATH = base + "disk/shareList";
        DISK_SHARE_PATH = base + "disk/share";
        NEW_DISK_PATH = base + "disk/newFolder";
        DELETE_DISK_PATH = base + "disk/delete";
        DISK_MODIFY_PATH = base + "disk/rename";
        DISK_FILE_DOWNLOAD_PATH = base + "disk/download";
        SAVE_CLOUD_PATH = base + "disk/upload";
        STUDENT_HEALTH = base + "ring/health";
        STUDENT_ENTER_EXIT_RECORD = base + "ring/enterExit";
        STUDENT_LOCATION = base + "ring/location";
        LUNCH_PROJECT_DAILY_MENU_LIST_URL = base + "lunch/dailyMenuList";
        LUNCH_PROJECT_SIGN_UP_INFO_URL = base + "lunch/signUpInfo";
        LUNCH_PROJECT_SIGN_UP_URL = base + "lunch/signUp";
        LUNCH_PROJECT_SIGN_UP_CANCEL_URL = base + "lunch/signUpCancel";
        LUNCH_PROJECT_SIGN_UP_LIST_URL = base + "lunch/signUpList";
        LUNCH_PROJECT_ACCOMPANY_MEAL_INFO_URL = base + "lunch/accompanyMealInfo";
        LUNCH_PROJECT_ACCOMPANY_MEAL_ADD_URL = base + "lunch/accompanyMealAdd";
        LUNCH_PROJECT_ACCOMPANY_MEAL_CANCEL_URL = base + "lunch/accompanyMealCancel";
        LUNCH_PROJECT_ADD_AND_STOP_MEAL_INFO_URL = base + "lunch/addAndStopMealInfo";
        LUNCH_PROJECT_ADD_AND_STOP_MEAL_APPLY_URL = base + "lunch/addAndStopMealApply";
        LUNCH_PROJECT_ADD_AND_STOP_MEAL_APPLY_DAY_URL = base + "lunch/addAndStopMealApplyDay";
        LUNCH_PROJECT_ADD_AND_STOP_MEAL_RECORD_URL = base + "lunch/addAndStopMealRecord";
        LUNCH_PROJECT_FEEDBACK_PARENT_LIST_URL = base + "lunch/feedbackParentList";
        LUNCH_PROJECT_LIVE_ADD_URL = base + "lunch/liveAdd";
        LUNCH_PROJECT_LIVE_LIST_URL = base + "lunch/liveList";
        LUNCH_PROJECT_STUDENT_ATTENDANCE_LIST_URL = base + "lunch/studentAttendanceList";
    }

    /**
     * 在线预览地址：登录时服务器给出的 onlinePreviewUrl 加上编码后的文件地址
     */
    public static String getPreviewUrl(Context context, String url) {
        // The prefix is read from preferences on each call. The address is form-encoded as UTF-8,
        // so spaces become "+" and slashes become "%2F". It is appended directly, so the stored
        // prefix must end exactly where the encoded value begins.
        try {
            return SpUtils.readStringValue(context, "onlinePreviewUrl") + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch does not occur; it is
            // rethrown unchecked so callers need no handling.
            throw new IllegalStateException(e);
        }
    }
}
