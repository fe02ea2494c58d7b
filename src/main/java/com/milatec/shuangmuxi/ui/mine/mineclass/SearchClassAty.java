/*
 * Finds a class group by the number typed into the search box and offers to view it or apply to
 * join it. Pressing Enter sends Group.searchClassGroup. onComplete shows the found group in
 * linlayInfo and keeps its group_id. The apply and browse clicks then use that id. A reply to
 * applyIntoGroup shows the server's message and closes the screen.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.Commonly;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Group;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.view.RadiusRectView;
import com.zero.autolayout.utils.AutoUtils;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SearchClassAty extends BaseAty implements View.OnKeyListener {

    @ViewInject(R.id.etxtOtherSearchInfo)
    private EditText etxtOtherSearchInfo;

    @ViewInject(R.id.ivHeader)
    private RadiusRectView ivHeader;
    @ViewInject(R.id.tvGroupName)
    private TextView tvGroupName;
    @ViewInject(R.id.tvType)
    private TextView tvType;
    @ViewInject(R.id.tvGroupInfo)
    private TextView tvGroupInfo;
    @ViewInject(R.id.etxtVerify)
    private EditText etxtVerify;
    @ViewInject(R.id.linlayInfo)
    private LinearLayout linlayInfo;

    private Group group;
    private ImageLoader imageLoader;
    /**
     * Id of the last group found. It stays null until a search succeeds, and it keeps the old
     * value after a later search finds nothing.
     */
    private String group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.hide();

        etxtOtherSearchInfo.setOnKeyListener(this);

        imageLoader = new ImageLoader();
        // Header images are sized from 80 percent-based units, stretched with FIT_XY, and show the
        // same placeholder while loading and on failure.
        ImageOptions options = new ImageOptions.Builder()
                .setSize(AutoUtils.getPercentWidthSize(80), AutoUtils.getPercentHeightSize(80))
                .setLoadingDrawableId(R.drawable.ic_128_128)
                .setFailureDrawableId(R.drawable.ic_128_128)
                .setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(true).build();
        imageLoader.setImageOptions(options);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_search_class;
    }

    @Override
    protected void initialized() {
        group = new Group();
    }

    @Override
    protected void requestData() {
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("Group/searchClassGroup")) {
            Log.e("aaa", "Group/searchClassGroup = " + result);
            // A reply counts as a hit only if its "data" value is non-empty and also parses to a
            // non-empty map. Either failure hides the result panel and shows the same toast.
            if (StringUtils.isEmpty(JSONUtils.parseKeyAndValueToMap(result).get("data"))) {
                showToast("没有该群");
                linlayInfo.setVisibility(View.GONE);
            } else {
                linlayInfo.setVisibility(View.VISIBLE);
                Map<String, String> data = JSONUtils.parseDataToMap(result);
                if (!MapUtils.isEmpty(data)){
                    imageLoader.disPlay(ivHeader, data.get("group_head"));
                    tvGroupName.setText(data.get("group_name"));
                    tvGroupInfo.setText(data.get("notice"));
                    group_id = data.get("group_id");
                } else {
                    showToast("没有该群");
                    linlayInfo.setVisibility(View.GONE);
                }
            }
        }
        super.onComplete(params, result);
        if (params.getUri().contains("Group/applyIntoGroup")) {
            // The server's own message is shown, and the screen closes whatever that message says.
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
    }

    @Event({R.id.ivBack, R.id.fbtnApply, R.id.linlayBody})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.fbtnApply://申请
                // The text from the verification field goes out as the join request's message.
                String auth_msg = Commonly.getViewText(etxtVerify);
                showProgressDialog();
                group.applyIntoGroup(group_id, application.getUserInfo().get("m_id"), auth_msg, this);
                break;
            case R.id.linlayBody://浏览群信息
                Bundle bundle = new Bundle();
                bundle.putString("group_id", group_id);
                startActivity(ClassGroupDetailsAty.class, bundle);
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The text is read on every key event, but it is used only for the Enter check below.
        String group_sn = Commonly.getViewText(etxtOtherSearchInfo);
        // Acting only on ACTION_UP sends one search per Enter press, even though both the down and
        // up events reach this listener.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            if (TextUtils.isEmpty(group_sn)) {
                showToast("请填写搜索的群号");
            } else {
                showProgressDialog();
                group.searchClassGroup(group_sn, application.getUserInfo().get("m_id"), this);
            }
        }
        // Returning false lets the EditText go on handling every key, including Enter.
        return false;
    }
}
