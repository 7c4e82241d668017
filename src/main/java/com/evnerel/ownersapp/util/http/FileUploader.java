/*
 * Sends one multipart POST built from a map of files and a map of text fields, using an async HTTP
 * client, and reports the result through UploadCallback. The reply is decoded as UTF-8 and read as
 * BaseData JSON. Only code "000000" counts as success. Network failures and non-success codes both
 * end in onFailure, with either the body text or a fixed fallback message. The callback may be
 * null, and then the result is dropped.
 */
package com.evnerel.ownersapp.util.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evnerel.ownersapp.App;
import com.evnerel.ownersapp.data.BaseData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class FileUploader {

    /**
     * Receives the outcome of upload. onSuccess gets the full response text, and onFailure gets
     * the server body or the fixed fallback message.
     */
    public interface UploadCallback {
        void onSuccess(String result);
        void onFailure(String error);
    }

    /**
     * 多文件上传
     *
     * @param url        地址
     * @param textParams 文本参数
     * @param files      文件参数
     */
    public static void upload(final String url, Map<String, String> textParams, Map<String, File> files, final UploadCallback callback) {
        RequestParams params = new RequestParams();

        // 上传文件
        if (files != null && files.size() > 0) {
            Set<String> keys = files.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                // Each map key becomes the multipart field name for its file, not the name of the
                // file on disk.
                String fileName = iterator.next();
                File file = files.get(fileName);
                try {
                    // A file that cannot be opened throws here. It is logged and left out, the
                    // remaining files are still added, and the upload goes ahead with fewer parts.
                    params.put(fileName, file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                System.out.println("while-----iterator fileName:" + fileName + "  file:" + files.get(fileName));
            }
        }

        // 添加文本
        for (Map.Entry<String, String> entry : textParams.entrySet()) {
            params.add(entry.getKey(), entry.getValue());
        }

        AsyncHttpClient client = new AsyncHttpClient();
        // Allows 50,000 ms to connect and 120,000 ms for the response, compared with the 8,000 ms
        // Volley timeouts used by the request classes.
        client.setConnectTimeout(50 * 1000);
        client.setResponseTimeout(120 * 1000);

        // App.serverUrl turns the relative url into the full address that is posted to.
        client.post(App.serverUrl(url), params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode,
                                               Header[] headers, byte[] errorResponse,
                                               Throwable e) {
                        String response = "";
                        try {
                            // A null error body makes the String constructor throw, and the catch
                            // turns that into the fixed fallback message. Otherwise the raw body
                            // text, possibly empty, is passed on.
                            response = new String(errorResponse, "UTF-8");
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            response = "图片上传失败";
                        }
                        if (callback != null)
                            callback.onFailure(response);
                    }

                    @Override
                    public void onSuccess(int statusCode,
                                                 Header[] headers, byte[] responseBody) {
                        if (callback != null) {
                            try {
                                String response = new String(responseBody, "UTF-8");

                                BaseData baseData = new Gson().fromJson(response, BaseData.class);
                                // Any other code, including a missing one or an empty body, passes
                                // the whole raw body to onFailure; a body that is not JSON fails below.
                                if (baseData != null && TextUtils.equals(baseData.getCode(), "000000"))
                                    callback.onSuccess(new String(responseBody, "UTF-8"));
                                else
                                    callback.onFailure(response);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                // A body that is not JSON lands here and is reported with the
                                // fixed fallback message instead of the body text.
                                callback.onFailure("图片上传失败");
                            }
                        }
                    }
                });
    }
}
