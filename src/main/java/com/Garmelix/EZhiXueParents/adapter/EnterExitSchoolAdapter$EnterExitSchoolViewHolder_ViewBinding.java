/*
 * Looks up the four row views of an EnterExitSchoolViewHolder inside a source view, stores them in
 * the holder's fields, and clears them again on unbind. The constructor must run first. unbind
 * works once only, because it nulls its own target reference and throws on any second call.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Garmelix.EZhiXueParents.R;

public class EnterExitSchoolAdapter$EnterExitSchoolViewHolder_ViewBinding implements Unbinder {
  private EnterExitSchoolAdapter.EnterExitSchoolViewHolder target;

  @UiThread
  public EnterExitSchoolAdapter$EnterExitSchoolViewHolder_ViewBinding(EnterExitSchoolAdapter.EnterExitSchoolViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent from source or is not the requested
    // class, and the quoted field name goes into that error.
    target.img_avatar = Utils.findRequiredViewAsType(source, R.id.door_avatar, "field 'img_avatar'", ImageView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.door_date, "field 'tv_date'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.door_name, "field 'tv_name'", TextView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.door_status, "field 'tv_status'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnterExitSchoolAdapter.EnterExitSchoolViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_avatar = null;
    target.tv_date = null;
    target.tv_name = null;
    target.tv_status = null;
  }
}
