/*
 * Connects the four view fields of EnterOrExitSchoolActivity to their views by id. The constructor
 * finds each required view in the source tree, casts it to the field's type, and writes it into
 * the activity's field. unbind clears those fields and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.widget.NoScrollRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class EnterOrExitSchoolActivity_ViewBinding implements Unbinder {
  private EnterOrExitSchoolActivity target;

  @UiThread
  public EnterOrExitSchoolActivity_ViewBinding(EnterOrExitSchoolActivity target) {
    // The window's decor view is used as the root, so the layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnterOrExitSchoolActivity_ViewBinding(EnterOrExitSchoolActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.img_back = Utils.findRequiredViewAsType(source, R.id.door_img_back, "field 'img_back'", ImageView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.door_tv_time, "field 'tv_date'", TextView.class);
    target.refreshScrollView = Utils.findRequiredViewAsType(source, R.id.door_refresh_scrollView, "field 'refreshScrollView'", PullToRefreshScrollView.class);
    target.rv_enterOrexitdoor = Utils.findRequiredViewAsType(source, R.id.door_rv, "field 'rv_enterOrexitdoor'", NoScrollRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnterOrExitSchoolActivity target = this.target;
    // Unbinding twice is rejected rather than quietly ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_back = null;
    target.tv_date = null;
    target.refreshScrollView = null;
    target.rv_enterOrexitdoor = null;
  }
}
