/*
 * Builds and posts the requests for a member's own account: profile fields, identity and teacher
 * verification, collected shops and goods, comments, hobbies, services, a payment password, a
 * paged log, the head image and mobile binding. Every method follows one pattern: a new
 * RequestParams for the base path plus the Member module segment and an action name, body
 * parameters taken straight from the arguments, then a new ApiTool's postApi with the caller's
 * listener. identAuth, editIdentAuth and setPayPass use an HTTPS URL while the rest use HTTP.
 * Several calls send files, and the paged lists take p as a string.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.io.File;

import org.xutils.http.RequestParams;

public class Member {
    /**
     * Resolves to Member at run time and forms the middle path segment of every URL below.
     */
    private String module = getClass().getSimpleName();

    /**
     * The simplest shape here, a single m_id key, which setNickBefore, authStatus, identAuthInfo,
     * teacherAuthInfo, myUser and myHobby repeat under their own action names.
     */
    public void info(String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/info");
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    public void editNickname(String m_id, String nickname, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/editNickname");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("nickname", nickname);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * code is sent as a plain string next to m_id; nothing is checked or transformed before
     * posting.
     */
    public void editCode(String m_id, String code, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/editCode");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("code", code);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * Like editNickname, a two-key body of m_id and the new value, posted without any local
     * checks.
     */
    public void editEmail(String m_id, String email, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/editEmail");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("email", email);
        new ApiTool().postApi(params, apiListener);
    }

    public void setNickBefore(String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/setNickBefore");
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    public void authStatus(String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/authStatus");
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    public void identAuthInfo(String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/identAuthInfo");
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * Uses HTTPS, like editIdentAuth and setPayPass. Nine text fields and four File fields go into
     * one body, so this request carries the photos as uploads; age and sex are strings, so the
     * caller must format them. Keep the keys identical to editIdentAuth's, which posts the same
     * set plus ident_id.
     */
    public void identAuth(String m_id, String real_name, String sex, String id_num, String age, String mobile, String province, String city, String area, File id_card_front, File id_card_back, File residence_photo, File birth_photo, ApiListener apiListener) {
        RequestParams params = new RequestParams("https://api.sample-app.example/index.php/" + module + "/identAuth");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("real_name", real_name);
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("id_num", id_num);
        params.addBodyParameter("age", age);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("area", area);
        params.addBodyParameter("id_card_front", id_card_front);
        params.addBodyParameter("id_card_back", id_card_back);
        params.addBodyParameter("residence_photo", residence_photo);
        params.addBodyParameter("birth_photo", birth_photo);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * ident_id is added first and names the existing record; the remaining thirteen keys match
     * identAuth in name and order.
     */
    public void editIdentAuth(String ident_id, String m_id, String real_name, String sex, String id_num, String age, String mobile, String province, String city, String area, File id_card_front, File id_card_back, File residence_photo, File birth_photo, ApiListener apiListener) {
        RequestParams params = new RequestParams("https://api.sample-app.example/index.php/" + module + "/editIdentAuth");
        params.addBodyParameter("ident_id", ident_id);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("real_name", real_name);
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("id_num", id_num);
        params.addBodyParameter("age", age);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("area", area);
        params.addBodyParameter("id_card_front", id_card_front);
        params.addBodyParameter("id_card_back", id_card_back);
        params.addBodyParameter("residence_photo", residence_photo);
        params.addBodyParameter("birth_photo", birth_photo);
        new ApiTool().postApi(params, apiListener);
    }

    public void teacherAuthInfo(String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/teacherAuthInfo");
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * Sends the member id with one photo file; editTeachAuth adds ident_id to the same pair.
     */
    public void teacherAuth(String m_id, File teach_photo, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/teacherAuth");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("teach_photo", teach_photo);
        new ApiTool().postApi(params, apiListener);
    }
    /**
     * Takes m_id before ident_id, the reverse of editIdentAuth's argument order, so callers
     * passing positional strings must follow this signature.
     */
    public void editTeachAuth(String m_id,String ident_id, File teach_photo, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/editTeachAuth");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("ident_id", ident_id);
        params.addBodyParameter("teach_photo", teach_photo);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * p carries the page number as a string; myCollectGoods, myComment, myService and
     * memberPercentageLog take the same m_id plus p pair.
     */
    public void myCollectShop(String m_id, String p, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/myCollectShop");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("p", p);
        new ApiTool().postApi(params, apiListener);
    }

    public void myCollectGoods(String m_id, String p, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/myCollectGoods");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("p", p);
        new ApiTool().postApi(params, apiListener);
    }

    public void myUser(String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/myUser");
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }
    public void myComment(String m_id, String p, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/myComment");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("p", p);
        new ApiTool().postApi(params, apiListener);
    }

    public void myHobby(String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/myHobby");
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * interest_id is one string, so several interests must be joined by the caller before it is
     * posted.
     */
    public void editHobby(String m_id, String interest_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/editHobby");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("interest_id", interest_id);
        new ApiTool().postApi(params, apiListener);
    }

    public void myService(String m_id, String p, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/myService");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("p", p);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * Posted over HTTPS. The method compares nothing itself: pay_password and re_pay_password both
     * go into the body exactly as given, with account and verify alongside.
     */
    public void setPayPass(String m_id, String account, String verify, String pay_password, String re_pay_password, ApiListener apiListener) {
        RequestParams params = new RequestParams("https://api.sample-app.example/index.php/" + module + "/setPayPass");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("account", account);
        params.addBodyParameter("verify", verify);
        params.addBodyParameter("pay_password", pay_password);
        params.addBodyParameter("re_pay_password", re_pay_password);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * Paged like the other list calls, with m_id plus p as a string.
     */
    public void memberPercentageLog(String m_id, String p, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/memberPercentageLog");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("p", p);
        new ApiTool().postApi(params, apiListener);
    }
    /**
     * head is a File, so this call uploads the new image together with m_id.
     */
    public void editHead(String m_id, File head, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/editHead");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("head", head);
        new ApiTool().postApi(params, apiListener);
    }
    /**
     * sex is a string here, the same type identAuth sends under its sex key.
     */
    public void editSex(String m_id, String sex, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/editSex");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("sex", sex);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * Only m_id and mobile are posted; unlike setPayPass, no verify value is part of this body.
     */
    public void bindMobile(String m_id, String mobile, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/bindMobile");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("mobile", mobile);
        new ApiTool().postApi(params, apiListener);
    }

}
