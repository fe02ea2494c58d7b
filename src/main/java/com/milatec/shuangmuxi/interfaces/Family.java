/*
 * Client wrappers for the family and partner endpoints of the remote API. Each method builds
 * index.php, the module name and an action into the URL, adds its arguments as body fields, and
 * passes them with the caller's ApiListener to a new ApiTool. Most calls POST to an http URL. The
 * two that carry a head File use https, and familyRelation is the one GET call, sent with no
 * fields. Apart from the module name set in the constructor, no state is shared between calls.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.io.File;

import org.xutils.http.RequestParams;

public class Family {

    private String module;

    public Family() {
        // Resolves to "Family", so each URL in this class takes the form
        // .../index.php/Family/<action>.
        module = this.getClass().getSimpleName();
    }

    /**
     * 我的另一半
     *
     * @param m_id 账号
     */
    public void myHalf(String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/myHalf");
        // Only the account ID is sent; the partner is looked up on the server from it.
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 搜索家庭成员
     *
     * @param account 要搜索的账号
     * @param m_id    账号
     */
    public void searchMember(String account, String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/searchMember");
        params.addBodyParameter("account", account);
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 添加另一半
     *
     * @param m_id    账号
     * @param bind_id 被绑定的账号
     */
    public void applyHalf(String m_id, String bind_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/applyHalf");
        // Sends just the two account IDs. Unlike applyFamily, it sends no relation_type, profile
        // fields or file.
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("bind_id", bind_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 家庭成员申请
     *
     * @param m_id 账号
     */
    public void familyApply(String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/familyApply");
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 同意加入家庭
     *
     * @param apply_id 申请ID
     */
    public void agreeApply(String apply_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/agreeApply");
        // Shares its method name with Friend.agreeApply, but the module segment differs, so the
        // two post to different URLs with different fields.
        params.addBodyParameter("apply_id", apply_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 删除申请
     *
     * @param apply_id 申请ID
     */
    public void deleteApply(String apply_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/deleteApply");
        params.addBodyParameter("apply_id", apply_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 所有家庭关系
     */
    public void familyRelation(ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/familyRelation");
        // This is the only request in the class sent with getApi instead of postApi. It carries no
        // fields, so the result does not depend on any account.
        new ApiTool().getApi(params, apiListener);
    }

    /**
     * 是否有父亲和母亲
     *
     * @param m_id 账号
     * @param relation_type    家庭关系
     */
    public void hasParent(String m_id, String relation_type, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/hasParent");
        // relation_type is sent with the account, so the server's answer is specific to that
        // relation.
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("relation_type", relation_type);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 家庭成员信息
     *
     * @param m_id 账号
     */
    public void familyMemberInfo(String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/familyMemberInfo");
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 申请家庭成员
     *
     * @param m_id          账号
     * @param bind_id       被绑定的账号
     * @param relation_type 家庭关系
     * @param head          头像
     * @param password      密码
     * @param re_password   再次确认密码
     * @param age           年龄
     * @param mobile        手机号
     * @param real_name     真实姓名
     */
    public void applyFamily(String m_id, String bind_id, String relation_type, File head,
                            String password, String re_password, String age,
                            String mobile, String real_name, ApiListener apiListener) {
        // This URL uses https, unlike most in this class. The request mixes a File with string
        // fields. password and re_password are both sent as given, with no comparison on the
        // client.
        RequestParams params = new RequestParams("https://api.backend.example/index.php/" + module + "/applyFamily");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("bind_id", bind_id);
        params.addBodyParameter("relation_type", relation_type);
        // head is added as a File object rather than a string, so the file itself goes into the
        // request body.
        params.addBodyParameter("head", head);
        params.addBodyParameter("password", password);
        params.addBodyParameter("re_password", re_password);
        params.addBodyParameter("age", age);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("real_name", real_name);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 编辑家庭成员信息
     *
     * @param m_id        账号
     * @param head      头像
     * @param password    密码
     * @param re_password  再次确认密码
     * @param age 年龄
     * @param mobile 手机号
     * @param real_name    真实姓名
     */
    public void editFamilyMemberInfo(String m_id, File head, String password, String re_password, String age, String mobile, String real_name, ApiListener apiListener) {
        // Uses https like applyFamily and sends the same profile fields. It drops bind_id and
        // relation_type, so this call cannot change who the member is bound to or how.
        RequestParams params = new RequestParams("https://api.backend.example/index.php/" + module
                + "/editFamilyMemberInfo");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("head", head);
        params.addBodyParameter("password", password);
        params.addBodyParameter("re_password", re_password);
        params.addBodyParameter("age", age);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("real_name", real_name);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 我的家庭
     *
     * @param m_id      账号
     */
    public void myFamily(String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/myFamily");
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 解除另一半
     *
     * @param m_id      账号
     * @param bind_id   被绑定的账号
     */
    public void releaseHalf(String m_id, String bind_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/releaseHalf");
        // Sends the same two fields as applyHalf; only the action segment differs.
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("bind_id", bind_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 解除家庭成员
     *
     * @param m_id      账号
     * @param bind_id   被绑定的账号
     */
    public void releaseFamily(String m_id, String bind_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/releaseFamily");
        // Same field set as releaseHalf. The action segment alone decides whether the partner link
        // or a family-member link is removed, so swapping the two methods would go unnoticed on
        // the client.
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("bind_id", bind_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 清除无效体验信息
     *
     * @param m_id      账号
     */
    public void clearNullExperience(String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module
                + "/clearNullExperience");
        // Sits in the Family module even though it concerns trial-class data, so its URL is
        // .../Family/clearNullExperience, not under Experience.
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }
}
