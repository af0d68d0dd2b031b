/*
 * Wires each of the eight TextView fields of a StudentHealthViewHolder to its view inside a row
 * layout, and later clears them again. The constructor looks up every id under the given source
 * view and stores the typed result on the holder. unbind releases those references and can run
 * only once per binding.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Garmelix.EZhiXueParents.R;

public class StudentHealthAdapter$StudentHealthViewHolder_ViewBinding implements Unbinder {
  private StudentHealthAdapter.StudentHealthViewHolder target;

  @UiThread
  public StudentHealthAdapter$StudentHealthViewHolder_ViewBinding(
      StudentHealthAdapter.StudentHealthViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the row or the view there is not a
    // TextView. The quoted field name is what appears in that error message.
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.health_curTime, "field 'tv_date'", TextView.class);
    target.tv_average = Utils.findRequiredViewAsType(source, R.id.health_average, "field 'tv_average'", TextView.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.health_num, "field 'tv_num'", TextView.class);
    target.tv_walk = Utils.findRequiredViewAsType(source, R.id.health_walk, "field 'tv_walk'", TextView.class);
    target.tv_step = Utils.findRequiredViewAsType(source, R.id.health_step, "field 'tv_step'", TextView.class);
    target.tv_rate = Utils.findRequiredViewAsType(source, R.id.health_heartRate, "field 'tv_rate'", TextView.class);
    target.tv_kcal = Utils.findRequiredViewAsType(source, R.id.health_kcal, "field 'tv_kcal'", TextView.class);
    target.tv_temperature = Utils.findRequiredViewAsType(source, R.id.health_temperature, "field 'tv_temperature'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudentHealthAdapter.StudentHealthViewHolder target = this.target;
    // A second unbind call ends here, because the first call sets target to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_date = null;
    target.tv_average = null;
    target.tv_num = null;
    target.tv_walk = null;
    target.tv_step = null;
    target.tv_rate = null;
    target.tv_kcal = null;
    target.tv_temperature = null;
  }
}
