package com.milatec.shuangmuxi.ui.chat;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.im.IMHelper;
import com.milatec.shuangmuxi.ui.BaseAty;

/** Hosts ChatFgt, handing it this screen's extras (userId, chatType, chat_name) as its arguments. */
public class ChatAty extends BaseAty {

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_chat;
    }

    @Override
    protected void initialized() {
        IMHelper.getInstance().login();
        ChatFgt chatFgt = new ChatFgt();
        chatFgt.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.chat_content, chatFgt).commit();
    }

    @Override
    protected void requestData() {
    }

    /** The signed-in member's m_id. */
    public String getMid() {
        return application.getUserInfo().get("m_id");
    }
}
