/*
 * Wires the views of LocalMainFragment's layout into the fragment's fields and routes clicks on
 * the preview text to the fragment's tv_preview() method. The constructor fills the fields;
 * unbind() clears them and removes the click listener, so it must run at most once per binding.
 */
package com.Garmelix.EZhiXueParents.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Garmelix.EZhiXueParents.R;

public class LocalMainFragment_ViewBinding implements Unbinder {
  private LocalMainFragment target;

  private View tvPreviewView;

  @UiThread
  public LocalMainFragment_ViewBinding(final LocalMainFragment target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_myfile, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_myfile, "field 'mViewPager'", ViewPager.class);
    target.tv_all_size = Utils.findRequiredViewAsType(source, R.id.tv_all_size, "field 'tv_all_size'", TextView.class);
    target.tv_send = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tv_send'", TextView.class);
    // findRequiredView throws if the id is absent; the description string names both the field and
    // the click method so that error message points at the binding that failed.
    view = Utils.findRequiredView(source, R.id.tv_preview, "field 'tv_preview' and method 'tv_preview'");
    target.tv_preview = Utils.castView(view, R.id.tv_preview, "field 'tv_preview'", TextView.class);
    // The raw view is kept so unbind() can detach the click listener after the fragment's field
    // has been nulled.
    tvPreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_preview();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalMainFragment target = this.target;
    // A second unbind() call finds target already null and fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.tv_all_size = null;
    target.tv_send = null;
    target.tv_preview = null;

    tvPreviewView.setOnClickListener(null);
    tvPreviewView = null;
  }
}
