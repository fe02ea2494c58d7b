/*
 * Sends user feedback. The submit button needs a non-empty contact and content, then passes both
 * to Feedback.feedback with this screen as the callback. onComplete shows the server's message and
 * closes the screen, and requestData does nothing because nothing is loaded when the screen opens.
 */
package com.milatec.shuangmuxi.ui.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Feedback;
import com.milatec.shuangmuxi.ui.BaseAty;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class FeedBackAty extends BaseAty {

    @ViewInject(R.id.etxtLinkType)
    private EditText etxtLinkType;
    @ViewInject(R.id.etxtContent)
    private EditText etxtContent;
    private Feedback feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("意见反馈");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_feedback;
    }

    @Override
    protected void initialized() {
        feedback = new Feedback();
    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
        finish();
    }

    @Event(R.id.fbtnCommit)
    private void onclick(View view) {
        String contact = etxtLinkType.getText().toString().trim();
        String content = etxtContent.getText().toString().trim();
        // Both fields are trimmed before the check, so input of only whitespace counts as empty.
        // The contact is checked before the content, and only the first missing field is reported.
        if (StringUtils.isEmpty(contact)){
            showToast("请输入联系方式");
        }else if (StringUtils.isEmpty(content)){
            showToast("请输入反馈内容");
        }else {
            showProgressDialog();
            feedback.feedback(contact, content, this);
        }
    }
}
