/*
 * Class-group version of the group details screen. It loads class info when the screen first opens
 * and again every time it comes back to the front. It reads the user's role from that info, shows
 * the teacher-only controls once, and fills in the notice, class name and group number. Each
 * button opens a class sub-screen with the group_id, plus an isTeacher flag when the role counts
 * as teacher.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.friends.group.groupdetails.GroupDetailsAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.student.CourseAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.student.GroupPartAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.student.LeaveListAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.student.WorkAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.teacher.ApplyListAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.teacher.ClassGroupAty;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ClassGroupDetailsAty extends GroupDetailsAty {

    @ViewInject(R.id.tvNewApply) private TextView tvNewApply;
    @ViewInject(R.id.tvLeave) private TextView tvLeave;

    @ViewInject(R.id.tvClassName) private TextView tvClassName;

    private String create_time;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isClass is set after super.onCreate, so it is in place for the parent's later use but
        // not during the parent's own onCreate.
        fbtnSendMessage.setButtonColor(getResources().getColor(R.color.clr_main_blue));
        isClass = true;
    }

    /**
     * Coming back from a sub-screen reloads the group, so edits made there show up. A progress
     * dialog is used here instead of the full-screen loading state.
     */
    @Override protected void onRestart() {
        super.onRestart();
        showProgressDialog();
        group.classGroupInfo(application.getUserInfo().get("m_id"), group_id, apply_id, this);
    }

    @Override protected int getLayoutResId() {
        return R.layout.aty_class_group_details;
    }

    @Override protected void requestData() {
        showProgressContent();
        group.classGroupInfo(application.getUserInfo().get("m_id"), group_id, apply_id, this);
    }

    @Override public void onComplete(RequestParams params, String result) {
        // Class info is handled first. super.onComplete still runs for every reply, so the
        // parent's handling also happens.
        if (params.getUri().contains("Group/classGroupInfo")) {
            Log.e("aaa", "Group/classGroupInfo = " + result);
            Map<String, String> resultMap = JSONUtils.parseDataToMap(result);
            // 获取人员身份
            type = Integer.parseInt(resultMap.get("group_user_role"));
            // groupOwnerList is empty only before the first load has filled it. So initData and
            // the role-based controls run on the first load, and reloads skip them.
            if (ListUtils.isEmpty(groupOwnerList)) {
                initData();

                tvNewApply.setVisibility(isTeacher() ? View.VISIBLE : View.GONE);
                tvLeave.setText(isTeacher() ? "请假列表" : "请假");
            }

            notifyData(resultMap);

            Map<String, String> info = JSONUtils.parseKeyAndValueToMap(resultMap.get("group_info"));

            // The notice row is hidden when the notice is null or empty.
            linlayNotice.setVisibility(!StringUtils.isEmpty(info.get("notice")) ? View.VISIBLE : View.GONE);
            tvPartyNotice.setText(info.get("notice"));

            tvClassName.setText(info.get("class_name"));

            // create_time is kept only to be passed on to the attendance screen.
            create_time = info.get("create_time");
            tvGroupNumber.setText(info.get("group_sn"));
        }
        super.onComplete(params, result);
    }

    @Event({R.id.tvEdit, R.id.tvSign, R.id.tvLeave, R.id.tvCourse, R.id.tvWork, R.id.tvNewApply, R.id.linlayGroupPart})
    private void onclick(View v) {
        // Each click starts a new Bundle, so no extras carry over from an earlier click.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
        case R.id.tvEdit: // 编辑班级信息
            bundle.putBoolean("isFromDetails", true);
            bundle.putString("group_id", group_id);
            startActivity(ClassGroupAty.class, bundle);
            break;
        case R.id.tvSign: // 考勤
            bundle.putString("create_time", create_time);
            // isTeacher is put only for teachers. For other roles the key is missing rather than
            // false.
            if (isTeacher()) { bundle.putBoolean("isTeacher", true); }
            bundle.putString("group_id", group_id);
            startActivity(SignListAty.class, bundle);
            break;
        case R.id.tvLeave: // 请假
            if (isTeacher()) { bundle.putBoolean("isTeacher", true); }
            bundle.putString("group_id", group_id);
            startActivity(LeaveListAty.class, bundle);
            break;
        case R.id.tvCourse: // 课程
            if (isTeacher()) { bundle.putBoolean("isTeacher", true); }
            bundle.putString("group_id", group_id);
            startActivity(CourseAty.class, bundle);
            break;
        case R.id.tvWork: // 作业
            if (isTeacher()) { bundle.putBoolean("isTeacher", true); }
            bundle.putString("group_id", group_id);
            startActivity(WorkAty.class, bundle);
            break;
        // No teacher flag is sent here, because tvNewApply is visible only to teachers.
        case R.id.tvNewApply: // 最新申请
            bundle.putString("group_id", group_id);
            startActivity(ApplyListAty.class, bundle);
            break;
        case R.id.linlayGroupPart: // 群成员
            if (isTeacher()) { bundle.putBoolean("isTeacher", true); }
            bundle.putString("group_id", group_id);
            startActivity(GroupPartAty.class, bundle);
            break;
        }
    }

    /**
     * Role values 2 and 3 count as teacher. Any other value, including 0, does not.
     */
    private boolean isTeacher() {
        return type == 2 || type == 3;
    }
}
