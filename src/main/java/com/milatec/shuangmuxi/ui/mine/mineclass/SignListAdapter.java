/*
 * Fills sign-in rows for a ListView from server maps, showing each person's avatar, name with
 * role, description, and sign-in and sign-out times. The times are colored by whether they contain
 * 未. In selection mode, a second list of Booleans, matched to the rows by position, drives a
 * checkbox on each row. Each checkbox click writes its state back to that list and tells the
 * owning SignListAty.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass;

import android.graphics.Color;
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
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SignListAdapter extends BaseAdapter {

    private List<Map<String, String>> list;
    private ImageLoader imageLoader;
    /**
     * Parallel to list: entry i is the checked state of row i, so both lists must keep the same
     * length and order.
     */
    private List<Boolean> choiceList;
    private SignListAty context;

    public SignListAdapter(List<Map<String, String>> list) {
        this.list = list;
        // With no choice list, the checkboxes are hidden and context stays null, so no click
        // handler that calls back is ever attached.
        this.choiceList = null;
        initImageloader();
    }

    public SignListAdapter(List<Map<String, String>> list, List<Boolean> choiceList, SignListAty context) {
        this.list = list;
        this.choiceList = choiceList;
        this.context = context;
        initImageloader();
    }

    private void initImageloader() {
        imageLoader = new ImageLoader();
        ImageOptions options = new ImageOptions.Builder()
                .setSize(AutoUtils.getPercentWidthSize(70), AutoUtils.getPercentHeightSize(70))
                .setLoadingDrawableId(R.drawable.ic_128_128)
                .setFailureDrawableId(R.drawable.ic_128_128)
                .setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(true).build();
        imageLoader.setImageOptions(options);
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated, injected, scaled by AutoUtils, and tagged with its holder only
        // once. Recycled rows reuse the tagged holder and are simply rebound below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_sign_list_teacher, parent, false);
            x.view().inject(holder, convertView);
            AutoUtils.auto(convertView);
            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }
        Map<String, String> data = getItem(position);
        imageLoader.disPlay(holder.ivHeader, data.get("head"));
        // The name line is the nickname followed by the role in parentheses.
        holder.tvPartName.setText(data.get("nickname") + "(" + data.get("user_role") + ")");
        holder.tvPartTip.setText(data.get("desc"));
        holder.tvSignIn.setText(data.get("sign_time"));
        // Any time text that contains 未 is drawn in #FF4081, and any other text in #0FDAB6. The
        // sign-out field follows the same rule on the next line.
        holder.tvSignIn.setTextColor(Color.parseColor(data.get("sign_time").contains("未") ? "#FF4081" : "#0FDAB6"));
        holder.tvSignOut.setText(data.get("sign_out_time"));
        holder.tvSignOut.setTextColor(Color.parseColor(data.get("sign_out_time").contains("未") ? "#FF4081" : "#0FDAB6"));
        // An empty or absent choice list hides the checkbox, so a recycled row never shows a stale
        // box.
        if (ListUtils.isEmpty(choiceList)) {
            holder.cboxChoice.setVisibility(View.GONE);
        } else {
            holder.cboxChoice.setVisibility(View.VISIBLE);
            holder.cboxChoice.setChecked(choiceList.get(position));
            // A final copy lets the click handler read this row's checkbox. The handler is set
            // again on every bind, so it always refers to the position currently shown.
            final ViewHolder finalHolder = holder;
            holder.cboxChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing and then re-adding at the same index replaces the entry in place,
                    // and the list size stays the same.
                    choiceList.remove(position);
                    choiceList.add(position,finalHolder.cboxChoice.isChecked());
                    // Tells the activity that the selection changed after the list already holds
                    // the new value.
                    context.notifyChoose();
                }
            });
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder {
        @ViewInject(R.id.ivHeader)
        private ImageView ivHeader;
        @ViewInject(R.id.tvPartName)
        private TextView tvPartName;
        @ViewInject(R.id.tvPartTip)
        private TextView tvPartTip;
        @ViewInject(R.id.tvSignIn)
        private TextView tvSignIn;
        @ViewInject(R.id.tvSignOut)
        private TextView tvSignOut;
        @ViewInject(R.id.cboxChoice)
        private CheckBox cboxChoice;
    }
}
