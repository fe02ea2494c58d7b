/*
 * Client wrappers for the friend endpoints of the remote API: requests, replies, the friend list,
 * remarks, deletion and profile lookups. Each method forms the URL from index.php, the class's
 * simple name and an action name, adds its arguments as POST body fields, and hands off to a new
 * ApiTool with the caller's ApiListener. apply_id links friendApply, agreeApply and
 * getApplyFriendInfo. friend_id is the key for setFriendNickname, deleteFriend and getFriendInfo.
 * Only the module name is stored.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class Friend {

    private String module;

    public Friend() {
        // Resolves to "Friend"; Family also has an agreeApply, and this segment is what keeps the
        // two apart.
        module = this.getClass().getSimpleName();
    }

    /**
     * 好友申请
     *
     * @param m_id      账号
     * @param p         分页
     */
    public void friendApply(String m_id, String p, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/friendApply");
        // Paged by p like myFriendList, but only requests addressed to m_id are listed.
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("p", p);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 同意或拒绝好友验证
     *
     * @param m_id      账号
     * @param apply_id  好友申请ID
     * @param nickname  好友昵称
     */
    public void agreeApply(String m_id, String apply_id, String nickname, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/agreeApply");
        // The reply is keyed by apply_id. nickname is sent with it, so a remark name can be set in
        // the same request that answers the application.
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("apply_id", apply_id);
        params.addBodyParameter("nickname", nickname);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 申请添加好友
     *
     * @param m_id       账号
     * @param friend_id  好友账号
     * @param auth_msg   认证信息
     */
    public void apply(String m_id, String friend_id, String auth_msg, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/apply");
        // auth_msg is forwarded as free text; it carries no client-side length or content check.
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("friend_id", friend_id);
        params.addBodyParameter("auth_msg", auth_msg);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 我的好友列表
     *
     * @param m_id      账号
     * @param p         分页
     * @param search    要查找的好友名称
     */
    public void myFriendList(String m_id, String p, String search, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/myFriendList");
        // search and p are both sent on each call, so a name filter and paging apply together.
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("p", p);
        params.addBodyParameter("search", search);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 设置好友备注
     *
     * @param m_id       账号
     * @param friend_id  所要设置的好友账号
     * @param nickname   备注名称
     */
    public void setFriendNickname(String m_id, String friend_id, String nickname, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/setFriendNickname");
        // m_id and friend_id together pick one friendship; the remark belongs to m_id's side only
        // as far as the server stores it that way.
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("friend_id", friend_id);
        params.addBodyParameter("nickname", nickname);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 删除好友
     *
     * @param m_id       账号
     * @param friend_id  所要删除的好友账号
     */
    public void deleteFriend(String m_id, String friend_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/deleteFriend");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("friend_id", friend_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 加好友信息
     *
     * @param mobile 手机号
     * @param no_id  会员账号
     * @param m_id   账号
     */
    public void getAddFriendInfo(String mobile, String no_id, String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/getAddFriendInfo");
        // mobile, no_id and m_id are all sent on every call. Which lookup key wins when more than
        // one is filled is decided by the server.
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("no_id", no_id);
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 申请好友的信息
     *
     * @param apply_id 申请ID
     */
    public void getApplyFriendInfo(String apply_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/getApplyFriendInfo");
        params.addBodyParameter("apply_id", apply_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 好友信息
     *
     * @param friend_id 好友账号
     * @param m_id      账号
     */
    public void getFriendInfo(String friend_id, String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/getFriendInfo");
        params.addBodyParameter("friend_id", friend_id);
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 通过环信账号查找好友信息
     *
     * @param hx_account 环信账号
     * @param m_id       账号
     */
    public void getHxFriendInfo(String hx_account, String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/getHxFriendInfo");
        // The lookup starts from the hx_account string rather than friend_id, while m_id still
        // gives the viewer's account.
        params.addBodyParameter("hx_account", hx_account);
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 获取新的未读申请数
     *
     * @param m_id 账号
     */
    public void getUnReadApplyNum(String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/getUnReadApplyNum");
        // Only m_id is sent, and the response is left to the listener to read as the unread count.
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }
}
