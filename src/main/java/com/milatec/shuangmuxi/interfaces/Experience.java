/*
 * Client wrappers for the trial-class endpoints of the remote API, plus an organization lookup
 * that feeds the choice of organization. Each method joins index.php, the class's simple name and
 * an action name into the URL, adds its arguments as POST body fields, and passes the request with
 * the caller's ApiListener to a new ApiTool. The module name is the only state kept between calls.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class Experience {

    private String module;

    public Experience() {
        // module becomes "Experience", which gives URLs such as
        // .../index.php/Experience/addExperience.
        module = this.getClass().getSimpleName();
    }

    /**
     * 添加体验班
     *
     * @param m_id      账号
     * @param org_id    机构ID
     * @param birth_time   出生年份
     * @param flag   体验标志
     */
    public void addExperience(String m_id, String org_id, String birth_time, String flag, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/addExperience");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("org_id", org_id);
        params.addBodyParameter("birth_time", birth_time);
        // flag is sent when creating and again in experience() when listing. editExperience does
        // not send it, so no call in this class sends a new flag for an existing entry.
        params.addBodyParameter("flag", flag);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 体验班列表
     *
     * @param m_id      账号
     * @param flag      体验标志
     */
    public void experience(String m_id, String flag, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/experience");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("flag", flag);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 体验班信息
     *
     * @param exp_id      体验ID
     */
    public void experienceInfo(String exp_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/experienceInfo");
        // exp_id is the single key used by experienceInfo, editExperience and deleteExp alike.
        params.addBodyParameter("exp_id", exp_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 编辑体验班
     *
     * @param exp_id      体验ID
     * @param org_id    机构ID
     * @param birth_time   出生年份
     */
    public void editExperience(String exp_id, String org_id, String birth_time, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/editExperience");
        // The edit sends org_id and birth_time keyed by exp_id; the account m_id is not part of
        // this request.
        params.addBodyParameter("exp_id", exp_id);
        params.addBodyParameter("org_id", org_id);
        params.addBodyParameter("birth_time", birth_time);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 删除体验班
     *
     * @param exp_id      体验ID
     */
    public void deleteExp(String exp_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/deleteExp");
        params.addBodyParameter("exp_id", exp_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 机构列表（体验班选择机构）
     *
     * @param province   省ID
     * @param city 市ID
     * @param area 区ID
     * @param m_id 账号
     * @param keyword 机构名称关键词
     * @param age 机构年龄阶段
     */
    public void organizationList(String province, String city, String area, String m_id, String keyword, String age,ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/organizationList");
        // All six filters are added on every call. No unset filter is left out on the client side,
        // so the server decides how empty values narrow the list.
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("area", area);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("age", age);
        new ApiTool().postApi(params, apiListener);
    }
}
