/*
 * Wraps the server's Group endpoints for class circles, one method per server action. Each method
 * builds an xUtils RequestParams whose URL is the fixed base, then the module name, then the
 * action name, which always matches the method's own name. It copies its arguments into POST body
 * fields under keys spelled like the parameters, then passes the request and the caller's
 * ApiListener to a new ApiTool. The only field is module, set once at construction, so calls do
 * not depend on each other and may run in any order. Results come back only through the listener.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.io.File;

import org.xutils.http.RequestParams;

public class Group {
    private String module = getClass().getSimpleName();

    /**
     * 班圈资料
     */
    public void classGroupInfo(String m_id, String group_id, String apply_id, ApiListener apiListener) {
        // Sends the same m_id, group_id and apply_id triple as the business and gather info calls.
        // All values are Strings passed through as given, so the caller must format ids
        // beforehand.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/classGroupInfo");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("apply_id", apply_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 创建班圈
     */
    public void createClassGroup(String m_id, String member_ids, String group_name, String class_name, File group_head, String notice, ApiListener apiListener) {
        // Mixes text fields with a File under group_head, so the head image travels in the same
        // POST as the names and notice. member_ids is a single String, so several ids must already
        // be joined by the caller.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/createClassGroup");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("member_ids", member_ids);
        params.addBodyParameter("group_name", group_name);
        params.addBodyParameter("class_name", class_name);
        params.addBodyParameter("group_head", group_head);
        params.addBodyParameter("notice", notice);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 班圈编辑
     */
    public void editGroupClass(String group_id, String m_id, String member_ids, String group_name, String class_name, File group_head, String notice, ApiListener apiListener) {
        // Carries exactly the createClassGroup fields plus a leading group_id that selects the
        // circle. A key added to or renamed in one of the pair is not reflected in the other, so
        // the two methods must change together.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/editGroupClass");
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("member_ids", member_ids);
        params.addBodyParameter("group_name", group_name);
        params.addBodyParameter("class_name", class_name);
        params.addBodyParameter("group_head", group_head);
        params.addBodyParameter("notice", notice);
        new ApiTool().postApi(params, apiListener);
    }


    /**
     * 圈内搜索家长
     */
    public void groupSearchUserList(String m_id, String keyword, String p, String group_id, ApiListener apiListener) {
        // Like every other argument, p is a String, so a numeric value such as 2 must be passed as
        // "2". keyword and group_id narrow the search on the server side, not here.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/groupSearchUserList");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("p", p);
        params.addBodyParameter("group_id", group_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 班圈列表
     */
    public void classGroupList(String m_id, String p, ApiListener apiListener) {
        // Only m_id and p are sent, so the list is scoped by m_id and paged by p, with no group or
        // search filter.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/classGroupList");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("p", p);
        new ApiTool().postApi(params, apiListener);

    }

    /**
     * 邀请用户入群
     */
    public void inviteUserIntoGroup(String m_id, String group_id, String member_ids, ApiListener apiListener) {
        // member_ids goes out as one field, the same key createClassGroup uses. Inviting several
        // users therefore takes one call with a combined string, not one call per user.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/inviteUserIntoGroup");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("member_ids", member_ids);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 班圈编辑资料
     */
    public void getClassGroupEditInfo(String group_id, ApiListener apiListener) {
        // Sends only group_id, unlike classGroupInfo, so no m_id or apply_id reaches this
        // endpoint.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/getClassGroupEditInfo");
        params.addBodyParameter("group_id", group_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 创建圈提示
     */
    public void getCreateGroupTip(String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/getCreateGroupTip");
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /*
    *圈子成员列表
    * */
    public void groupUserList(String group_id, ApiListener apiListener) {
        // Sends group_id alone, with no search text or p. groupClassUserList below is the variant
        // that adds m_id, search and p.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/groupUserList");
        params.addBodyParameter("group_id", group_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 班级成员列表
     */
    public void groupClassUserList(String group_id, String m_id, String search, String p, ApiListener apiListener) {
        // search and p are sent even when empty or null. Whatever xUtils does with such values is
        // what the server receives.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/groupClassUserList");
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("search", search);
        params.addBodyParameter("p", p);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 设置副班长
     */
    public void setSecondMaster(String group_id, String member_id, ApiListener apiListener) {
        // setSecondMaster and setGraduate take identical arguments and differ only in the action
        // segment. Calling the wrong one would still build a valid request, just to the other
        // endpoint.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/setSecondMaster");
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("member_id", member_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 设置毕业
     */
    public void setGraduate(String group_id, String member_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/setGraduate");
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("member_id", member_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 设置成员备注
     */
    public void setGroupUserDesc(String group_id, String member_id, String desc, ApiListener apiListener) {
        // desc is added as a third field next to the same group_id and member_id pair used by the
        // other member setters.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/setGroupUserDesc");
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("member_id", member_id);
        params.addBodyParameter("desc", desc);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 删除成员
     */
    public void deleteGroupUser(String group_id, String member_id, String m_id, ApiListener apiListener) {
        // Both member_id and m_id go out as separate keys. Since the server tells them apart only
        // by key name, swapping the two arguments at a call site goes unnoticed here.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/deleteGroupUser");
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("member_id", member_id);
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 解散圈
     */
    public void deleteGroup(String group_id, String m_id, ApiListener apiListener) {
        // Sends group_id with m_id, the same pair deleteGroupUser sends, minus member_id.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/deleteGroup");
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 搜索班圈
     */
    public void searchClassGroup(String group_sn, String m_id, ApiListener apiListener) {
        // Looks the circle up by group_sn rather than group_id. getHxGroupInfo uses the same key
        // but omits m_id.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/searchClassGroup");
        params.addBodyParameter("group_sn", group_sn);
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 申请入圈
     */
    public void applyIntoGroup(String group_id, String m_id, String auth_msg, ApiListener apiListener) {
        // auth_msg is free text sent next to the ids in the body.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/applyIntoGroup");
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("auth_msg", auth_msg);
        new ApiTool().postApi(params, apiListener);
    }


    /**
     * 入圈审核列表
     */
    public void groupApplyList(String group_id, String m_id, String p, ApiListener apiListener) {
        // Pages the applications with p under the same group_id and m_id pair that
        // ignoreGroupApply uses.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/groupApplyList");
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("p", p);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 忽略入圈申请
     */
    public void ignoreGroupApply(String group_id, String m_id, String apply_id, ApiListener apiListener) {
        // apply_id is the same key that classGroupInfo accepts, sent here together with group_id
        // and m_id.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/ignoreGroupApply");
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("apply_id", apply_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 根据群号获取圈信息
     */
    public void getHxGroupInfo(String group_sn, ApiListener apiListener) {
        // Sends group_sn only, so unlike searchClassGroup the request carries no m_id.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/getHxGroupInfo");
        params.addBodyParameter("group_sn", group_sn);
        new ApiTool().postApi(params, apiListener);
    }
}
