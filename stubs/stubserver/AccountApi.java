// Stand-in for the app server's account, shell and app-wide endpoints, which cannot be
// had. Written from the app's callers and the notes, not from the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Objects;
import java.util.Random;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

public class AccountApi {

    private static final Random RANDOM = new Random();

    public static void register(StubServer s) {
        // log in by loginName or mobile
        s.on("interface_login.shtml", r -> {
            for (JsonElement e : s.all("owners")) {
                JsonObject o = e.getAsJsonObject();
                String name = r.p("loginName");
                if ((str(o, "loginName").equals(name) || str(o, "mobile").equals(name))
                        && str(o, "loginPwd").equals(r.p("loginPwd"))) {
                    return ok("登录成功", ownerData(s, o));
                }
            }
            return fail("100001", "用户名或密码错误");
        });
        // SMS code: type 1 register (mobile must be new), 2 reset (mobile must exist); the code is the content
        s.on("interface_identifying_code_get.shtml", r -> {
            boolean known = s.find("owners", "mobile", r.p("mobile")) != null;
            if ("1".equals(r.p("type")) && known) return fail("100002", "该手机号已注册");
            if ("2".equals(r.p("type")) && !known) return fail("100003", "该手机号未注册");
            JsonObject c = s.find("smsCodes", "mobile", r.p("mobile"));
            if (c == null) {
                c = s.insert("smsCodes", new JsonObject());
                c.addProperty("mobile", r.p("mobile"));
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            c.addProperty("code", code);
            c.addProperty("type", r.p("type"));
            return ok(code, null);
        });
        // check SMS code
        s.on("interface_identifying_code_check.shtml", r -> {
            JsonObject c = s.find("smsCodes", "mobile", r.p("mobile"));
            if (c == null || !str(c, "code").equals(r.p("identifyingCode"))) return fail("100004", "验证码错误");
            return ok("验证成功", null);
        });
        // register by phone (form or multipart with avatar); initial password returned in data.loginPwd
        s.on("interface_mobile_register.shtml", r -> {
            if (s.find("owners", "mobile", r.p("mobile")) != null) return fail("100002", "该手机号已注册");
            if (s.find("owners", "loginName", r.p("loginName")) != null) return fail("100005", "用户名已存在");
            JsonObject o = new JsonObject();
            for (String k : new String[]{"mobile", "loginName", "ownerName", "sex", "idCard"}) {
                o.addProperty(k, Objects.toString(r.p(k), ""));
            }
            o.addProperty("birthTime", Objects.toString(r.p("birthday"), ""));
            o.addProperty("loginPwd", String.format("%06d", RANDOM.nextInt(1000000)));
            o.addProperty("photoPath", r.files.isEmpty() ? "" : r.files.get(0));
            o.addProperty("city", "");
            o.addProperty("ownerType", "1");
            o.addProperty("addressId", "");
            o.addProperty("ownerProjectId", "");
            s.insert("owners", o);
            JsonObject data = ownerData(s, o);
            data.addProperty("loginPwd", str(o, "loginPwd"));
            return ok("注册成功", data);
        });
        // set password: type 1 by mobile (forgotten), type 2 by ownerId with old password
        s.on("interface_owner_passward.shtml", r -> {
            JsonObject o;
            if ("1".equals(r.p("type"))) {
                o = s.find("owners", "mobile", r.p("mobile"));
                if (o == null) return fail("100003", "该手机号未注册");
            } else {
                o = s.find("owners", "id", r.p("ownerId"));
                if (o == null || !str(o, "loginPwd").equals(r.p("oldPwd"))) return fail("100006", "原密码错误");
            }
            o.addProperty("loginPwd", r.p("newPwd"));
            return ok("设置成功", null);
        });
        // owner by id (failure without message when not logged in)
        s.on("interface_owner.shtml", r -> {
            JsonObject o = s.find("owners", "id", r.p("id"));
            return o == null ? fail("100007", "") : ok("", ownerData(s, o));
        });
        // update nickname / sex / birthday (form) or avatar (multipart)
        s.on("interface_owner_update.shtml", r -> {
            JsonObject o = s.find("owners", "id", r.p("id"));
            if (o == null) return fail("100007", "用户不存在");
            for (String k : new String[]{"loginName", "sex", "birthTime"}) {
                if (r.p(k) != null) o.addProperty(k, r.p(k));
            }
            if (!r.files.isEmpty()) o.addProperty("photoPath", r.files.get(0));
            return ok("修改成功", ownerData(s, o));
        });
        // newest version above vsCode, else failure
        s.on("interface_version_query.shtml", r -> {
            int code = Integer.parseInt(r.p("vsCode"));
            JsonObject best = null;
            for (JsonElement e : s.all("versions")) {
                int c = e.getAsJsonObject().get("vsCode").getAsInt();
                if (c > code && (best == null || c > best.get("vsCode").getAsInt())) best = e.getAsJsonObject();
            }
            return best == null ? fail("100008", "已是最新版本") : ok("", best);
        });
        // ads
        s.on("interface_advertise.shtml", r -> ok("", s.all("ads")));
        // notices of a type, of the project or of none, newest first
        s.on("interface_notice.shtml", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.where("notices", "noticeType", r.p("noticeType"))) {
                String p = str(e.getAsJsonObject(), "projectId");
                if (r.p("projectId") == null || p.isEmpty() || p.equals(r.p("projectId"))) out.add(e);
            }
            return ok("", StubServer.sortDesc(out, "createTime"));
        });
        // project by id (array); none found is a failure without a message
        s.on("interface_project.shtml", r -> {
            JsonArray found = s.where("projects", "id", r.p("id"));
            return found.size() == 0 ? fail("100001", "") : ok("", found);
        });
        // push messages for the owner, for all, or for the client id, newest first
        s.on("interface_pushsentlog_query.shtml", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.all("pushLogs")) {
                JsonObject m = e.getAsJsonObject();
                if ("1".equals(str(m, "pslIsAll")) || str(m, "pslOwnerId").equals(r.p("ownerId"))
                        || str(m, "pslClientId").equals(r.p("pslClientId"))) {
                    out.add(m);
                }
            }
            return ok("", StubServer.sortDesc(out, "createTime"));
        });
        // points: cost = earned (type 1) minus spent (type 2)
        s.on("interface_owner_total_cost.shtml", r -> {
            long cost = 0;
            for (JsonElement e : s.where("pointLogs", "ownerId", r.p("ownerId"))) {
                JsonObject l = e.getAsJsonObject();
                cost += ("2".equals(str(l, "changeType")) ? -1 : 1) * Long.parseLong(str(l, "changeCost"));
            }
            JsonObject p = s.find("points", "ownerId", r.p("ownerId"));
            JsonObject data = new JsonObject();
            data.addProperty("cost", String.valueOf(cost));
            data.addProperty("maxCost", p == null ? "0" : str(p, "maxCost"));
            return ok("", data);
        });
        // point ledger, newest first
        s.on("interface_cost_detail_list.shtml",
                r -> ok("", StubServer.sortDesc(s.where("pointLogs", "ownerId", r.p("ownerId")), "updateTime")));
        // goods of a merchant, each with its merchant
        s.on("interface_goods_query.shtml", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.where("goods", "merchantsId", r.p("merchantsId"))) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                g.add("merchantsEntity", s.find("merchants", "id", r.p("merchantsId")));
                out.add(g);
            }
            return ok("", out);
        });
        // push registration, one record per client id
        s.on("interface_push.shtml", r -> {
            JsonObject c = s.find("pushClients", "purClientid", r.p("purClientid"));
            if (c == null) c = s.insert("pushClients", new JsonObject());
            for (String k : new String[]{"purOwnerId", "purClientid", "purClientVersion", "purSystemVersion", "purRemark"}) {
                c.addProperty(k, r.p(k));
            }
            return ok("", null);
        });
        // old register step 1: id of a known owner by mobile who has no account yet
        s.on("interface_mobile_regist.shtml", r -> {
            JsonObject o = s.find("owners", "mobile", r.p("mobile"));
            if (o == null) return fail("011001", "此号码未在系统内登记");
            if (!str(o, "loginPwd").isEmpty()) return fail("100002", "该手机号已注册");
            JsonObject data = new JsonObject();
            data.addProperty("id", str(o, "id"));
            return ok("", data);
        });
        // old register step 2: complete the account of ownerId
        s.on("interface_register.shtml", r -> {
            JsonObject o = s.find("owners", "id", r.p("ownerId"));
            if (o == null) return fail("100007", "用户不存在");
            for (String k : new String[]{"loginName", "loginPwd", "sex"}) o.addProperty(k, r.p(k));
            o.addProperty("birthTime", r.p("birthDate"));
            if (!r.files.isEmpty()) o.addProperty("photoPath", r.files.get(0));
            return ok("注册成功", ownerData(s, o));
        });
        // about us
        s.on("about_us_chs.html", r -> page("关于我们", "<p>业主APP，为业主提供物业缴费、报事报修、社区资讯等服务。</p>"));
        // survey page
        s.on("ownerSelect.tl", r -> {
            JsonObject o = s.find("owners", "id", r.p("ownerId"));
            return page("问卷调查", "<p>" + (o == null ? "" : str(o, "ownerName")) + " 您好，暂无进行中的问卷。</p>");
        });
        // the APK named by vsUrl
        s.on("ownersapp.apk", r -> new byte[32 * 1024]);
        // Baidu place search (place/v2/search): seeded places whose name, address or tag holds the query, by page
        s.on("/place/v2/search", r -> {
            // This stub ignores region and ak. Baidu's Place API requires ak and limits results to
            // the region or location given, while this stub matches every seeded place by plain
            // substring over name, address and tag.
            String q = Objects.toString(r.p("query"), "");
            JsonArray hits = new JsonArray();
            for (JsonElement e : s.all("places")) {
                JsonObject p = e.getAsJsonObject();
                if ((str(p, "name") + str(p, "address") + str(p.getAsJsonObject("detail_info"), "tag")).contains(q)) hits.add(p);
            }
            // This stub does not cap page_size. Baidu's place search returns at most 20 results
            // per page.
            int size = Integer.parseInt(Objects.toString(r.p("page_size"), "10"));
            int from = Integer.parseInt(Objects.toString(r.p("page_num"), "0")) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(hits.size(), from + size); i++) page.add(hits.get(i));
            JsonObject o = new JsonObject();
            o.addProperty("status", 0);
            o.addProperty("message", "ok");
            o.addProperty("total", hits.size());
            o.add("results", page);
            return o;
        });
    }

    /** The owner as LoginData: no password, current house as entity, projectId == entity.projectGuid. */
    public static JsonObject ownerData(StubServer s, JsonObject owner) {
        JsonObject o = owner.deepCopy();
        o.remove("loginPwd");
        JsonObject e = s.find("ownerProjects", "id", str(owner, "ownerProjectId"));
        o.addProperty("projectId", e == null ? "" : str(e, "projectGuid"));
        for (String k : new String[]{"building", "projectName", "roomNumber"}) o.addProperty(k, e == null ? "" : str(e, k));
        if (e != null) o.add("entity", e.deepCopy());
        return o;
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + body + "</body></html>";
    }
}
