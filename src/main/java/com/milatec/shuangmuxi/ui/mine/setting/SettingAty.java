package com.milatec.shuangmuxi.ui.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.milatec.frame.config.Config;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.lar.LoginAty;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The settings list: login password, pay password (set the first one, or reset it by SMS once
 * is_pay_password_setted is "1"), feedback, customer service, about, and logging out. The
 * password entries send a logged-out user to LoginAty.
 */
public class SettingAty extends BaseAty {

    @ViewInject(R.id.fbtnLogout)
    private Button fbtnLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("设置");
    }

    @Override
    protected void onResume() {
        super.onResume();
        fbtnLogout.setVisibility(Config.isLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_setting;
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void requestData() {

    }

    @Event({R.id.tvChangeLoginPassword, R.id.tvPayPassword, R.id.tvFeedBack, R.id.tvService, R.id.tvAbout, R.id.fbtnLogout})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvChangeLoginPassword:
                startActivity(Config.isLogin() ? ChangeLoginPasswordAty.class : LoginAty.class, null);
                break;
            case R.id.tvPayPassword:
                if (!Config.isLogin()) {
                    startActivity(LoginAty.class, null);
                } else if ("1".equals(application.getUserInfo().get("is_pay_password_setted"))) {
                    startActivity(ChangePayPasswordAty.class, null);
                } else {
                    startActivity(SetPayPasswordAty.class, null);
                }
                break;
            case R.id.tvFeedBack:
                startActivity(FeedBackAty.class, null);
                break;
            case R.id.tvService:
                startActivity(ServiceAty.class, null);
                break;
            case R.id.tvAbout:
                startActivity(AboutAty.class, null);
                break;
            case R.id.fbtnLogout:
                // The user info goes, so Config.isLogin() no longer holds; the chosen city stays.
                Map<String, String> city = new HashMap<String, String>();
                city.put("region_id", application.getUserInfo().get("region_id"));
                city.put("region_name", application.getUserInfo().get("region_name"));
                application.setUserInfo(city);
                finish();
                break;
        }
    }
}
