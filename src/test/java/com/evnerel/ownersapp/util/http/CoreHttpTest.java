/*
 * Tests the HTTP layer. It covers how VolleyStringRequest builds form parameters and signed URLs,
 * and how a reply body or a Volley error is routed to a ResultCallback: hideLoading first, then
 * success, failure or an error tip with its toast. It also covers how JsonModelParser turns
 * replies into model objects, and one log in through the queue against the test server. Most cases
 * call deliverResponse or deliverError directly; only the log in goes over the network and waits
 * on the main looper.
 */
package com.evnerel.ownersapp.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.evnerel.ownersapp.TestServer;
import com.evnerel.ownersapp.data.LoginData;
import com.evnerel.ownersapp.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The transport: request parameters, how a reply or an error reaches the callback, and the JSON parser. */
@RunWith(RobolectricTestRunner.class)
public class CoreHttpTest {

    private static final String URL = "http://203.0.113.10:1195/kycus-service/content/";

    /** Writes down each call; failures and errors still show their default toast. */
    static class Rec extends ResultCallback<String> {
        final List<String> log = new ArrayList<>();

        Rec() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void hideLoading() {
            log.add("hide");
        }

        @Override
        protected void onSuccess(String url, String result) {
            log.add("ok");
        }

        @Override
        protected void onFailure(String content, String code) {
            log.add("fail " + content + "/" + code);
            super.onFailure(content, code);
        }

        @Override
        protected void showError(int type, String msg) {
            log.add("error " + type);
            super.showError(type, msg);
        }
    }

    public static class Item {
        public String name;
        public String price;
    }

    /**
     * Hands the body straight to deliverResponse, with no network involved, and returns the
     * callback's calls joined with commas, for example hide,ok.
     */
    private static String reply(String url, String body) {
        Rec rec = new Rec();
        new VolleyStringRequest(RuntimeEnvironment.getApplication(), true, url, rec).deliverResponse(body);
        return String.join(",", rec.log);
    }

    /**
     * Does the same for an error, with the latest toast text appended so the tip can be checked.
     */
    private static String error(VolleyError e) {
        Rec rec = new Rec();
        new VolleyStringRequest(RuntimeEnvironment.getApplication(), true, URL + "x.shtml", rec).deliverError(e);
        return String.join(",", rec.log) + " " + ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void paramsCarryOwnerAndPhoneTypeAndDropEmptyValues() {
        // Empty and null values are dropped, numbers become text, and phoneType 1 is added; with
        // no owner id saved, ownerId is left out.
        Map<String, Object> in = new HashMap<>();
        in.put("mobile", "13800000001");
        in.put("sex", 2);
        in.put("note", "");
        in.put("photo", null);
        Map<String, String> out = VolleyStringRequest.buildParams(in);
        // A HashMap has no fixed order, so copying into a TreeMap sorts the keys for a stable
        // text.
        assertEquals("{mobile=13800000001, phoneType=1, sex=2}", new java.util.TreeMap<>(out).toString());

        // Once the preferences hold an id, ownerId is added, and the caller's phoneType replaces
        // the default 1. That gives four entries: mobile, sex, phoneType and ownerId.
        UserPrefs.putUserString("id", "o1");
        in.put("phoneType", "2");
        out = VolleyStringRequest.buildParams(in);
        assertEquals("o1", out.get("ownerId"));
        assertEquals("2", out.get("phoneType"));
        assertEquals(4, out.size());
    }

    @Test
    public void signedUrlSortsKeysEncodesAndSkipsNull() {
        // query goes in before ak, so the ak-first output shows that the keys are sorted.
        Map<String, Object> in = new LinkedHashMap<>();
        in.put("query", "餐饮 店");
        in.put("ak", 1);
        in.put("page", null);
        // With true, values are URL-encoded as UTF-8 with + for a space; with false they stay raw.
        // Both forms skip the null page and end with a trailing &.
        assertEquals("u?ak=1&query=%E9%A4%90%E9%A5%AE+%E5%BA%97&", VolleyStringRequest.buildSignedUrl("u", in, true));
        assertEquals("u?ak=1&query=餐饮 店&", VolleyStringRequest.buildSignedUrl("u", in, false));
    }

    @Test
    public void replyGoesToSuccessOnlyForCodeZero() {
        // Success comes from code 000000 or 0, status 0, or error.err_code 0, and hideLoading runs
        // before either outcome.
        assertEquals("hide,ok", reply(URL + "a.shtml", "{\"code\":\"000000\",\"content\":\"\"}"));
        assertEquals("hide,ok", reply(URL + "a.shtml", "{\"code\":\"0\"}"));
        assertEquals("hide,ok", reply(URL + "a.shtml", "{\"status\":\"0\"}"));
        assertEquals("hide,ok", reply(URL + "a.shtml", "{\"error\":{\"err_code\":\"0\"}}"));
        // A non-zero status fails with code 1, and a body that is not JSON fails with an empty
        // code; neither case shows a toast.
        assertEquals("hide,fail /1", reply(URL + "a.shtml", "{\"status\":\"1\",\"content\":\"x\"}"));
        assertEquals("hide,fail /", reply(URL + "a.shtml", "<html>busy</html>"));
        assertNull(ShadowToast.getTextOfLatestToast());
        // A reply from the weather address succeeds even with code 1, so the code check does not
        // apply to it.
        assertEquals("hide,ok", reply("https://free-api.heweather.com/now", "{\"code\":\"1\"}"));
        // A failure that carries a message shows that message as a toast.
        assertEquals("hide,fail 用户不存在/100007", reply(URL + "a.shtml", "{\"code\":\"100007\",\"content\":\"用户不存在\"}"));
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachHttpErrorShowsItsOwnTip() {
        // Each error maps to a type and a tip: 2, 3, 4, then 5 with the status code, and 1 for
        // others such as an auth failure. In Volley, NoConnectionError extends NetworkError, yet
        // it gets 2, so its check must come before NetworkError's.
        assertEquals("hide,error 2 请求失败，请稍后重试", error(new NoConnectionError()));
        assertEquals("hide,error 3 网络连接超时，请检查网络", error(new TimeoutError()));
        assertEquals("hide,error 4 网络连接超时，请检查网络", error(new NetworkError()));
        assertEquals("hide,error 5 SERVER ERR : ServerError code=500",
                error(new ServerError(new NetworkResponse(500, new byte[0], false, 0, new ArrayList<>()))));
        assertEquals("hide,error 1 请求失败，请稍后重试", error(new AuthFailureError()));
    }

    @Test
    public void parserReadsDataObjectsAndArrays() {
        // parseDataObject reads the data member as an object and gives null when data is an array
        // or is missing.
        JsonModelParser<Item> p = new JsonModelParser<>(Item.class);
        assertEquals("茶", p.parseDataObject("{\"code\":\"0\",\"data\":{\"name\":\"茶\"}}").name);
        assertNull(p.parseDataObject("{\"code\":\"0\",\"data\":[]}"));
        assertNull(p.parseDataObject("{\"code\":\"0\"}"));
        // parseObjectByKey reads a named member, while parseObject reads the root and gives null
        // when the root is an array.
        assertEquals("5", p.parseObjectByKey("{\"goods\":{\"price\":\"5\"}}", "goods").price);
        assertEquals("5", p.parseObject("{\"price\":\"5\"}").price);
        assertNull(p.parseObject("[{\"price\":\"5\"}]"));

        List<Item> list = p.parseArrayByKey("{\"data\":[{\"name\":\"a\"},{\"name\":\"b\"}]}", "data");
        assertEquals(Arrays.asList("a", "b"), names(list));
        // A null array member gives an empty list, not null, so callers can loop without a check.
        assertEquals(0, new JsonModelParser<>(Item.class).parseArrayByKey("{\"data\":null}", "data").size());
        assertEquals(Arrays.asList("c"), names(new JsonModelParser<>(Item.class)
                .parseNestedArray("{\"data\":{\"rows\":[{\"name\":\"c\"}]}}", "data", "rows")));
        // by reflection: an item lacking a field is dropped, numbers become text
        List<Item> strict = new JsonModelParser<>(Item.class)
                .parseArray("{\"rows\":[{\"name\":\"d\",\"price\":3},{\"name\":\"e\"}]}", "rows");
        assertEquals(Arrays.asList("d"), names(strict));
        assertEquals("3", strict.get(0).price);
    }

    private static List<String> names(List<Item> items) {
        List<String> out = new ArrayList<>();
        for (Item i : items) {
            out.add(i.name);
        }
        return out;
    }

    /**
     * Sends a log in through the queue under the tag core and waits for hide plus the outcome. The
     * success override parses the reply's data into LoginData and logs the id, the login name and
     * the entity's project guid.
     */
    private static Rec logIn(String password) {
        Rec rec = new Rec() {
            @Override
            protected void onSuccess(String url, String result) {
                LoginData d = new JsonModelParser<>(LoginData.class).parseDataObject(result);
                log.add("ok " + d.getId() + " " + d.getLoginName() + " " + d.getEntity().getProjectGuid());
            }
        };
        Map<String, Object> params = new HashMap<>();
        params.put("loginName", "zhangsan");
        params.put("loginPwd", password);
        Context c = RuntimeEnvironment.getApplication();
        VolleyStringRequest.addToQueue(c,
                new VolleyStringRequest(c, true, URL + "interface_login.shtml", rec).withParams(params), "core");
        // The wait needs more than one entry because hide is logged first; waiting for one entry
        // would return before the outcome.
        TestServer.await(() -> rec.log.size() > 1);
        return rec;
    }

    @Test
    public void logInReachesTheServerAndEndsInSuccessOrItsMessage() throws Exception {
        // Seed data: zhangsan logs in with 123456, and a wrong password gives code 100001 with its
        // message shown as a toast.
        TestServer.fresh();
        assertEquals(Arrays.asList("hide", "ok o1 zhangsan p1"), logIn("123456").log);
        assertEquals(Arrays.asList("hide", "fail 用户名或密码错误/100001"), logIn("654321").log);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
