/*
 * Connects each annotated BTExamineUnit field to its view by id and clears those fields again. The
 * one-argument constructor looks views up under the activity window's decor view, while the
 * two-argument one accepts any root view. unbind clears every field and its own target reference,
 * so a second call throws IllegalStateException. BTExamineUnit's check of tv_title for null
 * depends on these null assignments.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.widget.NoScrollGridView;

public class BTExamineUnit_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null value marks the bindings as already cleared.
   */
  private BTExamineUnit target;

  @UiThread
  public BTExamineUnit_ViewBinding(BTExamineUnit target) {
    // Delegates with the decor view as root, so it only finds views after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BTExamineUnit_ViewBinding(BTExamineUnit target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not under the source or the view is not of the
    // given class; the quoted field name is used in that error message.
    target.rl_back = Utils.findRequiredViewAsType(source, R.id.left_layout_back, "field 'rl_back'", RelativeLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.middle_title, "field 'tv_title'", TextView.class);
    target.tv_st_name = Utils.findRequiredViewAsType(source, R.id.tv_st_name, "field 'tv_st_name'", TextView.class);
    target.tv_st_age = Utils.findRequiredViewAsType(source, R.id.tv_st_age, "field 'tv_st_age'", TextView.class);
    target.tv_st_sex = Utils.findRequiredViewAsType(source, R.id.tv_st_sex, "field 'tv_st_sex'", TextView.class);
    target.tv_st_class = Utils.findRequiredViewAsType(source, R.id.tv_st_class, "field 'tv_st_class'", TextView.class);
    target.tv_st_checkTime = Utils.findRequiredViewAsType(source, R.id.tv_st_checkTime, "field 'tv_st_checkTime'", TextView.class);
    target.tv_st_jiaType = Utils.findRequiredViewAsType(source, R.id.tv_st_jiaType, "field 'tv_st_jiaType'", TextView.class);
    target.tv_st_silkType = Utils.findRequiredViewAsType(source, R.id.tv_st_silkType, "field 'tv_st_silkType'", TextView.class);
    target.tv_st_hospital = Utils.findRequiredViewAsType(source, R.id.tv_st_hospital, "field 'tv_st_hospital'", TextView.class);
    target.tv_st_checkResult = Utils.findRequiredViewAsType(source, R.id.tv_st_checkResult, "field 'tv_st_checkResult'", TextView.class);
    target.tv_st_returnDate = Utils.findRequiredViewAsType(source, R.id.tv_st_returnDate, "field 'tv_st_returnDate'", TextView.class);
    target.tv_st_phone = Utils.findRequiredViewAsType(source, R.id.tv_st_phone, "field 'tv_st_phone'", TextView.class);
    target.tv_st_note = Utils.findRequiredViewAsType(source, R.id.tv_st_note, "field 'tv_st_note'", TextView.class);
    target.gridView_st_images = Utils.findRequiredViewAsType(source, R.id.gridView_st_images, "field 'gridView_st_images'", NoScrollGridView.class);
    target.rl_st_silkType = Utils.findRequiredViewAsType(source, R.id.rl_st_silkType, "field 'rl_st_silkType'", RelativeLayout.class);
    target.rl_st_hospital = Utils.findRequiredViewAsType(source, R.id.rl_st_hospital, "field 'rl_st_hospital'", RelativeLayout.class);
    target.rl_st_checkResult = Utils.findRequiredViewAsType(source, R.id.rl_st_checkResult, "field 'rl_st_checkResult'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BTExamineUnit target = this.target;
    // Guards against a second unbind, which would otherwise clear fields that may already hold new
    // values.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding stops holding the activity even if a later step
    // fails.
    this.target = null;

    // Setting these to null lets the views be released with the activity and signals code that
    // runs late that the screen is gone.
    target.rl_back = null;
    target.tv_title = null;
    target.tv_st_name = null;
    target.tv_st_age = null;
    target.tv_st_sex = null;
    target.tv_st_class = null;
    target.tv_st_checkTime = null;
    target.tv_st_jiaType = null;
    target.tv_st_silkType = null;
    target.tv_st_hospital = null;
    target.tv_st_checkResult = null;
    target.tv_st_returnDate = null;
    target.tv_st_phone = null;
    target.tv_st_note = null;
    target.gridView_st_images = null;
    target.rl_st_silkType = null;
    target.rl_st_hospital = null;
    target.rl_st_checkResult = null;
  }
}
