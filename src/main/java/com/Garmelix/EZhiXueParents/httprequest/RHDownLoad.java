/*
 * Fetches the folder tree under a path and flattens it into a list of file entries. Rows of type
 * "2" are kept, and rows of type "1" are searched through their listR children. Duplicates are
 * then removed and the list goes to the Context. The Context must implement IRHDownLoad, because
 * the constructor casts it.
 */
package com.Garmelix.EZhiXueParents.httprequest;

import android.content.Context;
import android.text.TextUtils;

import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.ResDisk;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.utils.ListUtils;
import com.Garmelix.EZhiXueParents.utils.LogUtils;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RHDownLoad extends RHBase {

    private IRHDownLoad irhDownLoad;
    private Context context;

    public RHDownLoad(Context context) {
        super(context);
        this.context = context;
        // Throws ClassCastException when the Context does not implement IRHDownLoad.
        this.irhDownLoad = (IRHDownLoad) context;
    }

    public void getDiskList(final String fileId) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("token", SpUtils.readStringValue(context, "token"));
        maps.put("path", fileId);
        LogUtils.info(RHDownLoad.class, withoutToken(maps).toString());
        XutilsHttp.get(context, GlobalUrl.DISK_FILE_DOWNLOAD_PATH, maps, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {

                String json = new Gson().toJson(result);
                LogUtils.error(RHDownLoad.class,"resDiskList："+json);
                List<ResDisk> resDiskList = new ArrayList<>();
                // With no rows, only code "-1" reports an empty list; any other code returns
                // without calling the listener.
                if (result.rst == null || result.rst.size() <= 0) {
                    if (result.code.equals("-1"))
                        irhDownLoad.diskListObtainSuccess(resDiskList);
                    return;
                }
                for (Rst rst :result.rst) {
                    parseResDisk(resDiskList,rst);
                }
                // removeDuplicate edits resDiskList in place, so the list logged below is already
                // free of duplicates.
                irhDownLoad.diskListObtainSuccess(removeDuplicate(resDiskList));
                String listJson = new Gson().toJson(resDiskList);
                LogUtils.error(RHDownLoad.class,"resDiskList："+listJson);
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Depth-first, keeping server order. A folder (type "1") holding [file A (type "2"), folder
     * [file B]] gives [A, B]. A type "2" row's own listR is not visited.
     */
    private void parseResDisk(List<ResDisk> resDiskList, Rst rst) {

        if (rst.type.equals("2")) {
            resDiskList.add(writeResDisk(rst));
        }

        if (!ListUtils.isEmpty(rst.listR)) {
            if (rst.type.equals("1")) {
                for (Rst mRst :rst.listR) {
                    parseResDisk(resDiskList,mRst);
                }
            }
        }
    }

    /**
     * A LinkedHashSet keeps the first of each set of equal entries, in order, judged by ResDisk's
     * equals and hashCode. It refills and returns the same list object.
     */
    public List<ResDisk> removeDuplicate(List<ResDisk> list)  {
        Set set  =  new LinkedHashSet<ResDisk>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /**
     * Copies only non-empty fields; a null or empty field in rst leaves the new ResDisk's default
     * in place.
     */
    private ResDisk writeResDisk(Rst rst) {
        ResDisk resDisk = new ResDisk();
        if (!TextUtils.isEmpty(rst.id))
            resDisk.id = rst.id;
        if (!TextUtils.isEmpty(rst.name))
            resDisk.name = rst.name;
        if (!TextUtils.isEmpty(rst.type))
            resDisk.type = rst.type;
        if (!TextUtils.isEmpty(rst.cloud_disk_type))
            resDisk.cloud_disk_type = rst.cloud_disk_type;
        if (!TextUtils.isEmpty(rst.the_id))
            resDisk.the_id = rst.the_id;
        if (!TextUtils.isEmpty(rst.parent_id))
            resDisk.parent_id = rst.parent_id;
        if (!TextUtils.isEmpty(rst.fileSize))
            resDisk.fileSize = rst.fileSize;
        if (!TextUtils.isEmpty(rst.path))
            resDisk.path = rst.path;
        if (!TextUtils.isEmpty(rst.fileUrl))
            resDisk.fileUrl = rst.fileUrl;
        if (!TextUtils.isEmpty(rst.share_user))
            resDisk.share_user = rst.share_user;
        if (!TextUtils.isEmpty(rst.create_user))
            resDisk.create_user = rst.create_user;
        if (!TextUtils.isEmpty(rst.create_time))
            resDisk.create_time = rst.create_time;
        if (!TextUtils.isEmpty(rst.folder_url))
            resDisk.folder_url = rst.folder_url;
        if (!TextUtils.isEmpty(rst.del_flag))
            resDisk.del_flag = rst.del_flag;
        return resDisk;
    }


    /**
     * Gets the flattened file list, which may be empty when the server answers with code "-1".
     */
    public interface IRHDownLoad {
        void diskListObtainSuccess(List<ResDisk> resDiskList);
    }
}
