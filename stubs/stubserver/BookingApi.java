// Stand-in for the app server's room booking, housekeeping and value-added service endpoints, which cannot be
// had. Written from the app's callers and the notes, not from the real server. Payments: a pay attempt stays
// unpaid until the payment provider's notice (StubServer's interface_pay_notify.shtml) marks it paid (tradeState
// SUCCESS) and moves its order on.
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

public class BookingApi {

    /** Label of each booking order state (orderIState). */
    static final String[] ORDER_STATES = {"", "待确定", "待付款", "已付款", "已完成", "退款审核中", "已退款", "已关闭", "已取消"};

    public static void register(StubServer s) {
        // room types (key houseTypeData)
        s.on("interface_house_Type.shtml", r -> {
            JsonObject o = ok("", null);
            o.add("houseTypeData", s.all("bookRoomTypes"));
            return o;
        });
        // bookable rooms: place (the room's house or any parent of it), rental range, type (0 all), paged
        s.on("interface_product_query.shtml", r -> {
            JsonArray out = new JsonArray();
            double min = num(r.p("minPrice"), 0), max = num(r.p("maxPrice"), Double.MAX_VALUE);
            int type = (int) num(r.p("roomType"), 0);
            for (JsonElement e : s.all("bookRooms")) {
                JsonObject room = e.getAsJsonObject();
                double rental = num(str(room, "rental"), 0);
                if (rental < min || rental > max || type != 0 && type != room.get("roomType").getAsInt()) continue;
                if (r.p("houseId") == null || under(s, str(room, "houseId"), r.p("houseId"))) out.add(room);
            }
            return ok("", page(out, r.p("currentPage"), r.p("pageSize")));
        });
        // book a room: a new order waiting for the estate's confirmation
        s.on("interface_product_reservation.shtml", r -> {
            JsonObject room = s.find("bookRooms", "productGuid", r.p("productGuid"));
            if (room == null) return fail("200001", "房源不存在");
            if (r.p("hireStartTime") == null || r.p("hireEndTime") == null) return fail("200002", "请选择预定时段");
            JsonObject o = new JsonObject();
            o.addProperty("orderGuid", s.newId());
            o.addProperty("ownerId", r.p("ownerId"));
            o.addProperty("createTime", now());
            for (String k : new String[]{"reservePerson", "reservePersonPhone", "papersCode", "hireStartTime", "hireEndTime"}) {
                o.addProperty(k, Objects.toString(r.p(k), ""));
            }
            o.addProperty("leaseTime", r.p("duration"));
            o.addProperty("orderAmount", r.p("rentalSum"));
            for (String k : new String[]{"productGuid", "roomName", "roomTypeName", "telephone"}) o.addProperty(k, str(room, k));
            o.add("roomType", room.get("roomType"));
            o.add("files", room.get("files"));
            o.add("rentalUnit", room.get("unitTime"));
            o.add("pmDuration", room.get("duration"));
            o.addProperty("pmPrice", str(room, "rental"));
            if (room.has("meals")) {
                for (JsonElement m : room.getAsJsonArray("meals")) {
                    if (str(m.getAsJsonObject(), "pmGuid").equals(r.p("pmGuid"))) {
                        o.addProperty("pmName", str(m.getAsJsonObject(), "name"));
                        o.addProperty("pmPrice", str(m.getAsJsonObject(), "rental"));
                    }
                }
            }
            setState(o, 1);
            s.all("bookOrders").add(o);
            return ok("预定成功", null);
        });
        // the owner's booking orders, newest first: state 0 all, 5 the refund states (5, 6), else that state
        s.on("interface_product_order_list.shtml", r -> {
            int state = (int) num(r.p("state"), 0);
            JsonArray out = new JsonArray();
            for (JsonElement e : s.where("bookOrders", "ownerId", r.p("ownerId"))) {
                int st = e.getAsJsonObject().get("orderIState").getAsInt();
                if (state == 0 || st == state || state == 5 && st == 6) out.add(e);
            }
            JsonObject o = ok("", null);
            o.add("orderData", page(StubServer.sortDesc(out, "createTime"), r.p("currentPage"), r.p("pageSize")));
            return o;
        });
        // cancel while waiting for confirmation or payment
        s.on("interface_product_order_cancel.shtml", r -> {
            JsonObject o = s.find("bookOrders", "orderGuid", r.p("orderGuid"));
            if (o == null || state(o) != 1 && state(o) != 2) return fail("200003", "订单当前状态不可取消");
            o.addProperty("remark", r.p("remark"));
            setState(o, 8);
            return ok("取消成功", null);
        });
        // refund of a finished order
        s.on("interface_product_order_refund.shtml", r -> {
            JsonObject o = s.find("bookOrders", "orderGuid", r.p("orderGuid"));
            if (o == null || state(o) != 4) return fail("200004", "订单当前状态不可退款");
            setState(o, 5);
            return ok("申请成功", null);
        });
        // pay a booking by WeChat or Alipay: a new pay attempt for an order waiting for payment
        s.on("interface_product_unifiedorder.shtml", r -> payBooking(s, r));
        s.on("interface_product_createOrder.shtml", r -> payBooking(s, r));
        // pay a value-added order by WeChat
        s.on("interface_increment_pay.shtml", r -> {
            JsonObject o = s.find("customerOrders", "coGuid", r.p("coGuid"));
            if (o == null || o.get("payStatus").getAsInt() != 1) return fail("300001", "订单无需支付");
            return attempt(s, r, "customerOrders", r.p("coGuid"), "wechat", str(o, "amount"));
        });
        // the app gave up paying: an unpaid attempt is closed
        s.on("interface_product_payCancel.shtml", r -> {
            JsonObject a = s.find("payAttempts", "outTradeNo", r.p("outTradeNo"));
            if (a == null) return fail("200005", "交易不存在");
            if (!"SUCCESS".equals(str(a, "tradeState"))) a.addProperty("tradeState", "CLOSED");
            return ok("", null);
        });
        // the app asks after a paid answer: the attempt's state as the provider's notice left it
        s.on("interface_product_orderQuery.shtml", r -> {
            JsonObject a = s.find("payAttempts", "outTradeNo", r.p("outTradeNo"));
            if (a == null) return fail("200005", "交易不存在");
            JsonObject o = ok("", null);
            o.addProperty("tradeState", str(a, "tradeState"));
            return o;
        });

        // book housekeeping (multipart, photos under imgFile); the address is copied from the owner's book
        s.on("interface_household.shtml", r -> {
            JsonObject h = new JsonObject();
            for (String k : new String[]{"ownerId", "relationName", "relationPhone", "addressId", "orderTime", "requireDesc"}) {
                h.addProperty(k, Objects.toString(r.p(k), ""));
            }
            JsonObject addr = s.find("addresses", "id", r.p("addressId"));
            for (String k : new String[]{"province", "city", "detailAddr"}) h.addProperty(k, addr == null ? "" : str(addr, k));
            h.addProperty("serviceType", (int) num(r.p("serviceType"), 0));
            h.addProperty("householdState", 0);
            h.addProperty("evaluation", 0);
            JsonArray photos = new JsonArray();
            r.files.forEach(photos::add);
            h.add("photoPathList", photos);
            s.insert("households", h);
            return ok("提交成功", null);
        });
        // one booking (as a list)
        s.on("interface_household_query_householdId.shtml", r -> ok("", s.where("households", "id", r.p("id"))));
        // rate a finished booking once
        s.on("interface_household_evaluation.shtml", r -> {
            JsonObject h = s.find("households", "id", r.p("id"));
            if (h == null || h.get("householdState").getAsInt() != 1 || h.get("evaluation").getAsInt() != 0) {
                return fail("400001", "该服务当前不可评价");
            }
            h.addProperty("evaluation", (int) num(r.p("evaluation"), 0));
            return ok("评价成功", null);
        });

        // service catalogue of a project
        s.on("interface_increment_query.shtml", r -> ok("", s.where("incrementCatalog", "ptyGuid", r.p("ptyGuid"))));
        // place a service order, without photos (form) or with them (multipart, fields as JSON in "paramters")
        s.on("/kycus-service/content/interface_customer_order_add_not_file.shtml", r -> addOrder(s, r.params, r));
        s.on("/kycus-service/content/interface_customer_order_add.shtml", r -> {
            JsonObject p = JsonParser.parseString(Objects.toString(r.p("paramters"), "{}")).getAsJsonObject();
            java.util.Map<String, String> params = new java.util.HashMap<>();
            for (String k : p.keySet()) params.put(k, str(p, k));
            return addOrder(s, params, r);
        });
        // the owner's orders of a source (1 report, 2 service; none given: all), newest first, paged
        s.on("/app-service/content/interface_increment_order_list_query.shtml", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.where("customerOrders", "coCustomerGuid", r.p("ownerId"))) {
                if (r.p("source") == null || r.p("source").equals(str(e.getAsJsonObject(), "source"))) out.add(e);
            }
            JsonObject data = new JsonObject();
            data.add("dataList", page(StubServer.sortDesc(out, "createTime"), r.p("pagerNumber"), r.p("pagerSize")));
            return ok("", data);
        });
        // one order's follow-up, photos and fee; a report order (ServiceApi) has them in coPhotoPath and orderSteps
        s.on("/kycus-service/content/interface_increment_order_query_info.shtml", r -> {
            JsonObject o = s.find("customerOrders", "coGuid", r.p("coGuid"));
            if (o == null) return fail("300002", "订单不存在");
            JsonObject data = new JsonObject();
            data.add("datas", o.get("datas"));
            data.add("images", o.get("images"));
            if (o.get("images") == null) {
                JsonArray images = new JsonArray(), datas = new JsonArray();
                for (String url : str(o, "coPhotoPath").split("\\|")) {
                    JsonObject i = new JsonObject();
                    i.addProperty("cofUrl", url);
                    if (!url.isEmpty()) images.add(i);
                }
                for (JsonElement e : s.where("orderSteps", "coGuid", str(o, "coGuid"))) {
                    JsonObject st = new JsonObject();
                    for (String k : new String[]{"status", "createTime", "remark"}) st.add(k, e.getAsJsonObject().get(k));
                    st.add("employeeName", e.getAsJsonObject().get("processState"));
                    datas.add(st);
                }
                data.add("images", images);
                data.add("datas", datas);
            }
            data.addProperty("amount", num(str(o, "amount"), 0));
            data.addProperty("amountRemark", str(o, "amountRemark"));
            data.addProperty("type", str(o, "serviceType"));
            return ok("", data);
        });
        // evaluating an order: ServiceApi serves interface_customer_order_evaluation.shtml under every prefix
    }

    /** The provider's notice for a trade: an unpaid attempt is paid and moves its order on. */
    static boolean paid(StubServer s, String tradeNo) {
        JsonObject a = s.find("payAttempts", "outTradeNo", tradeNo);
        if (a == null) return false;
        if (!"NOTPAY".equals(str(a, "tradeState"))) return true;
        a.addProperty("tradeState", "SUCCESS");
        if ("bookOrders".equals(str(a, "coll"))) {
            JsonObject o = s.find("bookOrders", "orderGuid", str(a, "orderGuid"));
            if (state(o) == 2) setState(o, 3);
        } else {
            JsonObject o = s.find("customerOrders", "coGuid", str(a, "orderGuid"));
            if (o.get("payStatus").getAsInt() == 1) {
                o.addProperty("payStatus", 0);
                o.addProperty("status", 401);
            }
        }
        return true;
    }

    private static Object payBooking(StubServer s, StubServer.Req r) {
        JsonObject o = s.find("bookOrders", "orderGuid", r.p("orderGuid"));
        if (o == null || state(o) != 2) return fail("200006", "订单当前状态不可支付");
        return attempt(s, r, "bookOrders", r.p("orderGuid"), r.p("tradeWay"), str(o, "orderAmount"));
    }

    /** A new unpaid attempt; the reply carries what the SDK of its way needs, at the top level. */
    private static JsonObject attempt(StubServer s, StubServer.Req r, String coll, String orderGuid, String way, String amount) {
        JsonObject a = new JsonObject();
        String no = "T" + s.newId();
        a.addProperty("outTradeNo", no);
        a.addProperty("coll", coll);
        a.addProperty("orderGuid", orderGuid);
        a.addProperty("tradeWay", way);
        a.addProperty("amount", amount);
        a.addProperty("tradeState", "NOTPAY");
        s.all("payAttempts").add(a);
        JsonObject o = ok("下单成功", null);
        o.addProperty("outTradeNo", no);
        if ("ali".equals(way)) {
            // This order string has no sign or sign_type, which Alipay's app payment requires, so
            // the Alipay SDK cannot complete it. The attempt stays NOTPAY until paid marks it.
            o.addProperty("payInfo", "app_id=stand-in&" + StubServer.payInfo(r, no) + "&total_amount=" + amount);
        } else {
            // The appid, partnerid, prepayid and sign here are fixed or made up. WeChat Pay's app
            // payment needs the merchant's registered ids, a prepayid issued by its unified-order
            // call and a sign over these fields, so the WeChat app will not complete this payment.
            o.addProperty("appid", "YOUR_WECHAT_APP_ID");
            o.addProperty("partnerid", "stand-in");
            o.addProperty("prepayid", "wx" + no);
            o.addProperty("noncestr", no);
            o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            o.addProperty("packageStr", "Sign=WXPay");
            o.addProperty("sign", "stand-in");
        }
        return o;
    }

    private static JsonObject addOrder(StubServer s, java.util.Map<String, String> p, StubServer.Req r) {
        JsonObject product = null;
        for (JsonElement c : s.all("incrementCatalog")) {
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("incrementProductBeanList")) {
                if (str(e.getAsJsonObject(), "id").equals(p.get("incrementProductPtyId"))) product = e.getAsJsonObject();
            }
        }
        if (product == null) return fail("300004", "服务不存在");
        JsonObject o = new JsonObject();
        o.addProperty("coGuid", s.newId());
        o.addProperty("coCustomerGuid", p.get("ownerId"));
        for (String k : new String[]{"ownerProjectGuid", "ownerName", "mobile", "hopeFinishDate", "orderSource", "incrementProductPtyId"}) {
            o.addProperty(k, Objects.toString(p.get(k), ""));
        }
        o.addProperty("coContent", p.get("content"));
        o.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        o.addProperty("serviceType", str(product, "name"));
        o.addProperty("amount", "");
        o.addProperty("amountRemark", "");
        o.addProperty("source", (int) num(p.get("source"), 2));
        o.addProperty("status", 201);
        o.addProperty("payStatus", 0);
        JsonArray images = new JsonArray();
        for (String url : r.files) {
            JsonObject i = new JsonObject();
            i.addProperty("cofGuid", s.newId());
            i.addProperty("cofUrl", url);
            images.add(i);
        }
        o.add("images", images);
        JsonArray datas = new JsonArray();
        JsonObject step = new JsonObject();
        step.addProperty("createTime", str(o, "createTime"));
        step.addProperty("status", "已提交");
        step.addProperty("employeeName", p.get("ownerName"));
        step.addProperty("mobile", p.get("mobile"));
        step.addProperty("remark", p.get("content"));
        datas.add(step);
        o.add("datas", datas);
        s.all("customerOrders").add(o);
        return ok("提交成功", null);
    }

    /** Whether house id is the place or lies under it (parentId chain of the houses collection). */
    private static boolean under(StubServer s, String id, String place) {
        for (int i = 0; i < 8 && !id.isEmpty(); i++) {
            if (id.equalsIgnoreCase(place)) return true;
            JsonObject h = s.find("houses", "id", id);
            id = h == null ? "" : str(h, "parentId");
        }
        return false;
    }

    /** One page (1-based number, size; size absent: all). */
    private static JsonArray page(JsonArray a, String number, String size) {
        int n = (int) num(number, 1), perPage = (int) num(size, a.size());
        JsonArray out = new JsonArray();
        for (int i = (n - 1) * perPage; i < Math.min(a.size(), n * perPage); i++) out.add(a.get(i));
        return out;
    }

    private static int state(JsonObject o) {
        return o.get("orderIState").getAsInt();
    }

    private static void setState(JsonObject o, int st) {
        o.addProperty("orderIState", st);
        o.addProperty("orderState", ORDER_STATES[st]);
    }

    private static double num(String v, double otherwise) {
        try {
            return Double.parseDouble(v);
        } catch (Exception e) {
            return otherwise;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
