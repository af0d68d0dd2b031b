/*
 * Uploads local files to a cloud-disk location as a file post through XutilsHttp.postFile, and
 * reports success, failure and progress to an IUploadResult. uploadFile turns the paths into File
 * objects, adds up their sizes, builds the parameter map and posts it. The success and failure
 * callbacks use the listener without a null check, so setiUploadResult must run first; the
 * progress callback does check for null.
 */
package com.Garmelix.EZhiXueParents.httprequest;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.UploadRsp;
import com.Garmelix.EZhiXueParents.utils.ListUtils;
import com.Garmelix.EZhiXueParents.utils.LogUtils;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.ToastUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传文件至云盘
 */
public class RHUpload extends RHBase {

    private Context context;

    public void setiUploadResult(IUploadResult iUploadResult) {
        this.iUploadResult = iUploadResult;
    }

    private IUploadResult iUploadResult;

    public RHUpload(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 上传文件至云盘
     *
     * @param theId         唯一ID
     * @param cloudDiskType 类型
     * @param path          存放文件夹路径
     * @param fileList      文件路径
     */
    public void uploadFile(@Nullable String theId,
                           @Nullable String cloudDiskType,
                           @Nullable String path,
                           @Nullable List<String> fileList) {
        long length = 0;
        File[] files;
        // A null or empty list returns before any request is made, and no callback is fired.
        if (!ListUtils.isEmpty(fileList)) {
            files = new File[fileList.size()];
            for (int i = 0; i < fileList.size(); i++) {
                files[i] = new File(fileList.get(i));
                // File.length() is 0 for a file that does not exist, so it adds nothing. For
                // example, files of 100 and 250 bytes give a fileSize of 350.
                length += files[i].length(); // 文件长度
            }
            LogUtils.error(RHUpload.class, "文件长度：" + length);
        } else {
            Log.e("===>", "暂无文件上传");
            return;
        }

        Map<String, Object> maps = new HashMap<>();
        maps.put("token", SpUtils.readStringValue(context, "token"));
        // Put even when null, unlike the_id and path, which are only added when non-empty.
        maps.put("cloud_disk_type", cloudDiskType);     //空间类型
        if (!TextUtils.isEmpty(theId)) {
            maps.put("the_id", theId);                   //唯一ID
        }
        // A folder path means class_id is not sent. Without a path, type "2" adds the stored
        // class_id.
        if (!TextUtils.isEmpty(path)) {
            maps.put("path", path);                    //存放文件夹路径
        } else {
            if ("2".equals(cloudDiskType))
                maps.put("class_id", SpUtils.readStringValue(context, "class_id"));
        }
        // The total is stored as a Long object next to the File array in the same Object map.
        maps.put("fileSize", length);               //文件长度
        maps.put("files", files);                   //文件
        LogUtils.info(RHUpload.class, withoutToken(maps).toString());

        XutilsHttp.postFile(context, GlobalUrl.SAVE_CLOUD_PATH, maps, new XutilsHttp.XCallBackProgress() {
            @Override
            public void onResponse(UploadRsp result) {
                // Code "-1" shows the server message as a toast, and uploadSuccess is still called
                // after it. A null code makes this throw before the listener is reached.
                if (result.getCode().equals("-1")) {
                    ToastUtils.showSingleToast(context, result.getMsg());
                }
                iUploadResult.uploadSuccess();
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                iUploadResult.unloadFail();
            }

            @Override
            public void uploadProgress(long total, long current) {
                if (null != iUploadResult) {
                    // Progress with a zero total or zero current is dropped. The arguments are
                    // reordered because the interface takes current first while this callback
                    // supplies total first.
                    if (total != 0 && current != 0) {
                        iUploadResult.uploadProgress(current, total);
                    }
                }
            }
        });
    }

    public interface IUploadResult {
        void uploadSuccess();

        /**
         * Called only when the request itself fails, not for a "-1" reply.
         */
        void unloadFail();

        void uploadProgress(long current, long total);
    }
}
