/*
 * Binds five views of the dialog layout to fields of OpenNotificationFragmentDialog and clears
 * them on unbind. The constructor looks up each id in source; Butter Knife's
 * findRequiredViewAsType throws if an id is missing.
 */
package com.Garmelix.EZhiXueParents.fragment.dialogFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Garmelix.EZhiXueParents.R;

public class OpenNotificationFragmentDialog_ViewBinding implements Unbinder {
    private OpenNotificationFragmentDialog target;

    @UiThread
    public OpenNotificationFragmentDialog_ViewBinding(OpenNotificationFragmentDialog target, View source) {
        this.target = target;

        target.img_logo = Utils.findRequiredViewAsType(source, R.id.tips_logo, "field 'img_logo'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tips_title, "field 'tv_title'", TextView.class);
        target.tv_content = Utils.findRequiredViewAsType(source, R.id.tips_content, "field 'tv_content'", TextView.class);
        target.tv_yes = Utils.findRequiredViewAsType(source, R.id.tips_handle, "field 'tv_yes'", TextView.class);
        target.tv_no = Utils.findRequiredViewAsType(source, R.id.tips_ignore, "field 'tv_no'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OpenNotificationFragmentDialog target = this.target;
        // target is cleared before the fields, so a second unbind throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.img_logo = null;
        target.tv_title = null;
        target.tv_content = null;
        target.tv_yes = null;
        target.tv_no = null;
    }
}
