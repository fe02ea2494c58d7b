/*
 * Shows the user's own profile next to the profile of a bound partner, and lets the user unbind
 * the partner or start binding one. A myHalf request fills both halves. An empty "my_half" field
 * means no partner, and then the partner views collapse into an add prompt. The partner's m_id is
 * kept in bind_id for the unbind call. A releaseHalf reply shows the server message and requests
 * myHalf again, so the screen redraws from fresh data. Image options are set once in onCreate, and
 * every avatar load reuses them.
 */
package com.milatec.shuangmuxi.ui.mine.family;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.shapeimageview.CircularImageView;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Family;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.util.DialogUtil;
import com.zero.autolayout.utils.AutoUtils;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MineFamilyAty extends BaseAty {

    @ViewInject(R.id.civMineHeader)
    private CircularImageView civMineHeader;
    @ViewInject(R.id.tvMineNickName)
    private TextView tvMineNickName;
    @ViewInject(R.id.tvMineNumber)
    private TextView tvMineNumber;
    @ViewInject(R.id.civOtherHeader)
    private CircularImageView civOtherHeader;
    @ViewInject(R.id.tvOtherNickName)
    private TextView tvOtherNickName;
    @ViewInject(R.id.tvOtherNumber)
    private TextView tvOtherNumber;
    @ViewInject(R.id.fbtnUnbind)
    private FButton fbtnUnbind;
    @ViewInject(R.id.ivFlag)
    private ImageView ivFlag;

    /**
     * The m_id of the bound partner, set only when myHalf returns a partner. The unbind request
     * sends it.
     */
    private String bind_id;
    /**
     * Tracks whether a partner is bound. While true, tapping the choose area does nothing.
     */
    private boolean isBind = false;

    private Family family;
    private DialogUtil dialogUtil;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("我的家庭");
        //设置图片属性
        imageLoader = new ImageLoader();
        // Avatars are requested at a size of 130 scaled to the screen, and the same placeholder
        // shows while loading and on failure.
        ImageOptions options = new ImageOptions.Builder()
                .setSize(AutoUtils.getPercentWidthSize(130), AutoUtils.getPercentHeightSize(130))
                .setLoadingDrawableId(R.drawable.ic_128_128)
                .setFailureDrawableId(R.drawable.ic_128_128)
                .setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(true)
                .build();
        imageLoader.setImageOptions(options);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        showProgressDialog();
        // Fetches again when returning from another screen, such as after binding a partner, so
        // both halves show current data.
        family.myHalf(application.getUserInfo().get("m_id"), MineFamilyAty.this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bind_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_bind_info:
                startActivity(BindInfoAty.class, null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_mine_family;
    }

    @Override
    protected void initialized() {
        // family must exist before requestData or onRestart call it.
        family = new Family();
        dialogUtil = new DialogUtil();
    }

    @Override
    protected void requestData() {
        showProgressContent();
        family.myHalf(application.getUserInfo().get("m_id"), MineFamilyAty.this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("Family/myHalf")) {
            // "my_info" is itself a JSON object string inside the reply's data, so it is parsed a
            // second time into a flat map.
            Map<String, String> my_info = JSONUtils.parseKeyAndValueToMap(JSONUtils.parseDataToMap(result).get("my_info"));
            String my_half = JSONUtils.parseDataToMap(result).get("my_half");
            imageLoader.disPlay(civMineHeader, my_info.get("head"));
            tvMineNickName.setText(my_info.get("nickname"));
            tvMineNumber.setText("会员编号：" + my_info.get("no_id"));
            // A missing or empty "my_half" counts as unbound. The views are shown or hidden first,
            // and only then filled from the partner map.
            if (!StringUtils.isEmpty(my_half)) {
                isBind = true;
                showOther();
                Map<String, String> half_info = JSONUtils.parseKeyAndValueToMap(my_half);
                imageLoader.disPlay(civOtherHeader, half_info.get("head"));
                tvOtherNickName.setText(half_info.get("nickname"));
                bind_id = half_info.get("m_id");
                tvOtherNumber.setText("会员编号：" + half_info.get("no_id"));
            } else {
                // In the unbound state, the partner name view is reused as the "no partner bound"
                // prompt under the add icon.
                tvOtherNickName.setText("还没绑定另一半");
                isBind = false;
                hideOther();
            }
            super.onComplete(params, result);
        } else if (params.getUri().contains("Family/releaseHalf")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            // Requests myHalf again so the next reply runs the branch above and switches the views
            // to the unbound state.
            family.myHalf(application.getUserInfo().get("m_id"), MineFamilyAty.this);
        }
    }

    @Event({R.id.linlayChoose, R.id.fbtnUnbind, R.id.tvFamilyMember})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.tvFamilyMember:
                startActivity(FamilyMemberAty.class, null);
                break;
            case R.id.fbtnUnbind:
                dialogUtil.showSetNickNameDialog(MineFamilyAty.this, "提示", "确定解除绑定？", null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtil.closeSetNickNameDialog();
                        showProgressDialog();
                        // Sends bind_id as it was stored by the last myHalf reply that had a
                        // partner.
                        family.releaseHalf(application.getUserInfo().get("m_id"), bind_id, MineFamilyAty.this);
                    }
                });
                break;
            case R.id.linlayChoose:
                // Binding can start only from the unbound state. While bound, the area responds to
                // nothing.
                if (!isBind) {
                    startActivity(BindOtherAty.class, null);
                }
                break;
        }
    }

    private void hideOther() {
        isBind = false;
        civOtherHeader.setVisibility(View.GONE);
        ivFlag.setVisibility(View.GONE);
        tvOtherNumber.setVisibility(View.GONE);
        fbtnUnbind.setVisibility(View.GONE);
        // Puts the add icon above the partner name, so the prompt text reads as an add button.
        tvOtherNickName.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_familt_add, 0, 0);
    }

    private void showOther() {
        isBind = true;
        civOtherHeader.setVisibility(View.VISIBLE);
        ivFlag.setVisibility(View.VISIBLE);
        tvOtherNumber.setVisibility(View.VISIBLE);
        fbtnUnbind.setVisibility(View.VISIBLE);
        // Removes the add icon set by hideOther, so the partner's nickname shows without it.
        tvOtherNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
