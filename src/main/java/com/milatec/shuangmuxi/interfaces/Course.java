/*
 * Client-side wrappers for the course, course-item and timetable endpoints of a remote HTTP API.
 * Each public method builds a fresh xUtils RequestParams whose URL is the index.php base, then the
 * module segment, then that method's action name. It adds its arguments as POST body fields under
 * fixed keys and hands the request and the caller's ApiListener to a new ApiTool. The only state
 * is the module name, set once in the constructor, so calls are independent of one another and can
 * run in any order.
 */
package com.milatec.shuangmuxi.interfaces;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class Course {

    /**
     * Path segment naming the server-side module. Every URL in this class is built from it, and
     * the constructor sets it before any method can run.
     */
    private String module;

    public Course() {
        // The segment comes from the runtime class's simple name, not a literal. For example, new
        // Course() gives "Course" and URLs like .../index.php/Course/addGroupCourse. Renaming the
        // class, or calling through a subclass, changes the path that every method posts to.
        module = this.getClass().getSimpleName();
    }

    /**
     * 新增小组课程
     *
     * @param group_id    所属小组
     * @param course_name 课程名称
     * @param desc        课程描述
     */
    public void addGroupCourse(String group_id, String course_name, String desc, ApiListener apiListener) {
        // The action segment is a literal and must match the server's action name exactly. The
        // string arguments travel as POST body fields, not as query parameters.
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/addGroupCourse");
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("course_name", course_name);
        params.addBodyParameter("desc", desc);
        // A new ApiTool is created for each call and nothing is kept afterwards, so the outcome
        // reaches the caller only through apiListener.
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 小组课程列表
     *
     * @param group_id 小组ID
     * @param p        分页码
     */
    public void groupCourseList(String group_id, String p, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/groupCourseList");
        params.addBodyParameter("group_id", group_id);
        // The page number is forwarded as an unparsed string with no range check, so the server
        // alone decides what values such as "0" or "1" mean.
        params.addBodyParameter("p", p);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 编辑小组课程
     *
     * @param course_id   课程ID
     * @param course_name 课程名称
     * @param desc        课程描述
     */
    public void editGroupCourse(String course_id, String course_name, String desc, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/editGroupCourse");
        // Edits are keyed by course_id, not group_id, so this needs the ID of an existing course.
        // The name and description are overwritten with whatever strings are passed.
        params.addBodyParameter("course_id", course_id);
        params.addBodyParameter("course_name", course_name);
        params.addBodyParameter("desc", desc);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 删除课程
     *
     * @param course_id 课程ID
     */
    public void delateGroupCourse(String course_id, ApiListener apiListener) {
        // The URL's action segment is spelled exactly as the method name. Changing either one on
        // its own would send the request to a different action.
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/delateGroupCourse");
        params.addBodyParameter("course_id", course_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 添加课程具体项目
     *
     * @param course_id    课程ID
     * @param teach_content   教学内容
     * @param finish_time 完成时间
     */
    public void addCourseDetails(String course_id, String teach_content, String finish_time, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/addCourseDetails");
        // course_id links the new item to its parent course; teach_content and finish_time are
        // sent as given, with no date parsing.
        params.addBodyParameter("course_id", course_id);
        params.addBodyParameter("teach_content", teach_content);
        params.addBodyParameter("finish_time", finish_time);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 课程具体项目列表
     *
     * @param course_id    课程ID
     * @param p 分页码
     */
    public void courseDetailsList(String course_id, String p, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/courseDetailsList");
        params.addBodyParameter("course_id", course_id);
        // Paging works as in groupCourseList, but the list is scoped by course_id instead of
        // group_id.
        params.addBodyParameter("p", p);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 编辑课程项目
     *
     * @param details_id    项目ID
     * @param teach_content   教学内容
     * @param finish_time 完成时间
     */
    public void editCourseDetails(String details_id, String teach_content, String finish_time, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/editCourseDetails");
        // Items are addressed by details_id here, while addCourseDetails addresses them by
        // course_id.
        params.addBodyParameter("details_id", details_id);
        params.addBodyParameter("teach_content", teach_content);
        params.addBodyParameter("finish_time", finish_time);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 删除课程项目
     *
     * @param details_id    项目ID
     */
    public void deleteCourseDetails(String details_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module
                + "/deleteCourseDetails");
        params.addBodyParameter("details_id", details_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 修改课程项目完成状态
     *
     * @param details_ids    项目ID
     */
    public void detailsFinish(String details_ids, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/detailsFinish");
        // details_ids is sent as a single field exactly as given. The client does not split or
        // join several IDs, so any list format must be built by the caller.
        params.addBodyParameter("details_ids", details_ids);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 小组教学时间表
     *
     * @param group_id    小组ID
     * @param week 周
     */
    public void groupCourseTimeTable(String group_id, String week, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module
                + "/groupCourseTimeTable");
        params.addBodyParameter("group_id", group_id);
        // week is forwarded as an opaque string; the server defines which values it accepts.
        params.addBodyParameter("week", week);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 添加教学时间表
     *
     * @param group_id  小组ID
     * @param course_id 课程ID
     * @param week      周
     * @param start_time   开始时间
     * @param end_time    结束时间
     */
    public void addCourseTimeTable(String group_id, String course_id, String week, String start_time, String end_time, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module + "/addCourseTimeTable");
        // Both group_id and course_id are sent, tying the slot to a group and a course at once.
        // start_time and end_time are passed unchanged, with no check that one comes before the
        // other.
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("course_id", course_id);
        params.addBodyParameter("week", week);
        params.addBodyParameter("start_time", start_time);
        params.addBodyParameter("end_time", end_time);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 编辑教学时间表
     *
     * @param group_id    小组ID
     * @param timetable_id   时间表ID
     * @param course_id 课程ID
     * @param week 周
     * @param start_time    开始时间
     * @param end_time 结束时间
     */
    public void editCourseTimeTable(String group_id, String timetable_id,  String course_id, String week, String start_time, String end_time, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module
                + "/editCourseTimeTable");
        params.addBodyParameter("group_id", group_id);
        // Same fields as addCourseTimeTable plus timetable_id, which selects the existing slot to
        // overwrite.
        params.addBodyParameter("timetable_id", timetable_id);
        params.addBodyParameter("course_id", course_id);
        params.addBodyParameter("week", week);
        params.addBodyParameter("start_time", start_time);
        params.addBodyParameter("end_time", end_time);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 课表编辑列表
     *
     * @param group_id    小组ID
     */
    public void getCourseTimeEditList(String group_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module
                + "/getCourseTimeEditList");
        // Only group_id is sent, so the list covers every timetable entry the server holds for
        // that group.
        params.addBodyParameter("group_id", group_id);
        new ApiTool().postApi(params, apiListener);
    }

    /**
     * 删除课程列表
     *
     * @param timetable_id    时间表ID
     */
    public void deleteClassTimeTable(String timetable_id, ApiListener apiListener) {
        RequestParams params = new RequestParams("http://api.backend.example/index.php/" + module
                + "/deleteClassTimeTable");
        // Deletion is keyed by timetable_id, the same key editCourseTimeTable uses to pick a slot.
        params.addBodyParameter("timetable_id", timetable_id);
        new ApiTool().postApi(params, apiListener);
    }
}
