/*
 * Grid adapter that shows member avatars and nicknames from a list it shares with the caller. When
 * isEdit is set, it reports one cell beyond the data and draws that cell as an add icon wired to
 * the caller's listener; notifyData switches the mode and redraws. Cell views are reused through a
 * Holder whose fields xUtils injects from the item layout.
 */
package com.milatec.shuangmuxi.ui.friends.group.groupdetails;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zero.android.common.util.ListUtils;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.view.MarqueeTextView;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GroupDetailsPartAdapter extends BaseAdapter {

    private List<Map<String, String>> infoList;
    private ImageLoader imageLoader;
    private View.OnClickListener onClickListener;
    private boolean isEdit;

    public GroupDetailsPartAdapter(List<Map<String, String>> infoList, View.OnClickListener onClickListener, boolean isEdit) {
        this.infoList = infoList;
        this.onClickListener = onClickListener;
        this.isEdit = isEdit;
        imageLoader = new ImageLoader();
        // Avatars are 70 design units square, scaled by AutoUtils, with ic_128_128 shown while
        // loading and on failure.
        ImageOptions options = new ImageOptions.Builder().setSize(AutoUtils.getPercentWidthSize(70), AutoUtils.getPercentHeightSize(70)).setLoadingDrawableId(R.drawable.ic_128_128).setFailureDrawableId(R.drawable.ic_128_128).setFadeIn(true).setImageScaleType(ImageView.ScaleType.FIT_XY).setUseMemCache(true).build();
        imageLoader.setImageOptions(options);
    }

    @Override
    public int getCount() {
        // With 3 members in edit mode the count is 4, and position 3 becomes the add cell.
        int num = ListUtils.getSize(infoList);
        if (isEdit) {
            return num + 1;
        } else {
            return num;
        }
    }

    public void notifyData(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_group_details_part, parent, false);
            // Injects the holder's views once for each new cell; the tag keeps the holder so
            // reused cells skip the lookup.
            x.view().inject(holder, convertView);
            AutoUtils.auto(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Catches only the extra last position in edit mode, so getItem is never asked for an
        // index past the list.
        if (isEdit && position >= getCount() - 1) {
            holder.ivPicture.setImageResource(R.drawable.ic_group_add);
            holder.ivPicture.setOnClickListener(onClickListener);
            // INVISIBLE instead of GONE keeps the name's space, so the add icon lines up with the
            // avatars.
            holder.tvNickName.setVisibility(View.INVISIBLE);
        } else {
            Map<String, String> data = getItem(position);
            imageLoader.disPlay(holder.ivPicture, data.get("head"));
            // A reused cell that drew the add icon no longer adds members.
            holder.ivPicture.setOnClickListener(null);
            holder.tvNickName.setVisibility(View.VISIBLE);
            // Nickname and avatar come from the "nickname" and "head" entries of the member map.
            holder.tvNickName.setText(data.get("nickname"));
        }

        return convertView;
    }

    class Holder {
        @ViewInject(R.id.ivPicture)
        private ImageView ivPicture;
        @ViewInject(R.id.tvNickName)
        private MarqueeTextView tvNickName;
    }
}
