/*
 * Binds MainFragmentActivity's @BindView fields by finding each id in a source view and casting it
 * to the field's type, and clears them again in unbind. Butter Knife fails the lookup when a
 * required view is absent or has the wrong type.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.widget.CustomViewPager2;

public class MainFragmentActivity_ViewBinding implements Unbinder {
  private MainFragmentActivity target;

  @UiThread
  public MainFragmentActivity_ViewBinding(MainFragmentActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainFragmentActivity_ViewBinding(MainFragmentActivity target, View source) {
    this.target = target;

    // Each description string names the field for the error message raised when its view cannot be
    // bound.
    target.main_viewpager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'main_viewpager'", CustomViewPager2.class);
    target.main_top_rg = Utils.findRequiredViewAsType(source, R.id.main_top_rg, "field 'main_top_rg'", RadioGroup.class);
    target.top_rg_a = Utils.findRequiredViewAsType(source, R.id.top_rg_a, "field 'top_rg_a'", RadioButton.class);
    target.top_rg_b = Utils.findRequiredViewAsType(source, R.id.top_rg_b, "field 'top_rg_b'", RadioButton.class);
    target.left_layout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'left_layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragmentActivity target = this.target;
    // unbind works only once: target is nulled before the fields, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the activity's references to its views.
    target.main_viewpager = null;
    target.main_top_rg = null;
    target.top_rg_a = null;
    target.top_rg_b = null;
    target.left_layout = null;
  }
}
