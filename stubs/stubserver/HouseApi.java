// Stand-in for the app server's house, household, visitor, post and appointment endpoints, which
// cannot be had. Written from the app's callers and the notes, not from the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

public class HouseApi {

    public static void register(StubServer s) {
        // the region tree (city, area, street, project), whole reply read as BaseInfoData; room booking filters by it
        s.on("interface_house_query.shtml", r -> {
            JsonObject o = ok("", null);
            o.add("houseList", s.all("houses"));
            return o;
        });
        // buildings of a project, floors of a building, rooms of a floor
        s.on("interface_tlpropertyItem_query.shtml", r -> {
            JsonObject o = ok("", null);
            o.add("tlproList", s.where("properties", "ptyParentGuid", r.p("ptyGuid")));
            return o;
        });
        s.on("interface_houseBindTypes.shtml", r -> ok("", s.all("bindTypes")));
        // bind the owner to a room; the new link becomes the current house
        s.on("interface_house_bind2.shtml", r -> {
            JsonObject owner = s.find("owners", "id", r.p("ownerId"));
            JsonObject room = s.find("properties", "ptyGuid", r.p("roomId"));
            if (owner == null) return fail("100007", "用户不存在");
            if (room == null || !"3".equals(str(room, "ptyType"))) return fail("200001", "房间不存在");
            if (s.find("bindTypes", "id", r.p("bindTypeId")) == null) return fail("200002", "业户类型不存在");
            for (JsonElement e : s.where("ownerProjects", "ownerId", r.p("ownerId"))) {
                if (r.p("roomId").equals(str(e.getAsJsonObject(), "roomNumberGuid"))) return fail("200003", "该房屋已绑定");
            }
            JsonObject floor = s.find("properties", "ptyGuid", str(room, "ptyParentGuid"));
            JsonObject building = s.find("properties", "ptyGuid", str(floor, "ptyParentGuid"));
            String project = str(building, "ptyParentGuid");
            JsonObject p = new JsonObject();
            p.addProperty("ownerId", r.p("ownerId"));
            p.addProperty("projectId", project);
            p.addProperty("projectGuid", project);
            p.addProperty("projectName", str(s.find("houses", "id", project), "houseName"));
            p.addProperty("buildingGuid", str(building, "ptyGuid"));
            p.addProperty("building", str(building, "ptyName"));
            p.addProperty("unitGuid", "");
            p.addProperty("unit", "");
            p.addProperty("floor", str(floor, "ptyName"));
            p.addProperty("roomNumberGuid", r.p("roomId"));
            p.addProperty("roomNumber", str(room, "ptyName"));
            p.addProperty("isBind", "1");
            p.addProperty("comName", r.p("comName"));
            p.addProperty("bindTypeId", r.p("bindTypeId"));
            s.insert("ownerProjects", p);
            owner.addProperty("ownerProjectId", str(p, "id"));
            return ok("绑定成功", p);
        });
        // the owner's houses; switch the current one
        s.on("interface_ownerproject_query.shtml", r -> ok("", s.where("ownerProjects", "ownerId", r.p("ownerId"))));
        s.on("interface_owner_update_project.shtml", r -> {
            JsonObject owner = s.find("owners", "id", r.p("ownerId"));
            JsonObject p = s.find("ownerProjects", "id", r.p("ownerProjectId"));
            if (owner == null || p == null || !str(p, "ownerId").equals(r.p("ownerId"))) return fail("200004", "房屋不存在");
            owner.addProperty("ownerProjectId", r.p("ownerProjectId"));
            return ok("切换成功", null);
        });
        // persons of a house: its owner (type 0) first, then tenants (1) and family (2)
        s.on("interface_owner_list.shtml", r -> {
            JsonObject p = s.find("ownerProjects", "id", r.p("ownerProId"));
            if (p == null) return fail("200004", "房屋不存在");
            JsonObject owner = s.find("owners", "id", str(p, "ownerId"));
            JsonObject me = new JsonObject();
            me.addProperty("id", str(owner, "id"));
            me.addProperty("personName", str(owner, "ownerName"));
            me.addProperty("mobile", str(owner, "mobile"));
            me.addProperty("personType", 0);
            me.addProperty("roomNumberGuid", str(p, "roomNumberGuid"));
            JsonArray out = new JsonArray();
            out.add(me);
            out.addAll(s.where("householdMembers", "ownerProId", r.p("ownerProId")));
            return ok("", out);
        });
        s.on("interface_add_owner.shtml", r -> {
            JsonObject p = s.find("ownerProjects", "id", r.p("ownerProId"));
            if (p == null) return fail("200004", "房屋不存在");
            for (JsonElement e : s.where("householdMembers", "ownerProId", r.p("ownerProId"))) {
                if (str(e.getAsJsonObject(), "mobile").equals(r.p("mobile"))) return fail("200005", "该住客已存在");
            }
            JsonObject m = new JsonObject();
            m.addProperty("ownerProId", r.p("ownerProId"));
            m.addProperty("personName", r.p("personName"));
            m.addProperty("mobile", r.p("mobile"));
            m.addProperty("personType", Integer.parseInt(r.p("personType")));
            m.addProperty("roomNumberGuid", str(p, "roomNumberGuid"));
            s.insert("householdMembers", m);
            return ok("添加成功", null);
        });
        s.on("interface_del_owner.shtml", r -> {
            for (JsonElement e : s.where("householdMembers", "ownerProId", r.p("ownerProId"))) {
                if (str(e.getAsJsonObject(), "id").equals(r.p("personId"))) {
                    s.all("householdMembers").remove(e);
                    return ok("删除成功", null);
                }
            }
            return fail("200006", "住客不存在");
        });
        // invite a visitor: a pending record whose id is the QR code's content
        s.on("interface_createVisitorInfo.shtml", r -> {
            if (s.find("owners", "id", r.p("subOwnerId")) == null) return fail("100007", "用户不存在");
            JsonObject v = new JsonObject();
            for (String k : new String[]{"sourceType", "visitorName", "sex", "telephone", "accessUnit", "identificationNumber",
                    "isContactPestilence", "cause", "number", "remarks", "subOwnerId", "ptyGuid"}) {
                if (r.p(k) != null) v.addProperty(k, r.p(k));
            }
            v.addProperty("status", "0");
            v.addProperty("createTime", now());
            s.insert("visitors", v);
            JsonObject data = new JsonObject();
            data.addProperty("visitorRecordId", str(v, "id"));
            return ok("邀请成功", data);
        });
        // the owner's invitations, newest first
        s.on("interface_queryVisitorList.shtml",
                r -> ok("", StubServer.sortDesc(s.where("visitors", "subOwnerId", r.p("ownerId")), "createTime")));
        // posts of a type, newest first
        s.on("interface_post_query.shtml",
                r -> ok("", StubServer.sortDesc(s.where("posts", "postType", r.p("postType")), "createTime")));
        // replies of a post, oldest first; reply as the owner and count it on the post
        s.on("interface_reply_query.shtml", r -> ok("", s.where("replies", "postId", r.p("postId"))));
        s.on("interface_reply.shtml", r -> {
            JsonObject post = s.find("posts", "id", r.p("postId"));
            JsonObject owner = s.find("owners", "id", r.p("ownerId"));
            if (post == null) return fail("300001", "帖子不存在");
            if (owner == null) return fail("100007", "请先登录");
            JsonObject reply = author(owner);
            reply.addProperty("postId", r.p("postId"));
            reply.addProperty("replyDesc", r.p("replyDesc"));
            s.insert("replies", reply);
            post.addProperty("replyCount", String.valueOf(s.where("replies", "postId", r.p("postId")).size()));
            return ok("回复成功", null);
        });
        // write a post with its uploaded photos
        s.on("interface_post.shtml", r -> {
            JsonObject owner = s.find("owners", "id", r.p("ownerId"));
            if (owner == null) return fail("100007", "请先登录");
            JsonObject post = author(owner);
            post.addProperty("postTitle", r.p("postTitle"));
            post.addProperty("postDesc", r.p("postDesc"));
            post.addProperty("postType", Integer.parseInt(r.p("postType")));
            post.addProperty("replyCount", "0");
            JsonArray photos = new JsonArray();
            r.files.forEach(photos::add);
            post.add("photoPathList", photos);
            s.insert("posts", post);
            return ok("发帖成功", null);
        });
        // service points and their time slots; book one: the reply is the queue number of that slot
        s.on("interface_appoint_type_list.shtml", r -> ok("", s.all("appointTypes")));
        s.on("interface_appoint_add.shtml", r -> {
            JsonObject type = s.find("appointTypes", "id", r.p("id"));
            if (type == null) return fail("400001", "预约类型不存在");
            if (!r.p("period").equals(str(type, "morning")) && !r.p("period").equals(str(type, "afternoon"))) {
                return fail("400002", "预约时段不存在");
            }
            int queue = 1;
            for (JsonElement e : s.where("appointments", "typeId", r.p("id"))) {
                JsonObject a = e.getAsJsonObject();
                if (str(a, "day").equals(r.p("appointTime")) && str(a, "period").equals(r.p("period"))) queue++;
            }
            JsonObject a = new JsonObject();
            a.addProperty("typeId", r.p("id"));
            a.addProperty("appointType", str(type, "appointType"));
            a.addProperty("point", str(type, "point"));
            // the day as sent (for ranges) and, as the app's date formatting reads them, with slashes
            a.addProperty("day", r.p("appointTime"));
            a.addProperty("appointTime", r.p("appointTime").replace('-', '/'));
            a.addProperty("period", r.p("period"));
            a.addProperty("ownerName", r.p("appointName"));
            a.addProperty("mobile", r.p("mobile"));
            a.addProperty("address", r.p("address"));
            a.addProperty("queueNo", String.format("%03d", queue));
            a.addProperty("createTime", now().replace('-', '/'));
            s.insert("appointments", a);
            return ok("预约成功", new com.google.gson.JsonPrimitive(str(a, "queueNo")));
        });
        // appointments of a mobile whose date lies in [startTime, endTime]
        s.on("interface_appoint_list.shtml", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.where("appointments", "mobile", r.p("mobile"))) {
                String day = str(e.getAsJsonObject(), "day");
                if (day.compareTo(r.p("startTime")) >= 0 && day.compareTo(r.p("endTime")) <= 0) out.add(e);
            }
            return ok("", StubServer.sortDesc(out, "day"));
        });
    }

    /** A new post or reply written by the owner, stamped now. */
    private static JsonObject author(JsonObject owner) {
        JsonObject o = new JsonObject();
        o.addProperty("ownerId", str(owner, "id"));
        o.addProperty("ownerName", str(owner, "ownerName"));
        o.addProperty("loginName", str(owner, "loginName"));
        o.addProperty("photoPath", str(owner, "photoPath"));
        o.addProperty("createTime", now());
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
