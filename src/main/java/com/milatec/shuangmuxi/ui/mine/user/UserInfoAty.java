/*
 * The member's profile from Member/info: head, nickname, sex, mobile, number, email and the
 * invite code of whoever brought the member in. Head (a picked picture), sex, email and invite code
 * change here; the nickname in SetNickNameAty, first through PayAty (type 21) when a further
 * change asks for the fee (is_nick "1"). Each change and each return reloads the profile, which
 * goes into the stored user info for the Mine tab.
 */
package com.milatec.shuangmuxi.ui.mine.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.shapeimageview.CircularImageView;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.interfaces.Member;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.PayAty;
import com.milatec.shuangmuxi.util.DialogUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class UserInfoAty extends BaseAty {

    @ViewInject(R.id.civHeader)
    private CircularImageView civHeader;
    @ViewInject(R.id.tvNickname)
    private TextView tvNickname;
    @ViewInject(R.id.tvSex)
    private TextView tvSex;
    @ViewInject(R.id.tvMobile)
    private TextView tvMobile;
    @ViewInject(R.id.tvNumber)
    private TextView tvNumber;
    @ViewInject(R.id.tvEmail)
    private TextView tvEmail;
    @ViewInject(R.id.tvCode)
    private TextView tvCode;

    private Member member;
    private String m_id;
    private ImageLoader imageLoader;
    private DialogUtil dialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("个人资料");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        requestData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_user_info;
    }

    @Override
    protected void initialized() {
        member = new Member();
        m_id = application.getUserInfo().get("m_id");
        dialogUtil = new DialogUtil();
        imageLoader = new ImageLoader();
        imageLoader.setImageOptions(new ImageOptions.Builder().setLoadingDrawableId(R.drawable.ic_128_128)
                .setFailureDrawableId(R.drawable.ic_128_128).setImageScaleType(ImageView.ScaleType.FIT_XY).build());
    }

    @Override
    protected void requestData() {
        showProgressContent();
        member.info(m_id, this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("Member/info")) {
            Map<String, String> info = JSONUtils.parseDataToMap(result);
            for (Map.Entry<String, String> item : info.entrySet()) {
                application.setUserInfoItem(item.getKey(), item.getValue());
            }
            imageLoader.disPlay(civHeader, info.get("head"));
            tvNickname.setText(info.get("nickname"));
            tvSex.setText("1".equals(info.get("sex")) ? "男" : "2".equals(info.get("sex")) ? "女" : "未设置");
            tvMobile.setText(info.get("account"));
            tvNumber.setText(info.get("no_id"));
            tvEmail.setText(info.get("email"));
            tvCode.setText(info.get("invite_code"));
        } else {
            // A change went through: its message, then the profile again.
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            member.info(m_id, this);
        }
        super.onComplete(params, result);
    }

    @Event({R.id.linlayHead, R.id.linlayNickname, R.id.linlaySex, R.id.linlayEmail, R.id.linlayCode})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.linlayHead:
                startSelectSignImageAty();
                break;
            case R.id.linlayNickname:
                if ("1".equals(application.getUserInfo().get("is_nick"))) {
                    dialogUtil.showSetNickNameDialog(this, "修改昵称", "再次修改昵称需支付费用，是否继续？", "去支付", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogUtil.closeSetNickNameDialog();
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", AppConfig.NICKNAME_PAY);
                            startActivity(PayAty.class, bundle);
                        }
                    });
                } else {
                    startActivity(SetNickNameAty.class, null);
                }
                break;
            case R.id.linlaySex:
                new AlertDialog.Builder(this).setTitle("性别").setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        member.editSex(m_id, String.valueOf(which + 1), UserInfoAty.this);
                    }
                }).show();
                break;
            case R.id.linlayEmail:
                edit("邮箱", tvEmail, false);
                break;
            case R.id.linlayCode:
                edit("邀请码", tvCode, true);
                break;
        }
    }

    /** Asks for a new email or invite code in a dialog and sends it. */
    private void edit(final String name, TextView current, final boolean isCode) {
        final EditText input = new EditText(this);
        input.setText(current.getText());
        new AlertDialog.Builder(this).setTitle(name).setView(input).setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = input.getText().toString().trim();
                        if (value.isEmpty()) {
                            showToast("请输入" + name);
                        } else if (isCode) {
                            showProgressDialog();
                            member.editCode(m_id, value, UserInfoAty.this);
                        } else {
                            showProgressDialog();
                            member.editEmail(m_id, value, UserInfoAty.this);
                        }
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2083 && resultCode == RESULT_OK) {
            List<String> paths = getSelectImagePath(data);
            if (!ListUtils.isEmpty(paths)) {
                showProgressDialog();
                member.editHead(m_id, new File(paths.get(0)), this);
            }
        }
    }
}
