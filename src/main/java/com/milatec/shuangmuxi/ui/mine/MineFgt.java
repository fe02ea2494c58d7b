/*
 * Shows the "mine" tab: the member's avatar, nickname, number, member-type badge and
 * unread-message flag, plus entries that open the member's other screens. The header is redrawn in
 * onResume. When logged in, it shows the stored unread flag at once and then asks Member.info for
 * fresh data. When logged out, it resets to a default state. onComplete swaps the reply into the
 * application's user info, restoring the region fields, and then redraws from that map. Clicks
 * read the same user-info map to decide whether a screen may open or a toast should explain why
 * not.
 */
package com.milatec.shuangmuxi.ui.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.shapeimageview.CircularImageView;

import com.milatec.frame.config.Config;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.ui.BaseFragment;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Member;
import com.milatec.shuangmuxi.ui.lar.LoginAty;
import com.milatec.shuangmuxi.ui.message.MineMessageAty;
import com.milatec.shuangmuxi.ui.mine.address.AddressListAty;
import com.milatec.shuangmuxi.ui.mine.approve.ChooseApproveAty;
import com.milatec.shuangmuxi.ui.mine.colloct.MineCollectAty;
import com.milatec.shuangmuxi.ui.mine.evaluate.MineEvaluateAty;
import com.milatec.shuangmuxi.ui.mine.expand.MineExpandAty;
import com.milatec.shuangmuxi.ui.mine.family.ExperienceAty;
import com.milatec.shuangmuxi.ui.mine.family.MineFamilyAty;
import com.milatec.shuangmuxi.ui.mine.minebusiness.MineBusinessAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.MineClassAty;
import com.milatec.shuangmuxi.ui.mine.mineservice.MineServiceAty;
import com.milatec.shuangmuxi.ui.mine.mineshop.MineShopAty;
import com.milatec.shuangmuxi.ui.mine.order.MineOrdersAty;
import com.milatec.shuangmuxi.ui.mine.setting.SettingAty;
import com.milatec.shuangmuxi.ui.mine.user.UserInfoAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MineFgt extends BaseFragment {

    @ViewInject(R.id.civHeader)
    private CircularImageView civHeader;
    @ViewInject(R.id.ivFlag)
    private ImageView ivFlag;
    @ViewInject(R.id.tvNickname)
    private TextView tvNickname;
    @ViewInject(R.id.tvUserNumber)
    private TextView tvUserNumber;
    @ViewInject(R.id.tvUserFlag)
    private TextView tvUserFlag;
    @ViewInject(R.id.btnLogin)
    private FButton btnLogin;

    private Member member;
    private ImageLoader imageLoader;

    /**
     * This is overwritten from m_type just before each use in onLoginClick, so its starting value
     * is never read.
     */
    private boolean isTeacher = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        imageLoader = new ImageLoader();
        // The avatar is loaded at 115 layout units scaled to screen width and height. The same
        // drawable serves as both the loading and the failure image, and FIT_XY stretches the
        // picture to fill that box.
        ImageOptions options = new ImageOptions.Builder()
                .setSize(AutoUtils.getPercentWidthSize(115), AutoUtils.getPercentHeightSize(115))
                .setLoadingDrawableId(R.drawable.ic_128_128).setFailureDrawableId(R.drawable.ic_128_128)
                .setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(true)
                .build();
        imageLoader.setImageOptions(options);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Config.isLogin()) {
            // The stored unread flag is shown right away. The Member.info reply then updates it.
            ivFlag.setVisibility(application.getUserInfo().get("has_no_read").equals("1") ? View.VISIBLE : View.GONE);
            tvUserNumber.setVisibility(View.VISIBLE);
            tvUserFlag.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.GONE);

            showProgressDialog();
            // member is created in initialized, and this request is sent on every resume while
            // logged in.
            member.info(application.getUserInfo().get("m_id"), this);
        } else {
            ivFlag.setVisibility(View.GONE);
            tvNickname.setText("未登录");
            tvUserNumber.setVisibility(View.GONE);
            tvUserFlag.setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);
            civHeader.setImageResource(R.drawable.ic_default_head);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fgt_mine;
    }

    @Override
    protected void initialized() {
        member = new Member();
    }

    /**
     * Nothing is loaded here, because onResume sends the only request.
     */
    @Override
    protected void requestData() {

    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("Member/info")) {
            Log.e("aaa", "Member/info = " + result);

            // save region_id and region_name before update new data
            String region_id = application.getUserInfo().get("region_id");
            String region_name = application.getUserInfo().get("region_name");
            // setUserInfo replaces the whole map with the server reply. The two region values read
            // just before are written back afterwards, so they keep their earlier stored values,
            // which may be null.
            application.setUserInfo(JSONUtils.parseDataToMap(result));
            application.setUserInfoItem("region_id",region_id);
            application.setUserInfoItem("region_name",region_name);

            Map<String, String> userInfo = application.getUserInfo();
            imageLoader.disPlay(civHeader, userInfo.get("head"));
            tvNickname.setText(userInfo.get("nickname"));
            tvUserNumber.setText(userInfo.get("no_id"));
            String m_type = userInfo.get("m_type");
            // "1" in has_no_read means there are unread messages. Any other value hides the flag.
            ivFlag.setVisibility(userInfo.get("has_no_read").equals("1") ?
                                         View.VISIBLE : View.GONE);

            // Types 2 and 3 get an icon at the start of the badge, while 1, 4 and 5 clear any
            // icon. Any other value leaves the badge as it was.
            switch (m_type) {
                case "1":
                    tvUserFlag.setText("普通用户");
                    tvUserFlag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                case "2":
                    tvUserFlag.setText("商家");
                    tvUserFlag.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flag_shop, 0, 0, 0);
                    break;
                case "3":
                    tvUserFlag.setText("教师");
                    tvUserFlag.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flag_teacher, 0, 0, 0);
                    break;
                case "4":
                    tvUserFlag.setText("机构");
                    tvUserFlag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                case "5":
                    tvUserFlag.setText("代理商");
                    tvUserFlag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
            }
        }
        super.onComplete(params, result);
    }

    @Event(value = {R.id.ivbtnInfo, R.id.tvSetting})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSetting:
                startActivity(SettingAty.class, null);
                break;
            case R.id.ivbtnInfo:
                // A logged-out user goes to login with toMessage set to true. A logged-in user
                // opens the message list directly.
                if (!Config.isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("toMessage", true);
                    startActivity(LoginAty.class, bundle);
                } else {
                    startActivity(MineMessageAty.class, null);
                }

                break;
        }
    }

    /**
     * Every view bound here first sends a logged-out user to LoginAty with no extras. Once logged
     * in, the view id picks the screen, and ids that match no case do nothing.
     */
    @Event(value = {R.id.dtctvCollect, R.id.btnLogin, R.id.dtctvExperience, R.id.tvMineOrder, R.id.dtctvOrderPay,
            R.id.dtctvOrderDelivery, R.id.dtctvOrderFinish, R.id.dtctvApprove, R.id.dtctvFamily, R.id.dtctvClass,
            R.id.dtctvService, R.id.dtctvMineBusiness, R.id.dtctvMineExpand, R.id.linlayUser, R.id.dtctvIntere,
            R.id.dtctvMineShop, R.id.dtctvMineAddress, R.id.dtctvMineEvaluate})
    private void onLoginClick(View v) {
        if (!Config.isLogin()) {
            startActivity(LoginAty.class, null);
        } else {
            switch (v.getId()) {
                case R.id.dtctvCollect:
                    startActivity(MineCollectAty.class, null);
                    break;
                case R.id.dtctvExperience:
                    startActivity(ExperienceAty.class,null);
                    break;
                // The four order entries open the same screen and differ only in the "index"
                // extra, which runs from 0 to 3.
                case R.id.tvMineOrder: {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", 0);
                    startActivity(MineOrdersAty.class, bundle);
                    break;
                }
                case R.id.dtctvOrderPay: {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", 1);
                    startActivity(MineOrdersAty.class, bundle);
                    break;
                }
                case R.id.dtctvOrderDelivery: {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", 2);
                    startActivity(MineOrdersAty.class, bundle);
                    break;
                }
                case R.id.dtctvOrderFinish: {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", 3);
                    startActivity(MineOrdersAty.class, bundle);
                    break;
                }
                case R.id.dtctvApprove:
                    startActivity(ChooseApproveAty.class, null);
                    break;
                case R.id.dtctvFamily:
                    // family_auth is kept in user info as a JSON string. Its "flag" must equal
                    // "success" to open the family screen; otherwise its "message" is shown
                    // instead.
                    Map<String, String> familyAuth = JSONUtils.parseKeyAndValueToMap(application.getUserInfo().get("family_auth"));
                    if (familyAuth.get("flag").equals("success")) {
                        startActivity(MineFamilyAty.class, null);
                    } else {
                        showToast(familyAuth.get("message"));
                    }
                    break;
                case R.id.dtctvClass:
                    // The class screen opens only when is_access_student is "1". isTeacher is true
                    // only for m_type "3", and otherwise the stored access_student_tip text is
                    // shown.
                    if (application.getUserInfo().get("is_access_student").equals("1")) {
                        isTeacher = application.getUserInfo().get("m_type").equals("3");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isTeacher", isTeacher);
                        startActivity(MineClassAty.class, bundle);
                    } else {
                        showToast(application.getUserInfo().get("access_student_tip"));
                    }
                    break;
                case R.id.dtctvService:
                    startActivity(MineServiceAty.class, null);
                    break;
                case R.id.dtctvMineBusiness:
                    startActivity(MineBusinessAty.class, null);
                    break;
                case R.id.dtctvMineExpand:
                    startActivity(MineExpandAty.class, null);
                    break;
                case R.id.linlayUser:
                    startActivity(UserInfoAty.class, null);
                    break;
                case R.id.dtctvIntere:
                    startActivity(InterestAty.class,null);
                    break;
                case R.id.dtctvMineShop:
                    startActivity(MineShopAty.class,null);
                    break;
                case R.id.dtctvMineAddress:
                    startActivity(AddressListAty.class,null);
                    break;
                case R.id.dtctvMineEvaluate:
                    startActivity(MineEvaluateAty.class,null);
                    break;
            }
        }
    }

}
