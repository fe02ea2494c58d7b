/*
 * The member's verifications: identity (real name, sex, ID number, age, mobile, region and four
 * photos; Member/identAuth) and teacher (a certificate photo; Member/teacherAuth). Member/authStatus
 * tells which are approved; an approved one shows its status without its form. The statuses are
 * kept in the user info, where BankCardAty reads normal_identify_status.
 */
package com.milatec.shuangmuxi.ui.mine.approve;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Member;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * requestData asks for the status, each submit reply asks again, and only the status reply changes
 * which forms show. Photos are gathered one slot at a time, onPhotoClick recording the slot and
 * onActivityResult filling it, and both submit buttons read them from photos.
 */
public class ChooseApproveAty extends BaseAty {

    @ViewInject(R.id.tvIdentStatus)
    private TextView tvIdentStatus;
    @ViewInject(R.id.tvTeacherStatus)
    private TextView tvTeacherStatus;
    @ViewInject(R.id.linlayIdent)
    private View linlayIdent;
    @ViewInject(R.id.linlayTeacher)
    private View linlayTeacher;
    @ViewInject(R.id.rgSex)
    private RadioGroup rgSex;

    private Member member;
    private String m_id;
    /** The picked photos by the id of their slot; picking is the slot being picked for. */
    private final Map<Integer, File> photos = new HashMap<>();
    /**
     * Set before the picker opens and read when its result returns, so only one slot can be picked
     * for at a time.
     */
    private int picking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("认证");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_choose_approve;
    }

    @Override
    protected void initialized() {
        member = new Member();
        m_id = application.getUserInfo().get("m_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        member.authStatus(m_id, this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Any status other than "1", including a missing one, counts as not approved. Both values
        // are stored before the views change.
        if (params.getUri().contains("Member/authStatus")) {
            Map<String, String> status = JSONUtils.parseDataToMap(result);
            application.setUserInfoItem("normal_identify_status", status.get("normal_identify_status"));
            application.setUserInfoItem("teacher_identify_status", status.get("teacher_identify_status"));
            show(tvIdentStatus, linlayIdent, "1".equals(status.get("normal_identify_status")));
            show(tvTeacherStatus, linlayTeacher, "1".equals(status.get("teacher_identify_status")));
        } else if (params.getUri().contains("Member/identAuth") || params.getUri().contains("Member/teacherAuth")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            // Asking for the status again after a submit reply hides a form once the server
            // reports it approved.
            member.authStatus(m_id, this);
        }
        super.onComplete(params, result);
    }

    /**
     * Approved shows 已认证 and hides the form; anything else shows 未认证 and the form.
     */
    private static void show(TextView status, View form, boolean approved) {
        status.setText(approved ? "已认证" : "未认证");
        form.setVisibility(approved ? View.GONE : View.VISIBLE);
    }

    @Event({R.id.tvIdFront, R.id.tvIdBack, R.id.tvResidence, R.id.tvBirth, R.id.tvTeachPhoto})
    private void onPhotoClick(View v) {
        // The view id is both the key in photos and the TextView that later shows the preview.
        picking = v.getId();
        startSelectSignImageAty();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 2083 is used; a cancelled pick leaves the slot
        // as it was.
        if (requestCode == 2083 && resultCode == RESULT_OK) {
            List<String> paths = getSelectImagePath(data);
            if (!ListUtils.isEmpty(paths)) {
                // Only the first selected path is kept; picking again for a slot replaces its
                // file.
                photos.put(picking, new File(paths.get(0)));
                TextView slot = (TextView) findViewById(picking);
                // createFromPath returns null when the file cannot be decoded; the file stays
                // recorded and only the preview is skipped.
                Drawable picture = Drawable.createFromPath(paths.get(0));
                if (picture != null) {
                    // setCompoundDrawables needs bounds already set, so the preview is given 160
                    // by 160 pixels and shown above the text.
                    picture.setBounds(0, 0, 160, 160);
                    slot.setCompoundDrawables(null, picture, null, null);
                }
                // The color change marks the slot as filled even when no preview could be drawn.
                slot.setTextColor(getResources().getColor(R.color.clr_main));
            }
        }
    }

    @Event(R.id.btnIdent)
    private void onIdentClick(View v) {
        // Texts follow the order of ids: real name, ID number, age, mobile, province, city, area;
        // the first empty entry stops with a toast and no request.
        String[] texts = new String[7];
        int[] ids = {R.id.etxtRealName, R.id.etxtIdNum, R.id.etxtAge, R.id.etxtMobile, R.id.etxtProvince, R.id.etxtCity, R.id.etxtArea};
        for (int i = 0; i < ids.length; i++) {
            texts[i] = ((EditText) findViewById(ids[i])).getText().toString().trim();
            if (texts[i].isEmpty()) {
                showToast("请完整填写认证信息");
                return;
            }
        }
        if (rgSex.getCheckedRadioButtonId() == -1) {
            showToast("请选择性别");
        } else if (photos.get(R.id.tvIdFront) == null || photos.get(R.id.tvIdBack) == null) {
            showToast("请上传身份证正反面照片");
        } else {
            showProgressDialog();
            // rbMale sends "1" and any other checked button "2". Only the two ID-card photos are
            // required; the residence and birth photos go as null when not picked.
            member.identAuth(m_id, texts[0], rgSex.getCheckedRadioButtonId() == R.id.rbMale ? "1" : "2", texts[1], texts[2], texts[3],
                    texts[4], texts[5], texts[6], photos.get(R.id.tvIdFront), photos.get(R.id.tvIdBack),
                    photos.get(R.id.tvResidence), photos.get(R.id.tvBirth), this);
        }
    }

    @Event(R.id.btnTeacher)
    private void onTeacherClick(View v) {
        // The certificate photo is the only input this request needs besides m_id.
        if (photos.get(R.id.tvTeachPhoto) == null) {
            showToast("请上传教师资格证照片");
        } else {
            showProgressDialog();
            member.teacherAuth(m_id, photos.get(R.id.tvTeachPhoto), this);
        }
    }
}
