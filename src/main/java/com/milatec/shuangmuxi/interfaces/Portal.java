package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.io.File;

import org.xutils.http.RequestParams;

public class Portal {

    private String module = getClass().getSimpleName();

    /**
     * 申请商家入驻
     *
     * @param portal_code 入驻商编号
     * @param org_code    机构推荐码
     * @param shop_name   商铺名称
     * @param cate_id     商品分类
     * @param consignee   联系人
     * @param mobile      手机号
     * @param verify      验证码
     * @param area        所在地区
     * @param address     详细地址
     * @param lat         纬度
     * @param lon         经度
     * @param door_image  门头照片图
     * @param permit_image 营业执照图
     * @param apiListener
     */
    public void shopPortal(String portal_code,
                           String org_code,
                           String shop_name,
                           String cate_id,
                           String consignee,
                           String mobile,
                           String verify,
                           String area,
                           String address,
                           String lat,
                           String lon,
                           File door_image,
                           File permit_image ,
                           ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/shopPortal");
        params.addBodyParameter("portal_code", portal_code);
        params.addBodyParameter("org_code", org_code);
        params.addBodyParameter("shop_name", shop_name);
        params.addBodyParameter("cate_id", cate_id);
        params.addBodyParameter("consignee", consignee);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("verify", verify);
        params.addBodyParameter("area", area);
        params.addBodyParameter("address", address);
        params.addBodyParameter("lat", lat);
        params.addBodyParameter("lon", lon);
        params.addBodyParameter("door_image", door_image);
        params.addBodyParameter("permit_image", permit_image);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 申请机构入驻
     *
     * @param org_code 机构推荐码
     * @param org_type 机构类别
     * @param org_name 机构名称
     * @param fit_age 适龄范围
     * @param consignee 联系人
     * @param mobile 手机号
     * @param verify 验证码
     * @param area 区域
     * @param address 详细地址
     * @param lat 纬度
     * @param lon 经度
     * @param door_image 门头照片图
     * @param permit_image 营业执照图
     */
    public void organizationPortal(String org_code,
                                   String org_type,
                                   String org_name,
                                   String fit_age,
                                   String consignee,
                                   String mobile,
                                   String verify,
                                   String area,
                                   String address,
                                   String lat,
                                   String lon,
                                   File door_image,
                                   File permit_image,
                                   ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/organizationPortal");

        params.addBodyParameter("org_code", org_code);
        params.addBodyParameter("org_type", org_type);
        params.addBodyParameter("org_name", org_name);
        params.addBodyParameter("fit_age", fit_age);
        params.addBodyParameter("consignee", consignee);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("verify", verify);
        params.addBodyParameter("area", area);
        params.addBodyParameter("address", address);
        params.addBodyParameter("lat", lat);
        params.addBodyParameter("lon", lon);
        params.addBodyParameter("door_image", door_image);
        params.addBodyParameter("permit_image", permit_image);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 机构类型列表
     *
     * @param apiListener
     */
    public void orgType(ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/orgType");
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 机构适龄范围列表
     *
     * @param apiListener
     */
    public void ageRange(ApiListener apiListener) {
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/ageRange");
        new ApiTool().postApi(params, apiListener);
    }

}
