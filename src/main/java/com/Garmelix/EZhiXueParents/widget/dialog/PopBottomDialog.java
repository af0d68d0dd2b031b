/*
 * Shows a titled list of strings as a dialog pinned to the bottom of the screen. showBottomDialog
 * inflates the layout, fills a height-limited list with a PopListViewAdapter, and builds a Dialog
 * whose window spans the full width. A tap copies the chosen string into the given TextView,
 * closes the dialog and then calls the DataCallBack.
 */
package com.Garmelix.EZhiXueParents.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.PopListViewAdapter;
import com.Garmelix.EZhiXueParents.widget.MaxHeightListView;

import java.util.List;

public class PopBottomDialog {
    /**
     * A single static slot shared by all calls: each call replaces it, and the item click handler
     * dismisses whatever dialog this field holds when the tap happens.
     */
    private static Dialog dialog;

    public interface DataCallBack {
        void selectDataCallBack(View v, int pos, long id);
    }


    public static void showBottomDialog(final Activity act,
                                        final List<String> data, String title, final TextView tv, final DataCallBack dataCallBack) {

        View view = LayoutInflater.from(act).inflate(
                R.layout.pop_bottom_choose, null);
        ((TextView) view.findViewById(R.id.tv_name)).setText(title);
        MaxHeightListView listView = (MaxHeightListView) view.findViewById(R.id.listView);
        // MaxHeightListView limits the list to this height, so long lists scroll instead of
        // stretching the dialog.
        listView.setListViewHeight(400);
        PopListViewAdapter adapter = new PopListViewAdapter(act, data);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos,
                                    long id) {
                // The label is written to the TextView before the dialog is dismissed and the
                // callback runs, so the callback already sees the new text.
                tv.setText(data.get(pos));
                dialog.dismiss();
                dataCallBack.selectDataCallBack(v, pos, id);
            }
        });

        dialog = new Dialog(act, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the display height pushes the window down to the bottom edge. Together with
        // the animation style this gives a sheet that slides up from below.
        wl.y = act.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.FILL_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);


        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
