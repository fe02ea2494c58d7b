/*
 * Lets the user pick how many adults and children join a group gathering, asks the server for the
 * fee after every change, and submits the order before handing off to payment. The two counters
 * are the only local selection state, and every fee request sends both of them. The labels show
 * the server's reply rather than the counters themselves. Confirming sends the counters with the
 * trimmed note, and the reply's order id opens PayAty, after which this screen closes.
 */
package com.milatec.shuangmuxi.ui.friends;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.interfaces.GroupGather;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.PayAty;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class PayForPartyAty extends BaseAty {

    /**
     * Adults and children selected. Both start at zero, and the reduce buttons stop at zero, so
     * neither goes negative.
     */
    private int normalNum = 0;
    private int babyNum = 0;
    @ViewInject(R.id.tvPayPrice)
    private TextView tvPayPrice;
    @ViewInject(R.id.tvNormalPrice)
    private TextView tvNormalPrice;
    @ViewInject(R.id.tvBabyPrice)
    private TextView tvBabyPrice;
    @ViewInject(R.id.tvNormalNumber)
    private TextView tvNormalNumber;
    @ViewInject(R.id.tvBabyNumber)
    private TextView tvBabyNumber;
    @ViewInject(R.id.etxtTip)
    private TextView etxtTip;
    private String group_id;
    private GroupGather groupGather;
    private String message;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_payfor_party;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("人数信息");
    }


    @Override
    protected void initialized() {
        groupGather = new GroupGather();
        // Group id from the launching intent; it is sent with every fee and order request and
        // forwarded to PayAty.
        group_id = getIntent().getStringExtra("group_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        // Initial quote for zero participants. The child count comes before the adult count, so 2
        // adults and 1 child send "1", "2".
        groupGather.getGatherGroupFee(group_id, String.valueOf(babyNum), String.valueOf(normalNum), this);
    }

    @Event({R.id.ibtnNormalReduce, R.id.ibtnNormalAdd, R.id.ibtnBabyReduce, R.id.ibtnBabyAdd, R.id.fbtnConfirm})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.fbtnConfirm:
                message = etxtTip.getText().toString().trim();
                // Blocks an order with no participants; the note may be empty.
                if (babyNum == 0 && normalNum == 0) {
                    showToast("请至少选择一个参与者");
                } else {
                    showProgressContent();
                    groupGather.submitGatherOrder(application.getUserInfo().get("m_id"), group_id, String.valueOf(babyNum), String.valueOf(normalNum), message, this);
                }

                break;
            case R.id.ibtnNormalReduce:
                if (normalNum > 0) {
                    normalNum--;
                    // Only the first load and confirm show the progress view; count changes
                    // re-quote without it.
                    groupGather.getGatherGroupFee(group_id, String.valueOf(babyNum), String.valueOf(normalNum), this);
                }
                break;
            case R.id.ibtnNormalAdd:
                normalNum++;
                groupGather.getGatherGroupFee(group_id, String.valueOf(babyNum), String.valueOf(normalNum), this);
                break;
            case R.id.ibtnBabyReduce:
                if (babyNum > 0) {
                    babyNum--;
                    groupGather.getGatherGroupFee(group_id, String.valueOf(babyNum), String.valueOf(normalNum), this);
                }
                break;
            case R.id.ibtnBabyAdd:
                babyNum++;
                groupGather.getGatherGroupFee(group_id, String.valueOf(babyNum), String.valueOf(normalNum), this);
                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("GroupGather/getGatherGroupFee")) {
            Log.e("aaa", "GroupGather/getGatherGroupFee = " + result);
            Map<String, String> data = JSONUtils.parseDataToMap(result);
            // Prices and counts are shown as the server returns them, so the labels reflect the
            // last reply rather than the counters directly.
            tvBabyPrice.setText(data.get("child_title"));
            tvNormalPrice.setText(data.get("adult_title"));
            tvBabyNumber.setText(data.get("child_number"));
            tvNormalNumber.setText(data.get("adult_number"));
            tvPayPrice.setText(Html.fromHtml("合计：" + "<font color='#D4237A'>¥" + data.get("pay_fee") + "</font>"));
        } else if (params.getUri().contains("GroupGather/submitGatherOrder")) {
            Log.e("aaa", "GroupGather/submitGatherOrder = " + result);
            Map<String, String> data = JSONUtils.parseDataToMap(result);
            // PayAty receives the new order id, the group id and these flags; finish then removes
            // this screen so back does not return to a submitted order.
            Bundle bundle = new Bundle();
            bundle.putString("order_id", data.get("gather_order_id"));
            bundle.putString("group_id", group_id);
            bundle.putBoolean("isBack", true);
            bundle.putInt("type", AppConfig.JOIN_PARTY_PAY);
            startActivity(PayAty.class, bundle);
            finish();
        }
        // super runs after this screen's handling, for every response.
        super.onComplete(params, result);
    }
}
