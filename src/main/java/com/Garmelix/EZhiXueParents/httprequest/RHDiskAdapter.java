/*
 * Sends delete and rename requests for cloud-disk entries and reports success through
 * IRHDiskAdapter. Both responses call the listener without a null check, so setIrhDiskAdapter must
 * be called before any response arrives. A result counts as success only when its code is "1";
 * failures reach empty onFail handlers and the listener hears nothing. Parameters are logged
 * through withoutToken, so the token never appears in the log.
 */
package com.Garmelix.EZhiXueParents.httprequest;

import android.content.Context;
import android.util.Log;

import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class RHDiskAdapter extends RHBase {

    private Context context;
    /**
     * Set by setIrhDiskAdapter; both callbacks depend on it.
     */
    private IRHDiskAdapter irhDiskAdapter;

    public RHDiskAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setIrhDiskAdapter(IRHDiskAdapter irhDiskAdapter) {
        this.irhDiskAdapter = irhDiskAdapter;
    }

    /**
     * 删除云盘文件或文件夹
     */
    public void deleteDisk(String str, String cloudDiskType) {
        Log.e("===>","str==:"+str);
        HashMap<String, String> maps = new HashMap<>();
        maps.put("token", SpUtils.readStringValue(context, "token"));
        maps.put("str", str);
        maps.put("cloud_disk_type", cloudDiskType);
        Log.e("===>","maps==:"+new Gson().toJson(withoutToken(maps)));
        XutilsHttp.get(context, GlobalUrl.DELETE_DISK_PATH, maps, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                // Only code "1" removes the row; failures from onFail are ignored without notifying
                // the listener.
                if(!"1".equals(result.code))
                    return;
                irhDiskAdapter.deleteDiskSuccess();
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * 编辑文件名(文件夹名)
     * @param type 文件类型
     * @param fileName  文件新名称
     */
    public void renameFile(String type, String fileName, String fileId, String fileUrl, String fileSize, String diskType) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("token", SpUtils.readStringValue(context, "token"));
        maps.put("path", fileId);
        maps.put("type", type);
        maps.put("newName", fileName);

        Log.e("===>","maps==:"+new Gson().toJson(withoutToken(maps)));

        XutilsHttp.get(context, GlobalUrl.DISK_MODIFY_PATH, maps, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(Model result) {
                // Same rule as deleteDisk: any other code, and any failure, reaches the listener
                // not at all.
                if ("1".equals(result.code))
                    irhDiskAdapter.modifyDiskSuccess();
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Implemented by the screen that shows the disk entries, so it can react after a rename or a
     * delete.
     */
    public interface IRHDiskAdapter {
        void modifyDiskSuccess();
        void deleteDiskSuccess();
    }
}
