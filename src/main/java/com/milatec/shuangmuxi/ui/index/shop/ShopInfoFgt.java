/*
 * Shows a shop's details on one page of a CustomViewPager: introduction text, a row of show
 * images, a charter label, course system text and a grid of teachers. notifyData fills all of
 * these from one map of strings. It parses show_images into an array for ImageAdapter and
 * teacher_list into maps for the grid. After onResume and after each notifyData, a Handler post
 * computes an estimated content height and passes it to viewPager.addHeight under this page's
 * index. Tapping a teacher shows that teacher's desc in a dialog. Tapping an image opens
 * LookBigPicAty at that image's position.
 */
package com.milatec.shuangmuxi.ui.index.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.ArrayUtils;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.linearlistview.LinearListView;

import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.ui.BaseFragment;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.ui.LookBigPicAty;
import com.milatec.shuangmuxi.util.DialogUtil;
import com.milatec.shuangmuxi.view.CustomViewPager;
import com.milatec.shuangmuxi.view.MeasureGridView;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;

@SuppressLint("ValidFragment")
public class ShopInfoFgt extends BaseFragment implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.tvShopContent)
    private TextView tvShopContent;
    @ViewInject(R.id.grdvTeacher)
    private MeasureGridView grdvTeacher;
    @ViewInject(R.id.tvTeacherFlag)
    private TextView tvTeacherFlag;
    @ViewInject(R.id.tvClassFlag)
    private TextView tvClassFlag;
    @ViewInject(R.id.linlayBody)
    private LinearLayout linlayBody;
    @ViewInject(R.id.linearListView_info)
    private LinearListView linearListView_info;
    @ViewInject(R.id.tvCharter)
    private TextView tvCharter;
    @ViewInject(R.id.tvClass)
    private TextView tvClass;


    private ImageAdapter imageAdapter;
    private ShopInfoAdapter shopInfoAdapter;
    /**
     * Shared with shopInfoAdapter and only changed in place (clear, then addAll), so the grid
     * adapter keeps the same list.
     */
    private List<Map<String, String>> infoList = new ArrayList<>();
    private DialogUtil dialogUtil;
    /**
     * Null until notifyData parses show_images, so ImageAdapter is first built with a null array.
     */
    private String[] images;

    private int page;
    private CustomViewPager viewPager;
    /**
     * Keeps the unparsed string because the full-screen viewer is given it as is, not the parsed
     * array.
     */
    private String show_images;

    public ShopInfoFgt(int page, CustomViewPager viewPager) {
        super();
        this.page = page;
        this.viewPager = viewPager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dialogUtil = new DialogUtil();
        // The adapter starts empty here and gets the real array later through
        // ImageAdapter.notifyData.
        imageAdapter = new ImageAdapter(images);
        linearListView_info.setAdapter(imageAdapter);
        shopInfoAdapter = new ShopInfoAdapter(infoList);
        grdvTeacher.setOnItemClickListener(this);// 点击老师条目查看老师详细
        grdvTeacher.setAdapter(shopInfoAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("aaa", "into onResume");
        // The height is posted rather than computed inline, so it runs after the current message
        // and sees the views resumed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int height = getLinearLayoutHeight();
                Log.e("aaa", "height=" + height);
                viewPager.addHeight(page, height);

            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fgt_shop_info;
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void requestData() {

    }

    /**
     * 计算高度
     * 图片数*每个图片的高度+商店介绍的高度+特长的高度+系统课程的高度+老师的高度*行数
     */
    private int getLinearLayoutHeight() {
        // The fixed parts of the sum are AutoUtils-scaled allowances: 60 times 5, 60 times 2, and
        // one 220. Only the three text views and the teacher grid contribute measured sizes.
        int imagesHeight = AutoUtils.getPercentHeightSize(60) * 5;
        int charterHeight = AutoUtils.getPercentHeightSize(60) * 2;
        int imageHeight = AutoUtils.getPercentHeightSize(220);
        // These three sizes come from whatever layout pass has already run; they are not
        // re-measured here.
        int introHeight = tvShopContent.getMeasuredHeight();
        int cHeight = tvCharter.getMeasuredHeight();
        int systemHeight = tvClass.getMeasuredHeight();
        // Only the grid is measured here, with unspecified specs, so the height of all its rows is
        // counted.
        grdvTeacher.measure(0, 0);
        int teacherHeight = grdvTeacher.getMeasuredHeight();
        int result = charterHeight + systemHeight + teacherHeight + imagesHeight + introHeight + imageHeight + cHeight;

        return result;
    }

    public void notifyData(Map<String, String> data) {
        tvShopContent.setText(data.get("introduction"));
        show_images = data.get("show_images");
        images = AppConfig.parseJson(show_images);
        imageAdapter.notifyData(images);
        // data must contain permit_image. A value of "1" shows the charter label, and any other
        // value removes it from layout.
        tvCharter.setVisibility(data.get("permit_image").equals("1") ? View.VISIBLE : View.GONE);
        tvClass.setText(data.get("course_system"));
        infoList.clear();
        // The teacher list is replaced, not appended, on every call.
        infoList.addAll(JSONUtils.parseKeyAndValueToMapList(data.get("teacher_list")));
        shopInfoAdapter.notifyDataSetChanged();

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int height = getLinearLayoutHeight();
                Log.e("aaa", "height=" + height);
                viewPager.addHeight(page, height);

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes infoList directly, because the grid's adapter is built on that same
        // list.
        dialogUtil.showTeacherDialog(getActivity(), infoList.get(position).get("desc"));
    }

    /**
     * 显示图片的adapter
     */
    class ImageAdapter extends BaseAdapter {

        private ImageLoader imageLoader;
        private String[] infoArr;

        public ImageAdapter(String[] infoArr) {
            this.infoArr = infoArr;
            this.imageLoader = new ImageLoader();//创建图片加载方式
            // 设置加载方式Url, 大小
            ImageOptions options = new ImageOptions.Builder().setSize(AutoUtils.getPercentWidthSize(220), AutoUtils.getPercentHeightSize(220))
                    .setLoadingDrawableId(R.drawable.ic_128_128)
                    .setFailureDrawableId(R.drawable.ic_128_128)
                    .setFadeIn(true)
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .setUseMemCache(true).build();
            imageLoader.setImageOptions(options);//设置加载方式
        }

        @Override
        public int getCount() {
            // getCount goes through ArrayUtils.getLength rather than infoArr.length, since infoArr
            // starts out null.
            return ArrayUtils.getLength(infoArr);
        }

        @Override
        public String getItem(int position) {
            return infoArr[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void notifyData(String[] infoArr) {
            this.infoArr = infoArr;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // The ImageView itself is stored as the row tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_imageview_220, parent, false);
                imageView = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(imageView);
                // Only freshly inflated rows are scaled; recycled rows were scaled when they were
                // first created.
                AutoUtils.auto(convertView);
            } else {
                imageView = (ImageView) convertView.getTag();
            }
            imageLoader.disPlay(imageView, getItem(position));
            // The last image hides its space view, so no gap trails the final picture.
            if (position == getCount() - 1) {
                convertView.findViewById(R.id.space).setVisibility(View.GONE);
            }
            // A new listener is attached on every bind, so the captured position always matches
            // the item the row currently shows.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LookBigPicAty.class);
                    // The viewer gets the whole image string plus the tapped index; for example,
                    // tapping the third image sends index 2.
                    intent.putExtra("pictures", show_images);
                    intent.putExtra("index", position);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }


}
