// Stand-in for the app server's repair, report-order, steward-task and feedback endpoints, which
// cannot be had. Written from the app's callers and the notes, not from the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

public class ServiceApi {

    public static void register(StubServer s) {
        // repair categories (top-level list, not "data")
        s.on("interface_RMaintainCate_query.shtml", r -> with(ok("", null), "rMaintainCates", s.all("repairCates")));
        // new repair (multipart): state 0, not rated, not confirmed; the uploads become photoPathList
        s.on("interface_repair.shtml", r -> {
            JsonObject cate = s.find("repairCates", "mcSort", r.p("repairType"));
            if (cate == null || empty(r.p("requireDesc"))) return fail("300001", "报修信息不完整");
            JsonObject o = copy(r, "ownerId", "relationName", "relationPhone", "orderTime", "requireDesc", "addressId");
            o.addProperty("repairType", Integer.parseInt(r.p("repairType")));
            o.addProperty("repairTypeName", str(cate, "mcCateName"));
            o.addProperty("serviceCate", Integer.parseInt(Objects.toString(r.p("serviceCate"), "0")));
            JsonObject address = s.find("addresses", "id", r.p("addressId"));
            for (String k : new String[]{"province", "city", "detailAddr"}) o.addProperty(k, address == null ? "" : str(address, k));
            o.add("photoPathList", urls(r));
            for (String k : new String[]{"repairState", "evaluation", "isConfirm"}) o.addProperty(k, 0);
            o.addProperty("tskGuid", "");
            o.addProperty("createTime", now());
            s.insert("repairs", o);
            return ok("提交成功", null);
        });
        // the owner's repairs, newest first; one repair by id (list of one)
        s.on("interface_repair_query.shtml", r -> ok("", StubServer.sortDesc(s.where("repairs", "ownerId", r.p("ownerId")), "createTime")));
        s.on("interface_repair_query_repairId.shtml", r -> ok("", s.where("repairs", "id", r.p("id"))));
        // rate a finished repair once
        s.on("interface_repair_evaluation.shtml", r -> {
            JsonObject o = s.find("repairs", "id", r.p("id"));
            if (o == null || o.get("repairState").getAsInt() != 5 || o.get("evaluation").getAsInt() != 0) {
                return fail("300002", "该报修不能评价");
            }
            o.addProperty("evaluation", Integer.parseInt(r.p("evaluation")));
            return ok("评价成功", null);
        });
        // confirm a cancelled repair
        s.on("interface_repair_confirm.shtml", r -> {
            JsonObject o = s.find("repairs", "id", r.p("id"));
            if (o == null || o.get("repairState").getAsInt() != 6) return fail("300003", "该报修未取消");
            o.addProperty("isConfirm", 1);
            return ok("确认成功", null);
        });

        // report orders of the owner-service prefix (form, or multipart with the fields as JSON in "paramters")
        StubServer.Handler addOrder = r -> {
            JsonObject in = r.p("paramters") == null ? null : JsonParser.parseString(r.p("paramters")).getAsJsonObject();
            for (String k : in == null ? new String[0] : in.keySet().toArray(new String[0])) r.params.put(k, str(in, k));
            if (empty(r.p("content")) || empty(r.p("hopeFinishDate"))) return fail("300004", "报事信息不完整");
            JsonObject o = new JsonObject();
            String id = s.newId();
            o.addProperty("coGuid", "co" + id);
            o.addProperty("coCode", "BS" + id);
            o.addProperty("coContent", r.p("content"));
            o.addProperty("coCustomerGuid", r.p("ownerId"));
            o.addProperty("ownerProjectGuid", r.p("ownerProjectGuid"));
            o.addProperty("coCreateTime", now());
            o.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            o.addProperty("coHopeFinishDate", r.p("hopeFinishDate"));
            o.addProperty("coDeliveryName", r.p("ownerName"));
            o.addProperty("coDeliveryPhone", Objects.toString(r.p("mobile"), ""));
            o.addProperty("coPhotoPath", String.join("|", r.files));
            o.addProperty("coState", "预约等待");
            o.addProperty("status", 201);
            o.addProperty("source", Integer.parseInt(Objects.toString(r.p("source"), "1")));
            o.addProperty("serviceType", "报事报修");
            o.addProperty("amount", "");
            o.addProperty("payStatus", 0);
            s.all("customerOrders").add(o);
            step(s, o, "已下单", r.p("ownerName"), str(o, "coDeliveryPhone"), r.p("content"));
            return ok("提交成功", null);
        };
        s.on("/owner-service/content/interface_customer_order_add_not_file.shtml", addOrder);
        s.on("/owner-service/content/interface_customer_order_add.shtml", addOrder);
        // an order's steps, oldest first
        s.on("/owner-service/content/interface_customer_order_detail_query.shtml",
                r -> with(ok("", null), "beanList", s.where("orderSteps", "coGuid", r.p("coGuid"))));
        // rate an order that awaits rating (report orders here, service orders under /kycus-service): 待评价 (401) → 已完成,
        // rated (402), with a step
        s.on("interface_customer_order_evaluation.shtml", r -> {
            JsonObject o = s.find("customerOrders", "coGuid", r.p("coGuid"));
            if (o == null || o.get("status").getAsInt() != 401) return fail("300005", "该订单不能评价");
            o.addProperty("coEvaluate", r.p("evaluate"));
            o.addProperty("coRemark", Objects.toString(r.p("remark"), ""));
            o.addProperty("coState", "已完成");
            o.addProperty("status", 402);
            step(s, o, "已评价", str(o, "coDeliveryName"), "", (r.p("evaluate") + " " + str(o, "coRemark")).trim());
            return ok("评价成功", null);
        });
        // steward task (JSON body on 1190, top-level keys)
        s.on("getQTaskCus.shtml", r -> {
            JsonObject t = s.find("qTasks", "tskGuid", r.p("tskGuid"));
            return t == null ? fail("300006", "任务不存在") : with(ok("", null), "qTask", t);
        });
        s.on("getTdRelationList.shtml", r -> with(ok("", null), "relations", s.where("qTaskRelations", "tskGuid", r.p("tskGuid"))));
        // repair work order and its steps
        s.on("interface_RTask_query.shtml", r -> {
            JsonObject t = s.find("rTasks", "tskGuid", r.p("tskGuid"));
            return t == null ? fail("300007", "工单不存在") : ok("", t);
        });
        s.on("getRTaskDetailRelation.shtml", r -> with(ok("", null), "relations", s.where("rTaskRelations", "tskGuid", r.p("tskGuid"))));

        // new feedback (multipart): step 0, unrated
        s.on("interface_suggestion.shtml", r -> {
            if (empty(r.p("suggestionType")) || empty(r.p("requireDesc"))) return fail("300008", "意见信息不完整");
            JsonObject o = copy(r, "ownerId", "relationName", "relationPhone", "requireDesc");
            JsonObject owner = s.find("owners", "id", r.p("ownerId"));
            o.addProperty("ownerName", owner == null ? "" : str(owner, "ownerName"));
            o.addProperty("suggestionType", Integer.parseInt(r.p("suggestionType")));
            o.add("photoPathList", urls(r));
            for (String k : new String[]{"istep", "suggestionState", "evaluation"}) o.addProperty(k, 0);
            o.addProperty("suggestionStep", "待处理");
            o.addProperty("suggestionPeople", "");
            o.addProperty("createTime", now());
            s.insert("suggestions", o);
            return ok("提交成功", null);
        });
        s.on("interface_suggestion_query.shtml", r -> ok("", StubServer.sortDesc(s.where("suggestions", "ownerId", r.p("ownerId")), "createTime")));
        s.on("interface_suggestion_query_suggestionId.shtml", r -> ok("", s.where("suggestions", "id", r.p("id"))));
        // rate a handled feedback (step 13) once: state 1 shows it as rated
        s.on("interface_evaluation.shtml", r -> {
            JsonObject o = s.find("suggestions", "id", r.p("id"));
            if (o == null || o.get("istep").getAsInt() != 13) return fail("300009", "该意见不能评价");
            o.addProperty("evaluation", Integer.parseInt(r.p("evaluation")));
            o.addProperty("suggestionState", 1);
            o.addProperty("istep", 14);
            o.addProperty("suggestionStep", "已评价");
            return ok("评价成功", null);
        });
    }

    private static void step(StubServer s, JsonObject order, String status, String name, String mobile, String remark) {
        JsonObject st = new JsonObject();
        st.addProperty("coGuid", str(order, "coGuid"));
        st.addProperty("status", status);
        st.addProperty("processState", name);
        st.addProperty("mobile", mobile);
        st.addProperty("remark", remark);
        st.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        s.all("orderSteps").add(st);
    }

    private static JsonObject copy(StubServer.Req r, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, Objects.toString(r.p(k), ""));
        return o;
    }

    private static JsonArray urls(StubServer.Req r) {
        JsonArray a = new JsonArray();
        r.files.forEach(a::add);
        return a;
    }

    private static JsonObject with(JsonObject reply, String key, JsonElement value) {
        reply.add(key, value);
        return reply;
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
