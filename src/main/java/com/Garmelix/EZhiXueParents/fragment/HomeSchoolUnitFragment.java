/*
 * One subject's page in the home-school form: it loads the targets from the server, lets the user
 * toggle each one and collects free text. The adapter and the toggle listener share the targets
 * list, so the flag set on a click is what getTarget later reads. getTarget packs the subject id,
 * the ids of the targets switched on and the Base64 text into one string for submission.
 */
package com.Garmelix.EZhiXueParents.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.TargetAdapter;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst2;
import com.Garmelix.EZhiXueParents.bean.Target;
import com.Garmelix.EZhiXueParents.manager.FullyLinearLayoutManager;
import com.Garmelix.EZhiXueParents.utils.Base64Utils;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加家校联合的一科：勾选达成的目标，填写学习内容
 */
public class HomeSchoolUnitFragment extends Fragment {

    private String subjectId;
    private List<Target> targets = new ArrayList<>();
    private TargetAdapter targetAdapter;
    private EditText et_study;

    /**
     * The subject id travels in the arguments, so getTarget can read it even before the view
     * exists.
     */
    public static HomeSchoolUnitFragment newInstance(String subjectId) {
        HomeSchoolUnitFragment fragment = new HomeSchoolUnitFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subjectId", subjectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homeschoolunit, container, false);
        subjectId = getArguments().getString("subjectId");
        NoScrollRecyclerView rv_target = (NoScrollRecyclerView) view.findViewById(R.id.rv_target);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_target.setLayoutManager(layoutManager);
        rv_target.setNestedScrollingEnabled(false);
        targetAdapter = new TargetAdapter(getActivity(), targets);
        targetAdapter.setOnButtonClickListener(new TargetAdapter.OnRecyclerViewButtonClickListener() {
            @Override
            public void onButtonClick(int position) {
                Target target = targets.get(position);
                // Toggles between "1" (reached) and "0"; any other value becomes "1".
                target.status = "1".equals(target.status) ? "0" : "1";
            }
        });
        rv_target.setAdapter(targetAdapter);
        et_study = (EditText) view.findViewById(R.id.et_study);
        getTargets();
        return view;
    }

    /**
     * 目标来自家校联合列表的 rst2
     */
    private void getTargets() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(getActivity(), "token"));
        // The request is asynchronous, so until it answers targets is empty and getTarget yields
        // no ids.
        XutilsHttp.get3(getActivity(), GlobalUrl.HOMESCHOOL_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // A failed or empty reply leaves the current targets unchanged.
                if (model == null || model.rst2 == null) {
                    return;
                }
                targets.clear();
                for (Rst2 rst2 : model.rst2) {
                    Target target = new Target();
                    target.id = rst2.id;
                    target.key = rst2.key;
                    target.name = rst2.name;
                    // Each fetch resets every target to not reached, so a reload drops earlier
                    // choices.
                    target.status = "0";
                    targets.add(target);
                }
                targetAdapter.setDatas(targets);
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    /**
     * 本科提交的内容："科目id:达成目标id(逗号分隔):学习内容(Base64)"
     */
    public String getTarget() {
        StringBuilder ids = new StringBuilder();
        for (Target target : targets) {
            // Only "1" counts as reached; ids are joined with commas and no trailing comma.
            if ("1".equals(target.status)) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(target.id);
            }
        }
        // Before the view exists, the study text is taken as empty.
        String content = et_study == null ? "" : et_study.getText().toString().trim();
        // E.g. subject "2", targets 5 and 8 on and text "abc" give "2:5,8:YWJj"; with no target
        // on, the result is "2::YWJj".
        return getArguments().getString("subjectId") + ":" + ids + ":" + Base64Utils.encode(content);
    }
}
