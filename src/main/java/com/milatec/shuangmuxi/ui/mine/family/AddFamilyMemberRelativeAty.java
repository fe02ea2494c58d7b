/*
 * Adds a family member account: the relation is chosen from Family/familyRelation and checked with
 * Family/hasParent (one father and one mother at most), then the member's name, age, mobile (the
 * new account), password and an optional head picture go to Family/applyFamily. The screen closes
 * on its reply; FamilyMemberAty reloads on coming back.
 */
package com.milatec.shuangmuxi.ui.mine.family;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Family;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AddFamilyMemberRelativeAty extends BaseAty {

    @ViewInject(R.id.tvRelation)
    private TextView tvRelation;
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
     * Filled by the familyRelation reply. The relation dialog is built from this list on each tap,
     * so until that reply arrives the dialog has no entries.
     */
    private List<Map<String, String>> relations = new ArrayList<>();
    /** The relation picked and waiting for hasParent's answer, then the one that holds. */
    private Map<String, String> picked;
    /**
     * Set only when a hasParent reply arrives, so the form cannot be sent before a relation has
     * been checked. It stays empty until then.
     */
    private String relation_type;
    /**
     * Local path of the chosen head picture. It is null while none is chosen, and then no file is
     * sent.
     */
    private String head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("添加家庭成员");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 2083 is taken as the picked picture; other
        // results are ignored.
        if (requestCode == 2083 && resultCode == RESULT_OK) {
            // Only the first returned path is used. The preview is decoded straight from that
            // file, while the upload waits until the form is sent.
            head = getSelectImagePath(data).get(0);
            ivHead.setImageBitmap(BitmapFactory.decodeFile(head));
        }
    }

    @Override
    protected int getLayoutResId() {
        // This layout is shared with AddOrLookMemberInfoAty, which hides its relation row.
        return R.layout.aty_family_member_info;
    }

    @Override
    protected void initialized() {
        family = new Family();
    }

    @Override
    protected void requestData() {
        showProgressContent();
        family.familyRelation(this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        if (params.getUri().contains("Family/familyRelation")) {
            relations.addAll(JSONUtils.parseDataToMapList(result));
        } else if (params.getUri().contains("Family/hasParent")) {
            // This branch takes picked as the relation that holds: its relation_type is what
            // applyFamily sends, and relation_name becomes the label.
            relation_type = picked.get("relation_type");
            tvRelation.setText(picked.get("relation_name"));
        } else if (params.getUri().contains("Family/applyFamily")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
    }

    @Event({R.id.linlayRelation, R.id.ivHead, R.id.fbtnSure})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.linlayRelation:
                // The names are built from relations in the same order, so the dialog's which
                // index points back at the matching map.
                String[] names = new String[relations.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = relations.get(i).get("relation_name");
                }
                new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap while an earlier check is pending replaces picked, so the reply
                        // applies whichever relation was picked last.
                        picked = relations.get(which);
                        showProgressDialog();
                        // The relation is checked for the logged-in member before it counts.
                        family.hasParent(application.getUserInfo().get("m_id"), picked.get("relation_type"), AddFamilyMemberRelativeAty.this);
                    }
                }).show();
                break;
            case R.id.ivHead:
                startSelectSignImageAty();
                break;
            case R.id.fbtnSure:
                String real_name = etxtRealName.getText().toString().trim();
                String age = etxtAge.getText().toString().trim();
                String mobile = etxtMobile.getText().toString().trim();
                String password = etxtPassword.getText().toString().trim();
                // The checks run in screen order and stop at the first failure, so only one
                // message shows.
                if (StringUtils.isEmpty(relation_type)) {
                    showToast("请选择家庭关系");
                } else if (StringUtils.isEmpty(real_name)) {
                    showToast("请输入真实姓名");
                } else if (StringUtils.isEmpty(age)) {
                    showToast("请输入年龄");
                } else if (mobile.length() < 11) {
                    showToast("请输入正确的手机号");
                } else if (StringUtils.isEmpty(password)) {
                    showToast("请输入密码");
                } else {
                    showProgressDialog();
                    // The retyped password is read and sent along with the first one; this screen
                    // does not compare them. head becomes a File only when a picture was chosen.
                    family.applyFamily(application.getUserInfo().get("m_id"), null, relation_type, head == null ? null : new File(head),
                            password, etxtRePassword.getText().toString().trim(), age, mobile, real_name, this);
                }
                break;
        }
    }
}
