package com.milatec.shuangmuxi.ui.mine.mineclass.teacher;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.GroupClass;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.Calendar;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 布置作业: a content and a finish date picked from today on, released to the group by
 * GroupClass.addHomework. The reply's message is shown and the screen closes.
 */
public class ReleaseWorkAty extends BaseAty {

    @ViewInject(R.id.etxtContent)
    protected EditText etxtContent;
    @ViewInject(R.id.tvFinishTime)
    protected TextView tvFinishTime;

    protected String finish_time;
    private String group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("布置作业");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_release_work;
    }

    @Override
    protected void initialized() {
        group_id = getIntent().getStringExtra("group_id");
    }

    @Override
    protected void requestData() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_confirm) {
            String content = etxtContent.getText().toString().trim();
            if (StringUtils.isEmpty(content)) {
                showToast("请输入内容");
            } else if (StringUtils.isEmpty(finish_time)) {
                showToast("请选择完成时间");
            } else {
                showProgressDialog();
                submit(content);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /** Sends the checked form. */
    protected void submit(String content) {
        new GroupClass().addHomework(group_id, content, finish_time, this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
        finish();
    }

    @Event(R.id.linlayFinishTime)
    private void onclick(View v) {
        DatePicker picker = new DatePicker(this);
        Calendar today = Calendar.getInstance();
        picker.setRangeStart(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        picker.setSelectedItem(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                finish_time = year + "-" + month + "-" + day;
                tvFinishTime.setText(finish_time);
            }
        });
        picker.show();
    }
}
