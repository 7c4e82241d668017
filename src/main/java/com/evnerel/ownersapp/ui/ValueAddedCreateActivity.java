/*
 * Order form for one value-added product. It is opened with the product's id, name, HTML
 * introduction, HTML charge standard and the house id as intent extras. The introduction is
 * rendered with this activity acting as Html.ImageGetter: each embedded image first gets an empty
 * placeholder drawable, and a background task then downloads the image, sizes it and forces the
 * text to lay out again. Photos are collected into imagePaths from a picker, from the camera or by
 * deletion in a viewer, all handled in onActivityResult with shared request codes. On submit the
 * required fields are checked in order. A form with photos goes as a multipart upload with the
 * fields JSON-encoded; a form without photos goes as a plain request. On success the screen
 * closes.
 */
package com.evnerel.ownersapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.TimePickerView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.BaseData;
import com.evnerel.ownersapp.data.LoginData;
import com.evnerel.ownersapp.ui.adapter.ImageGridAdapter2;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.ImagePicker;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.FileUploader;
import com.evnerel.ownersapp.util.http.JsonBodyRequest;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the HTML image source for the introduction text and as the listener for the photo
 * grid's add and tap actions.
 */
public class ValueAddedCreateActivity extends BaseActivity implements Html.ImageGetter, ImageGridAdapter2.OnImageActionListener {
    private TextView roomNameText;
    private TextView serviceTypeText;
    private TextView serviceIntroText;
    private TextView chargeStandardText;
    private EditText contactPersonEdit;
    private EditText contactPhoneEdit;
    private TextView startDateText;
    private EditText commentEdit;
    private Button submitButton;

    /**
     * Local photo paths, shared by reference with ImageGridAdapter2. Changes to this list are
     * shown only after the adapter is notified.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private RecyclerView imageGrid;
    private ImageGridAdapter2 imageAdapter;
    private ImagePicker photoPicker;

    private String productId;
    private String productName;
    private String serviceIntro;
    private String chargeStandard;
    private String projectId;

    /**
     * Used only to split today's date into year, month and day when building the picker range.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Formats the picked time for display and for submission. The trailing .000 is literal text,
     * so the milliseconds part is always written as zeros.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.000");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The values come from ValueAddedActivity's product click. If the house extra is missing,
        // projectId stays null and is submitted as is.
        productId = getIntent().getStringExtra("id");
        productName = getIntent().getStringExtra("name");
        serviceIntro = getIntent().getStringExtra("intro");
        projectId = getIntent().getStringExtra("projectID");
        chargeStandard = getIntent().getStringExtra("chargeStandard");

        setContentView(R.layout.activity_value_added_create);

        showToolbarTitle("增值服务下单");

        roomNameText = (TextView) findViewById(R.id.txt_room_name);
        serviceTypeText = (TextView) findViewById(R.id.txt_service_type);
        serviceIntroText = (TextView) findViewById(R.id.txt_service_intro);
        chargeStandardText = (TextView) findViewById(R.id.txt_charge_standard);
        contactPersonEdit = (EditText) findViewById(R.id.edit_contact_person);
        contactPhoneEdit = (EditText) findViewById(R.id.edit_contact_phone);
        startDateText = (TextView) findViewById(R.id.txt_start_date);
        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        commentEdit = (EditText) findViewById(R.id.service_comment);
        submitButton = (Button) findViewById(R.id.btn_post);

        imageGrid = (RecyclerView) findViewById(R.id.image_grid);

        imageAdapter = new ImageGridAdapter2(this, imagePaths);
        imageAdapter.setListener(this);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        imageGrid.setLayoutManager(manager);

        // The picker comes from BaseActivity's permissionHelper field. onAddClick and the
        // camera-result branch both depend on it.
        photoPicker = permissionHelper;
        imageGrid.setAdapter(imageAdapter);

        serviceTypeText.setText(productName);
        roomNameText.setText(UserPrefs.getUserString("houseName"));

        // The charge standard is rendered without an image source, so any images it holds are not
        // loaded.
        chargeStandardText.setText(HtmlCompat.fromHtml(chargeStandard, HtmlCompat.FROM_HTML_MODE_LEGACY));


        // Passing this activity as the image getter makes getDrawable run once for each image tag
        // in the introduction.
        Spanned spanned = Html.fromHtml(serviceIntro, this, null);
        serviceIntroText.setText(spanned);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });

        // The contact fields are prefilled from the saved login, and the user can still edit them.
        LoginData loginData = UserPrefs.getSavedLogin();

        contactPersonEdit.setText(loginData.getLoginName());
        contactPhoneEdit.setText(loginData.getMobile());
    }

    private void submitOrder() {
        String contactPerson = contactPersonEdit.getText().toString().trim();
        String contactPhone = contactPhoneEdit.getText().toString().trim();
        String comment = commentEdit.getText().toString().trim();
        // This text stays empty until a time is picked in showDatePicker, so the check below
        // catches a form sent without a visit time.
        String hopeFinishDate = startDateText.getText().toString();

        // Checks run in a fixed order and stop at the first empty field, so only one prompt is
        // shown at a time: contact, then phone, then visit time, then remarks.
        if (contactPerson.isEmpty()) {
            Toast.makeText(this, "请填写联系人", Toast.LENGTH_SHORT).show();
            return;
        } else if (contactPhone.isEmpty()) {
            Toast.makeText(this, "请填写联系电话", Toast.LENGTH_SHORT).show();
            return;
        } else if (hopeFinishDate.isEmpty()) {
            Toast.makeText(this, "请填写预约上门时间", Toast.LENGTH_SHORT).show();
            return;
        } else if (comment.isEmpty()) {
            Toast.makeText(this, "请填写服务备注", Toast.LENGTH_SHORT).show();
            return;
        }

        // With photos attached the order goes as a multipart upload; without photos it goes to a
        // separate endpoint as a plain request with the same fields.
        if (!imagePaths.isEmpty()) {
            Map<String, File> files = new HashMap<>();
            for (int i =0; i < imagePaths.size(); i++) {
                String path = imagePaths.get(i);
                // Files are keyed by the last path segment. For example, a path ending in
                // /DCIM/a.jpg becomes key a.jpg, so two paths with the same file name share one
                // key and only the last one is kept.
                files.put(path.substring(path.lastIndexOf("/") + 1), new File(path));
            }

            Map<String, Object> params = new HashMap<>();
            params.put("ownerProjectGuid", projectId);
            params.put("content", comment);
            params.put("ownerId", UserPrefs.getUserString("id"));
            params.put("ownerName", contactPerson);
            params.put("mobile", contactPhone);
            params.put("hopeFinishDate", hopeFinishDate);
            params.put("orderSource", "业主APP");
            params.put("source", "2");
            params.put("incrementProductPtyId", productId);

            // In the multipart request all order fields travel as one JSON string in the paramters
            // form field, next to the files.
            String paramterStr = JsonBodyRequest.buildParams(params, true, this);
            Map<String, String> paramters = new HashMap<>();
            Log.i("JsonPostRequest", "paramters = " + paramterStr);
            paramters.put("paramters", paramterStr);
            uploadOrder(paramters, files);

        }
        else {
            // The progress dialog is closed on error and on failure. On success the activity
            // finishes instead.
            showProgress("正在提交...");
            Map<String, Object> params = new HashMap<>();
            params.put("ownerProjectGuid", projectId);
            params.put("content", comment);
            params.put("ownerId", UserPrefs.getUserString("id"));
            params.put("ownerName", contactPerson);
            params.put("mobile", contactPhone);
            params.put("hopeFinishDate", hopeFinishDate);
            params.put("orderSource", "业主APP");
            params.put("source", "2");
            params.put("incrementProductPtyId", productId);

            VolleyStringRequest request = new VolleyStringRequest(this,
                    true,
                    "http://203.0.113.17:1195/kycus-service/content/interface_customer_order_add_not_file.shtml",
                    new ResultCallback<String>(this) {
                        @Override
                        protected void showError(int code, String msg) {
                            super.showError(code, msg);
                            dismissProgress();
                        }

                        @Override
                        public void hideLoading() {
                            super.hideLoading();
                        }

                        @Override
                        protected void onFailure(String content, String code) {
                            super.onFailure(content, code);
                            dismissProgress();
                        }

                        @Override
                        protected void onSuccess(String url, String result) {
                            super.onSuccess(url, result);
                            showToast("提交成功");
                            // Closes the form after a successful order. No result is set for the
                            // caller.
                            finish();
                        }
                    });

            request.withParams(params);
            sendRequest(request);
        }
    }

    private void showDatePicker() {
        // Splits today's date into numbers so the range can start today and end on the same day
        // one year later.
        String dateStr = dateFormat.format(System.currentTimeMillis());
        Calendar selectedDate = Calendar.getInstance();
        //设置当前时间
        selectedDate.add(Calendar.HOUR, 1);
        //设置时间起始值
        Calendar startDate = Calendar.getInstance();
        String[] dateArray = dateStr.split("-");
        // Calendar months are zero-based, hence the minus one. The time of day is left at the
        // current time.
        startDate.set(Integer.parseInt(dateArray[0]),Integer.parseInt(dateArray[1]) - 1,Integer.parseInt(dateArray[2]));
        //设置时间结束值
        Calendar endDate = Calendar.getInstance();
        // The year is increased by one, so a month M and day D today give an upper bound of M, D
        // in the next year.
        endDate.set(Integer.parseInt(dateArray[0]) + 1,Integer.parseInt(dateArray[1]) - 1,Integer.parseInt(dateArray[2]));

        TimePickerView.Builder tpo = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked moment is shown and later submitted exactly as formatted here.
                String dateStr = dateTimeFormat.format(date);
                startDateText.setText(dateStr);
            }
        });

        // Shows year, month, day, hour and minute wheels, with no seconds wheel.
        tpo.setType(new boolean[]{true, true, true, true, true, false});
        tpo.setCancelText("取消");
        tpo.setSubmitText("确定");
        tpo.setContentSize(16);
        tpo.setTitleSize(18);
        tpo.setTitleText("");
        tpo.setLineSpacingMultiplier(2.0f);
        tpo.setOutSideCancelable(true);
        tpo.isCyclic(false);
        tpo.setSubmitColor(getResources().getColor(R.color.blue));
        tpo.setCancelColor(getResources().getColor(R.color.white));
        tpo.setTitleColor(getResources().getColor(R.color.title_bg));
        tpo.setBgColor(getResources().getColor(R.color.white));
        tpo.setTitleBgColor(getResources().getColor(R.color.blue));
        tpo.setDate(selectedDate);
        // Bounds the wheels to the range built above, so no earlier or later time can be picked.
        tpo.setRangDate(startDate, endDate);
        tpo.setLabel("年", "月", "日", "时", "分", "秒");
        tpo.isCenterLabel(false);
        tpo.isDialog(false);
        tpo.build().show();
    }

    private void uploadOrder(Map<String, String> params, Map<String, File> files){
        showProgress("正在提交...");
        // Multipart upload. Both outcomes log the raw response, and both close the progress
        // dialog.
        FileUploader.upload("http://203.0.113.17:1195/kycus-service/content/interface_customer_order_add.shtml", params, files, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(String output) {
                Log.i("JsonPostRequest", "http://203.0.113.17:1195/kycus-service/content/interface_customer_order_add.shtml" + output);
                dismissProgress();
                showToast("提交成功");
                finish();
            }

            @Override
            public void onFailure(String output) {
                Log.i("JsonPostRequest", "http://203.0.113.17:1195/kycus-service/content/interface_customer_order_add.shtml" + output);
                // The failure output is parsed as BaseData so that a server message can be shown.
                // If it cannot be parsed, a generic retry toast is shown instead.
                JsonModelParser<BaseData> parser = new JsonModelParser<>(BaseData.class);
                BaseData data = parser.parseObject(output);
                if (null != data){
                    showToast(data.getContent());
                }else {
                    showToast("提交失败, 请稍后重试~");
                }
                dismissProgress();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Opens the full-size viewer in edit mode. Positions it deletes come back under request
        // code 10101.
        Intent intent = new Intent(this, ViewImageActivity.class);
        intent.putStringArrayListExtra("imgPaths", imagePaths);
        intent.putExtra("position", position);
        intent.putExtra("canEdit", true);
        startActivityForResult(intent, 10101);
    }

    @Override
    public Drawable getDrawable(String source) {
        // Level 0 holds a divider drawable as a placeholder, so the text can be laid out before
        // the image arrives. BitmapLoadTask later adds level 1 and switches to it.
        LevelListDrawable levelListDrawable = new LevelListDrawable();
        Drawable empty =  getResources().getDrawable(R.drawable.item_divider);
        levelListDrawable.addLevel(0, 0, empty);
        // The placeholder's bounds reserve that drawable's intrinsic size until the image replaces
        // it.
        levelListDrawable.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());

        new BitmapLoadTask().execute(source, levelListDrawable);

        return levelListDrawable;
    }

    @Override
    public void onAddClick() {
        photoPicker.showPickerDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Paths under outputList that are already in the list are skipped, so picking the same
        // photo twice adds it once.
        if (requestCode == 66) {
            if (data == null) {
                return;
            }
            ArrayList<String> selectedImagePaths = (ArrayList<String>) data.getSerializableExtra(
                    "outputList");
            for (int i = 0; i < selectedImagePaths.size(); i++) {
                if (!imagePaths.contains(selectedImagePaths.get(i))) {
                    imagePaths.add(selectedImagePaths.get(i));
                }
            }
        } else if (requestCode == 10010) {
            // Camera results carry no data. The path comes from the file the picker created, and
            // the media-scanner broadcast makes the new photo visible to the gallery.
            String path = photoPicker.captureFile.getPath();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + path)));
            imagePaths.add(path);
        } else if (requestCode == 10101) {
            if (data == null) {
                return;
            }
            // Each entry of deleteList is used as an index into imagePaths. The int variable makes
            // remove act by position, not by value.
            ArrayList<Integer> deletes = data.getIntegerArrayListExtra("deleteList");
            if (deletes != null && deletes.size() > 0) {
                for (int i = 0; i < deletes.size(); i++) {
                    int pos = deletes.get(i);
                    imagePaths.remove(pos);
                    imageAdapter.notifyDataSetChanged();
                }
            }
            // This branch notifies the adapter itself and returns early; the other handled
            // branches fall through to the shared notify below.
            return;
        } else {
            return;
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Downloads one introduction image off the main thread and swaps it into the LevelListDrawable
     * that getDrawable returned for it.
     */
    class BitmapLoadTask extends AsyncTask<Object, Void, Bitmap> {
        private LevelListDrawable mDrawable;

        @Override
        protected Bitmap doInBackground(Object... params) {
            String source = (String) params[0];
            // The drawable is stored during the background step so that onPostExecute can fill it
            // on the main thread.
            mDrawable = (LevelListDrawable) params[1];
            Log.d("TAG", "doInBackground " + source);
            try {
                // Any failure to open or read the URL is logged, and the task returns null, which
                // leaves the placeholder in place.
                InputStream is = new URL(source).openStream();
                return BitmapFactory.decodeStream(is);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            Log.d("TAG", "onPostExecute drawable " + mDrawable);
            Log.d("TAG", "onPostExecute bitmap " + bitmap);
            if (bitmap != null) {
                BitmapDrawable d = new BitmapDrawable(bitmap);
                mDrawable.addLevel(1, 1, d);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Images larger than 800 on either side are shown at half size; if even half is
                // larger than 1600, a third of the original is used. For example, 2000x1000
                // becomes 1000x500, and 4000x3000 halves to 2000x1500, which is still over 1600,
                // so it becomes 1333x1000.
                if (width > 800 || height > 800) {
                    width = bitmap.getWidth()/2;
                    height = bitmap.getHeight()/2;
                    if (width > 1600 || height > 1600) {
                        width = bitmap.getWidth()/3;
                        height = bitmap.getHeight()/3;
                    }
                }
                mDrawable.setBounds(0, 0, width, height);
                mDrawable.setLevel(1);
                // Setting the same text again makes the TextView lay out once more, so the new
                // bounds and level take effect.
                serviceIntroText.setText(serviceIntroText.getText());
            }
        }
    }
}
