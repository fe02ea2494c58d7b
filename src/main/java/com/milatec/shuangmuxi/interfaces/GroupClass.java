package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

/**
 * @desc 班级圈
 */

public class GroupClass {
    /**
     * Derived from the runtime class name, giving the GroupClass path segment in every URL built
     * below.
     */
    private String module = getClass().getSimpleName();

    /**
     * 签到列表
     */
    public void groupClassSignList(String m_id, String group_id, String date, String p, ApiListener apiListener) {
        // date is a plain String sent as given, so its format is whatever the caller passes. No
        // parsing or checking happens here.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/groupClassSignList");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("date", date);
        params.addBodyParameter("p", p);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 签到
     */
    public void sign(String member_ids, String group_id, String sign_desc, ApiListener apiListener) {
        // Signs in several members in one request by passing member_ids as one field. The note
        // goes under sign_desc, a different key from signOut's sign_out_desc.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/sign");
        params.addBodyParameter("member_ids", member_ids);
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("sign_desc", sign_desc);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 签退
     */
    public void signOut(String member_ids, String group_id, String sign_out_desc, ApiListener apiListener) {
        // Same shape as sign except the note key, sign_out_desc. Sending the note under sign_desc
        // here would not reach the server's sign-out note.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/signOut");
        params.addBodyParameter("member_ids", member_ids);
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("sign_out_desc", sign_out_desc);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 异常签退
     */
    public void abnormalSignOut(String sign_id, String no_sign_out_desc, ApiListener apiListener) {
        // Addresses one record by sign_id instead of member_ids and group_id, with its note under
        // no_sign_out_desc.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/abnormalSignOut");
        params.addBodyParameter("sign_id", sign_id);
        params.addBodyParameter("no_sign_out_desc", no_sign_out_desc);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 签到日志
     */
    public void groupUserSignList(String m_id, String group_id, String p, ApiListener apiListener) {
        // Pages the log with p for a given m_id inside group_id.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/groupUserSignList");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("p", p);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 课堂作业列表
     */
    public void groupHomeworkList(String group_id,  String p, ApiListener apiListener) {
        // Pages by group_id and p only, with no m_id in the body.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/groupHomeworkList");
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("p", p);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 添加作业
     */
    public void addHomework(String group_id, String content, String finish_time, ApiListener apiListener) {
        // finish_time is a String sent unchanged, so its format is the caller's responsibility.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/addHomework");
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("content", content);
        params.addBodyParameter("finish_time", finish_time);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 请假
     */
    public void leaveGroupClass(String group_id, String leave_time, String leave_reason, String m_id, ApiListener apiListener) {
        // Sends leave_time and leave_reason as text with group_id and m_id. The record this
        // creates is what leaveHandle later targets by leave_id.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/leaveGroupClass");
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("leave_time", leave_time);
        params.addBodyParameter("leave_reason", leave_reason);
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 同意或拒绝
     */
    public void leaveHandle(String leave_id, String operate, ApiListener apiListener) {
        // operate is passed through as an uninterpreted String. The same call serves both
        // outcomes, so the value chosen decides which one the server applies.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/leaveHandle");
        params.addBodyParameter("leave_id", leave_id);
        params.addBodyParameter("operate", operate);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 请假记录
     */
    public void groupClassLeaveLog(String group_id, String m_id, String p, ApiListener apiListener) {
        // Pages leave records with p for the given group_id and m_id.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/groupClassLeaveLog");
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("p", p);
        new ApiTool().postApi(params, apiListener);
    }
}
