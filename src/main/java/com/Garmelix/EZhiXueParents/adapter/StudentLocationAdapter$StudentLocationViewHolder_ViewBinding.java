/*
 * Attaches the time and place TextViews of a StudentLocationViewHolder to their views under a row,
 * and releases both on unbind.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Garmelix.EZhiXueParents.R;

public class StudentLocationAdapter$StudentLocationViewHolder_ViewBinding implements Unbinder {
  private StudentLocationAdapter.StudentLocationViewHolder target;

  @UiThread
  public StudentLocationAdapter$StudentLocationViewHolder_ViewBinding(
      StudentLocationAdapter.StudentLocationViewHolder target, View source) {
    this.target = target;

    // Throws if the id is absent or the view there is not a TextView, and names the field in the
    // message.
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.location_time, "field 'tv_time'", TextView.class);
    target.tv_place = Utils.findRequiredViewAsType(source, R.id.location_place, "field 'tv_place'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudentLocationAdapter.StudentLocationViewHolder target = this.target;
    // Stops a second unbind, because target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_time = null;
    target.tv_place = null;
  }
}
