/*
 * Builds and posts the requests for interest groups: creating and editing them, loading a group's
 * details or its edit data, listing groups, and two more actions, interesting and ageRange, that
 * each take only a group id. Each method makes a fresh RequestParams whose path is the fixed base,
 * then the module segment, then the action name. It fills the body with its arguments under
 * snake_case keys and hands the params and the caller's ApiListener to a new ApiTool's postApi. No
 * state is kept between calls except the module name, so the methods can be called in any order.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.io.File;

import org.xutils.http.RequestParams;

public class GroupInterest {
    /**
     * Path segment for every endpoint in this class, taken from the runtime class's simple name,
     * so it reads GroupInterest here; renaming the class or calling through a subclass changes the
     * URL each method posts to.
     */
    private String module = getClass().getSimpleName();

    /**
     * group_head is a File, so this request carries an upload next to the text fields; member_ids
     * and interest_ids are single strings, so a list of ids must already be joined by the caller.
     */
    public void createInterestGroup(String m_id, String group_name, String member_ids, String interest_ids, String age_id, File group_head, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/createInterestGroup");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_name", group_name);
        params.addBodyParameter("group_head", group_head);
        params.addBodyParameter("member_ids", member_ids);
        params.addBodyParameter("interest_ids", interest_ids);
        params.addBodyParameter("age_id", age_id);
        new ApiTool().postApi(params, apiListener);
    }

    public void interestGroupInfo(String m_id, String group_id, String apply_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/interestGroupInfo");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("apply_id", apply_id);
        new ApiTool().postApi(params, apiListener);
    }

    public void getInterestGroupEditInfo(String group_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/getInterestGroupEditInfo");
        params.addBodyParameter("group_id", group_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * Posts only group_id; the action name, not the body, is what tells this request apart from
     * ageRange, which sends the same single key.
     */
    public void interesting(String group_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/interesting");
        params.addBodyParameter("group_id", group_id);
        new ApiTool().postApi(params, apiListener);
    }

    public void ageRange(String group_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/ageRange");
        params.addBodyParameter("group_id", group_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * is_all is added only when isAll is true, and then as the string "1"; with isAll false the
     * key is left out entirely rather than sent as "0". For example isAll=true with p="2" posts
     * m_id, group_sn, p=2, age_id, interest_id and is_all=1, while isAll=false posts only the
     * first five keys.
     */
    public void interestGroupList(String m_id, String group_sn, String p, String age_id, String interest_id, boolean isAll, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/interestGroupList");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_sn", group_sn);
        params.addBodyParameter("p", p);
        params.addBodyParameter("age_id", age_id);
        params.addBodyParameter("interest_id", interest_id);
        if (isAll) {
            params.addBodyParameter("is_all", "1");
        }
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * Same body as createInterestGroup plus group_id, which names the group being changed; a field
     * added to one form likely belongs in both.
     */
    public void editGroupInterest(String m_id, String group_id, String group_name, String member_ids, String interest_ids, String age_id, File group_head, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/editGroupInterest");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("group_name", group_name);
        params.addBodyParameter("group_head", group_head);
        params.addBodyParameter("member_ids", member_ids);
        params.addBodyParameter("interest_ids", interest_ids);
        params.addBodyParameter("age_id", age_id);
        new ApiTool().postApi(params, apiListener);
    }

}
