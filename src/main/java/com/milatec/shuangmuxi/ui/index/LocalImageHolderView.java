/*
 * Builds a full-width ImageView of fixed height and loads a row's "picture" into it with an
 * ImageLoader whose loading and failure image is ic_750_348.
 */
package com.milatec.shuangmuxi.ui.index;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zero.android.common.view.banner.holder.Holder;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;

import java.util.Map;

import org.xutils.image.ImageOptions;

/**
 * One banner page: the picture of a banner row, as high as the given number of pixels.
 */
public class LocalImageHolderView implements Holder<Map<String, String>> {

	private final int height;
	private final ImageLoader imageLoader = new ImageLoader();
	/**
	 * Holds the last view that createView built. UpdateUI draws into it, so each holder serves one
	 * page and createView must run before UpdateUI.
	 */
	private ImageView imageView;

	public LocalImageHolderView(int height) {
		this.height = height;
		imageLoader.setImageOptions(new ImageOptions.Builder().setLoadingDrawableId(R.drawable.ic_750_348)
				.setFailureDrawableId(R.drawable.ic_750_348).setImageScaleType(ImageView.ScaleType.FIT_XY).build());
	}

	@Override
	public View createView(Context context) {
		imageView = new ImageView(context);
		// The width fills the parent; the height is the pixel value given to the constructor.
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	@Override
	public void UpdateUI(Context context, int position, Map<String, String> data) {
		imageLoader.disPlay(imageView, data.get("picture"));
	}
}
