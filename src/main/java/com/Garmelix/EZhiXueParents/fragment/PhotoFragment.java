/*
 * Lists the device's images grouped by folder in a pinned-header expandable list. initView clears
 * the folder list, binds a FolderAdapter to the list view, and shows a non-cancelable progress
 * dialog while LocalMediaLoader scans for images. When loading finishes the dialog is dismissed,
 * every image is flagged as a photo, and the folders are appended and pushed to the adapter on the
 * UI thread.
 */
package com.Garmelix.EZhiXueParents.fragment;

import android.app.ProgressDialog;
import android.util.Log;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.FolderAdapter;
import com.Garmelix.EZhiXueParents.base.BaseFragment2;
import com.Garmelix.EZhiXueParents.bean.EventCenter;
import com.Garmelix.EZhiXueParents.bean.FolderInfo;
import com.Garmelix.EZhiXueParents.utils.LocalMediaLoader;
import com.Garmelix.EZhiXueParents.widget.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class PhotoFragment extends BaseFragment2{

    private PinnedHeaderExpandableListView explistview;
    private FolderAdapter adapter;
    private List<FolderInfo> folderInfos=new ArrayList<>();
    ProgressDialog progressDialog;

    @Override
    public void initView() {

        // Emptying the shared list first keeps a repeated initView from appending the same folders
        // twice.
        folderInfos.clear();
        Log.i("======== ","图片");
        // Looked up through the activity, not this fragment's own view, so the list with id
        // lv_photo must already be in the activity's view hierarchy.
        explistview = ((PinnedHeaderExpandableListView) getActivity().findViewById(R.id.lv_photo));
        adapter=new FolderAdapter(getActivity(),folderInfos,explistview,true);
        explistview.setAdapter(adapter);
        explistview.setOnChildClickListener(adapter);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("数据加载中");
        // Not cancelable, so the dialog stays until the loader's completion callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        new LocalMediaLoader(getActivity(), LocalMediaLoader.TYPE_IMAGE).loadAllImage(new LocalMediaLoader.LocalMediaLoadListener() {
            @Override
            public void loadComplete(final List<FolderInfo> folders) {
                progressDialog.dismiss();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every image in every returned folder is marked as a photo before the
                        // adapter sees it.
                        for(int i=0;i<folders.size();i++){
                            for(int j=0;j<folders.get(i).getImages().size();j++){
                                folders.get(i).getImages().get(j).setIsPhoto(true);
                            }
                        }
                        folderInfos.addAll(folders);
                        adapter.setFolderInfos(folderInfos);
                    }
                });
            }
        });
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_photo;
    }

    @Override
    public boolean isBindEventBusHere() {
        return true;
    }

    @Override
    public void onEventComming(EventCenter eventCenter) {

    }


}
