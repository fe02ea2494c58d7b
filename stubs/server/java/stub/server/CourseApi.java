/* Part of the back-end stand-in: the Course module (a class group's courses, its weekly
   timetable and the teaching details of each course). */
package stub.server;

import java.util.Map;

class CourseApi {

    private static final String ROW = "SELECT t.timetable_id, t.course_id, c.course_name, t.week, "
            + "CASEWHEN(t.week = 7, '周日', '周' || SUBSTRING('一二三四五六', t.week, 1)) AS course_week, t.start_time, t.end_time "
            + "FROM course_timetable t JOIN course c ON c.course_id = t.course_id WHERE t.group_id = ? ";

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("Course/groupCourseList", r -> ApiServer.page(db.rows("SELECT course_id, course_name, course_desc AS \"desc\" FROM course "
                + "WHERE group_id = ? ORDER BY course_id", r.need("group_id")), r.get("p"), 10));
        server.on("Course/addGroupCourse", r -> {
            GroupApi.group(db, r.need("group_id"));
            db.update("INSERT INTO course (group_id, course_name, course_desc) VALUES (?, ?, ?)", r.get("group_id"), r.need("course_name"), r.get("desc"));
            return new ApiServer.Reply("添加成功", null);
        });
        server.on("Course/editGroupCourse", r -> {
            found(db.update("UPDATE course SET course_name = ?, course_desc = ? WHERE course_id = ?", r.need("course_name"), r.get("desc"), r.need("course_id")));
            return new ApiServer.Reply("修改成功", null);
        });
        server.on("Course/delateGroupCourse", r -> {
            found(db.update("DELETE FROM course WHERE course_id = ?", r.need("course_id")));
            db.update("DELETE FROM course_timetable WHERE course_id = ?", r.get("course_id"));
            db.update("DELETE FROM course_details WHERE course_id = ?", r.get("course_id"));
            return new ApiServer.Reply("删除成功", null);
        });
        server.on("Course/groupCourseTimeTable", r -> db.rows(ROW + "AND t.week = ? ORDER BY t.start_time", r.need("group_id"), r.need("week")));
        server.on("Course/getCourseTimeEditList", r -> db.rows(ROW + "ORDER BY t.week, t.start_time", r.need("group_id")));
        server.on("Course/addCourseTimeTable", r -> {
            check(db, r);
            db.update("INSERT INTO course_timetable (group_id, course_id, week, start_time, end_time) VALUES (?, ?, ?, ?, ?)",
                    r.get("group_id"), r.get("course_id"), r.get("week"), r.get("start_time"), r.get("end_time"));
            return new ApiServer.Reply("添加成功", null);
        });
        server.on("Course/editCourseTimeTable", r -> {
            check(db, r);
            found(db.update("UPDATE course_timetable SET course_id = ?, week = ?, start_time = ?, end_time = ? WHERE timetable_id = ? AND group_id = ?",
                    r.get("course_id"), r.get("week"), r.get("start_time"), r.get("end_time"), r.need("timetable_id"), r.get("group_id")));
            return new ApiServer.Reply("修改成功", null);
        });
        server.on("Course/deleteClassTimeTable", r -> {
            found(db.update("DELETE FROM course_timetable WHERE timetable_id = ?", r.need("timetable_id")));
            return new ApiServer.Reply("删除成功", null);
        });
        server.on("Course/courseDetailsList", r -> ApiServer.page(db.rows("SELECT details_id, teach_content, finish_time, "
                + "CASEWHEN(status = 1, '已完成', '未完成') AS status FROM course_details WHERE course_id = ? ORDER BY details_id",
                r.need("course_id")), r.get("p"), 10));
        server.on("Course/addCourseDetails", r -> {
            found(((Number) db.value("SELECT COUNT(*) FROM course WHERE course_id = ?", r.need("course_id"))).intValue());
            db.update("INSERT INTO course_details (course_id, teach_content, finish_time) VALUES (?, ?, ?)",
                    r.get("course_id"), r.need("teach_content"), r.need("finish_time"));
            return new ApiServer.Reply("添加成功", null);
        });
        server.on("Course/editCourseDetails", r -> {
            found(db.update("UPDATE course_details SET teach_content = ?, finish_time = ? WHERE details_id = ?",
                    r.need("teach_content"), r.need("finish_time"), r.need("details_id")));
            return new ApiServer.Reply("修改成功", null);
        });
        server.on("Course/deleteCourseDetails", r -> {
            found(db.update("DELETE FROM course_details WHERE details_id = ?", r.need("details_id")));
            return new ApiServer.Reply("删除成功", null);
        });
        server.on("Course/detailsFinish", r -> {
            for (String id : r.need("details_ids").split(",")) {
                db.update("UPDATE course_details SET status = 1 WHERE details_id = ?", id.trim());
            }
            return new ApiServer.Reply("已完成", null);
        });
    }

    private static void found(long count) throws ApiServer.ApiError {
        if (count == 0) {
            throw new ApiServer.ApiError("记录不存在");
        }
    }

    /** A timetable row needs a course of the group, a weekday 1-7 and a start before its end. */
    private static void check(Db db, Request r) throws ApiServer.ApiError {
        Map<String, Object> course = db.row("SELECT course_id FROM course WHERE course_id = ? AND group_id = ?", r.need("course_id"), r.need("group_id"));
        int week = Integer.parseInt(r.need("week"));
        if (course == null || week < 1 || week > 7) {
            throw new ApiServer.ApiError(course == null ? "课程不存在" : "星期有误");
        }
        if (r.need("start_time").compareTo(r.need("end_time")) >= 0) {
            throw new ApiServer.ApiError("结束时间需晚于开始时间");
        }
    }
}
