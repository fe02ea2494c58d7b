/* Part of the back-end stand-in: the GroupInterest module (interest groups, the interests and age
   ranges they are filed under) and, beside the interests, a member's own (Member/myHobby,
   Member/editHobby). */
package stub.server;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GroupInterestApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.on("GroupInterest/createInterestGroup", r -> new ApiServer.Reply("创建成功", GroupApi.create(db, r, 11, columns(r))));
        server.on("GroupInterest/editGroupInterest", r -> GroupApi.edit(db, r, columns(r)));
        server.on("GroupInterest/interestGroupInfo", r -> GroupApi.details(db, r, info(db, GroupApi.group(db, r.need("group_id")))));
        server.on("GroupInterest/getInterestGroupEditInfo", r -> {
            Map<String, Object> g = GroupApi.group(db, r.need("group_id"));
            return GroupApi.editInfo(db, g, info(db, g));
        });
        server.on("GroupInterest/interesting", r -> checked(db.rows("SELECT interest_id, title FROM interest ORDER BY interest_id"),
                "interest_id", r.get("group_id") == null ? null : db.value("SELECT interest_ids FROM groups WHERE group_id = ?", r.get("group_id"))));
        server.on("GroupInterest/ageRange", r -> checked(db.rows("SELECT age_id, range FROM age_range ORDER BY age_id"),
                "age_id", r.get("group_id") == null ? null : db.value("SELECT age_id FROM groups WHERE group_id = ?", r.get("group_id"))));
        server.on("GroupInterest/interestGroupList", r -> {
            String age = r.get("age_id") == null ? "" : r.get("age_id"), interest = r.get("interest_id") == null ? "" : r.get("interest_id");
            return GroupApi.list(db, r, 11, "1".equals(r.get("is_all")), " AND (? = '' OR CAST(g.age_id AS VARCHAR) = ?)"
                    + " AND (? = '' OR CONCAT(',', g.interest_ids, ',') LIKE ?)", age, age, interest, "%," + interest + ",%");
        });
        server.on("Member/myHobby", r -> checked(db.rows("SELECT interest_id, title FROM interest ORDER BY interest_id"), "interest_id",
                String.join(",", db.rows("SELECT interest_id FROM member_hobby WHERE m_id = ?", Members.need(db, r.need("m_id")).get("m_id"))
                        .stream().map(row -> row.get("interest_id").toString()).toArray(String[]::new))));
        server.on("Member/editHobby", r -> {
            Members.need(db, r.need("m_id"));
            db.update("DELETE FROM member_hobby WHERE m_id = ?", r.get("m_id"));
            for (String id : r.need("interest_id").split(",")) {
                db.update("INSERT INTO member_hobby (m_id, interest_id) SELECT ?, interest_id FROM interest WHERE interest_id = ?", r.get("m_id"), id.trim());
            }
            return new ApiServer.Reply("保存成功", null);
        });
    }

    private static Map<String, Object> columns(Request r) throws ApiServer.ApiError {
        Map<String, Object> columns = new LinkedHashMap<>();
        columns.put("age_id", r.need("age_id"));
        columns.put("interest_ids", r.need("interest_ids"));
        return columns;
    }

    /** age_id, interest_ids and their names: age, and interest joined by "、". */
    private static Map<String, Object> info(Db db, Map<String, Object> g) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("age_id", g.get("age_id"));
        info.put("age", db.value("SELECT range FROM age_range WHERE age_id = ?", g.get("age_id")));
        info.put("interest_ids", g.get("interest_ids"));
        List<Map<String, Object>> picked = checked(db.rows("SELECT interest_id, title FROM interest ORDER BY interest_id"), "interest_id", g.get("interest_ids"));
        picked.removeIf(row -> !"1".equals(row.get("checked")));
        info.put("interest", String.join("、", picked.stream().map(row -> row.get("title").toString()).toArray(String[]::new)));
        return info;
    }

    /** The rows, each with checked "1" when its id is in the comma-separated ids, else "0". */
    private static List<Map<String, Object>> checked(List<Map<String, Object>> rows, String key, Object ids) {
        List<String> chosen = Arrays.asList(String.valueOf(ids).split(","));
        for (Map<String, Object> row : rows) {
            row.put("checked", chosen.contains(row.get(key).toString()) ? "1" : "0");
        }
        return rows;
    }
}
