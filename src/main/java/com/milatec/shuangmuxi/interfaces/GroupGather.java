package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.io.File;

import org.xutils.http.RequestParams;

/**
 * @desc 聚会圈
 */

public class GroupGather {
    /**
     * Set from the runtime class, so a rename or subclass changes the GroupGather segment of every
     * URL below.
     */
    private String module = getClass().getSimpleName();

    /**
     * 创建聚会圈
     */
    public void createGatherGroup(String m_id, String group_name, String gather_content, String gather_address, String gather_time, String is_fee, String adult_fee, String child_fee, String member_ids, File group_head, ApiListener apiListener) {
        // Sends nine text fields plus group_head as a File, all in one POST. is_fee, adult_fee and
        // child_fee are Strings passed through as given, so no numeric check happens here.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/createGatherGroup");
         params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_name", group_name);
        params.addBodyParameter("gather_content", gather_content);
        params.addBodyParameter("gather_address", gather_address);
        params.addBodyParameter("gather_time", gather_time);
        params.addBodyParameter("is_fee", is_fee);
        params.addBodyParameter("adult_fee", adult_fee);
        params.addBodyParameter("child_fee", child_fee);
        params.addBodyParameter("group_head", group_head);
        params.addBodyParameter("member_ids", member_ids);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 聚会圈详情
     */
    public void gatherGroupInfo(String m_id, String group_id, String apply_id, ApiListener apiListener) {
        // Same m_id, group_id and apply_id triple as the class and business info calls.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/gatherGroupInfo");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("apply_id", apply_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 聚会圈资料编辑
     */
    public void getGatherGroupEditInfo(String group_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/getGatherGroupEditInfo");
        params.addBodyParameter("group_id", group_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 聚会圈列表
     */
    public void gatherGroupList(String m_id, String group_sn, String p, ApiListener apiListener) {
        // group_sn travels with m_id and p, matching businessGroupList's fields.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/gatherGroupList");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_sn", group_sn);
        params.addBodyParameter("p", p);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 编辑聚会
     */
    public void editGatherGroup(String m_id, String group_id, String group_name, String gather_content, String gather_address, String gather_time, String is_fee, String adult_fee, String child_fee, String member_ids, File group_head, ApiListener apiListener) {
        // Takes every createGatherGroup field plus group_id right after m_id. The two key lists
        // must stay aligned by hand when a field is added.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/editGatherGroup");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("group_name", group_name);
        params.addBodyParameter("gather_content", gather_content);
        params.addBodyParameter("gather_address", gather_address);
        params.addBodyParameter("gather_time", gather_time);
        params.addBodyParameter("is_fee", is_fee);
        params.addBodyParameter("adult_fee", adult_fee);
        params.addBodyParameter("child_fee", child_fee);
        params.addBodyParameter("group_head", group_head);
        params.addBodyParameter("member_ids", member_ids);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 获取团费
     */
    public void getGatherGroupFee(String group_id, String child_number, String adult_number, ApiListener apiListener) {
        // The signature order is child_number then adult_number, the reverse of adult_fee then
        // child_fee in create and edit. Callers must match arguments by position to avoid swapping
        // the counts.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/getGatherGroupFee");
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("child_number", child_number);
        params.addBodyParameter("adult_number", adult_number);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 提交订单
     */
    public void submitGatherOrder(String m_id, String group_id, String child_number, String adult_number, String message, ApiListener apiListener) {
        // Sends the same child_number and adult_number pair as getGatherGroupFee, plus m_id,
        // group_id and a free-text message.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/submitGatherOrder");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("child_number", child_number);
        params.addBodyParameter("adult_number", adult_number);
        params.addBodyParameter("message", message);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 获取缴费记录
     */
    public void gatherGroupUserPayLog(String m_id, String group_id, String p, ApiListener apiListener) {
        // Pages payment records with p for m_id within group_id.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/gatherGroupUserPayLog");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("p", p);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 创建聚会圈团费提现页
     */
    public void createGatherGroupCash(String m_id, ApiListener apiListener) {
        // Sends m_id alone, with no group or order id.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/createGatherGroupCash");
        params.addBodyParameter("m_id", m_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 团费提现
     */
    public void intoGatherGroupCash(String m_id, String gather_order_id, ApiListener apiListener) {
        // gather_order_id is the key that picks which order the cash-out applies to, sent with
        // m_id.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/intoGatherGroupCash");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("gather_order_id", gather_order_id);
        new ApiTool().postApi(params, apiListener);
    }


    /**
     * 分配自己的级别
     * level	否	no	int	一级圈子-1，二级圈-2
     */
    public void groupLevel(String m_id, String group_id, String level, ApiListener apiListener) {
        // level is a String, so the values listed above go out as "1" or "2". Nothing here rejects
        // other values.
        RequestParams params = new RequestParams("http://api.example/index.php/" + module + "/groupLevel");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("level", level);
        new ApiTool().postApi(params, apiListener);
    }
}
