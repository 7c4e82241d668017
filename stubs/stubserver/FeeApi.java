// Stand-in for the app server's fee, bill, invoice, parking-pass and utility-bill endpoints, which
// cannot be had. Written from the app's callers and the notes, not from the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.sortDesc;
import static stubserver.StubServer.str;

public class FeeApi {

    public static void register(StubServer s) {
        // the owner's unpaid property charges of the bound house, one entry a bill
        s.on("interface_getChargeList.shtml", r -> {
            JsonObject house = currentHouse(s, r.p("ownerId"));
            if (house == null) return fail("300001", "未绑定房屋");
            JsonArray bills = new JsonArray();
            if ("1".equals(r.p("currentPage"))) {
                for (JsonElement e : s.where("charges", "houseGuid", str(house, "roomNumberGuid"))) {
                    JsonObject c = e.getAsJsonObject();
                    if (!"0".equals(str(c, "paid"))) continue;
                    JsonObject bill = null;
                    for (JsonElement b : bills) {
                        if (str(b.getAsJsonObject(), "objectName").equals(str(c, "bill"))) bill = b.getAsJsonObject();
                    }
                    if (bill == null) {
                        bill = new JsonObject();
                        bill.addProperty("objectName", str(c, "bill"));
                        bill.addProperty("chargeAmount", "0");
                        bill.addProperty("chargeIds", "");
                        bill.add("feeList", new JsonArray());
                        bills.add(bill);
                    }
                    String sum = money(Double.parseDouble(str(bill, "chargeAmount")) + Double.parseDouble(str(c, "amount")));
                    bill.addProperty("chargeAmount", sum);
                    bill.addProperty("amount", sum);
                    bill.addProperty("chargeIds", (str(bill, "chargeIds").isEmpty() ? "" : str(bill, "chargeIds") + ",") + str(c, "id"));
                    JsonObject item = c.deepCopy();
                    item.addProperty("orderContent", str(c, "objectName"));
                    item.addProperty("detailAmountContent", str(c, "amount"));
                    item.addProperty("freeObjectName", str(c, "bill"));
                    bill.getAsJsonArray("feeList").add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("houseName", houseName(house));
            data.addProperty("houseGuid", str(house, "roomNumberGuid"));
            data.add("objectList", bills);
            return ok("查询成功", data);
        });
        // a pay order for the chosen charges
        s.on("interface_unifiedorder.shtml", r -> chargeOrder(s, r));
        s.on("interface_ali_createOrder.shtml", r -> chargeOrder(s, r));
        // the payment was not made: the order is cancelled, its charges stay unpaid
        s.on("interface_cancelOrder.shtml", r -> {
            JsonObject o = s.find("payOrders", "outTradeNo", r.p("outTradeNo"));
            if (o == null) return fail("300003", "订单不存在");
            if ("pending".equals(str(o, "state"))) o.addProperty("state", "cancelled");
            return ok("订单已取消", null);
        });
        // the app asks after WeChat's paid answer: the order's state as the provider's notice left it
        s.on("interface_wxpayOrderQuery.shtml", r -> {
            JsonObject o = s.find("payOrders", "outTradeNo", r.p("outTradeNo"));
            if (o == null) return fail("300003", "订单不存在");
            return ok(str(o, "state"), null);
        });
        // the owner's paid property-fee records, newest first, by invoice state when asked
        s.on("interface_queryAlreadyCharged.shtml", r -> {
            JsonArray out = new JsonArray();
            if ("1".equals(r.p("currentPage"))) {
                for (JsonElement e : sortDesc(s.where("paidRecords", "ownerId", r.p("ownerId")), "chargeTime")) {
                    if (r.p("invoiced") == null || r.p("invoiced").equals(str(e.getAsJsonObject(), "invoiced"))) out.add(e);
                }
            }
            JsonObject reply = ok("查询成功", null);
            reply.add("alreadyList", out);
            return reply;
        });
        // the line items of one paid record
        s.on("appGetFeeReceivedItem", r -> {
            JsonObject rec = s.find("paidRecords", "realId", r.p("feeReceivedId"));
            if (rec == null) return fail("300004", "记录不存在");
            JsonArray fees = new JsonArray();
            for (JsonElement e : rec.getAsJsonArray("detailList")) {
                JsonObject f = new JsonObject();
                f.addProperty("feeName", str(e.getAsJsonObject(), "orderContent"));
                f.addProperty("fee", str(e.getAsJsonObject(), "detailAmountContent"));
                fees.add(f);
            }
            JsonObject account = new JsonObject();
            account.addProperty("accountName", str(rec, "feeName"));
            account.add("feeVoList", fees);
            JsonObject item = new JsonObject();
            item.add("accountVoList", new JsonArray());
            item.getAsJsonArray("accountVoList").add(account);
            JsonObject reply = ok("查询成功", null);
            reply.add("list", new JsonArray());
            reply.getAsJsonArray("list").add(item);
            return reply;
        });
        // the invoice a record's billDownLoadUrl shows
        s.on("invoice.html", r -> {
            JsonObject rec = s.find("paidRecords", "chargeOrder", r.p("no"));
            return rec == null ? null : "<html><body><h3>电子发票</h3><p>" + str(rec, "chargeOrder") + "</p><p>"
                    + str(rec, "orderAmount") + "元</p></body></html>";
        });
        // the owner's parking-pass orders, newest first; asked by invoice state (the bills), the paid ones in it
        s.on("interface_insuranceOrder_list.shtml", r -> {
            JsonArray mine = new JsonArray();
            for (JsonElement e : sortDesc(s.where("parkingOrders", "ownerId", r.p("ownerId")), "createTime")) {
                if (r.p("invoiced") == null || r.p("invoiced").equals(str(e.getAsJsonObject(), "invoiced"))
                        && "1".equals(str(e.getAsJsonObject(), "paid"))) mine.add(e);
            }
            int size = Integer.parseInt(r.p("pageSize")), from = (Integer.parseInt(r.p("pagerNumber")) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(from + size, mine.size()); i++) page.add(mine.get(i));
            JsonObject data = new JsonObject();
            data.add("dataList", page);
            return ok("查询成功", data);
        });
        // an invoice applied for: the parking order (source 1) or the paid record (source 0) becomes invoiced
        s.on("interface_invoice_apply.shtml", r -> {
            JsonObject target = "1".equals(r.p("source")) ? s.find("parkingOrders", "orderNo", r.p("orderNo"))
                    : s.find("paidRecords", "chargeOrder", r.p("orderNo"));
            if (target == null || !str(target, "ownerId").equals(r.p("ownerId"))) return fail("300005", "订单不存在");
            if (!"0".equals(str(target, "invoiced"))) return fail("300006", "该订单已申请开票");
            target.addProperty("invoiced", 1);
            target.addProperty("isDrawBill", "1");
            target.addProperty("billDownLoadUrl", r.base + "/kycus-service/content/invoice.html?no=" + r.p("orderNo"));
            JsonObject a = new JsonObject();
            for (String k : new String[]{"ownerId", "orderNo", "customerName", "companyNumber", "remarks", "source", "email", "invoiceType"}) {
                a.addProperty(k, str(toJson(r), k));
            }
            s.insert("invoiceApplications", a);
            return ok("提交成功", null);
        });
        // the place tree; the parking pass offers its projects (type 4)
        // before buying: the project's monthly price, the car's paid-up date
        s.on("interface_insuranceOrder_before_v2.shtml", r -> {
            JsonObject house = currentHouse(s, r.p("ownerId"));
            String project = r.p("projectId") != null ? r.p("projectId") : house == null ? "p1" : str(house, "projectId");
            JsonObject price = s.find("parkingProjects", "projectId", project);
            if (price == null) return fail("300007", "该项目暂不支持停车月保");
            String car = r.p("carNumber"), upPay = "";
            for (JsonElement e : sortDesc(s.where("parkingOrders", "ownerId", r.p("ownerId")), "createTime")) {
                JsonObject o = e.getAsJsonObject();
                if (car == null) car = str(o, "carNumber");
                if (car.equals(str(o, "carNumber")) && project.equals(str(o, "projectId")) && "1".equals(str(o, "paid"))
                        && str(o, "payEndDate").compareTo(upPay) > 0) upPay = str(o, "payEndDate");
            }
            JsonObject data = new JsonObject();
            data.addProperty("upPayDate", upPay);
            data.addProperty("projectId", project);
            data.addProperty("projectAmount", str(price, "monthlyPrice"));
            data.addProperty("carNumber", car == null ? "" : car);
            return ok("查询成功", data);
        });
        // an unpaid parking-pass order
        s.on("interface_insuranceOrder_create.shtml", r -> {
            if (s.find("parkingProjects", "projectId", r.p("projectId")) == null) return fail("300007", "该项目暂不支持停车月保");
            if (r.p("carNumber") == null || r.p("payStartDate") == null || r.p("payEndDate") == null
                    || r.p("payEndDate").compareTo(r.p("payStartDate")) < 0) return fail("300008", "参数错误");
            if (r.p("orderAmount") == null || Double.parseDouble(r.p("orderAmount")) <= 0) return fail("300009", "金额错误");
            JsonObject o = toJson(r);
            o.remove("phoneType");
            o.addProperty("orderNo", "PK" + s.newId());
            o.addProperty("createTime", now());
            o.addProperty("invoiced", 0);
            o.addProperty("paid", "0");
            s.insert("parkingOrders", o);
            JsonObject data = new JsonObject();
            data.addProperty("orderNo", str(o, "orderNo"));
            return ok("下单成功", data);
        });
        // paying a parking order: WeChat (1) or Alipay (2)
        s.on("interface_insuranceOrder_pay.shtml", r -> {
            JsonObject o = s.find("parkingOrders", "orderNo", r.p("orderNo"));
            if (o == null || !str(o, "ownerId").equals(r.p("ownerId"))) return fail("300005", "订单不存在");
            if ("1".equals(str(o, "paid"))) return fail("300010", "订单已支付");
            o.addProperty("payChannel", Integer.parseInt(r.p("payChannel")));
            return handOver(payOrder(s, r, "parking", r.p("orderNo")), "1".equals(r.p("payChannel")));
        });
        // the owner's invoice details
        s.on("interface_insuranceInvoice_query.shtml", r -> {
            JsonObject p = s.find("invoiceProfiles", "ownerId", r.p("ownerId"));
            if (p == null) return fail("300011", "尚未填写开票信息");
            return ok("查询成功", p);
        });
        s.on("interface_insuranceInvoice_save.shtml", r -> {
            if (r.p("invoiceTitle") == null) return fail("300012", "请填写发票抬头");
            JsonObject p = s.find("invoiceProfiles", "ownerId", r.p("ownerId"));
            if (p == null) p = s.insert("invoiceProfiles", new JsonObject());
            p.addProperty("ownerId", r.p("ownerId"));
            p.addProperty("type", Integer.parseInt(r.p("type")));
            for (String k : new String[]{"invoiceTitle", "mobile", "mailbox", "dutyParagraph", "addr", "telephone", "openingBank", "bankAccount"}) {
                p.addProperty(k, str(toJson(r), k));
            }
            return ok("保存成功", null);
        });
        // the owner's utility bills by state; fareType 0 is every kind
        s.on("interface_livepayment_query.shtml", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.where("lifeBills", "ownerId", r.p("ownerId"))) {
                JsonObject b = e.getAsJsonObject();
                if (str(b, "isPay").equals(r.p("isPay")) && ("0".equals(r.p("fareType")) || str(b, "fareCode").equals(r.p("fareType")))) out.add(b);
            }
            return ok("查询成功", out);
        });
        // an Alipay order for the chosen utility bills
        s.on("interface_livePayment.shtml", r -> {
            StringBuilder ids = new StringBuilder();
            for (JsonElement e : JsonParser.parseString(r.p("goodsList")).getAsJsonArray()) {
                JsonObject b = s.find("lifeBills", "id", str(e.getAsJsonObject(), "livePaymentId"));
                if (b == null || !str(b, "ownerId").equals(r.p("ownerId")) || !"0".equals(str(b, "isPay"))) return fail("300013", "账单不可缴");
                ids.append(ids.length() == 0 ? "" : ",").append(str(b, "id"));
            }
            if (ids.length() == 0) return fail("300013", "账单不可缴");
            JsonObject o = payOrder(s, r, "life", ids.toString());
            JsonObject pay = new JsonObject();
            pay.addProperty("id", str(o, "outTradeNo"));
            pay.addProperty("payInfo", str(o, "payInfo"));
            JsonArray data = new JsonArray();
            data.add(pay);
            return ok("下单成功", data);
        });
    }

    /** The provider's notice for a pay order: a pending one is paid, with its charges and a paid record, its parking order or its utility bills. */
    static boolean paid(StubServer s, String tradeNo) {
        JsonObject o = s.find("payOrders", "outTradeNo", tradeNo);
        if (o == null) return false;
        if (!"pending".equals(str(o, "state"))) return true;
        o.addProperty("state", "paid");
        if (str(o, "kind").equals("parking")) {
            s.find("parkingOrders", "orderNo", str(o, "chargeLogId")).addProperty("paid", "1");
            return true;
        }
        if (str(o, "kind").equals("life")) {
            for (String id : str(o, "chargeLogId").split(",")) {
                JsonObject b = s.find("lifeBills", "id", id);
                b.add("payAmount", b.get("unPayAmount"));
                b.addProperty("unPayAmount", 0);
                b.addProperty("isPay", 1);
            }
            return true;
        }
        JsonObject rec = new JsonObject();
        JsonArray details = new JsonArray();
        double sum = 0;
        for (String id : str(o, "chargeLogId").split(",")) {
            JsonObject c = s.find("charges", "id", id);
            c.addProperty("paid", "1");
            sum += Double.parseDouble(str(c, "amount"));
            JsonObject d = new JsonObject();
            d.addProperty("orderContent", str(c, "objectName"));
            d.addProperty("freeObjectName", str(c, "bill"));
            d.addProperty("detailAmountContent", str(c, "amount"));
            details.add(d);
        }
        rec.addProperty("ownerId", str(o, "ownerId"));
        rec.addProperty("chargeOrder", str(o, "outTradeNo"));
        rec.addProperty("chargeTime", now());
        rec.addProperty("orderAmount", money(sum));
        rec.addProperty("amount", money(sum));
        rec.addProperty("payWay", str(o, "payWay"));
        rec.addProperty("houseName", str(o, "houseName"));
        rec.addProperty("feeName", "物业缴费");
        rec.addProperty("isDrawBill", "0");
        rec.addProperty("invoiced", 0);
        rec.add("detailList", details);
        s.insert("paidRecords", rec).addProperty("realId", str(rec, "id"));
        return true;
    }

    /** Checks the charges are the owner's and unpaid, then opens a pay order for them. */
    private static JsonObject chargeOrder(StubServer s, StubServer.Req r) {
        String ids = r.p("chargeLogId");
        if (ids == null) return fail("300002", "请选择要缴费的账单");
        Set<String> seen = new HashSet<>();
        for (String id : ids.split(",")) {
            JsonObject c = s.find("charges", "id", id);
            if (c == null || !seen.add(id) || !"0".equals(str(c, "paid")) || !str(c, "houseGuid").equals(r.p("roomId"))) {
                return fail("300002", "账单不可缴");
            }
        }
        JsonObject o = payOrder(s, r, "property", ids);
        JsonObject house = s.find("ownerProjects", "roomNumberGuid", r.p("roomId"));
        o.addProperty("houseName", house == null ? "" : houseName(house));
        o.addProperty("payWay", "wechat".equals(r.p("tradeWay")) ? "微信支付" : "支付宝");
        return handOver(o, "wechat".equals(r.p("tradeWay")));
    }

    /** A pending pay order for the charges, parking order or utility bills named by chargeLogId. */
    private static JsonObject payOrder(StubServer s, StubServer.Req r, String kind, String chargeLogId) {
        JsonObject o = new JsonObject();
        o.addProperty("outTradeNo", "T" + s.newId());
        o.addProperty("ownerId", r.p("ownerId"));
        o.addProperty("kind", kind);
        o.addProperty("chargeLogId", chargeLogId);
        o.addProperty("state", "pending");
        o.addProperty("payInfo", StubServer.payInfo(r, str(o, "outTradeNo")) + "&subject=" + r.p(kind.equals("life") ? "alipayTitle" : "subject"));
        return s.insert("payOrders", o);
    }

    /** The hand-over fields for WeChat or Alipay, at the top level of the reply. */
    private static JsonObject handOver(JsonObject o, boolean wechat) {
        JsonObject reply = ok("下单成功", null);
        if (wechat) {
            // Here prepayid is built from the trade number and sign is a fixed text. In a real
            // WeChat Pay APP hand-over, the prepay id comes from WeChat's unified order, and the
            // merchant computes the sign over the other fields with its key.
            String[][] f = {{"appid", "YOUR_WECHAT_APP_ID"}, {"partnerid", "1900000109"}, {"prepayid", "wx" + str(o, "outTradeNo")},
                    {"noncestr", str(o, "id")}, {"timestamp", String.valueOf(System.currentTimeMillis() / 1000)},
                    {"packageStr", "Sign=WXPay"}, {"sign", "STANDIN"}};
            for (String[] kv : f) reply.addProperty(kv[0], kv[1]);
        } else {
            reply.addProperty("payInfo", str(o, "payInfo"));
        }
        reply.addProperty("outTradeNo", str(o, "outTradeNo"));
        return reply;
    }

    private static String houseName(JsonObject h) {
        return str(h, "projectName") + str(h, "building") + str(h, "unit") + str(h, "roomNumber");
    }

    private static JsonObject toJson(StubServer.Req r) {
        JsonObject o = new JsonObject();
        r.params.forEach(o::addProperty);
        return o;
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The owner's current house (the one the app shows and pays for), or null. */
    private static JsonObject currentHouse(StubServer s, String ownerId) {
        JsonObject owner = s.find("owners", "id", ownerId);
        return owner == null ? null : s.find("ownerProjects", "id", str(owner, "ownerProjectId"));
    }
}
