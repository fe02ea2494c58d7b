/*
 * Changes the member's nickname (Member/editNickname). UserInfoAty opens it while the change is
 * free, PayAty once the fee for a further change is paid. The first change is free; after it the
 * next one asks for the fee, so is_nick becomes "1".
 */
package com.milatec.shuangmuxi.ui.mine.user;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Member;
import com.milatec.shuangmuxi.ui.BaseAty;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class SetNickNameAty extends BaseAty {

    @ViewInject(R.id.etxtNickname)
    private EditText etxtNickname;

    private Member member;
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("修改昵称");
        etxtNickname.setText(application.getUserInfo().get("nickname"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_finish, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_finish) {
            nickname = etxtNickname.getText().toString().trim();
            if (nickname.isEmpty()) {
                showToast("请输入昵称");
            } else {
                showProgressDialog();
                member.editNickname(application.getUserInfo().get("m_id"), nickname, this);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_set_nickname;
    }

    @Override
    protected void initialized() {
        member = new Member();
    }

    @Override
    protected void requestData() {
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("Member/editNickname")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            application.setUserInfoItem("nickname", nickname);
            application.setUserInfoItem("is_nick", "1");
            finish();
        }
        super.onComplete(params, result);
    }
}
