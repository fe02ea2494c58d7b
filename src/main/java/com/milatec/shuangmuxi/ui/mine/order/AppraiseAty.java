package com.milatec.shuangmuxi.ui.mine.order;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.OrderInfo;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 评价: the order's shop and goods (OrderInfo/beforeComment), four ratings, a like, the text and
 * optional pictures → OrderInfo/comment.
 */
public class AppraiseAty extends BaseAty {

    private static final int REQUEST_PICTURE = 2083;

    @ViewInject(R.id.tvShopName)
    private TextView tvShopName;
    @ViewInject(R.id.tvGoodsName)
    private TextView tvGoodsName;
    @ViewInject(R.id.ratingBar1)
    private RatingBar ratingBar1;
    @ViewInject(R.id.ratingBar2)
    private RatingBar ratingBar2;
    @ViewInject(R.id.ratingBar3)
    private RatingBar ratingBar3;
    @ViewInject(R.id.ratingBar4)
    private RatingBar ratingBar4;
    @ViewInject(R.id.cboxPraise)
    private CheckBox cboxPraise;
    @ViewInject(R.id.etxtContent)
    private EditText etxtContent;
    @ViewInject(R.id.tvPictures)
    private TextView tvPictures;

    private OrderInfo orderInfo;
    private String order_id;
    private List<File> images = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_appraise;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("评价");
        orderInfo = new OrderInfo();
        order_id = getIntent().getStringExtra("order_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        orderInfo.beforeComment(order_id, this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        if (params.getUri().contains("OrderInfo/beforeComment")) {
            Map<String, String> data = JSONUtils.parseDataToMap(result);
            tvShopName.setText(data.get("shop_name"));
            String names = "";
            for (Map<String, String> goods : JSONUtils.parseKeyAndValueToMapList(data.get("goods_list"))) {
                names += (names.isEmpty() ? "" : "\n") + goods.get("goods_name");
            }
            tvGoodsName.setText(names);
        } else if (params.getUri().contains("OrderInfo/comment")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
    }

    @Event({R.id.tvPictures, R.id.btnSubmit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPictures:
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE);
                break;
            case R.id.btnSubmit:
                showProgressDialog();
                orderInfo.comment(order_id, application.getUserInfo().get("m_id"), images, level(ratingBar1), level(ratingBar2),
                        level(ratingBar3), level(ratingBar4), cboxPraise.isChecked() ? "1" : "0", etxtContent.getText().toString().trim(), this);
                break;
        }
    }

    private static String level(RatingBar ratingBar) {
        return String.valueOf(Math.round(ratingBar.getRating()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The picked picture is copied to a file of the app's own, which the upload sends.
            File file = new File(getCacheDir(), "appraise" + images.size() + ".png");
            try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                images.add(file);
                tvPictures.setText("添加图片（已选" + images.size() + "张）");
            } catch (Exception e) {
                showToast("图片读取失败");
            }
        }
    }
}
