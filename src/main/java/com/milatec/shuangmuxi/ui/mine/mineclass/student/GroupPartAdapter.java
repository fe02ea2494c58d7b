/*
 * Lists a class's members with avatar and "nickname (role)", reusing the choose-friend row with
 * its check box hidden. The position doubles as the view type, and getItem returns the row map at
 * that index, so a type maps back to one member. Avatars load through one loader shared by all
 * rows.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass.student;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Members of a class for a SwipeMenuListView: avatar, name and role. Each row has its own view
 * type, its position, so that GroupPartAty builds each row's swipe menu from that row.
 */
public class GroupPartAdapter extends BaseAdapter {

    private List<Map<String, String>> list;
    private ImageLoader imageLoader;

    public GroupPartAdapter(List<Map<String, String>> list) {
        this.list = list;
        imageLoader = new ImageLoader();
        // The same 128 picture stands in while an avatar loads and when it fails or the head is
        // empty, and FIT_XY stretches every avatar to fill the view.
        imageLoader.setImageOptions(new ImageOptions.Builder().setLoadingDrawableId(R.drawable.ic_128_128)
                .setFailureDrawableId(R.drawable.ic_128_128).setImageScaleType(ImageView.ScaleType.FIT_XY).build());
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(list);
    }

    @Override
    public Map<String, String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the first member, type 1 the second, and so on; the number is also the index
        // getItem uses.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_choose_friend, parent, false);
            x.view().inject(holder, convertView);
            // The choose-friend layout carries a check box for picking; it is hidden once here,
            // when the view is first built, so every later binding of that view finds it already
            // hidden.
            holder.cboxChoice.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> data = getItem(position);
        imageLoader.disPlay(holder.ivHeader, data.get("head"));
        // A nickname N with role R shows as N（R）, using full-width brackets.
        holder.tvNickname.setText(data.get("nickname") + "（" + data.get("user_role") + "）");
        return convertView;
    }

    public class ViewHolder {
        @ViewInject(R.id.ivHeader)
        private ImageView ivHeader;
        @ViewInject(R.id.tvNickname)
        private TextView tvNickname;
        @ViewInject(R.id.cboxChoice)
        private CheckBox cboxChoice;
    }
}
