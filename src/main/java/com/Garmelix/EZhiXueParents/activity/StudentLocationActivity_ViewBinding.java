/*
 * Connects the view fields of StudentLocationActivity to the views with the matching ids, and
 * clears them again on unbind. Each lookup is required and typed, so a missing id or a wrong view
 * class fails while the activity is being bound. After unbind the activity's fields are null,
 * which is what its handler checks before touching views.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.widget.NoScrollRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class StudentLocationActivity_ViewBinding implements Unbinder {
  private StudentLocationActivity target;

  @UiThread
  public StudentLocationActivity_ViewBinding(StudentLocationActivity target) {
    // This constructor searches the whole window's decor view, so it must run after setContentView
    // has placed the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudentLocationActivity_ViewBinding(StudentLocationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has a different class. The
    // quoted field name identifies the field in that error.
    target.img_back = Utils.findRequiredViewAsType(source, R.id.location_img_back, "field 'img_back'", ImageView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.location_tv_time, "field 'tv_date'", TextView.class);
    target.location_relative = Utils.findRequiredViewAsType(source, R.id.location_stuInfo, "field 'location_relative'", RelativeLayout.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.location_name, "field 'tv_name'", TextView.class);
    target.tv_grade = Utils.findRequiredViewAsType(source, R.id.location_grade, "field 'tv_grade'", TextView.class);
    target.tv_id = Utils.findRequiredViewAsType(source, R.id.location_stuId, "field 'tv_id'", TextView.class);
    target.refreshScrollView = Utils.findRequiredViewAsType(source, R.id.location_refresh_scrollView, "field 'refreshScrollView'", PullToRefreshScrollView.class);
    target.rv_studentLocation = Utils.findRequiredViewAsType(source, R.id.location_rv, "field 'rv_studentLocation'", NoScrollRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudentLocationActivity target = this.target;
    // A second unbind call finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_back = null;
    target.tv_date = null;
    target.location_relative = null;
    target.tv_name = null;
    target.tv_grade = null;
    target.tv_id = null;
    target.refreshScrollView = null;
    target.rv_studentLocation = null;
  }
}
