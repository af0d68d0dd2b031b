/*
 * Wraps the cloud-disk HTTP calls: listing a space or folder, listing shares, creating a folder,
 * sharing an item and fetching the contact group list. Each public method builds a parameter map
 * that starts with the stored token, sends it through XutilsHttp.get and hands the parsed Model on
 * to the IRHMyDisk listener. Every callback calls the listener without a null check, so
 * setIrhMyDisk must run before any response arrives. writeResDisk turns each returned Rst into a
 * ResDisk, and the list and create callbacks pass those on.
 */
package com.Garmelix.EZhiXueParents.httprequest;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.ResDisk;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.utils.LogUtils;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的云盘
 */
public class RHMyDisk extends RHBase {

    private Context context;    //上下文
    /**
     * Receives every result of this class; it stays null until setIrhMyDisk is called.
     */
    private IRHMyDisk irhMyDisk;

    /**
     * 实例化接口实例
     */
    public void setIrhMyDisk(IRHMyDisk irhMyDisk) {
        this.irhMyDisk = irhMyDisk;
    }

    public RHMyDisk(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 获取云盘列表
     *
     * @param count        请求数量
     * @param page         请求页数
     * @param spaceTypeStr 请求类型
     * @param theId        文件夹的唯一ID
     */
    public void getDiskList(int count, int page, String spaceTypeStr, String theId) {
        String path = GlobalUrl.DISK_LIST_PATH;

        Map<String, String> maps = new HashMap<>();
        maps.put("token", SpUtils.readStringValue(context, "token")); //token
        // With no folder id the request targets the root of a space by its type, and space type
        // "2" also sends the stored class_id. With a folder id, only the_id and the type are sent
        // next to the token.
        if (TextUtils.isEmpty(theId)) {
            maps.put("cloud_disk_type", spaceTypeStr);
            if ("2".equals(spaceTypeStr))
                maps.put("class_id", SpUtils.readStringValue(context, "class_id"));
        } else {
            maps.put("the_id", theId);              //文件夹的唯一ID
            maps.put("cloud_disk_type", spaceTypeStr);
        }

        // Logs the parameters as returned by withoutToken, not the map that is sent.
        Log.i("======= ", new Gson().toJson(withoutToken(maps)));
        XutilsHttp.get(context, path, maps, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                LogUtils.error(RHMyDisk.class, result.toString());
                // Stays empty on the branches below where rst holds nothing, so the listener then
                // gets an empty list rather than null.
                List<ResDisk> nList = new ArrayList<>();
                // An empty or missing rst reports success for code "-1" or "1", and failure for
                // any other code.
                if (result.rst != null && result.rst.size() != 0) {
                    for (Rst r : result.rst) {
                        nList.add(writeResDisk(r));
                    }
                    /**
                     * 排列顺序 后台所传type：2为文件，1为文件夹，此顺序为由小到大
                     */
                    Collections.sort(nList, new Comparator<ResDisk>() {
                        @Override
                        public int compare(ResDisk o1, ResDisk o2) {
                            // Orders by the numeric type in ascending order, so for types
                            // "2","1","2" the items with type "1" come first. A type that is not a
                            // decimal integer makes Integer.valueOf throw inside the sort.
                            return Integer.valueOf(o1.type) > Integer.valueOf(o2.type) ? 1
                                    : (Integer.valueOf(o1.type) == Integer.valueOf(o2.type) ? 0 : -1);
                        }
                    });
                    // The remaining and total space strings from the reply reach the listener as
                    // its second and third arguments.
                    irhMyDisk.diskListObtainSuccess(nList, result.surSpace, result.totalSpace);
                } else {
                    // When rst is null, result.code must not be null or this throws.
                    if (result.code.equals("-1")) {
                        irhMyDisk.diskListObtainSuccess(nList, result.surSpace, result.totalSpace);
                    } else if (result.code.equals("1")) {
                        irhMyDisk.diskListObtainSuccess(nList, result.surSpace, result.totalSpace);
                    } else {
                        irhMyDisk.diskListObtainFail();
                    }
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // A request error reaches the listener the same way as a reply with an unknown
                // code.
                irhMyDisk.diskListObtainFail();
            }
        });
    }

    /**
     * 获取分享列表
     */
    public void getShareList() {
        String path = GlobalUrl.DISK_SHARE_LIST_PATH;
        Map<String, String> maps = new HashMap<>();
        maps.put("token", SpUtils.readStringValue(context, "token"));

        XutilsHttp.get(context, path, maps, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                LogUtils.error(RHMyDisk.class, result.toString());
                List<ResDisk> nList = new ArrayList<>();
                // A non-null but empty rst counts as success with an empty list here. Items keep
                // the server's order because nothing is sorted. A null rst with any code other
                // than "-1" makes no listener call at all.
                if (result.rst != null) {
                    for (Rst r : result.rst) {
                        nList.add(writeResDisk(r));
                    }
                    // The listener runs before the list is logged, so the log line comes after any
                    // work the listener does.
                    irhMyDisk.diskListObtainSuccess(nList, result.surSpace, result.totalSpace);
                    String s = new Gson().toJson(nList);
                    LogUtils.error(RHMyDisk.class, "shareDiskList：" + s);
                } else if (result.code.equals("-1")) {
                    irhMyDisk.diskListObtainSuccess(nList, result.surSpace, result.totalSpace);
                }

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                irhMyDisk.diskListObtainFail();
            }
        });
    }

    /**
     * 新建文件夹
     */
    public void createDisk(String cloudDiskType, String fileNameStr, String theId, String parentId) {
        String path = GlobalUrl.NEW_DISK_PATH;
        // Raw Map because it is also passed to addMap.
        Map maps = new HashMap<>();
        maps.put("token", SpUtils.readStringValue(context, "token"));
        maps.put("cloud_disk_name", fileNameStr);
        maps.put("cloud_disk_type", cloudDiskType);

        // A parent id wins over the space type. class_id is only added when there is no parent and
        // the type is "2".
        if (!TextUtils.isEmpty(parentId)) {
            addMap(maps, "the_id", parentId);
        } else {
            if ("2".equals(cloudDiskType))//班级空间
                maps.put("class_id", SpUtils.readStringValue(context, "class_id"));
        }

        Log.e("===>", "maps==:" + new Gson().toJson(withoutToken(maps)));
        XutilsHttp.get(context, path, maps, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                // Only the first returned item is converted and reported. An empty reply or a
                // failed request makes no listener call.
                if (result.rst != null && result.rst.size() != 0) {
                    irhMyDisk.createDiskSuccess(writeResDisk(result.rst.get(0)));
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }


    /**
     * Copies each field only when it is neither null nor empty, so such values leave whatever
     * default ResDisk gives the field.
     */
    private ResDisk writeResDisk(Rst r) {
        ResDisk resDisk = new ResDisk();
        if (!TextUtils.isEmpty(r.id))
            resDisk.id = r.id;
        if (!TextUtils.isEmpty(r.name))
            resDisk.name = r.name;
        if (!TextUtils.isEmpty(r.type))
            resDisk.type = r.type;
        if (!TextUtils.isEmpty(r.cloud_disk_type))
            resDisk.cloud_disk_type = r.cloud_disk_type;
        if (!TextUtils.isEmpty(r.the_id))
            resDisk.the_id = r.the_id;
        if (!TextUtils.isEmpty(r.parent_id))
            resDisk.parent_id = r.parent_id;
        if (!TextUtils.isEmpty(r.fileSize))
            resDisk.fileSize = r.fileSize;
        if (!TextUtils.isEmpty(r.path))
            resDisk.path = r.path;
        if (!TextUtils.isEmpty(r.fileUrl))
            resDisk.fileUrl = r.fileUrl;
        if (!TextUtils.isEmpty(r.share_user))
            resDisk.share_user = r.share_user;
        if (!TextUtils.isEmpty(r.create_user))
            resDisk.create_user = r.create_user;
        if (!TextUtils.isEmpty(r.create_time))
            resDisk.create_time = r.create_time;
        if (!TextUtils.isEmpty(r.folder_url))
            resDisk.folder_url = r.folder_url;
        if (!TextUtils.isEmpty(r.del_flag))
            resDisk.del_flag = r.del_flag;

        return resDisk;
    }

    /**
     * 分享云盘资源
     */
    public void shareDisk(String idStr, String student_ids) {
        String path = GlobalUrl.DISK_SHARE_PATH;
        Map maps = new HashMap<>();
        maps.put("token", SpUtils.readStringValue(context, "token"));
        // The item id goes out as "id" and the student ids as "str".
        maps.put("id", idStr);
        maps.put("str", student_ids);

        Log.e("===>", "maps==:" + new Gson().toJson(withoutToken(maps)));
        // Only code "1" is reported as a successful share, and a failed request is silently
        // ignored.
        XutilsHttp.get(context, path, maps, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                LogUtils.error(RHMyDisk.class, new Gson().toJson(result));
                if ("1".equals(result.code))
                    irhMyDisk.shareDiskSuccess();
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * 发布通知时获取班级或家长老师列表
     */
    public void getContactGroup() {//通过2号接口获取班级列表
        // Requests the contact list with flag "2" and hands the whole Model to the listener
        // unparsed. A failed request makes no callback.
        String url = GlobalUrl.CONTACT_DEPARTMENT_LIST_URL;

        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("token", SpUtils.readStringValue(context, "token"));
        paraMap.put("flag", "2");

        XutilsHttp.get(this.context, url, paraMap, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                irhMyDisk.obtainContactGroupSuccess(result);
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    /**
     * diskListObtainSuccess serves both getDiskList and getShareList; msg1 receives surSpace and
     * msg2 totalSpace.
     */
    public interface IRHMyDisk {
        void diskListObtainSuccess(List<ResDisk> list, String msg1, String msg2);

        void diskListObtainFail();

        void createDiskSuccess(ResDisk resDisk);

        void shareDiskSuccess();

        void obtainContactGroupSuccess(Model result);
    }
}
