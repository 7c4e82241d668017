// Stand-in for the app server's shop endpoints (goods, cart, take-out, goods and take-out orders, delivery
// addresses), which cannot be had. Written from the app's callers and the notes, not from the real server.
// The goods of a merchant (interface_goods_query.shtml) are served by AccountApi.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

public class ShopApi {

    private static final String[] ADDRESS = {"relationName", "relationPhone", "province", "city", "detailAddr"};

    public static void register(StubServer s) {
        // cart: add a product (a line per goods, quantities summed)
        s.on("interface_shoppingCart.shtml", r -> {
            if (s.find("goods", "id", r.p("goodsId")) == null) return fail("200001", "商品不存在");
            JsonObject line = null;
            for (JsonElement e : s.where("cart", "ownerId", r.p("ownerId"))) {
                if (str(e.getAsJsonObject(), "goodsId").equals(r.p("goodsId"))) line = e.getAsJsonObject();
            }
            int quantity = Integer.parseInt(r.p("quantity"));
            if (line == null) {
                line = s.insert("cart", new JsonObject());
                line.addProperty("ownerId", r.p("ownerId"));
                line.addProperty("goodsId", r.p("goodsId"));
            } else {
                quantity += line.get("quantity").getAsInt();
            }
            line.addProperty("quantity", quantity);
            return ok("添加成功", null);
        });
        // cart: the owner's lines grouped by merchant
        s.on("interface_shoppingCart_query.shtml", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.where("cart", "ownerId", r.p("ownerId"))) {
                JsonObject line = e.getAsJsonObject();
                JsonObject g = goods(s, "goods", str(line, "goodsId"));
                JsonObject group = null;
                for (JsonElement o : out) {
                    if (str(o.getAsJsonObject(), "merchantsId").equals(str(g, "merchantsId"))) group = o.getAsJsonObject();
                }
                if (group == null) {
                    group = new JsonObject();
                    group.addProperty("merchantsId", str(g, "merchantsId"));
                    group.addProperty("merchantsName", str(g.getAsJsonObject("merchantsEntity"), "merchantsName"));
                    group.add("goodsBeanList", new JsonArray());
                    out.add(group);
                }
                g.addProperty("shoppingCartId", str(line, "id"));
                g.add("quantity", line.get("quantity"));
                group.getAsJsonArray("goodsBeanList").add(g);
            }
            return ok("", out);
        });
        s.on("interface_shoppingCart_update.shtml", r -> {
            JsonObject line = cartLine(s, r.p("id"), r.p("ownerId"));
            if (line == null) return fail("200002", "购物车中没有此商品");
            if (Integer.parseInt(r.p("quantity")) < 1) return fail("200003", "数量至少为1");
            line.addProperty("quantity", Integer.parseInt(r.p("quantity")));
            return ok("修改成功", null);
        });
        s.on("interface_shoppingCart_remove.shtml", r -> {
            JsonObject line = cartLine(s, r.p("id"), r.p("ownerId"));
            if (line == null) return fail("200002", "购物车中没有此商品");
            s.all("cart").remove(line);
            return ok("删除成功", null);
        });
        // take-out menu of a merchant by category
        s.on("interface_takeoutgoods_query.shtml", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.where("takeOutGoods", "takeOutMerchantsId", r.p("takeOutMerchantsId"))) {
                String category = str(e.getAsJsonObject(), "categoryName");
                JsonObject group = null;
                for (JsonElement o : out) {
                    if (str(o.getAsJsonObject(), "categoryName").equals(category)) group = o.getAsJsonObject();
                }
                if (group == null) {
                    group = new JsonObject();
                    group.addProperty("categoryName", category);
                    group.add("takeOutGoodsBeanList", new JsonArray());
                    out.add(group);
                }
                group.getAsJsonArray("takeOutGoodsBeanList").add(goods(s, "takeOutGoods", str(e.getAsJsonObject(), "id")));
            }
            return ok("", out);
        });
        // new orders (goods from the cart or one product; take-out), one record a merchant under one order id
        s.on("/kycus-service/content/interface_order.shtml", r -> create(s, r, "goods"));
        s.on("/kycus-service/content/interface_takeoutorder.shtml", r -> create(s, r, "takeOutGoods"));
        // paying an order again: payType 1 Alipay (stays unpaid until the provider's notice), 3 cash on delivery
        s.on("/app-service/content/interface_order.shtml", r -> pay(s, r));
        s.on("/app-service/content/interface_takeoutorder.shtml", r -> pay(s, r));
        s.on("interface_order_query.shtml", r -> orders(s, "ownerId", r.p("ownerId"), "goods"));
        s.on("interface_takeoutorder_query.shtml", r -> orders(s, "ownerId", r.p("ownerId"), "takeOutGoods"));
        s.on("interface_order_query_orderId.shtml", r -> orders(s, "id", r.p("id"), "goods"));
        s.on("interface_takeoutorder_query_takeOutOrderId.shtml", r -> orders(s, "id", r.p("id"), "takeOutGoods"));
        // delivery addresses, one default an owner (also the owner's addressId)
        s.on("interface_address_query.shtml", r -> ok("", s.where("addresses", "ownerId", r.p("ownerId"))));
        s.on("interface_address_byId.shtml", r -> ok("", s.where("addresses", "id", r.p("id"))));
        s.on("interface_address.shtml", r -> {
            JsonObject a = new JsonObject();
            a.addProperty("ownerId", r.p("ownerId"));
            a.addProperty("postCode", "");
            a.addProperty("isDefault", 0);
            String error = fill(a, r);
            if (error != null) return fail("200004", error);
            s.insert("addresses", a);
            if (s.where("addresses", "ownerId", r.p("ownerId")).size() == 1) setDefault(s, a);
            return ok("保存成功", null);
        });
        s.on("interface_address_update.shtml", r -> {
            JsonObject a = address(s, r.p("id"), r.p("ownerId"));
            if (a == null) return fail("200005", "地址不存在");
            String error = fill(a.deepCopy(), r);
            if (error != null) return fail("200004", error);
            fill(a, r);
            return ok("保存成功", null);
        });
        s.on("interface_address_default.shtml", r -> {
            JsonObject a = address(s, r.p("id"), r.p("ownerId"));
            if (a == null) return fail("200005", "地址不存在");
            setDefault(s, a);
            return ok("设置成功", null);
        });
        s.on("interface_address_remove.shtml", r -> {
            JsonObject a = address(s, r.p("id"), r.p("ownerId"));
            if (a == null) return fail("200005", "地址不存在");
            s.all("addresses").remove(a);
            JsonObject owner = s.find("owners", "id", r.p("ownerId"));
            if (owner != null && str(owner, "addressId").equals(str(a, "id"))) owner.addProperty("addressId", "");
            return ok("删除成功", null);
        });
        s.on("interface_province_query.shtml", r -> ok("", s.all("provinces")));
    }

    /** A product of goods or takeOutGoods as the app reads it, with its merchant. */
    private static JsonObject goods(StubServer s, String coll, String id) {
        JsonObject g = s.find(coll, "id", id).deepCopy();
        String merchant = str(g, coll.equals("goods") ? "merchantsId" : "takeOutMerchantsId");
        g.add("merchantsEntity", s.find("merchants", "id", merchant));
        g.addProperty("merchantsId", merchant);
        return g;
    }

    private static JsonObject cartLine(StubServer s, String id, String ownerId) {
        JsonObject line = s.find("cart", "id", id);
        return line != null && str(line, "ownerId").equals(ownerId) ? line : null;
    }

    private static JsonObject address(StubServer s, String id, String ownerId) {
        JsonObject a = s.find("addresses", "id", id);
        return a != null && str(a, "ownerId").equals(ownerId) ? a : null;
    }

    /** Copies the address fields of the request; returns the message for a missing one, else null. */
    private static String fill(JsonObject a, StubServer.Req r) {
        for (String k : ADDRESS) {
            if (r.p(k) == null || r.p(k).trim().isEmpty()) return "请填写完整的收货地址";
            a.addProperty(k, r.p(k));
        }
        return r.p("relationPhone").matches("1\\d{10}|[\\d-]{7,13}") ? null : "联系电话格式不正确";
    }

    private static void setDefault(StubServer s, JsonObject a) {
        for (JsonElement e : s.where("addresses", "ownerId", str(a, "ownerId"))) e.getAsJsonObject().addProperty("isDefault", 0);
        a.addProperty("isDefault", 1);
        JsonObject owner = s.find("owners", "id", str(a, "ownerId"));
        if (owner != null) owner.addProperty("addressId", str(a, "id"));
    }

    /** Makes an order from goodsList [{goodsId, quantity, shoppingCartId?}]: a record a merchant, cart lines removed. */
    private static JsonObject create(StubServer s, StubServer.Req r, String coll) {
        JsonObject a = address(s, r.p("addressId"), r.p("ownerId"));
        if (a == null) return fail("200006", "请选择收货地址");
        JsonArray list = JsonParser.parseString(r.p("goodsList")).getAsJsonArray();
        if (list.size() == 0) return fail("200007", "请选择商品");
        String id = s.newId(), time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonArray parts = new JsonArray();
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            if (s.find(coll, "id", str(item, "goodsId")) == null) return fail("200001", "商品不存在");
            if (item.get("quantity").getAsInt() < 1) return fail("200003", "数量至少为1");
        }
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject(), g = goods(s, coll, str(item, "goodsId"));
            g.add("quantity", item.get("quantity"));
            JsonObject part = null;
            for (JsonElement p : parts) {
                if (str(p.getAsJsonObject(), "merchantsId").equals(str(g, "merchantsId"))) part = p.getAsJsonObject();
            }
            if (part == null) {
                part = new JsonObject();
                part.addProperty("id", id);
                part.addProperty("orderNo", "NO" + time.replaceAll("\\D", "") + id);
                part.addProperty("kind", coll);
                part.addProperty("ownerId", r.p("ownerId"));
                part.addProperty("merchantsId", str(g, "merchantsId"));
                part.addProperty("merchantsName", str(g.getAsJsonObject("merchantsEntity"), "merchantsName"));
                part.addProperty("createTime", time);
                for (String k : ADDRESS) part.addProperty(k, str(a, k));
                part.addProperty("payType", Integer.parseInt(r.p("payType")));
                for (String k : new String[]{"isPay", "isReceipt", "isDelivery"}) part.addProperty(k, 0);
                part.addProperty("deliverymanName", "");
                part.addProperty("deliverymanRelation", "");
                part.add("goodsBeanList", new JsonArray());
                parts.add(part);
            }
            part.getAsJsonArray("goodsBeanList").add(g);
            if ("multi".equals(r.p("goodsType"))) s.all("cart").remove(cartLine(s, str(item, "shoppingCartId"), r.p("ownerId")));
        }
        for (JsonElement p : parts) s.insert("orders", p.getAsJsonObject());
        return ok("下单成功", payData(parts.get(0).getAsJsonObject(), r));
    }

    private static JsonObject pay(StubServer s, StubServer.Req r) {
        JsonArray parts = s.where("orders", "orderNo", r.p("orderNo"));
        if (parts.size() == 0) return fail("200008", "订单不存在");
        JsonObject order = parts.get(0).getAsJsonObject();
        for (JsonElement p : parts) p.getAsJsonObject().addProperty("payType", Integer.parseInt(r.p("payType")));
        return ok("", payData(order, r));
    }

    /** The order id and, for Alipay (payType 1), a stand-in order string for the Alipay SDK. */
    private static JsonObject payData(JsonObject order, StubServer.Req r) {
        JsonObject data = new JsonObject();
        data.addProperty("id", str(order, "id"));
        data.addProperty("payInfo", "1".equals(r.p("payType")) ? StubServer.payInfo(r, str(order, "orderNo"))
                + "&subject=" + r.p("alipayTitle") + "&total_amount=" + r.p("alipayAmount") : "");
        return data;
    }

    /** The provider's notice for an order number: each merchant's part of it is paid. */
    static boolean paid(StubServer s, String orderNo) {
        JsonArray parts = s.where("orders", "orderNo", orderNo);
        for (JsonElement p : parts) p.getAsJsonObject().addProperty("isPay", 1);
        return parts.size() > 0;
    }

    /** {"data":{"orderDetailBeanList":[...]}}, newest first. */
    private static JsonObject orders(StubServer s, String key, String value, String kind) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.where("orders", key, value)) {
            if (str(e.getAsJsonObject(), "kind").equals(kind)) out.add(e);
        }
        JsonObject data = new JsonObject();
        data.add("orderDetailBeanList", StubServer.sortDesc(out, "createTime"));
        return ok("", data);
    }
}
