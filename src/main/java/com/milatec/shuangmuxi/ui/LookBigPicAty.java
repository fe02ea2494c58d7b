/*
 * Setup runs in two steps: initialized turns the extra into the URL array and prepares one shared
 * image loader, then requestData attaches the adapter, moves to the starting page and sets the
 * title. The adapter creates a full-size ImageView for each page the pager requests and removes it
 * when the pager releases it.
 */
package com.milatec.shuangmuxi.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;

import cn.zero.android.common.util.ArrayUtils;

/**
 * Full-screen pictures: the pictures extra is the JSON array text of their URLs, shown from the
 * index extra on; swiping turns the pages and the title shows the position.
 */
public class LookBigPicAty extends BaseAty implements ViewPager.OnPageChangeListener {

	@ViewInject(R.id.viewPager)
	private ViewPager viewPager;

	/**
	 * Null when the pictures extra is missing; the adapter's page count and the title both read
	 * its length from here.
	 */
	private String[] pictures;
	private ImageLoader imageLoader;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_look_big_pic;
	}

	@Override
	protected void initialized() {
		String text = getIntent().getStringExtra("pictures");
		pictures = text == null ? null : AppConfig.parseJson(text);
		imageLoader = new ImageLoader();
		// The loading and failure images are the same drawable, and FIT_CENTER keeps each picture
		// whole inside its page.
		imageLoader.setImageOptions(new ImageOptions.Builder().setLoadingDrawableId(R.drawable.ic_750_348)
				.setFailureDrawableId(R.drawable.ic_750_348).setImageScaleType(ImageView.ScaleType.FIT_CENTER).build());
	}

	@Override
	protected void requestData() {
		viewPager.setAdapter(new PicAdapter());
		viewPager.addOnPageChangeListener(this);
		int index = getIntent().getIntExtra("index", 0);
		viewPager.setCurrentItem(index);
		// Sets the title directly, because the pager reports no selection when the start page is
		// already current, as for index 0; with index 2 of 5 pictures the title reads 3/5.
		onPageSelected(index);
	}

	@Override
	public void onPageSelected(int position) {
		mActionBar.setTitle((position + 1) + "/" + ArrayUtils.getLength(pictures));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class PicAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ArrayUtils.getLength(pictures);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(container.getContext());
			// Each page loads the URL at the pager's position into its own new view.
			imageLoader.disPlay(imageView, pictures[position]);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
