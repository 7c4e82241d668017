/*
 * Collects a report (description, requested visit time, contact name and phone, optional photos)
 * and submits it to the server. submitOrder validates the form and then takes one of two paths.
 * Without photos it posts the fields as plain request parameters. With photos it wraps the same
 * fields in one JSON string and sends a multipart upload through FileUploader. Photos live in
 * imagePaths, a list shared with the grid adapter, and onActivityResult adds or removes them using
 * results from the picker, the camera and the full-size viewer. A success dialog resets the form
 * and posts a ReportRecordData event. The fragment must be hosted by OnlineReportActivity, whose
 * permissionHelper it uses to add photos.
 */
package com.evnerel.ownersapp.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.BaseData;
import com.evnerel.ownersapp.data.ReportRecordData;
import com.evnerel.ownersapp.ui.MyHouseActivity;
import com.evnerel.ownersapp.ui.OnlineReportActivity;
import com.evnerel.ownersapp.ui.ViewImageActivity;
import com.evnerel.ownersapp.ui.adapter.ImageGridAdapter2;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.CommonUtil;
import com.evnerel.ownersapp.util.ImagePicker;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.FileUploader;
import com.evnerel.ownersapp.util.http.JsonBodyRequest;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ReportOrderFragment extends BaseFragment implements ImageGridAdapter2.OnImageActionListener, View.OnClickListener {
    private TextView projectChoose;
    private TextView timeView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText contentEdit;
    private RecyclerView imageGrid;
    private Button postButton;
    private TextView projectName;
    private Button projectButton;
    // adapter
    private ImageGridAdapter2 imageAdapter;
    /**
     * Local paths of the chosen photos in display order. The same list object is given to
     * ImageGridAdapter2, so every change here must be followed by notifyDataSetChanged.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    // 相机帮助类
    private ImagePicker cameraHelper;
    // 时间
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Format of the picked visit time as shown in timeView and later sent to the server.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    // 进度
    private ProgressDialog progressDialog2;

    /**
     * Checks run in order and only the first failure is shown, so an empty description is reported
     * before a missing time.
     */
    private void submitOrder() {
        String content = contentEdit.getText().toString().trim();
        String hopeTime = timeView.getText().toString().trim();
        String ownerName = nameEdit.getText().toString().trim();
        String mobile = phoneEdit.getText().toString().trim();
        String toast;
        if (TextUtils.isEmpty(content)) {
            toast = "请填写报事内容!";
        } else if (TextUtils.isEmpty(hopeTime)) {
            toast = "请选择预约上门时间!";
        } else if (!TextUtils.isEmpty(mobile) && !CommonUtil.isValidPhone(mobile)) {
            toast = "请输入有效的手机号!";
        } else {
            // 提交订单
            if (!imagePaths.isEmpty()) {
                // Each photo is keyed by its file name, the part after the last slash, so a path
                // ending in /b/photo.jpg gets the key photo.jpg.
                Map<String, File> files = new HashMap<String, File>();
                // 文件名设置
                for (int i = 0; i < imagePaths.size(); i++) {
                    String path = imagePaths.get(i);
                    File file = new File(path);
                    String name = path.substring(path.lastIndexOf("/") + 1);
                    files.put(name, file);
                }
                Map<String, Object> jsonMap = new HashMap<String, Object>();
                jsonMap.put("ownerProjectGuid", UserPrefs.getUserString("houseId"));
                jsonMap.put("content", content);
                jsonMap.put("ownerName", ownerName);
                jsonMap.put("mobile", mobile);
                // The picker gives minutes only, so seconds are appended: a time shown as
                // "yyyy-MM-dd HH:mm" is sent as "yyyy-MM-dd HH:mm:00".
                jsonMap.put("hopeFinishDate", hopeTime + ":00");
                jsonMap.put("orderSource", "业主APP");
                jsonMap.put("source", "1");

                // With photos, all fields travel as a single JSON string under the "paramters"
                // key, spelled as here, alongside the files.
                String paramters = JsonBodyRequest.buildParams(jsonMap, true, getActivity());
                Map<String, String> params = new HashMap<String, String>();
                Log.i("JsonPostRequest", "paramters = " + paramters);
                params.put("paramters", paramters);
                uploadOrder(params, files);
            } else {
                // The dialog opened here is closed by the callback's hideLoading override below.
                showProgress("正在提交...");
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("ownerProjectGuid", UserPrefs.getUserString("houseId"));
                params.put("content", content);
                params.put("ownerName", ownerName);
                params.put("mobile", mobile);
                params.put("hopeFinishDate", hopeTime + ":00");
                params.put("orderSource", "业主APP");
                params.put("source", "1");
                // Without photos, the same fields go as plain request parameters to a separate
                // endpoint.
                VolleyStringRequest request = new VolleyStringRequest(getActivity(), true,
                        "http://203.0.113.10:1195/owner-service/content/interface_customer_order_add_not_file.shtml",
                        new ResultCallback<String>(getActivity()) {
                            @Override
                            public void hideLoading() {
                                // Closes the dialog opened before sending. On this path, only
                                // hideLoading dismisses it.
                                super.hideLoading();
                                dismissProgress();
                            }

                            @Override
                            protected void onSuccess(String url, String result) {
                                super.onSuccess(url, result);
                                showSuccessDialog();
                            }
                        });
                request.withParams(params);
                sendRequest(request);
            }
            // Returning here skips the toast below, which runs only when a check has failed.
            return;
        }
        showToast(toast);
    }

    private void openHouseSelector() {
        Intent intent = new Intent(getActivity(), MyHouseActivity.class);
        // onActivityResult does not read the result for request code 1024. Instead, onResume shows
        // the stored house name again when this screen comes back.
        startActivityForResult(intent, 1024, null);
    }

    // 显示预约时间
    private void showTimePicker() {
        // Today's date as year-month-day text, split below to set the picker's range.
        String today = dateFormat.format(System.currentTimeMillis());
        Calendar selectedDate = Calendar.getInstance();
        // The default selection is one hour from now.
        selectedDate.add(Calendar.HOUR, 1);
        // 可选范围: 今天到一年后的今天, Calendar 的月份从0开始所以要减1
        Calendar startDate = Calendar.getInstance();//系统当前时间
        // set with three fields changes only year, month and day, so startDate keeps the current
        // time of day. The month text is lowered by one, so 03 becomes 2, because Calendar counts
        // months from 0.
        startDate.set(Integer.parseInt(today.split("-")[0]), Integer.parseInt(today.split("-")[1]) - 1, Integer.parseInt(today.split("-")[2]));
        Calendar endDate = Calendar.getInstance();
        // The same day one year later, so the selectable range spans one year.
        endDate.set(Integer.parseInt(today.split("-")[0]) + 1, Integer.parseInt(today.split("-")[1]) - 1, Integer.parseInt(today.split("-")[2]));
        com.bigkoo.pickerview.TimePickerView.Builder pvTime = new com.bigkoo.pickerview.TimePickerView.Builder(getActivity(), new com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Date now = Calendar.getInstance().getTime();
                // A picked time earlier than now is refused with a toast, and timeView keeps its
                // old value.
                if (now.after(date)) {
                    showToast("请选择正确的时间");
                } else {
                    String value = dateTimeFormat.format(date);
                    timeView.setText(value);
                }
            }
        });
        // One flag each for year, month, day, hour, minute and second. Only the seconds column is
        // hidden.
        boolean[] yearMonthDayHourMiniSecond = new boolean[6];//显示 类型
        yearMonthDayHourMiniSecond[0] = true;
        yearMonthDayHourMiniSecond[1] = true;
        yearMonthDayHourMiniSecond[2] = true;
        yearMonthDayHourMiniSecond[3] = true;
        yearMonthDayHourMiniSecond[4] = true;
        yearMonthDayHourMiniSecond[5] = false;

        pvTime.setType(yearMonthDayHourMiniSecond);
        pvTime.setCancelText("取消");//取消按钮文字
        pvTime.setSubmitText("确定");//确认按钮文字
        pvTime.setContentSize(16);
        pvTime.setTitleSize(18);
        pvTime.setTitleText("");            //标题文字
        pvTime.setLineSpacingMultiplier(2f);
        pvTime.setOutSideCancelable(true);
        pvTime.isCyclic(false);
        pvTime.setSubmitColor(getResources().getColor(R.color.blue));
        pvTime.setCancelColor(getResources().getColor(R.color.white));
        pvTime.setTitleColor(getResources().getColor(R.color.title_bg));
        pvTime.setBgColor(getResources().getColor(R.color.white));
        pvTime.setTitleBgColor(getResources().getColor(R.color.blue));
        pvTime.setDate(selectedDate);  //设置默认选中时间
        pvTime.setRangDate(startDate, endDate);  //设置可选择范围
        pvTime.setLabel("年", "月", "日", "时", "分", "秒"); //设置标签(单位)
        pvTime.isCenterLabel(false);
        pvTime.isDialog(false);
        pvTime.build().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the house name again each time the fragment resumes, for example after returning
        // from the house selector.
        if (UserPrefs.getUserString("houseId") != null) {
            projectName.setText(UserPrefs.getUserString("houseName"));
        }
    }

    @Override
    protected void showProgress(String message) {
        // One dialog is created on first use and reused for every submission.
        if (progressDialog2 == null) {
            progressDialog2 = new ProgressDialog(getActivity());
        }
        progressDialog2.setMessage(message);
        // The dialog cannot be cancelled, so the user waits for the request to finish.
        progressDialog2.setCancelable(false);
        progressDialog2.show();
    }

    @Override
    protected void dismissProgress() {
        // The null check covers a dismiss that comes before any dialog was shown.
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
        }
    }

    // 提交成功
    private void showSuccessDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        // Not cancelable, so the form reset happens only through the positive button.
        builder.setCancelable(false);
        builder.setMessage("提交成功!");
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the description, photos and time but keeps the name and phone for the
                // next report.
                contentEdit.setText("");
                imagePaths.clear();
                imageAdapter.notifyDataSetChanged();
                timeView.setText("");
                // Subscribers to ReportRecordData receive this event when a report has been
                // submitted.
                org.greenrobot.eventbus.EventBus.getDefault().post(new ReportRecordData());
            }
        });
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }


    // 带图片提交订单
    private void uploadOrder(Map<String, String> paramsMap, Map<String, File> fileMap) {
        showProgress("正在提交...");
        // Uploads the JSON parameter string plus every photo as multipart. Both callbacks close
        // the progress dialog themselves.
        FileUploader.upload("http://203.0.113.10:1195/owner-service/content/interface_customer_order_add.shtml", paramsMap, fileMap,
                new FileUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.i("JsonPostRequest", "http://203.0.113.10:1195/owner-service/content/interface_customer_order_add.shtml" + response);
                        dismissProgress();
                        showSuccessDialog();
                    }

                    @Override
                    public void onFailure(String response) {
                        Log.i("JsonPostRequest", "http://203.0.113.10:1195/owner-service/content/interface_customer_order_add.shtml" + response);
                        // The failure body is parsed as BaseData so the server's content message
                        // can be shown. If it does not parse, a generic message is used instead.
                        JsonModelParser<BaseData> parser = new JsonModelParser<BaseData>(BaseData.class);
                        BaseData data = parser.parseObject(response);
                        if (data != null) {
                            showToast(data.getContent());
                        } else {
                            showToast("提交失败, 请稍后重试~");
                        }
                        dismissProgress();
                    }
                });
    }

    @Override
    public void onItemClick(int postion) {
        // 查看大图
        Intent intent = new Intent(getActivity(), ViewImageActivity.class);
        // canEdit lets the viewer delete photos. The deleted positions come back under request
        // 10101.
        intent.putExtra("canEdit", true);
        intent.putStringArrayListExtra("imgPaths", imagePaths);
        intent.putExtra("position", postion);
        startActivityForResult(intent, 10101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ImageSelectorActivity.REQUEST_IMAGE:
                // 获取图片
                if (intent == null) {
                    return;
                }
                @SuppressWarnings("unchecked")
                ArrayList<String> outputList = (ArrayList<String>) intent.getSerializableExtra("outputList");
                // Only paths not already in the list are added, so picking the same photo twice
                // keeps one copy.
                for (int i = 0; i < outputList.size(); i++) {
                    if (!imagePaths.contains(outputList.get(i))) {
                        imagePaths.add(outputList.get(i));
                    }
                }
                break;
            case 10010:
                String cameraPath = cameraHelper.captureFile.getPath();
                // The photo is taken from the helper's captureFile. The media scanner broadcast
                // makes the system media library index the new file.
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + cameraPath)));
                imagePaths.add(cameraPath);
                break;
            case 10101:
                if (intent != null) {
                    ArrayList<Integer> deleteList = intent.getIntegerArrayListExtra("deleteList");
                    if (deleteList != null && deleteList.size() > 0) {
                        for (int i = 0; i < deleteList.size(); i++) {
                            int index = deleteList.get(i);
                            // index is a primitive int, so remove(int) removes by position, not by
                            // value.
                            imagePaths.remove(index);
                            imageAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Returns early because the adapter was already refreshed after each removal.
                return;
            default:
                return;
        }
        // A shared refresh for the picker and camera cases, which break out of the switch.
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddClick() {
        // Delegates adding a photo to the helper borrowed from the host activity in onCreateView.
        cameraHelper.showPickerDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_report_order, container, false);
        projectChoose = (TextView) v.findViewById(R.id.project_choose);
        timeView = (TextView) v.findViewById(R.id.txt_time);
        nameEdit = (EditText) v.findViewById(R.id.name_edit);
        phoneEdit = (EditText) v.findViewById(R.id.phone_edit);
        contentEdit = (EditText) v.findViewById(R.id.content_edit);
        imageGrid = (RecyclerView) v.findViewById(R.id.image_grid);
        postButton = (Button) v.findViewById(R.id.btn_post);
        projectName = (TextView) v.findViewById(R.id.txt_project);
        // The house name is shown only when a house is stored; otherwise the layout's own text
        // stays.
        if (UserPrefs.getUserString("houseId") != null) {
            projectName.setText(UserPrefs.getUserString("houseName"));
        }
        projectButton = (Button) v.findViewById(R.id.btn_project);
        projectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHouseSelector();
            }
        });
        // The adapter gets the same imagePaths list, so later edits to the list appear after
        // notifyDataSetChanged.
        imageAdapter = new ImageGridAdapter2(getActivity(), imagePaths);
        imageAdapter.setListener(this);
        // Three thumbnails per row.
        imageGrid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        imageGrid.setAdapter(imageAdapter);
        projectChoose.setOnClickListener(this);
        timeView.setOnClickListener(this);
        postButton.setOnClickListener(this);
        // Casting the host means this fragment works only inside OnlineReportActivity, and
        // onAddClick relies on this helper.
        cameraHelper = ((OnlineReportActivity) getActivity()).permissionHelper;
        // Prefills the contact fields from stored user data. The user can change them before
        // sending.
        nameEdit.setText(UserPrefs.getUserString("ownerName"));
        phoneEdit.setText(UserPrefs.getUserString("mobile"));
        return v;
    }

    @Override
    public void onClick(View view) {
        // Only the time field and the submit button are handled here. Other clicks do nothing.
        switch (view.getId()) {
            case R.id.txt_time:
                showTimePicker();
                break;
            case R.id.btn_post:
                submitOrder();
                break;
            default:
                break;
        }
    }
}
