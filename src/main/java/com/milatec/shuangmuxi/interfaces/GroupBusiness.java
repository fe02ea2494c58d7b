/*
 * Wraps the server's GroupBusiness endpoints for business circles: create, details, edit data,
 * list and edit. Each method puts the base URL, module and action name together, adds its
 * arguments as POST body fields named after the parameters, and posts through a new ApiTool.
 * Replies go to the supplied ApiListener.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.io.File;

import org.xutils.http.RequestParams;

/**
 * @desc 商务圈
 */

public class GroupBusiness {
    /**
     * Resolves to "GroupBusiness" through the runtime class, so every request path is
     * index.php/GroupBusiness/<action>. A subclass would change that segment.
     */
    private String module = getClass().getSimpleName();

    /**
     * 创建商务圈
     */
    public void createBusinessGroup(String m_id, String group_name, String member_ids, File group_head, ApiListener apiListener) {
        // group_head is added before member_ids, out of parameter order. The fields are identified
        // by key, not position. The File is sent in the same POST as the text fields.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/createBusinessGroup");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_name", group_name);
        params.addBodyParameter("group_head", group_head);
        params.addBodyParameter("member_ids", member_ids);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 商务圈详情
     */
    public void businessGroupInfo(String m_id, String group_id, String apply_id, ApiListener apiListener) {
        // Same m_id, group_id and apply_id triple as Group.classGroupInfo, posted to this module's
        // own action.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/businessGroupInfo");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("apply_id", apply_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 商务圈编辑资料
     */
    public void getBusinessGroupEditInfo(String group_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/getBusinessGroupEditInfo");
        params.addBodyParameter("group_id", group_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 商务圈列表
     */
    public void businessGroupList(String m_id, String group_sn, String p, ApiListener apiListener) {
        // group_sn is sent beside m_id and p, so one call can both filter and page. Each value is
        // a String and goes through unchanged.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/businessGroupList");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_sn", group_sn);
        params.addBodyParameter("p", p);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 编辑商务圈
     */
    public void editBusinessGroup(String m_id, String group_id, String group_name, String member_ids, File group_head, ApiListener apiListener) {
        // Mirrors createBusinessGroup plus group_id, with the same out-of-order group_head step.
        // Changes to either method's keys must be applied to both.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/editBusinessGroup");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("group_name", group_name);
        params.addBodyParameter("group_head", group_head);
        params.addBodyParameter("member_ids", member_ids);
        new ApiTool().postApi(params, apiListener);
    }

}
