/*
 * Shows a review's pictures, one thumbnail per entry of a URL array that was already parsed. It
 * also keeps the raw string the array came from. Views are reused through a tag that holds their
 * ImageView. Tapping a thumbnail opens LookBigPicAty with the raw string under "pictures" and the
 * tapped position under "index".
 */
package com.milatec.shuangmuxi.ui.index.shop;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zero.android.common.util.ArrayUtils;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.LookBigPicAty;
import com.zero.autolayout.utils.AutoUtils;

import org.xutils.image.ImageOptions;

class ImageAdapter extends BaseAdapter {

    private String[] infoArr;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * The unparsed source of infoArr. It is passed on as is, so the full-size screen can rebuild
     * the same list and the index lines up.
     */
    private String show_images;

    public ImageAdapter(Context context, String show_images, String[] infoArr) {
        this.context = context;
        this.show_images = show_images;
        this.infoArr = infoArr;
        imageLoader = new ImageLoader();
        ImageOptions options = new ImageOptions.Builder()
                .setSize(AutoUtils.getPercentWidthSize(110), AutoUtils.getPercentHeightSize(110))
                .setLoadingDrawableId(R.drawable.ic_128_128)
                .setFailureDrawableId(R.drawable.ic_128_128)
                .setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setUseMemCache(true)
                .build();
        imageLoader.setImageOptions(options);
    }

    @Override
    public int getCount() {
        // The item count is the array length taken through ArrayUtils.getLength.
        return ArrayUtils.getLength(infoArr);
    }

    @Override
    public String getItem(int position) {
        return infoArr[position];
    }

    @Override
    public long getItemId(int position) {
        // All items report id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_imageview_110, parent, false);
            imageView = (ImageView) convertView.findViewById(R.id.imageView);
            AutoUtils.auto(convertView);
            // Keeping the ImageView as the tag lets reused views skip the findViewById lookup.
            convertView.setTag(imageView);
        } else {
            imageView = (ImageView) convertView.getTag();
        }
        
        imageLoader.disPlay(imageView, getItem(position));
        
        // Only the last thumbnail hides its trailing spacer; with three pictures that is position
        // 2.
        if (position==getCount()-1)
        	convertView.findViewById(R.id.space).setVisibility(View.GONE);
        
        // A new listener is attached on each call. The final position it captures makes the
        // "index" extra match the thumbnail that was tapped.
        imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LookBigPicAty.class);
				intent.putExtra("pictures", show_images);
				intent.putExtra("index", position);
				context.startActivity(intent);
			}
		});

        return convertView;
    }

}
