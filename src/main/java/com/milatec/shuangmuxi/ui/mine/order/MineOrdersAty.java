/*
 * Hosts one MineOrderFgt per entry of title in a ViewPager with a tab strip, and opens on the tab
 * given by the "index" intent extra. Each title string holds a label and a status value separated
 * by a space: getTitleInfo(0, …) gives the tab text and getTitleInfo(1, …) gives the status passed
 * to the fragment. The fragments call remove() after their list loads, which clears the progress
 * content shown in requestData.
 */
package com.milatec.shuangmuxi.ui.mine.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.zero.android.common.util.ArrayUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.PagerSlidingTabStrip;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class MineOrdersAty extends BaseAty {

    @ViewInject(R.id.pagerSlidingTabStrip)
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;

    private MyOrderAdapter myOrderAdapter;
    private int index;
    /**
     * For example, "退款 4" gives the tab label "退款" and the status "4"; the "0" of the first entry
     * becomes an empty filter inside MineOrderFgt.
     */
    String[] title = {"全部 0", "待付款 1", "进行中 2", "已完成 3", "退款 4"};
    /**
     * Fragment items.
     */
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("我的订单");
        fragmentList = new ArrayList<>();
        for (int i = 0; i < ArrayUtils.getLength(title); i++) {
            fragmentList.add(new MineOrderFgt(getTitleInfo(1, title[i])));
        }
        myOrderAdapter = new MyOrderAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myOrderAdapter);
        pagerSlidingTabStrip.setViewPager(viewPager);
        // index is set in initialized, and the default 0 opens the first tab.
        viewPager.setCurrentItem(index);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_mine_order;
    }

    @Override
    protected void initialized() {
        index = getIntent().getIntExtra("index", 0);
    }

    @Override
    protected void requestData() {
        showProgressContent();
    }

    /**
     * Returns the fragments built in onCreate, in title order, with the label part of each title.
     */
    private class MyOrderAdapter extends FragmentPagerAdapter {
        public MyOrderAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return ListUtils.getSize(fragmentList);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitleInfo(0, title[position]);
        }
    }

    public void remove() {
        removeProgressContent();
    }

    /**
     * 按空格拆分标题，返回指定位置的部分（0 为标题文字，1 为状态值）
     */
    private String getTitleInfo(int position, String title) {
        // The string is split on single spaces, so a label must not contain a space or the status
        // would move to a later part.
        return title.split(" ")[position];
    }
}
