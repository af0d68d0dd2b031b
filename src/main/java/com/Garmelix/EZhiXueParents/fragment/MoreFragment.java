/*
 * Builds a four-column grid of feature modules and opens the activity for whichever tile is
 * tapped. onCreateView inflates the layout once, caches it in a field, and runs initView, initData
 * and initListener in that order, so the adapter already holds the module list when initData fills
 * it. A click either resolves the module's stored class name by reflection and starts that
 * activity, or, for the class-disk tile, starts MyDiskActivity directly with extras.
 */
package com.Garmelix.EZhiXueParents.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.activity.MyDiskActivity;
import com.Garmelix.EZhiXueParents.adapter.ModuleAdapter;
import com.Garmelix.EZhiXueParents.base.GlobalValue;
import com.Garmelix.EZhiXueParents.bean.Module;
import com.Garmelix.EZhiXueParents.manager.FullyGridLayoutManager;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends BaseFragment implements ModuleAdapter.OnRecyclerViewItemClickListener {

    private NoScrollRecyclerView rv_module;
    private ModuleAdapter moduleAdapter;
    /**
     * Handed to the adapter in initView before initData adds any entries; initData then appends to
     * this same list object.
     */
    private List<Module> modules = new ArrayList<>();
    private View view;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    @Nullable
             @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept in a field, so inflation and the init chain run only on the first
        // call for this instance; later calls return the same view, and the module list is filled
        // only once.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_more, null);
            isPrepared = true;
            initView(view);
            initData();
            initListener();
            lazyLoad();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }
    private void initListener() {
        moduleAdapter.setOnItemClickListener(this);
    }

    private void initData() {

        // Each entry carries a display title, a key string, "0", and a fully qualified activity
        // name built by prefixing GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH; onItemClick later
        // loads that name with Class.forName.
        modules.add(new Module("家校联合", "jxlh","0",GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH+"HomeSchoolUnitActivity"));
        modules.add(new Module("学生评价", "xueshengpingjia","0",GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH+"AssessmentActivity"));
        modules.add(new Module("课堂点名", "ketangdianming","0",GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH+"ClassNameActivity"));
        modules.add(new Module("学生考勤", "xueshengkaoqin","0",GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH+"SignInStudentSchoolActivity"));
        modules.add(new Module("午餐工程", "wucangongcheng","0",GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH+"LunchProjectMenuActivity"));
        modules.add(new Module("班级云盘", "banjiyunpan","0",GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH+"MyDiskActivity"));
        // The last three tiles appear only when the stored preference show_ring_item is true; with
        // no stored value the default false applies and the grid holds six tiles instead of nine.
        if(SpUtils.readBooleanValue(activity,"show_ring_item",false)) {
            modules.add(new Module("学生健康", "xueshengjiankang","0", GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "StudentHealthActivity"));
            modules.add(new Module("进出校门", "jinchuxiaomen", "0", GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "EnterOrExitSchoolActivity"));
            modules.add(new Module("学生定位", "xueshengdingwei", "0", GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "StudentLocationActivity"));
        }
    }

    private void initView(View view) {
        rv_module = (NoScrollRecyclerView) view.findViewById(R.id.rv_module);
        // Four columns: six tiles fill two rows (4 + 2), nine fill three (4 + 4 + 1).
        FullyGridLayoutManager fullyGridLayoutManager=new FullyGridLayoutManager(getActivity(),4);
        rv_module.setLayoutManager(fullyGridLayoutManager);
        moduleAdapter = new ModuleAdapter(getActivity(), modules);
        rv_module.setAdapter(moduleAdapter);
    }

    @Override
    public void onItemClick(View v, Module module) {
        try {
            // The title is matched as an exact string: 班级云盘 opens the class disk with its extras.
            if("班级云盘".equals(module.getTitle())){
                forwardDisk();
            }else {
                // If the stored class name does not resolve, ClassNotFoundException is caught
                // below, its stack trace printed, and nothing opens.
                startActivity(new Intent(getActivity(), Class.forName(module.getClass_name())));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Targets MyDiskActivity by class literal, not by reflection, so the two extras can be
     * attached to the intent.
     */
    private void forwardDisk() {
        Intent intent = new Intent(getActivity(), MyDiskActivity.class);
        intent.putExtra("cloud_disk_type", "2");
        intent.putExtra("class", "班级云盘");
        startActivity(intent);
    }

    /**
     * fragment调用这个方法实现懒加载
     */
    @Override
    protected void lazyLoad() {
    }
}
