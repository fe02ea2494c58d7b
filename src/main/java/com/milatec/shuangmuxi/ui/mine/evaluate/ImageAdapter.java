/*
 * Shows an array of picture addresses as image cells. getView inflates a cell only when no
 * recycled one is passed in, then hands that cell's ImageView and address to one shared
 * ImageLoader. The constructor sets that loader up once, with the same placeholder for loading and
 * for failure and with FIT_XY scaling.
 */
package com.milatec.shuangmuxi.ui.mine.evaluate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zero.android.common.util.ArrayUtils;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;

import org.xutils.image.ImageOptions;

/**
 * The pictures of one evaluation, one cell each; pics is null when the evaluation has none.
 */
class ImageAdapter extends BaseAdapter {

    private final String[] pics;
    private final ImageLoader imageLoader = new ImageLoader();

    ImageAdapter(String[] pics) {
        this.pics = pics;
        imageLoader.setImageOptions(new ImageOptions.Builder().setLoadingDrawableId(R.drawable.ic_128_128)
                .setFailureDrawableId(R.drawable.ic_128_128).setImageScaleType(ImageView.ScaleType.FIT_XY).build());
    }

    @Override
    public int getCount() {
        // Counted through ArrayUtils rather than pics.length, since pics is null when there are no
        // pictures.
        return ArrayUtils.getLength(pics);
    }

    @Override
    public String getItem(int position) {
        return pics[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_imageview_110, parent, false);
        }
        // A recycled cell still holds the last picture it showed, so the loader gets the new
        // address on every bind.
        imageLoader.disPlay((ImageView) convertView.findViewById(R.id.imageView), getItem(position));
        return convertView;
    }
}
