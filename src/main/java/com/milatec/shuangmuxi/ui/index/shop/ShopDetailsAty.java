/*
 * Shows one merchant's detail page: a banner, a profile header, a chat-group panel and a
 * three-page pager of goods, reviews and merchant info. requestData and onRestart fetch page 1 of
 * the merchant detail, and onLoadMore fetches later goods pages. Every network reply returns
 * through onComplete, which picks a branch by request URI to fill the header, hand goods to the
 * goods fragment, or pass reviews and info to their fragments. Selecting a pager page, by swipe or
 * radio button, sends the review or info request. The page counter p and itemNumber are shared by
 * onComplete, onLoadMore and onPageSelected to decide whether load-more stays enabled.
 */
package com.milatec.shuangmuxi.ui.index.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zero.android.common.util.ArrayUtils;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.FrameImageView;
import cn.zero.android.common.view.banner.ConvenientBanner;
import cn.zero.android.common.view.banner.holder.CBViewHolderCreator;
import cn.zero.android.common.view.banner.listener.OnItemClickListener;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.milatec.frame.config.Config;
import com.milatec.frame.image.ImageLoader;
import com.milatec.imui.EaseConstant;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.interfaces.Business;
import com.milatec.shuangmuxi.interfaces.Group;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.chat.ChatAty;
import com.milatec.shuangmuxi.ui.index.LocalImageHolderView;
import com.milatec.shuangmuxi.ui.lar.LoginAty;
import com.milatec.shuangmuxi.util.DialogUtil;
import com.milatec.shuangmuxi.view.CustomViewPager;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商家详情
 */
public class ShopDetailsAty extends BaseAty implements ViewPager.OnPageChangeListener, CanRefreshLayout.OnLoadMoreListener {
    @ViewInject(R.id.refresh)
    private CanRefreshLayout  canRefreshLayout;
    @ViewInject(R.id.banner) // 商家Banner
    private ConvenientBanner  banner;
    @ViewInject(R.id.ivShopIcon) // 商家头像
    private FrameImageView    ivShopIcon;
    @ViewInject(R.id.tvShopName) // 商家名字
    private TextView          tvShopName;
    @ViewInject(R.id.ratingShop) // 商家等级
    private RatingBar         ratingShop;
    @ViewInject(R.id.tvCollect) // 商家收藏
    private TextView          tvCollect;
    @ViewInject(R.id.tvFlag1) // 商家是否平台认证
    private TextView          tvFlag1;
    @ViewInject(R.id.tvFlag2) // 商家资质认证
    private TextView          tvFlag2;
    @ViewInject(R.id.fbtnFavorable) // 优惠
    private FButton          fbtnFavorable;
    @ViewInject(R.id.tvAddress) // 商家地址
    private TextView          tvAddress;
    @ViewInject(R.id.tvHaveClass) // 商家类型
    private TextView          tvHaveClass;
    @ViewInject(R.id.linlayGroup) // 群信息
    private LinearLayout      linlayGroup;
    @ViewInject(R.id.tvGroupNumber) // 群号
    private TextView          tvGroupNumber;
    @ViewInject(R.id.fbtnJoin) // 加入群
    private FButton          fbtnJoin;
    @ViewInject(R.id.fbtnLinkUp) // 进入群聊
    private FButton          fbtnLinkUp;
    @ViewInject(R.id.radioGroup) // 页面切换
    private RadioGroup        radioGroup;
    @ViewInject(R.id.viewPager) // viewpager
    private CustomViewPager     viewPager;

    /**
     * The order of this list fixes the page indexes: 0 goods, 1 reviews, 2 info. The radio
     * buttons, onPageSelected and the resetHeight calls all rely on that order.
     */
    private List<Fragment>       fgtList = new ArrayList<>();
    private List<Map<String, String>> listBanner;

    private ImageLoader       imageLoader;
    private Business          business;
    private Group          group;
    private DialogUtil dialogUtil;


    /**
     * Stays true until the first detail reply checks the first radio button, so later reloads do
     * not reset the tab the user picked.
     */
    private boolean isFirst = true;

    /**
     * Merchant id read from the intent's "bis_id" extra and sent with every merchant request.
     */
    private String bis_id;
    /**
     * Set from the detail reply ("1" means collected) and switched by the collect and cancel
     * replies; it chooses which request a tap on tvCollect sends.
     */
    private boolean is_collect;
    /**
     * Used as the phone number in the dial intent.
     */
    private String account;
    /**
     * Shown as the group number and passed to ChatAty as "userId"; when it is empty the whole
     * group panel is hidden.
     */
    private String group_sn;
    private String group_id;
    /**
     * Discount lines joined by getFavorStr; an empty string hides fbtnFavorable.
     */
    private String favorStr;
    /**
     * Goods page last requested. requestData and onRestart reset it to 1, onLoadMore adds one, and
     * onComplete takes one back when a later page comes back empty.
     */
    private int p;

    private ShopGoodsFgt      shopGoodsFgt;
    private ShopAppraiseFgt   shopAppraiseFgt;
    private ShopInfoFgt       shopInfoFgt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("商家详情");

        //  加载图片默认设置
        imageLoader = new ImageLoader();
        // Options for the shop icon: a size taken from AutoUtils percentages of 85, with the same
        // placeholder shown while loading and on failure.
        ImageOptions options = new ImageOptions.Builder()
                // 图片大小
                .setSize(AutoUtils.getPercentWidthSize(85), AutoUtils.getPercentHeightSize(85))
                .setLoadingDrawableId(R.drawable.ic_128_128) // 加载中默认显示图片
                .setFailureDrawableId(R.drawable.ic_128_128) // 加载失败后默认显示图片
                .setFadeIn(true) // 淡入效果
                .setImageScaleType(ImageView.ScaleType.FIT_XY) // 缩放样式
                .setUseMemCache(true) // 启用内存缓存
                .build();
        imageLoader.setImageOptions(options);


        // Pull-down refresh is off; only load-more at the bottom is used, and it fetches the next
        // goods page.
        canRefreshLayout.setRefreshEnabled(false);
        canRefreshLayout.setOnLoadMoreListener(this);


        // Each fragment gets its own page index, matching its position in fgtList, plus the pager.
        shopGoodsFgt = new ShopGoodsFgt(0,viewPager);
        shopAppraiseFgt = new ShopAppraiseFgt(1,viewPager,bis_id);
        shopInfoFgt = new ShopInfoFgt(2,viewPager);

        fgtList.add(shopGoodsFgt);
        fgtList.add(shopAppraiseFgt);
        fgtList.add(shopInfoFgt);
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(this);
        // With three pages, a limit of 2 keeps every fragment alive, so moving between the outer
        // pages does not destroy the other page.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads page 1 whenever the activity comes back to the front, for example after the
        // login screen opened from the collect tap. This refreshes the collect state and the group
        // buttons.
        showProgressDialog();
        p = 1;
        // The user's "m_id" comes from the stored user info; passing this as the callback routes
        // the reply to onComplete.
        business.detail(bis_id, String.valueOf(p),application.getUserInfo().get("m_id"), this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_shop_details;
    }

    @Override
    protected void initialized() {
        business = new Business();
        group = new Group();
        dialogUtil = new DialogUtil();
        bis_id = getIntent().getStringExtra("bis_id");

    }

    @Override
    protected void requestData() {
        showProgressContent();
        p = 1;
        business.detail(bis_id, String.valueOf(p),application.getUserInfo().get("m_id"), this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // The branches match on a substring of the request URI, so each business call must keep
        // its path for its reply to be handled.
        if (params.getUri().contains("Business/detail")) { // 商家详情
            Log.e("aaa", "Business/detail = " + result);
            // Stops the load-more spinner on every detail reply, including page 1.
            canRefreshLayout.loadMoreComplete();




            // The reply holds "business", "group", "advert" and "goods_list" parts, which are
            // parsed separately below.
            Map<String, String> data = JSONUtils.parseDataToMap(result);

            Map<String, String> businessInfo = JSONUtils.parseKeyAndValueToMap(data.get("business"));
            Map<String, String> groupInfo = JSONUtils.parseKeyAndValueToMap(data.get("group"));


            listBanner = JSONUtils.parseKeyAndValueToMapList(data.get("advert"));
            // The banner is rebuilt only when there are adverts; an empty list keeps whatever the
            // banner already had.
            if (!ListUtils.isEmpty(listBanner))
                initBanner(listBanner);

            imageLoader.disPlay(ivShopIcon, businessInfo.get("door_image"));
            tvShopName.setText(businessInfo.get("shop_name"));
            // The level string is parsed as a float for the stars, e.g. "4.5" fills four and a
            // half.
            ratingShop.setRating(Float.parseFloat(businessInfo.get("level")));

            // Any value other than "1" counts as not collected.
            is_collect = (businessInfo.get("is_collect")).equals("1");
            account = businessInfo.get("account");
            favorStr = getFavorStr(AppConfig.parseJson(businessInfo.get("dis_price_list")));

            Log.e("aaa", "favorStr "+favorStr);

            // An empty array gives an empty string from getFavorStr, which hides the discount
            // button.
            fbtnFavorable.setVisibility(favorStr.equals("")?View.GONE:View.VISIBLE);
            tvCollect.setCompoundDrawablesWithIntrinsicBounds((is_collect ? R.drawable.icon_details_collected : R.drawable.icon_details_collect), 0, 0, 0);
            // "1" shows the dark text with the coloured icon; any other value shows the grey "not
            // certified" text.
            if (businessInfo.get("platform_identity").equals("1")){
                tvFlag1.setText("平台认证");
                tvFlag1.setTextColor(Color.parseColor("#686868"));
                tvFlag1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_details_authentication, 0, 0, 0);
            }else {
                tvFlag1.setText("平台未认证");
                tvFlag1.setTextColor(Color.parseColor("#989898"));
                tvFlag1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_details_authentication_gray, 0, 0, 0);
            }
            if (businessInfo.get("natural_identity").equals("1")){
                tvFlag2.setText("资质认证");
                tvFlag2.setTextColor(Color.parseColor("#686868"));
                tvFlag2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_details_authentication01, 0, 0, 0);
            }else {
                tvFlag2.setText("资质未认证");
                tvFlag2.setTextColor(Color.parseColor("#989898"));
                tvFlag2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_details_authentication01_gray, 0, 0, 0);
            }

            tvAddress.setText(businessInfo.get("address"));
            tvHaveClass.setText(businessInfo.get("cate_name"));

            // The group panel is shown only when group_sn is non-empty. Inside it, a logged-in
            // member ("is_in_group" is "1") sees the enter-chat button, another logged-in user
            // sees join, and a logged-out user sees neither.
            group_sn = businessInfo.get("group_sn");
            if (!StringUtils.isEmpty(group_sn)) {
                linlayGroup.setVisibility(View.VISIBLE);

                tvGroupNumber.setText(group_sn);

                group_id = groupInfo.get("group_id");
                if (Config.isLogin()) {
                    if (groupInfo.get("is_in_group").equals("1")) {
                        fbtnJoin.setVisibility(View.GONE);
                        fbtnLinkUp.setVisibility(View.VISIBLE);
                    } else {
                        fbtnJoin.setVisibility(View.VISIBLE);
                        fbtnLinkUp.setVisibility(View.GONE);
                    }
                } else {
                    fbtnJoin.setVisibility(View.GONE);
                    fbtnLinkUp.setVisibility(View.GONE);
                }
            }else {
                linlayGroup.setVisibility(View.GONE);
            }


            // Goods are parsed on every detail reply but handed to the goods fragment only while
            // page 0 is shown; otherwise itemNumber keeps its previous value.
            goods_list = JSONUtils.parseKeyAndValueToMapList(data.get("goods_list"));
            if (viewPager.getCurrentItem() == 0) {
                // The count returned by notifyData decides load-more. For example, a return of 5
                // is below 7, so load-more is turned off; a return of 12 turns it on.
                itemNumber = shopGoodsFgt.notifyData(goods_list, p);
                if (itemNumber < 7) {
                    canRefreshLayout.setLoadMoreEnabled(false);
                } else {
                    canRefreshLayout.setLoadMoreEnabled(true);
                }

                // An empty later page rolls p back. If p is 3 and the page is empty, p becomes 2,
                // so the next pull asks for page 3 again.
                if (p > 1 && ListUtils.isEmpty(goods_list)){
                    showToast("没有更多数据");
                    p--;
                }

                // Posting defers resetHeight(0) until the current callback has returned and the
                // fragment has taken the new data.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.resetHeight(0);
                    }
                });

            }

            // Checking the radio button fires the group's checked state only on the first reply.
            if (isFirst){
                ((RadioButton)radioGroup.getChildAt(0)).setChecked(true);
                isFirst = false;
            }


        } else if (params.getUri().contains("Business/businessComment")) { // 商家评论列表
            Log.e("aaa", "Business/businessComment = " + result);
            // The parsed review reply goes straight to the review fragment; the pager height for
            // page 1 is then reset after this callback.
            shopAppraiseFgt.notifyData(JSONUtils.parseDataToMap(result));

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    viewPager.resetHeight(1);
                }
            });


        } else if (params.getUri().contains("Business/businessInfo")) { // 商家信息
            Log.e("aaa", "Business/businessInfo = " + result);
            // The parsed info reply goes to the info fragment, followed by a deferred height reset
            // for page 2.
            shopInfoFgt.notifyData(JSONUtils.parseDataToMap(result));

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    viewPager.resetHeight(2);
                }
            });


        } else if (params.getUri().contains("Business/collectShop")) { // 收藏商家
            Log.e("aaa", "Business/businessInfo = " + result);
            // Any reply reaching this branch shows the server's "message" and switches the state
            // and icon to collected.
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            is_collect = true;
            tvCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_details_collected, 0, 0, 0);
        } else if (params.getUri().contains("Business/cancelCollect")) { // 取消收藏商家
            Log.e("aaa", "Business/cancelCollect = " + result);
            // Shows the server's "message" and switches the state and icon back to not collected
            // for any reply reaching here.
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            is_collect = false;
            tvCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_details_collect, 0, 0, 0);
        } else if (params.getUri().contains("Group/applyIntoGroup")) { // 申请加入群
            Log.e("aaa", "Group/applyIntoGroup = " + result);
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
        }


        // The base class handling runs last, after every branch above.
        super.onComplete(params, result);
    }

    /**
     * Joins the entries with a newline between them and none after the last; ["A","B"] gives
     * "A\nB", and a zero length gives "".
     */
    private String getFavorStr(String[] dis_price_lists) {
        String string = "";
        for (int i = 0; i < ArrayUtils.getLength(dis_price_lists); i++) {
            if (i<ArrayUtils.getLength(dis_price_lists)-1)
                string += dis_price_lists[i]+"\n";
            else
                string += dis_price_lists[i];
        }

        return string;
    }

    /**
     * Last parsed goods page, plus the count the goods fragment returned for it. onPageSelected
     * reads that count again when page 0 comes back into view.
     */
    private ArrayList<Map<String, String>> goods_list;
    private int itemNumber;

    @Override
    public void onLoadMore() {
        // p is raised before the request; onComplete lowers it again if that page is empty.
        p++;
        business.detail(bis_id, String.valueOf(p),application.getUserInfo().get("m_id"), this);
    }

    // 商家详情Banner
    private void initBanner(List<Map<String, String>> list) {
        // Each banner page's holder is sized from AutoUtils at 400; two dot drawables mark the
        // normal and focused pages, and tapping an item does nothing.
        banner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView(AutoUtils.getPercentHeightSize(400));
                    }
                }, list)
                .setPageIndicator(new int[]{R.drawable.dot_normal, R.drawable.dot_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                    }
                });

        // Starts automatic page turning with an interval of 5000.
        banner.startTurning(5000);
    }

    @Event({R.id.tvCollect, R.id.fbtnFavorable, R.id.fbtnJoin, R.id.fbtnLinkUp, R.id.rdobtn_shop_goods, R.id.rdobtn_shop_appraise, R.id.rdobtn_shop_info, R.id.dlctvCallPhone, R.id.ivShopIcon})
    private void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tvCollect:
                // Collecting needs login; a logged-out tap opens LoginAty and sends nothing.
                if (!Config.isLogin()) {
                    startActivity(LoginAty.class, null);
                    return;
                }
                showProgressDialog();
                // is_collect picks the request, and the matching reply branch in onComplete then
                // switches it.
                if (!is_collect)
                    business.collectShop(bis_id, application.getUserInfo().get("m_id"), this);
                else
                    business.cancelCollect(bis_id, application.getUserInfo().get("m_id"), this);
                break;

            case R.id.fbtnFavorable:
                dialogUtil.showFavorDialog(this,favorStr);
                break;

            case R.id.fbtnJoin:
                // Only the confirm button sends the join request, using the group_id from the last
                // detail reply and an empty third argument.
                showDialog("提示", "是否要加入该群？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        group.applyIntoGroup(group_id, application.getUserInfo().get("m_id"), "", ShopDetailsAty.this);
                    }
                }, null);
                break;

            case R.id.fbtnLinkUp: // 进入群聊
                // Opens group chat with group_sn as the conversation id.
                intent = new Intent(this, ChatAty.class);
                intent.putExtra("userId", group_sn);
                intent.putExtra("chatType", EaseConstant.CHATTYPE_GROUP);
                startActivity(intent);
                break;

            case R.id.rdobtn_shop_goods: // 商品
                // The radio buttons only move the pager; onPageSelected then does any loading.
                viewPager.setCurrentItem(0);
                break;

            case R.id.rdobtn_shop_appraise: // 评价
                viewPager.setCurrentItem(1);
                break;

            case R.id.rdobtn_shop_info: // 商家信息
                viewPager.setCurrentItem(2);
                break;

            case R.id.dlctvCallPhone: // 拨号
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + account));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);

        switch (position) {

            case 0:
                Log.e("aaaa","into onPageSelected 0");

                // Page 0 sends no request: it resets the height and restores load-more from the
                // stored itemNumber, the same below-7 rule as in onComplete.
                viewPager.resetHeight(position);

                if (itemNumber < 7) {
                    canRefreshLayout.setLoadMoreEnabled(false);
                } else {
                    canRefreshLayout.setLoadMoreEnabled(true);
                }
                break;


            case 1:

                // The review and info pages have no paging, so load-more is turned off. Each time
                // either page is selected its data is fetched again.
                canRefreshLayout.setLoadMoreEnabled(false);
                showProgressDialog();
                business.businessComment(bis_id, this);
                canRefreshLayout.setLoadMoreEnabled(false);
                break;
            case 2:
                canRefreshLayout.setLoadMoreEnabled(false);
                showProgressDialog();
                business.businessInfo(bis_id, this);
                canRefreshLayout.setLoadMoreEnabled(false);
                break;
            default:
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the fragments straight from fgtList, so the page count is that list's size.
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fgtList.get(position);
        }

        @Override
        public int getCount() {
            return ListUtils.getSize(fgtList);
        }
    }
}
