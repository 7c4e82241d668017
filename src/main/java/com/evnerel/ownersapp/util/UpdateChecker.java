/*
 * Asks the server for the latest version and, on a successful reply, shows a dialog offering to
 * download it through UpdateService. checkUpdate sends the current version code. The response is
 * parsed into VersionData and passed to showUpdateDialog, whose confirm button starts the service
 * with the download url. showProgress decides whether the user sees anything during the check and
 * any failure; without it the check runs silently.
 */
package com.evnerel.ownersapp.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog.Builder;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.VersionData;
import com.evnerel.ownersapp.service.UpdateService;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于检测版本更新
 */

public class UpdateChecker {

	private Context context;
	/**
	 * Stays false with the one-argument constructor, which makes checkUpdate silent until an
	 * update dialog appears.
	 */
	private boolean showProgress;

	public UpdateChecker(Context context) {
		this.context = context;
	}

	public UpdateChecker(Context context, boolean showProgress) {
		this.context = context;
		this.showProgress = showProgress;
	}

	private void showUpdateDialog(final VersionData data) {
		Builder builder = new Builder(context);
		builder.setTitle("版本更新");
		builder.setMessage(data.getVsContent());;
		// A VsIsForbid value of 1 leaves no cancel button, and setCancelable(false) below blocks
		// back and outside taps, so the user can only confirm.
		if (data.getVsIsForbid() != 1)
			builder.setNegativeButton(context.getString(R.string.cancel), null);
		builder.setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Confirming only starts the download service with the url from the reply.
				startUpdateService(data);
			}
		});
		builder.setCancelable(false);
		Dialog dialog = builder.create();
		dialog.show();
	}

	private void startUpdateService(VersionData data) {
		Intent service = new Intent(context, UpdateService.class);
		service.putExtra("down_url", data.getVsUrl());
		context.startService(service);
	}

	public void checkUpdate() {
		// Created in every case so hideLoading can dismiss it, even if it was never shown.
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("检查新版本中...");
		progressDialog.setCancelable(false);
		if(showProgress)
			progressDialog.show();

		Map<String, Object> params = new HashMap<>();
		// Sends the installed version code; the request is queued under the tag app_update.
		params.put("vsCode", AppInfo.getVersionCode(context));

		VolleyStringRequest request = new VolleyStringRequest(context, true, "http://203.0.113.10:1195/app-service/content/interface_version_query.shtml", new ResultCallback<String>(context) {
			@Override
			public void hideLoading() {
				super.hideLoading();
				progressDialog.dismiss();
			}

			@Override
			protected void onFailure(String err_msg, String err_code) {
				// Failures reach the base handler only when progress is shown, so a background
				// check hides errors.
				if (showProgress)
					super.onFailure(err_msg, err_code);
			}

			@Override
			protected void onSuccess(String url, String data) {
				super.onSuccess(url, data);
				VersionData versionData = new JsonModelParser<VersionData>(VersionData.class).parseDataObject(data);
				// The dialog appears for every successful reply; no version comparison is made
				// here.
				showUpdateDialog(versionData);
			}
		});
		request.withParams(params);
		VolleyStringRequest.addToQueue(context, request, "app_update");
	}
}
