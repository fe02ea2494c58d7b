/*
 * Shows a family member account (Family/familyMemberInfo for "member_id", titled with its
 * "relation") and saves changes to it (Family/editFamilyMemberInfo): name, age, mobile, a new head
 * picture, and a new password when one is typed. The screen closes on the save reply.
 */
package com.milatec.shuangmuxi.ui.mine.family;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Family;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.io.File;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AddOrLookMemberInfoAty extends BaseAty {

    @ViewInject(R.id.linlayRelation)
    private View linlayRelation;
    @ViewInject(R.id.ivHead)
    private ImageView ivHead;
    @ViewInject(R.id.etxtRealName)
    private EditText etxtRealName;
    @ViewInject(R.id.etxtAge)
    private EditText etxtAge;
    @ViewInject(R.id.etxtMobile)
    private EditText etxtMobile;
    @ViewInject(R.id.etxtPassword)
    private EditText etxtPassword;
    @ViewInject(R.id.etxtRePassword)
    private EditText etxtRePassword;

    private Family family;
    /**
     * Passed in by the caller. It keys both the load and the save.
     */
    private String member_id;
    /**
     * Path of a newly picked head picture. It stays null unless one is picked, and then no file is
     * sent.
     */
    private String head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is the relation name passed in by the caller; no request is made for it.
        mActionBar.setTitle(getIntent().getStringExtra("relation"));
        // The relation of an existing member is not edited here, so the relation row of the shared
        // layout is hidden.
        linlayRelation.setVisibility(View.GONE);
        // Only this hint marks the password as optional. Unlike the name, age and mobile, it is
        // not checked before sending.
        etxtPassword.setHint("不修改请留空");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 2083 counts. The picked picture is previewed
        // at once but uploaded only on save.
        if (requestCode == 2083 && resultCode == RESULT_OK) {
            head = getSelectImagePath(data).get(0);
            ivHead.setImageBitmap(BitmapFactory.decodeFile(head));
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_family_member_info;
    }

    @Override
    protected void initialized() {
        family = new Family();
        member_id = getIntent().getStringExtra("member_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        family.familyMemberInfo(member_id, this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        if (params.getUri().contains("Family/familyMemberInfo")) {
            Map<String, String> info = JSONUtils.parseDataToMap(result);
            // A fresh ImageLoader with default options shows the stored head. A picture picked
            // later replaces it through setImageBitmap.
            new ImageLoader().disPlay(ivHead, info.get("head"));
            etxtRealName.setText(info.get("real_name"));
            etxtAge.setText(info.get("age"));
            etxtMobile.setText(info.get("mobile"));
        } else if (params.getUri().contains("Family/editFamilyMemberInfo")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
    }

    @Event({R.id.ivHead, R.id.fbtnSure})
    private void onclick(View v) {
        // A tap on the head opens the picker and returns; any other event reaching this method is
        // the save button.
        if (v.getId() == R.id.ivHead) {
            startSelectSignImageAty();
            return;
        }
        String real_name = etxtRealName.getText().toString().trim();
        String age = etxtAge.getText().toString().trim();
        String mobile = etxtMobile.getText().toString().trim();
        if (StringUtils.isEmpty(real_name)) {
            showToast("请输入真实姓名");
        } else if (StringUtils.isEmpty(age)) {
            showToast("请输入年龄");
        } else if (mobile.length() < 11) {
            showToast("请输入正确的手机号");
        } else {
            showProgressDialog();
            // Both password fields are sent trimmed and may be empty. head is sent as a File only
            // when a new picture was picked.
            family.editFamilyMemberInfo(member_id, head == null ? null : new File(head), etxtPassword.getText().toString().trim(),
                    etxtRePassword.getText().toString().trim(), age, mobile, real_name, this);
        }
    }
}
