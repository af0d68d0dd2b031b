/*
 * Shows a list of lunch-program feedback entries, each with a teacher name, a date, text and a
 * grid of picture thumbnails. onBindViewHolder stores the row position as the item view's tag, and
 * the row click listener installed once in onCreateViewHolder reads that tag back, so a row must
 * be bound before its click is handled. Each entry's comma-separated photo string is split into
 * URLs. Those URLs feed a LunchProjectPictureGridAdapter and are passed whole to
 * PictureBrowseActivity on a thumbnail tap. Listeners are plain fields set by the setters and are
 * checked for null before each call.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXueParents.bean.LunchProjectLive;
import com.Garmelix.EZhiXueParents.utils.FileGlobalUtils;
import com.Garmelix.EZhiXueParents.widget.NoScrollGridView;

import java.util.Arrays;
import java.util.List;

public class LunchProjectLiveAdapter extends RecyclerView.Adapter<LunchProjectLiveAdapter.MyViewHolder> {

    /**
     * Backing list; when it is null, getItemCount reports zero rows, so no row is bound.
     */
    private List<LunchProjectLive> mDatas;
    private Context mContext;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnPicItemClickListener onPicItemClickListener = null;
    /**
     * Intent extra keys shared with the picture viewer: the tapped thumbnail index and the full
     * URL array.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    private OnEmptyGridViewClickListener onEmptyGridViewClickListener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnPicItemClickListener {
        void onPicItemClick(View view, int position, int picPosition);
    }

    public interface OnEmptyGridViewClickListener {
        void onEmptyGridViewClickListener(MyViewHolder holder, int position);
    }

    public LunchProjectLiveAdapter(Context context, List<LunchProjectLive> mDatas) {
        this.mDatas = mDatas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.items_lunchproject_live, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        // One listener per created view. The row index is not known yet here, so it is read from
        // the tag written on every bind, which keeps the click correct after the holder is
        // recycled to another row.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Stored as a boxed Integer and read back by the click listener in onCreateViewHolder,
        // whose (int) cast needs it to stay an Integer.
        holder.itemView.setTag(position);
        LunchProjectLive bean = mDatas.get(position);
        // createUser is concatenated as-is, so a null shows the label followed by "null".
        holder.tv_createUser.setText("反馈教师：" + bean.createUser);
        holder.tv_date.setText(bean.dateWeek);
        holder.tv_content.setText(bean.content);
        // Rows with a null or empty photo string get an empty grid, so a recycled holder shows
        // none of the previous row's pictures.
        if (bean.photo != null && bean.photo.length() != 0) {
            // For example "a.jpg,b.jpg" yields two URLs and two thumbnails; String.split drops
            // trailing empty pieces but keeps inner ones, so "a.jpg,,b.jpg" gives three entries.
            // urls is final so the click listener below can hand this same array to the viewer.
            final String[] urls = bean.photo.split(",");
            // A new grid adapter and new listeners are set on every bind, so a recycled holder
            // never keeps the previous row's URLs or handlers.
            holder.gridView.setAdapter(new LunchProjectPictureGridAdapter(mContext, Arrays.asList(urls)));
            holder.gridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int index) {
                    // Returns true only when a listener took the touch, reporting this row's
                    // holder and its bound position; otherwise false leaves the touch to
                    // NoScrollGridView.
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
                    // The viewer also gets the lunch-project image storage constant from
                    // FileGlobalUtils under the key "storageSite".
                    intent.putExtra("storageSite", FileGlobalUtils.FILE_LUNCH_PROJECT_IMAGE_SAVE);
                    Bundle bundle = new Bundle();
                    bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.gridView.setAdapter(null);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_createUser;//反馈教师
        TextView tv_date;//日期
        TextView tv_content;//反馈内容
        NoScrollGridView gridView;

        public MyViewHolder(View view) {
            super(view);
            // The layout items_lunchproject_live must contain all four ids; a missing one leaves
            // its field null and the first bind throws.
            gridView = (NoScrollGridView) view.findViewById(R.id.noScrollgridview);
            tv_createUser = (TextView) view.findViewById(R.id.tv_createUser);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
        }

    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Keeps the given list by reference and redraws every row; passing null empties the list.
     */
    public void setDatas(List<LunchProjectLive> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnPicItemClickListener(OnPicItemClickListener picItemClickListener) {
        this.onPicItemClickListener = picItemClickListener;
    }

    /**
     * Listener for touches the grid reports as not on a picture; while it is unset those touches
     * are not consumed.
     */
    public void setOnEmptyGridViewClickListener(OnEmptyGridViewClickListener onEmptyGridViewClickListener) {
        this.onEmptyGridViewClickListener = onEmptyGridViewClickListener;
    }
}
