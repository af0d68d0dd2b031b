/*
 * Hosts the local picture picker: a tab bar over a pager with one picture tab, a label showing the
 * current selection, and a send button. The label text comes from SDCardActivity and is refreshed
 * when an event with code 1 arrives. Send closes the host activity once SDCardActivity reports the
 * selection sent.
 */
package com.Garmelix.EZhiXueParents.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.activity.SDCardActivity;
import com.Garmelix.EZhiXueParents.adapter.TabPagerAdapter;
import com.Garmelix.EZhiXueParents.base.BaseFragment2;
import com.Garmelix.EZhiXueParents.bean.EventCenter;
import com.Garmelix.EZhiXueParents.bean.FileDao;
import com.Garmelix.EZhiXueParents.bean.FileInfo;
import com.Garmelix.EZhiXueParents.utils.FileTypeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 本地相册：按文件夹列出手机中的图片，勾选后发送，可预览第一张已选的
 */
public class LocalMainFragment extends BaseFragment2 {
    @BindView(R.id.tl_myfile)
    TabLayout mTabLayout;
    @BindView(R.id.vp_myfile)
    ViewPager mViewPager;
    @BindView(R.id.tv_all_size)
    TextView tv_all_size;
    @BindView(R.id.tv_send)
    TextView tv_send;
    @BindView(R.id.tv_preview)
    TextView tv_preview;

    /**
     * Arguments keep the flag when the fragment is recreated.
     */
    public static Fragment newInstance(String flag) {
        LocalMainFragment fragment = new LocalMainFragment();
        Bundle args = new Bundle();
        args.putString("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_local_main;
    }

    @Override
    protected void initView() {
        // Binds to getView(), so this must run after the view is created.
        ButterKnife.bind(this, getView());
        List<String> titles = new ArrayList<>();
        titles.add("图片");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new PhotoFragment());
        mViewPager.setAdapter(new TabPagerAdapter(new FragmentManager(getChildFragmentManager()), titles, fragments));
        mTabLayout.setupWithViewPager(mViewPager);
        // Shows the selection text at start; later changes arrive through onEventComming.
        tv_all_size.setText(SDCardActivity.selection());
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity closes only when sending reports success; otherwise the picker
                // stays open.
                if (SDCardActivity.sendSelection(getActivity())) {
                    getActivity().finish();
                }
            }
        });
    }

    void tv_preview() {
        List<FileInfo> files = FileDao.queryAll();
        // A toast asks the user to pick a file when none is stored.
        if (files.isEmpty()) {
            Toast.makeText(getActivity(), "请选择文件", Toast.LENGTH_SHORT).show();
        } else {
            // Opens only the first stored file, in an app chosen by FileTypeUtil.
            FileTypeUtil.openFile(new File(files.get(0).getFilePath()), getActivity());
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        // Code 1 is the only event handled; the null check covers events that arrive while the
        // label is not bound.
        if (eventCenter.eventCode == 1 && tv_all_size != null) {
            tv_all_size.setText(SDCardActivity.selection());
        }
    }
}
