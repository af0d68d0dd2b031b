/*
 * Shows the signed-in student's profile card and a list of rows that each open one activity. The
 * photo, name, grade, class and school are read from stored preferences when the view is built. An
 * EventBus message of type 12 triggers a network fetch of the personal details; the first returned
 * record replaces the photo on the UI thread and is written back to preferences, so the next view
 * build shows it too. Registration happens in onCreateView and unregistration in onDestroy.
 */
package com.Garmelix.EZhiXueParents.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.activity.AccountSwiftActivity;
import com.Garmelix.EZhiXueParents.activity.DynamicActivity;
import com.Garmelix.EZhiXueParents.activity.NotifyActivity;
import com.Garmelix.EZhiXueParents.activity.PersonCenterActivity;
import com.Garmelix.EZhiXueParents.activity.ScoreActivity;
import com.Garmelix.EZhiXueParents.activity.SettingActivity;
import com.Garmelix.EZhiXueParents.base.EventEntity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.utils.GlideRoundTransform;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout rl_person;
    private RelativeLayout rl_notice;
    private RelativeLayout rl_score;
    private RelativeLayout rl_setting;
    private RelativeLayout rl_dynamic;
    private RelativeLayout rl_account;
    private ImageView iv_photo;
    private TextView tv_name;
    private TextView tv_school;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not cached: every call inflates a fresh layout and rereads profile values
        // from preferences.
        View view = inflater.inflate(R.layout.fragment_my, null);
        initView(view);
        initData();
        initListener();
        // Paired with unregistEvent in onDestroy; while registered, onMessageEvent receives posted
        // EventEntity messages on the main thread.
        registEvent();
        return view;
    }

    private void initListener() {
        rl_person.setOnClickListener(this);
        rl_notice.setOnClickListener(this);
        rl_score.setOnClickListener(this);
        rl_dynamic.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_account.setOnClickListener(this);
    }

    private void initData() {
        // Loads the cached photo URL with a rounded-corner transform given 5; the person image is
        // shown while loading and when the load fails.
        Glide.with(getActivity())
                .load(SpUtils.readStringValue(getActivity(),"photo"))
                .transform(new GlideRoundTransform(getActivity(),5))
                .placeholder(R.mipmap.person)
                .error(R.mipmap.person)
                .into(iv_photo);
        // Composes name, then grade and class with no separator, inside parentheses: student_name
        // "A", grade_name "G3", class_name "C2" yields "A(G3C2)".
        TextViewUtils.setText(tv_name, SpUtils.readStringValue(getActivity(),"student_name") + "(" + SpUtils.readStringValue(getActivity(),"grade_name") + SpUtils.readStringValue(getActivity(),"class_name") + ")","");
        TextViewUtils.setText(tv_school,SpUtils.readStringValue(getActivity(),"school"),"");
    }

    private void initView(View view) {
        // Replaces the container's layout params with match-parent in both directions.
        LinearLayout ll= (LinearLayout) view.findViewById(R.id.ll);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        ll.setLayoutParams(params);
        rl_person = ((RelativeLayout) view.findViewById(R.id.rl_person));
        rl_notice = ((RelativeLayout) view.findViewById(R.id.rl_notice));
        rl_score = ((RelativeLayout) view.findViewById(R.id.rl_score));
        rl_dynamic = ((RelativeLayout) view.findViewById(R.id.rl_dynamic));
        rl_setting = ((RelativeLayout) view.findViewById(R.id.rl_setting));
        rl_account = ((RelativeLayout) view.findViewById(R.id.rl_account));
        iv_photo = ((ImageView) view.findViewById(R.id.iv_photo));
        tv_name = ((TextView) view.findViewById(R.id.tv_name));
        tv_school = ((TextView) view.findViewById(R.id.tv_school));
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to exactly one activity; clicks from any other view id fall through and
        // do nothing.
        switch (v.getId()) {
            case R.id.rl_person:
                startActivity(new Intent(getActivity(), PersonCenterActivity.class));
                break;
            case R.id.rl_notice:
                startActivity(new Intent(getActivity(), NotifyActivity.class));
                break;
            case R.id.rl_score:
                startActivity(new Intent(getActivity(), ScoreActivity.class));
                break;
            case R.id.rl_dynamic:
                startActivity(new Intent(getActivity(), DynamicActivity.class));
                break;
            case R.id.rl_account:
                startActivity(new Intent(getActivity(), AccountSwiftActivity.class));
                break;
            case R.id.rl_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity msg) {
        super.onMessageEvent(msg);
        // Only type 12 triggers a refetch; every event is still passed to the base implementation
        // first.
        if (msg.getType() == 12) {
            getPersonalInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * fragment调用这个方法实现懒加载
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * 获取个人资料
     */
    private void getPersonalInfo() {
        // The stored login token is the only request parameter.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(),"token"));
        // The callback may come off the main thread, so updateUI is posted to the UI thread; a
        // reply that arrives after the fragment has detached is dropped.
        XutilsHttp.get3(getActivity(), GlobalUrl.CONTACT_DETAIL_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                if (getActivity() == null) {
                    return;
                }
                // A null or empty result list is ignored; when several records come back, only the
                // first is used.
                if (model.rst != null && model.rst.size() != 0) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI(model.rst.get(0));
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable t, boolean isOnCallback) {

            }
        });
    }

    /**
     * Unlike initData, this load has no rounding and uses usericon as placeholder; saving the URL
     * afterwards makes the next initData show the same photo.
     */
    private void updateUI(Rst rst) {
        Glide.with(getActivity())
                .load(rst.photo)
                .placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon)
                .into(iv_photo);
        SpUtils.saveStringValue(getActivity(),"photo", rst.photo);
    }
}
