/*
 * Hosts five tab fragments in one container, driven by a RadioGroup whose button ids sit in
 * TAB_IDS in the same order as createFragment's cases. Each fragment is created the first time its
 * tab is checked. After that it is only hidden and shown, so a tab keeps its state across
 * switches. The activity is registered with AppManager on create and removed from it on destroy.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.fragment.ClassSchoolCircleFragment;
import com.Garmelix.EZhiXueParents.fragment.HomepageFragment;
import com.Garmelix.EZhiXueParents.fragment.MoreFragment;
import com.Garmelix.EZhiXueParents.fragment.MyFragment;
import com.Garmelix.EZhiXueParents.fragment.ContactFragment;
import com.Garmelix.EZhiXueParents.utils.AppManager;

/**
 * 主界面：首页、班级圈、通讯录、更多、我的 五个标签
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final int[] TAB_IDS = {R.id.rb_home, R.id.rb_circle, R.id.rb_contact, R.id.rb_more, R.id.rb_my};
    private Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * Index of the visible tab. It is -1 until the first tab is shown, so showTab has nothing to
     * hide then.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppManager.getAppManager().addActivity(this);

        RadioGroup rgTab = (RadioGroup) findViewById(R.id.rg_tab);
        // The listener is set before check, so the initial check already goes through
        // onCheckedChanged and shows the home tab.
        rgTab.setOnCheckedChangeListener(this);
        rgTab.check(R.id.rb_home);
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new HomepageFragment();
            case 1:
                return ClassSchoolCircleFragment.newInstance("1");
            case 2:
                return new ContactFragment();
            case 3:
                return new MoreFragment();
            case 4:
                return new MyFragment();
            default:
                return null;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The position of the checked id in TAB_IDS is the fragment index; an id not in the array
        // shows nothing.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        // Hiding rather than removing keeps the previous fragment and its views alive for a later
        // switch back.
        if (current >= 0 && fragments[current] != null) {
            trx.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            if (fragments[index] != null) {
                trx.add(R.id.fl_content, fragments[index]);
            }
        } else {
            trx.show(fragments[index]);
        }
        trx.commit();
        current = index;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
