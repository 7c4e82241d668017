/*
 * Sends files and form fields as one multipart POST in the background, then reports the result on
 * the UI thread. onPreExecute shows the dialog, and doInBackground passes the URL, the paths and
 * the params from VolleyStringRequest.buildParams to upload. upload writes each field, then each
 * file, then the closing boundary, and parses a 200 reply as JSON into BaseData. onPostExecute
 * dismisses the dialog and passes the raw reply to the callback when the code is "000000";
 * otherwise it toasts the content. responseText is written on the worker thread and read in
 * onPostExecute.
 */
package com.evnerel.ownersapp.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.App;
import com.evnerel.ownersapp.data.BaseData;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects params[0] as the URL String, params[1] as a List of file paths, and params[2] as a Map
 * that is passed through VolleyStringRequest.buildParams. A non-cancelable progress dialog covers the
 * upload.
 */
public class UploadTask extends AsyncTask<Object, Integer, Object> {

	private ProgressDialog dialog;
	private Context context;
	/**
	 * Only parseResponse sets this, so it stays empty when the upload fails before a 200 reply.
	 */
	private String responseText = "";
	/**
	 * This is static, so every upload in the process uses the same boundary string.
	 */
	private static final String boundary = UUID.randomUUID().toString();  //表示上传的uuid
	private static int readTimeout = 10000;// 10秒
	private static int connectTimeout = 60000;// 1分钟

	public interface UploadCallback {
		void onSuccess(String responseText);
	}

	/**
	 * This is optional; when it is null, a successful upload ends without any notice.
	 */
	UploadCallback callback;

	public void setCallback(UploadCallback callback) {
		this.callback = callback;
	}

	public UploadTask(Context context) {
		this.context = context;
	}

	/**
	 * getString throws on a missing key, so a body without "code" leaves the code unset, and a
	 * body without "content" keeps the code already parsed.
	 */
	private BaseData parseResponse(String responseText) {
		this.responseText = responseText;
		BaseData baseData = new BaseData();
		try {
			JSONObject object = new JSONObject(responseText);
			baseData.setCode(object.getString("code"));
			baseData.setContent(object.getString("content"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return baseData;
	}

	/**
	 * 图片上传
	 *
	 * @param request_url
	 *            请求的服务器地址
	 * @param filePath
	 *            上传的图片文件
	 * @param params
	 *            请求参数
	 */
	private BaseData upload(String request_url, final List<String> filePath, Map<String, String> params) {
		BaseData baseData = new BaseData();
		try {
			// 连接
			HttpURLConnection conn = (HttpURLConnection) new URL(App.serverUrl(request_url)).openConnection();
			conn.setReadTimeout(readTimeout);// read timeout.
			conn.setConnectTimeout(connectTimeout);// connection timeout
			conn.setDoInput(true); // allow inputs
			conn.setDoOutput(true); // allow outputs
			conn.setUseCaches(false); // do not use a cached copy
			conn.setRequestMethod("POST"); // request method
			conn.setRequestProperty("Charset", "utf-8");//设置编码
			// connection status
			conn.setRequestProperty("connection", "keep-alive");
			// content_type
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			DataOutputStream os = new DataOutputStream(conn.getOutputStream()); //输出流
			// Each field becomes one part: a boundary line, a Content-Disposition line with its
			// name, a blank line, then the value and CRLF.
			if (params != null && params.size() > 0) { //参数设置
				for (String param : params.keySet()) {
					StringBuffer buffer = new StringBuffer();
					String paramName = param;
					Object paramValue = params.get(paramName);
					buffer.append("--").append(boundary).append("\r\n");
					buffer.append("Content-Disposition: form-data; name=\"")
							.append(paramName).append("\"").append("\r\n");
					buffer.append("\r\n").append(paramValue).append("\r\n");
					String paramPart = buffer.toString();
					Log.i("UploadImageUtil",paramName+"="+ paramPart+"##");
					// getBytes() uses the platform default charset, which is UTF-8 on Android.
					os.write(paramPart.getBytes());
				}
			}

			for (int i = 0; i < filePath.size(); i++) {
				// The filename is the text after the last '/', so /sdcard/a/p.jpg is sent as
				// p.jpg; every file goes under the field name imgFile.
				String fileName = filePath.get(i).substring(filePath.get(i).lastIndexOf("/") + 1);

				StringBuffer sb = new StringBuffer();
				sb.append("--");
				sb.append(boundary);
				sb.append("\r\n");
				sb.append("Content-Disposition:form-data; name=\"imgFile\"; filename=\""
						+ fileName + "\"\r\n");
				sb.append("Content-Type:image/pjpeg\r\n");
				sb.append("\r\n");
				os.write(sb.toString().getBytes());
				// A missing file throws FileNotFoundException, which is an IOException, so the
				// whole upload ends with the generic failure content.
				InputStream is = new FileInputStream(filePath.get(i));
				byte[] bytes = new byte[1024];
				int len = 0;

				while ((len = is.read(bytes)) != -1) {
					os.write(bytes, 0, len);
				}
				is.close();
				// This CRLF ends the file data before the next boundary line.
				os.write("\r\n".getBytes());
			}
			//写入结束边界
			byte[] end_data = ("--" + boundary + "--\r\n").getBytes();
			// The trailing "--" on the boundary marks that no more parts follow.
			os.write(end_data);
			os.flush();

			// 判断状态码是否正常
			int res = conn.getResponseCode();

			// Only a 200 reply is read. Any other status sets the content to "提交失败!" plus the
			// status, such as "提交失败!500", and leaves the code unset.
			if (res == 200) {
				InputStream inputStream = conn.getInputStream();
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream, "UTF-8");
				StringBuffer result = new StringBuffer();
				char[] b = new char[1024];
				int count = 0;
				while ((count = inputStreamReader.read(b)) != -1) {
					result.append(new String(b, 0, count));
				}
				return parseResponse(result.toString());
			} else {
				baseData.setContent("提交失败!" + res);
				return baseData;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This is reached after a malformed URL or any I/O error; the code stays unset, so
		// onPostExecute shows a toast.
		baseData.setContent("提交失败!");
		return baseData;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The casts assume the argument layout described on the class; a wrong type throws
		// ClassCastException on the worker thread.
		return upload((String) params[0], (List<String>) params[1],
				VolleyStringRequest.buildParams((Map<String, String>) params[2]));
	}

	@Override
	protected void onPostExecute(Object o) {
		super.onPostExecute(o);
		// AsyncTask runs onPreExecute before doInBackground, so the dialog exists by the time this
		// runs.
		dialog.dismiss();
		BaseData baseData = (BaseData) o;
		// TextUtils.equals accepts null, so an unset code counts as a failure.
		if (TextUtils.equals("000000", baseData.getCode())) {
			if (callback != null) {
				callback.onSuccess(responseText);
			}
		} else {
			// The application context is used here, so the toast does not depend on the context
			// given to the constructor.
			Toast.makeText(App.getContext(), baseData.getContent(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog uses the constructor's context and is shown on the UI thread before the
		// upload starts.
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.submiting));
		dialog.setCancelable(false);
		dialog.show();
	}
}
