/*
 * Feeds a PinnedHeaderExpandableListView, with folders as groups and their files as children, and
 * handles child taps itself as the list's OnChildClickListener. A group row shows the folder name,
 * the file count and an expand arrow. A child row shows a check box, the name, the formatted size,
 * the time and a cover. The cover is the image itself in photo mode, the loaded file for video
 * URLs, and a file-type icon otherwise. A tap flips the file's flag, recomputes the folder's flag,
 * mirrors the file in FileDao, posts EventCenter code 1 on EventBus and redraws. The header
 * methods tell the list how to draw the pinned group header.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.bean.EventCenter;
import com.Garmelix.EZhiXueParents.bean.FileDao;
import com.Garmelix.EZhiXueParents.bean.FileInfo;
import com.Garmelix.EZhiXueParents.bean.FolderInfo;
import com.Garmelix.EZhiXueParents.utils.FileUtils;
import com.Garmelix.EZhiXueParents.widget.CheckBox;
import com.Garmelix.EZhiXueParents.widget.PinnedHeaderExpandableListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FolderAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter, ExpandableListView.OnChildClickListener {
    private Context context;
    private List<FolderInfo> folderInfos;
    /**
     * Used only by getHeaderState, to ask whether a group is expanded.
     */
    private PinnedHeaderExpandableListView listView;
    private boolean isPhoto = false;

    /**
     * Maps a group position to the click status the list stores; groups that were never set read
     * as 0.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();

    public FolderAdapter(Context context, List<FolderInfo> folderInfos, PinnedHeaderExpandableListView listView, boolean isPhoto) {
        this.context = context;
        this.folderInfos = folderInfos;
        this.listView = listView;
        this.isPhoto = isPhoto;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Same lookup as getChildView: folder first, then the file inside its images list.
        return folderInfos.get(groupPosition).getImages().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Both child and group ids are plain positions.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {


        final ChildViewHolder childViewHolder;

        // reuse the recycled view's holder when there is one
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.items_child_folder, null);
            childViewHolder.cb_file = (CheckBox) convertView.findViewById(R.id.cb_file);
            childViewHolder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            childViewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            childViewHolder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
            childViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // init UI data
        FileInfo fileInfo = folderInfos.get(groupPosition).getImages().get(childPosition);
        // The check box mirrors the file's in-memory flag, which handleClick flips. FileDao is not
        // read while binding.
        childViewHolder.cb_file.setChecked(fileInfo.getIsCheck(), true);
        childViewHolder.tv_content.setText(fileInfo.getFileName());
        childViewHolder.tv_size.setText(FileUtils.FormetFileSize(fileInfo.getFileSize()));
        childViewHolder.tv_time.setText(fileInfo.getTime());
        // Photo mode loads every file as an image, centre-cropped, with the picture icon as
        // placeholder and error.
        if (isPhoto) {
            Glide.with(context).load(fileInfo.getFilePath())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .crossFade()
                    .centerCrop()
                    .placeholder(R.mipmap.file_icon_pic)
                    .error(R.mipmap.file_icon_pic)
                    .into(childViewHolder.iv_cover);
        } else {
            // isVideoUrl decides from the path. A video path is loaded by Glide into a drawable
            // target, with the video icon as fallback.
            if (fileInfo.isVideoUrl(fileInfo.getFilePath())) {
                Glide.with(context).load(fileInfo.getFilePath())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .centerCrop()
                        .placeholder(R.mipmap.file_icon_video)
                        .error(R.mipmap.file_icon_video)
                        .into(new GlideDrawableImageViewTarget(childViewHolder.iv_cover));
            } else {
                // Any other file gets the icon that FileUtils picks for its type, fitted rather
                // than cropped.
                Glide.with(context).load(FileUtils.getFileTypeImageId(context, fileInfo.getFilePath()))
                        .fitCenter()
                        .into(childViewHolder.iv_cover);
            }

        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns zero for a null or empty folder list and for a folder without an images list.
        // getHeaderState and configureHeader rely on this to treat such folders as empty.
        if (folderInfos == null || folderInfos.size() == 0 || folderInfos.get(groupPosition).getImages() == null)
            return 0;
        return folderInfos.get(groupPosition).getImages().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return folderInfos.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Unlike getChildrenCount, this assumes folderInfos is non-null.
        return folderInfos.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final GroupViewHolder groupViewHolder;

        // reuse the recycled view's holder when there is one
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.items_group_folder, null);
            groupViewHolder.expanded_menu = (ImageView) convertView.findViewById(R.id.expanded_menu);
            groupViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            groupViewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // init UI data
        FolderInfo folderInfo = folderInfos.get(groupPosition);
        groupViewHolder.tv_title.setText(folderInfo.getName());

        if (folderInfo.getImages() != null && folderInfo.getImages().size() != 0) {
            // The count text is built the same way as in ExpandableItemAdapter's HEAD rows: five
            // files give "5", and none gives "0".
            groupViewHolder.tv_count.setText(context.getString(R.string.count, folderInfo.getImages().size() + ""));

        } else {
            groupViewHolder.tv_count.setText(context.getString(R.string.count, "0"));

        }
        // Down arrow when expanded, up arrow when collapsed, taken from the isExpanded value the
        // list passes in.
        groupViewHolder.expanded_menu.setImageResource(isExpanded ? R.mipmap.ic_arrow_drop_down_grey_700_24dp : R.mipmap.ic_arrow_drop_up_grey_700_24dp);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // header states: 0 = gone, 1 = visible, 2 = pushed up
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // A childPosition of -1 means the group row itself is on top. Example with three children:
        // child 2 is the last one, so the header is pushed up; children 0 and 1 keep it visible; a
        // collapsed group's own row hides it. An empty folder is always hidden, because that check
        // comes first.
        final int childCount = getChildrenCount(groupPosition);
        if (childCount == 0) {
            return PINNED_HEADER_GONE;
        } else if (childPosition == childCount - 1) {
            return PINNED_HEADER_PUSHED_UP;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return PINNED_HEADER_GONE;
        } else {
            return PINNED_HEADER_VISIBLE;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        // Returns early for a missing header view or an empty folder; getHeaderState already
        // reports GONE for an empty folder.
        if (header == null) {
            return;
        }
        if (getChildrenCount(groupPosition) == 0) {
            return;
        }

        FolderInfo folderInfo = folderInfos.get(groupPosition);

        String groupData = folderInfo.getName();

        TextView tvTitle = (TextView) header.findViewById(R.id.tv_title);
        tvTitle.setText(groupData);

        if (folderInfo.getImages() != null && folderInfo.getImages().size() != 0) {
            ((TextView) header.findViewById(R.id.tv_count)).setText(context.getString(R.string.count, folderInfo.getImages().size() + ""));
        } else {
            ((TextView) header.findViewById(R.id.tv_count)).setText(context.getString(R.string.count, "0"));

        }
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        // Stores whatever status the list passes. This adapter only keeps the value and never
        // interprets it.
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        // Any group that was never set defaults to 0.
        return groupStatusMap.get(groupPosition, 0);

    }

    /**
     * Unlike the setters of the RecyclerView adapters, this one notifies, so the list redraws at
     * once.
     */
    public void setFolderInfos(List<FolderInfo> folderInfos) {
        this.folderInfos = folderInfos;
        notifyDataSetChanged();
    }

    public void handleClick(int groupPosition, int childPosition) {
        // The flag is flipped before the scan below, so the folder check sees the file's new
        // state.
        FileInfo fileInfo = folderInfos.get(groupPosition).getImages().get(childPosition);
        boolean isChecks = fileInfo.getIsCheck();
        fileInfo.setIsCheck(!isChecks);
        // Example: three files with the second unchecked. At i=0 num becomes 1; at i=1 the folder
        // is cleared and the loop stops.
        int length = folderInfos.get(groupPosition).getImages().size();
        int num = 0;
        // Each pass tests file i. An unchecked one clears the folder at once; when every file is
        // checked, num reaches length on the last pass and the folder is marked checked.
        for (int i = 0; i < length; i++) {
            if (!folderInfos.get(groupPosition).getImages().get(i).getIsCheck()) {
                folderInfos.get(groupPosition).setIsCheck(false);
                break;
            } else {
                num = num + 1;
                if (num == length) {
                    folderInfos.get(groupPosition).setIsCheck(true);
                }
            }

        }
        // FileDao follows the new flag: a checked file is inserted and an unchecked one is
        // deleted.
        if (fileInfo.getIsCheck()) {
            FileDao.insertFile(fileInfo);
        } else {
            FileDao.deleteFile(fileInfo);
        }
        // This is the same code 1 and isPhoto event that ExpandableItemAdapter posts when a file
        // is toggled.
        EventBus.getDefault().post(new EventCenter<>(1, isPhoto));
        // A full redraw refreshes the tapped child's check box through getChildView.
        notifyDataSetChanged();
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        handleClick(groupPosition, childPosition);
        // Returning true tells the list that this click has been handled.
        return true;
    }

    /**
     * Matches by file name only against every entry stored in FileDao; storage that is null or
     * empty gives false.
     */
    private boolean isChecked(FileInfo fileInfo) {
        List<FileInfo> fileInfos = FileDao.queryAll();
        if (fileInfos == null || fileInfos.size() == 0)
            return false;
        for (FileInfo info : fileInfos) {
            if (fileInfo.getFileName().equals(info.getFileName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Keeps a group row's views in the row's tag, so a recycled row skips findViewById.
     */
    private class GroupViewHolder {
        TextView tv_title;
        TextView tv_count;
        ImageView expanded_menu;
    }

    /**
     * Keeps a child row's views in the same way, filled once when the row is inflated.
     */
    private class ChildViewHolder {
        CheckBox cb_file;
        ImageView iv_cover;
        TextView tv_content;
        TextView tv_size;
        TextView tv_time;
    }

}
