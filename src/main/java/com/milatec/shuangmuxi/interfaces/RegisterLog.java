/*
 * Sends account requests: registration, login, password recovery, password change and an
 * identity-number check. Each method builds one form POST under the RegisterLog path segment and
 * hands it, with the listener, to a new ApiTool. The class holds no state besides that segment, so
 * nothing here ties one call to another. The first four endpoints are addressed over https and
 * ckeckNoid over http.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class RegisterLog {


    /**
     * Equals "RegisterLog" for this class, giving URLs such as .../index.php/RegisterLog/toLogin.
     */
    private String module = getClass().getSimpleName();

    /**
     * 注册
     *
     * @param account
     * @param password
     * @param re_password
     * @param code
     * @param apiListener
     */
    public void toRegister(String account, String password, String re_password, String code, ApiListener apiListener) {
        RequestParams params = new RequestParams("https://shop.example/index.php/" + module + "/toRegister");
        // Both password fields are forwarded as given; this method does not compare them.
        params.addBodyParameter("account", account);
        params.addBodyParameter("password", password);
        params.addBodyParameter("re_password", re_password);
        params.addBodyParameter("code", code);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * POST登录
     * 登录接口
     *
     * @param account
     * @param password
     * @param apiListener
     */
    public void toLogin(String account, String password, ApiListener apiListener) {
        RequestParams params = new RequestParams("https://shop.example/index.php/" + module + "/toLogin");
        params.addBodyParameter("account", account);
        params.addBodyParameter("password", password);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * POST找回密码
     * 找回密码
     *
     * @param account
     * @param new_password
     * @param re_new_password
     * @param apiListener
     */
    public void retrieve(String account, String new_password, String re_new_password, ApiListener apiListener) {
        RequestParams params = new RequestParams("https://shop.example/index.php/" + module + "/retrieve");
        // Unlike toRegister, retrieve sends no code field, only the account and the two new
        // passwords.
        params.addBodyParameter("account", account);
        params.addBodyParameter("new_password", new_password);
        params.addBodyParameter("re_new_password", re_new_password);
        new ApiTool().postApi(params, apiListener);
    }
    /**
     * POST修改密码
     *
     * @param m_id
     * @param old_password
     * @param new_password
     * @param re_new_password
     * @param apiListener
     */
    public void updPassword(String m_id, String old_password, String new_password, String re_new_password, ApiListener apiListener) {
        RequestParams params = new RequestParams("https://shop.example/index.php/" + module + "/updPassword");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("old_password", old_password);
        params.addBodyParameter("new_password", new_password);
        params.addBodyParameter("re_new_password", re_new_password);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * POST验证信息是否存在
     *
     * @param no_id 身份证号码
     * @param apiListener
     */
    public void ckeckNoid(String no_id, ApiListener apiListener) {
        // The endpoint literal is spelled ckeckNoid, matching the method name. The URL is built
        // from this string, so the request path is exactly this spelling, and renaming the Java
        // method alone would not change it.
        RequestParams params = new RequestParams("http://shop.example/index.php/" + module + "/ckeckNoid");
        params.addBodyParameter("no_id", no_id);
        new ApiTool().postApi(params, apiListener);
    }
}
