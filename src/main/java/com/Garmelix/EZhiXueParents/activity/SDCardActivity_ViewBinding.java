/*
 * Binds SDCardActivity's fields to views looked up by id and connects the title back button to
 * target.iv_title_back() through a debouncing click listener. The constructor fills five fields
 * from the given root view and wires the back button. unbind clears those fields and the listener,
 * and a second call throws IllegalStateException because target is already null.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Garmelix.EZhiXueParents.R;

public class SDCardActivity_ViewBinding implements Unbinder {
  private SDCardActivity target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View ivTitleBackView;

  @UiThread
  public SDCardActivity_ViewBinding(SDCardActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SDCardActivity_ViewBinding(final SDCardActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field if the id is missing or the view
    // has another type.
    target.rlv_sd_card = Utils.findRequiredViewAsType(source, R.id.rlv_sd_card, "field 'rlv_sd_card'", RecyclerView.class);
    target.tv_path = Utils.findRequiredViewAsType(source, R.id.tv_path, "field 'tv_path'", TextView.class);
    target.tv_all_size = Utils.findRequiredViewAsType(source, R.id.tv_all_size, "field 'tv_all_size'", TextView.class);
    target.tv_send = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tv_send'", TextView.class);
    target.tv_title_middle = Utils.findRequiredViewAsType(source, R.id.tv_title_middle, "field 'tv_title_middle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'iv_title_back'");
    ivTitleBackView = view;
    // A debouncing listener ignores further clicks until the current one has been handled, so one
    // tap runs iv_title_back once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv_title_back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SDCardActivity target = this.target;
    // target is nulled before the fields are cleared, so a repeat unbind is detected here and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlv_sd_card = null;
    target.tv_path = null;
    target.tv_all_size = null;
    target.tv_send = null;
    target.tv_title_middle = null;

    // Removes the listener so the button no longer points to the activity after unbinding.
    ivTitleBackView.setOnClickListener(null);
    ivTitleBackView = null;
  }
}
