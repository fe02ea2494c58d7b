/*
 * Builds and posts requests for ordinary groups, following the interest-group calls but with no
 * interest or age fields. Each method creates RequestParams for the base path plus the GroupNormal
 * module segment and its action name, adds its arguments as body parameters, and passes them with
 * the listener to a new ApiTool's postApi.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.io.File;

import org.xutils.http.RequestParams;

public class GroupNormal {
    /**
     * Evaluates to GroupNormal from the runtime class, so the class name is part of every endpoint
     * path below.
     */
    private String module = getClass().getSimpleName();

    /**
     * group_head is a File and goes in as an upload; member_ids is one string, so several ids must
     * be joined before the call.
     */
    public void createNormalGroup(String m_id, String group_name, String member_ids, File group_head, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/createNormalGroup");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_name", group_name);
        params.addBodyParameter("group_head", group_head);
        params.addBodyParameter("member_ids", member_ids);
        new ApiTool().postApi(params, apiListener);
    }

    public void normalGroupInfo(String m_id, String group_id, String apply_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/normalGroupInfo");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("apply_id", apply_id);
        new ApiTool().postApi(params, apiListener);
    }

    public void getNormalGroupEditInfo(String group_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/getNormalGroupEditInfo");
        params.addBodyParameter("group_id", group_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * p is the page number as a string; unlike interestGroupList there is no all-groups flag and
     * no age or interest filter.
     */
    public void normalGroupList(String m_id, String group_sn, String p, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/normalGroupList");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_sn", group_sn);
        params.addBodyParameter("p", p);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * Matches createNormalGroup's body plus group_id, which identifies the group to change.
     */
    public void editNormalGroup(String m_id, String group_id, String group_name, String member_ids, File group_head, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.sample-app.example/index.php/" + module + "/editNormalGroup");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("group_name", group_name);
        params.addBodyParameter("group_head", group_head);
        params.addBodyParameter("member_ids", member_ids);
        new ApiTool().postApi(params, apiListener);
    }

}
