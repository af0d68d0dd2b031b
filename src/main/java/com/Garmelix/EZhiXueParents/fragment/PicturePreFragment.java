/*
 * Shows one full-size image from a URL in a PhotoView. newInstance stores the URL in the argument
 * bundle, and onCreateView inflates the layout, finds the view, then reads the URL back and loads
 * it with Glide, showing a failure image if the load fails.
 */
package com.Garmelix.EZhiXueParents.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.widget.photoview.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class PicturePreFragment extends BaseFragment{

    private PhotoView iv_pre;
    private String url;

    /**
     * Construct through this factory: initData reads the URL from getArguments(), which holds no
     * bundle for an instance created any other way.
     */
    public static PicturePreFragment newInstance(String url) {
        PicturePreFragment fragment=new PicturePreFragment();
        Bundle bundle=new Bundle();
        bundle.putString("url",url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picturepre, null);
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initData() {
        url=getArguments().getString("url");
        // DiskCacheStrategy.SOURCE keeps the downloaded source data on disk, so reopening the same
        // URL need not fetch it again; picture_fail is shown when loading fails.
        Glide.with(getActivity())
                .load(url)
                .error(R.mipmap.picture_fail)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(iv_pre);
    }

    private void initView(View view) {
        iv_pre = ((PhotoView) view.findViewById(R.id.iv_pre));
    }

    private void initListener() {
    }

    /**
     * fragment调用这个方法实现懒加载
     */
    @Override
    protected void lazyLoad() {

    }
}
