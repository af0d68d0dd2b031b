/*
 * Shows a single image in a zoomable PhotoView and closes the host screen when the photo is
 * tapped. newInstance stores the URL in the fragment's arguments, onCreate reads it back, and
 * onCreateView loads it with Glide once the view is found.
 */
package com.Garmelix.EZhiXueParents.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.widget.photoview.PhotoView;
import com.Garmelix.EZhiXueParents.widget.photoview.PhotoViewAttacher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageDetailFragment extends Fragment  implements PhotoViewAttacher.OnPhotoTapListener {

    private PhotoView photoView;

    private String url;

    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        // Storing the URL in the arguments bundle keeps it when the system recreates the fragment.
        args.putString("url", imageUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // url is null when the fragment was created without arguments.
        url = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        initView(v);
        initData();
        initListener();
        return v;
    }

    private void initListener() {
        photoView.setOnPhotoTapListener(this);
    }

    private void initData() {
        loadImage();
    }

    private void initView(View v) {
        photoView = (PhotoView) v.findViewById(R.id.photoView);
    }

    private void loadImage(){
        // The checks are case-sensitive and match anywhere in the URL. "a.jpg?x=1" loads, while
        // "a.Jpg" only shows the unsupported-format toast.
        if (url.contains(".png")||url.contains(".PNG")||
                url.contains(".jpg")||url.contains(".JPG")||
                url.contains(".gif")||url.contains(".GIF")){
            Glide.with(getActivity())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.mipmap.picture_fail)
                    .into(photoView);
        }else {
            Toast.makeText(getContext(), "不支持的图片格式", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // A tap anywhere on the photo finishes the host activity.
        getActivity().finish();
    }
}
