/*
 * Feeds a grid of group members and can append one extra "add" tile after them; each member is a
 * map with keys such as "head", "nickname" and "group_role". getCount reports the members plus
 * that tile when isAdd is set. getView draws the last position as the add tile and every other
 * position from infoList. Each member's delete icon carries its row position as a tag and sends
 * clicks to the listener passed in, which uses the tag to find the row.
 */
package com.milatec.shuangmuxi.ui.friends.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.view.MarqueeTextView;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GroupAdapter extends BaseAdapter {
    /**
     * Held by reference, so the owner edits this list and then calls notifyDataSetChanged to
     * refresh the grid.
     */
    private List<Map<String, String>> infoList;
    private Boolean isAdd;
    private boolean isEdit;
    private View.OnClickListener onClickListener;
    private ImageLoader imageLoader;

    public GroupAdapter(List<Map<String, String>> infoList, Boolean isAdd, boolean isEdit, View.OnClickListener onClickListener) {
        this.infoList = infoList;
        this.isAdd = isAdd;
        this.isEdit = isEdit;
        this.onClickListener = onClickListener;
        imageLoader = new ImageLoader();
        // Member avatars load at 130 scaled units square, with the same placeholder shown while
        // loading and on failure.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(AutoUtils.getPercentWidthSize(130), AutoUtils.getPercentHeightSize(130))//图片大小
                .setLoadingDrawableId(R.drawable.ic_128_128)
                .setFailureDrawableId(R.drawable.ic_128_128)
                .setFadeIn(true)//淡入效果
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(true)
                .build();
        imageLoader.setImageOptions(imageOptions);
    }

    @Override
    public int getCount() {
        // With isAdd set, one slot is added for the add tile: 4 members give a count of 5, and
        // position 4 is that tile.
        int size = ListUtils.getSize(infoList);
        if (isAdd) size++;
        return size;
    }

    @Override
    public Map<String, String> getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Kept in the recycled row's tag, so the view lookups run once per inflated row.
     */
    class Holder {
        @ViewInject(R.id.ivPicture)
        private ImageView ivPicture;
        @ViewInject(R.id.tvNickName)
        private MarqueeTextView tvNickName;
        @ViewInject(R.id.ivDelete)
        private ImageView ivDelete;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_imageview_130, viewGroup, false);
            // Fills the Holder's annotated fields from the newly inflated row; reused rows skip
            // this and take the holder from the tag.
            x.view().inject(holder, convertView);
            AutoUtils.auto(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Recycled rows keep earlier visibility and tags, so each branch sets every view it
        // depends on.
        if (isAdd && i >= getCount() - 1) {
            holder.ivPicture.setImageResource(R.drawable.ic_group_add);
            holder.ivDelete.setVisibility(View.GONE);
            // INVISIBLE, unlike GONE, keeps the name's space, so the add tile lines up with the
            // member tiles.
            holder.tvNickName.setVisibility(View.INVISIBLE);
        } else {
            Map<String, String> member = getItem(i);
            imageLoader.disPlay(holder.ivPicture, member.get("head"));
            holder.tvNickName.setText(member.get("nickname"));
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.tvNickName.setVisibility(View.VISIBLE);
            // Delete shows only in edit mode. The next check then hides it for members whose
            // group_role is "2"; an empty role leaves it shown.
            holder.ivDelete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            if (holder.ivDelete.getVisibility() ==View.VISIBLE&& !StringUtils.isEmpty(member.get("group_role")))
                holder.ivDelete.setVisibility(member.get("group_role").equals("2") ? View.GONE : View.VISIBLE);
            // The position tag tells the shared listener which member's delete was tapped.
            holder.ivDelete.setTag(i);
            holder.ivDelete.setOnClickListener(onClickListener);
        }
        return convertView;
    }
}
