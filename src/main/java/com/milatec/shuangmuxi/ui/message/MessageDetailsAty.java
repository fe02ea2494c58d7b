/*
 * Shows the title, body and creation time of one message. initialized reads the msg_id extra and
 * creates the Message helper. requestData asks that helper for the detail, with this activity as
 * the callback. onComplete then fills the three text views from the parsed data map.
 */
package com.milatec.shuangmuxi.ui.message;

import android.os.Bundle;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Message;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class MessageDetailsAty extends BaseAty {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvContent)
    private TextView tvContent;
    @ViewInject(R.id.tvDate)
    private TextView tvDate;

    private Message message;
    private String msg_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("正文");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_message_details;
    }

    @Override
    protected void initialized() {
        message = new Message();
        // This is the same key that MineMessageAty puts into its Bundle when a list row is tapped.
        msg_id = getIntent().getStringExtra("msg_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        message.msgDetail(msg_id,this);
    }


    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);

        // A key that is missing from the data map gives null, so the matching view is set to no
        // text.
        Map<String, String> data = JSONUtils.parseDataToMap(result);

        tvTitle.setText(data.get("title"));
        tvContent.setText(data.get("content"));
        tvDate.setText(data.get("create_time"));
    }
}
