/*
 * Shows lunch feedback entries, each with a week label, comment text, a read-only star rating and
 * an optional grid of attached pictures. Binding parses the score into stars and splits the
 * comma-separated enclosure string into picture URLs for a LunchProjectPictureGridAdapter. Tapping
 * a picture opens PictureBrowseActivity at that picture's index, and tapping the grid outside any
 * picture goes to OnEmptyGridViewClickListener. Whole-row clicks use the position tag that
 * onBindViewHolder stores and the click listener from onCreateViewHolder reads. Holders are marked
 * non-recyclable, so each bound row keeps its own grid adapter and listeners.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXueParents.bean.LunchProjectFeedback;
import com.Garmelix.EZhiXueParents.utils.FileGlobalUtils;
import com.Garmelix.EZhiXueParents.widget.NoScrollGridView;
import com.Garmelix.EZhiXueParents.widget.RatingBar;

import java.util.Arrays;
import java.util.List;

public class LunchProjectFeedbackAdapter extends RecyclerView.Adapter<LunchProjectFeedbackAdapter.MyViewHolder> {
    private Context mContext;
    private List<LunchProjectFeedback> mDatas;

    /**
     * Extra keys under which the picture browser receives the URL array and the starting index.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";


    /**
     * Row clicks are ignored while this is null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * 回调接口
     */
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int pos);
    }

    public interface OnPicItemClickListener {
        void onPicItemClick(View view, int parentPos, int pos);
    }

    /**
     * Only stored by its setter. No code here calls it.
     */
    private OnPicItemClickListener onPicItemClickListener = null;

    public void setOnPicItemClickListener(OnPicItemClickListener listener) {
        onPicItemClickListener = listener;
    }

    public LunchProjectFeedbackAdapter(Context context, List<LunchProjectFeedback> list) {
        this.mDatas = list;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.items_lunchproject_feedback,
                parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        // 注册点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reads back the Integer position that onBindViewHolder stored as the tag.
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // 设置tag作为参数
        holder.itemView.setTag(position);
        // Keeps this holder out of the recycle pool, so a row bound for one feedback is not reused
        // for another.
        holder.setIsRecyclable(false);
        final LunchProjectFeedback lunchProjectFeedback = mDatas.get(position);

        holder.tv_feedbackTime.setText(lunchProjectFeedback.dateWeek);

        // When content is empty the text view keeps whatever the layout gave it.
        if (!TextUtils.isEmpty(lunchProjectFeedback.content)) {
            holder.tv_content.setText(lunchProjectFeedback.content);
        }

        // Float.valueOf throws on a null or non-numeric score, for example "4.5" parses while ""
        // does not.
        holder.rb.setStar(Float.valueOf(lunchProjectFeedback.score));

        // The bar is display-only: it is disabled, not focusable, and its touch listener returns
        // true to consume every touch before the bar can change the stars.
        holder.rb.setEnabled(false);
        holder.rb.setClickable(false);
        holder.rb.setFocusable(false);
        holder.rb.setFocusableInTouchMode(false);
        holder.rb.setOnTouchListener(new View.OnTouchListener() {
                                         @Override
                                         public boolean onTouch(View view, MotionEvent motionEvent) {
                                             return true;
                                         }
                                     }
        );

        // With no enclosure the grid gets no adapter. Otherwise "a.jpg,b.jpg" splits into two
        // URLs, one grid cell each.
        if (lunchProjectFeedback.enclosure == null || lunchProjectFeedback.enclosure.length() == 0) {
        } else {
            final String[] urls = lunchProjectFeedback.enclosure.split(",");
            final LunchProjectPictureGridAdapter adapter = new LunchProjectPictureGridAdapter(mContext, Arrays.asList(urls));
            holder.gridView.setAdapter(adapter);
            holder.gridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int index) {
                    // Returns true only when a listener is there to take the blank-area touch.
                    // Otherwise it returns false.
                    if (onEmptyGridViewClickListener != null) {
                        onEmptyGridViewClickListener.onEmptyGridViewClickListener(holder, position);
                        return true;
                    }
                    return false;
                }
            });
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                    intent.putExtra(EXTRA_IMAGE_INDEX, position);
                    // Adds a storage-site extra from FileGlobalUtils alongside the URL array and
                    // the index.
                    intent.putExtra("storageSite", FileGlobalUtils.FILE_LUNCH_PROJECT_IMAGE_SAVE);
                    Bundle bundle = new Bundle();
                    bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Keeps the given list reference and redraws all rows.
     */
    public void setDatas(List<LunchProjectFeedback> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_feedbackTime; // 意见反馈时间
        TextView tv_content;

        NoScrollGridView gridView;
        //评分
        RatingBar rb;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_feedbackTime = (TextView) itemView.findViewById(R.id.tv_feedbackTime);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            gridView = (NoScrollGridView) itemView.findViewById(R.id.noScrollgridview);
            rb = (RatingBar) itemView.findViewById(R.id.rb);
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    /**
     * Blank-area grid touches go unhandled while this is null.
     */
    private OnEmptyGridViewClickListener onEmptyGridViewClickListener = null;

    public interface OnEmptyGridViewClickListener {
        /**
         * 点击GridView空白区域时回调
         */
        void onEmptyGridViewClickListener(MyViewHolder holder, int parentPos);
    }

    /**
     * Passing null makes the grid's blank-area handler return false.
     */
    public void setOnEmptyGridViewClickListener(OnEmptyGridViewClickListener listener) {
        this.onEmptyGridViewClickListener = listener;
    }

}
