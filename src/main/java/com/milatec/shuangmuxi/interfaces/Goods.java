/*
 * Client wrappers for the goods listing, detail and favorite endpoints of the remote API. Each
 * method joins index.php, the class's simple name and an action into the URL, adds its arguments
 * as POST body fields, and passes them with the caller's ApiListener to a new ApiTool. No state
 * besides the module name is held.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class Goods {

    private String module;

    public Goods() {
        // module becomes "Goods", giving URLs such as .../index.php/Goods/goodsList.
        module = this.getClass().getSimpleName();
    }

    /**
     * 玩转乐园列表
     *
     * @param city_id 城市ID
     * @param keyword 商品名称关键字
     * @param cate_id 商品分类
     * @param order   排序
     * @param p       分页码
     */
    public void goodsList(String city_id, String keyword, String cate_id, String order, String p, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/goodsList");
        // All five filters, paging included, are sent on every call. There is no client-side
        // default, so an unset filter reaches the server as whatever the caller passed.
        params.addBodyParameter("city_id", city_id);
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("cate_id", cate_id);
        params.addBodyParameter("order", order);
        params.addBodyParameter("p", p);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 玩转乐园详情
     *
     * @param goods_id 商品ID
     * @param m_id     账号
     */
    public void detail(String goods_id, String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/detail");
        // Unlike goodsDetails, this also sends m_id, so the answer can depend on the account.
        params.addBodyParameter("goods_id", goods_id);
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 商品详情网页
     *
     * @param goods_id 商品ID
     */
    public void goodsDetails(String goods_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/goodsDetails");
        // Only goods_id is sent, with no account attached.
        params.addBodyParameter("goods_id", goods_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 收藏乐园
     *
     * @param goods_id 商品ID
     * @param m_id     账号
     */
    public void collectGoods(String goods_id, String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/collectGoods");
        // collectGoods and cancelCollect send identical fields and differ only in the action
        // segment.
        params.addBodyParameter("goods_id", goods_id);
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 取消收藏
     *
     * @param goods_id 商品ID
     * @param m_id     账号
     */
    public void cancelCollect(String goods_id, String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/cancelCollect");
        // Sends the same goods_id and m_id pair as collectGoods to undo the favorite.
        params.addBodyParameter("goods_id", goods_id);
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }
}
