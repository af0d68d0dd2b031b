/*
 * Binds each @BindView field of StudentHealthActivity to the view with the matching id, looked up
 * under a given root view, and unbind sets all those fields back to null. ButterKnife.bind in
 * StudentHealthActivity returns this object as its Unbinder. Each lookup is a required one, so a
 * missing or wrongly typed view fails during binding instead of later.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.widget.NoScrollRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class StudentHealthActivity_ViewBinding implements Unbinder {
  private StudentHealthActivity target;

  @UiThread
  public StudentHealthActivity_ViewBinding(StudentHealthActivity target) {
    // With no root view given, the lookup starts from the activity window's decor view, which
    // covers the whole content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudentHealthActivity_ViewBinding(StudentHealthActivity target, View source) {
    this.target = target;

    target.img_back = Utils.findRequiredViewAsType(source, R.id.health_img_back, "field 'img_back'", ImageView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.health_tv_time, "field 'tv_date'", TextView.class);
    target.health_linear = Utils.findRequiredViewAsType(source, R.id.health_stuInfo, "field 'health_linear'", LinearLayout.class);
    target.img_avatar = Utils.findRequiredViewAsType(source, R.id.health_img_avatar, "field 'img_avatar'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.health_tv_userName, "field 'tv_name'", TextView.class);
    target.tv_high = Utils.findRequiredViewAsType(source, R.id.health_tv_high, "field 'tv_high'", TextView.class);
    target.tv_weight = Utils.findRequiredViewAsType(source, R.id.health_tv_weight, "field 'tv_weight'", TextView.class);
    target.tv_bmi = Utils.findRequiredViewAsType(source, R.id.health_tv_BMI, "field 'tv_bmi'", TextView.class);
    target.refreshScrollView = Utils.findRequiredViewAsType(source, R.id.health_refresh_scrollView, "field 'refreshScrollView'", PullToRefreshScrollView.class);
    target.rv_studentHealth = Utils.findRequiredViewAsType(source, R.id.health_rv, "field 'rv_studentHealth'", NoScrollRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudentHealthActivity target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, which its handler checks to drop late
    // replies.
    target.img_back = null;
    target.tv_date = null;
    target.health_linear = null;
    target.img_avatar = null;
    target.tv_name = null;
    target.tv_high = null;
    target.tv_weight = null;
    target.tv_bmi = null;
    target.refreshScrollView = null;
    target.rv_studentHealth = null;
  }
}
