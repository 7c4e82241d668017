/*
 * Composes a forum post with a type, title, body and attached images, then uploads it. The type
 * chooser stores a 1-based index into the posts_type array, so 0 means no type is chosen yet.
 * Images arrive through onActivityResult from the picker, the camera, or the viewer's delete
 * results, and all of these edit the selectedImages list that the grid adapter displays.
 * submitPost validates type, title and body in that order, hands the url, images and fields to
 * UploadTask, and on success shows a dialog that closes the screen.
 */
package com.evnerel.ownersapp.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.ui.adapter.ImageGridAdapter2;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.ImagePicker;
import com.evnerel.ownersapp.util.UploadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WritePostsActivity extends BaseActivity implements View.OnClickListener
        , ImageGridAdapter2.OnImageActionListener {
    private TextView projectChoose;
    private EditText titleEdit;
    private EditText contentEdit;
    private RecyclerView imageGrid;
    private Button submitButton;

    /**
     * Labels loaded in initViews; index i corresponds to postType i+1.
     */
    private String[] postTypes;
    private ImagePicker photoPicker;
    /**
     * Shared with imageAdapter, so any change here must be followed by notifyDataSetChanged.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();
    private ImageGridAdapter2 imageAdapter;
    /**
     * Stays 0 until a type is chosen, and submitPost rejects 0.
     */
    private int postType;

    private void submitPost() {
        // The keyboard is hidden before validation, whether or not validation passes.
        hideKeyboard(titleEdit);
        String title = titleEdit.getText().toString().trim();
        String desc = contentEdit.getText().toString().trim();
        // Checks stop at the first failure, so each tap shows at most one toast. For example, with
        // a type chosen and both title and body blank, only the title toast appears.
        if(postType == 0){
            showToast(getString(R.string.select_posts_type));
        }else if (TextUtils.isEmpty(title)) {
            showToast(getString(R.string.input_posts_title));
        } else if (TextUtils.isEmpty(desc)) {
            showToast(getString(R.string.input_posts_content));
        } else {
            String apiUrl = "http://203.0.113.10:1195/owner-service/content/interface_post.shtml";
            //请求参数集合
            Map<String, Object> params = new HashMap<>();
            params.put("postTitle", title);
            params.put("postDesc", desc);
            params.put("postType", postType);
            UploadTask uploadTask = new UploadTask(this);
            // Every selected image path is sent with the text fields in the same upload, even when
            // the list is empty.
            uploadTask.execute(apiUrl, selectedImages, params);
            uploadTask.setCallback(new UploadTask.UploadCallback() {
                @Override
                public void onSuccess(String json) {
                    showSuccessDialog();
                }
            });
        }
    }

    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so the only way out is the button, which finishes the
        // activity.
        builder.setCancelable(false);
        builder.setMessage("提交成功!");
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                WritePostsActivity.this.finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Connects the 3-column image grid to the shared list, uses the base activity's
     * permissionHelper as the photo picker, and loads the post type labels.
     */
    protected void initViews() {
        projectChoose = (TextView) findViewById(R.id.project_choose);
        titleEdit = (EditText) findViewById(R.id.title_edit);
        contentEdit = (EditText) findViewById(R.id.content_edit);
        imageGrid = (RecyclerView) findViewById(R.id.image_grid);
        submitButton = (Button) findViewById(R.id.submit_btn);

        imageAdapter = new ImageGridAdapter2(this, selectedImages);
        imageAdapter.setListener(this);
        imageGrid.setLayoutManager(new GridLayoutManager(this, 3));
        imageGrid.setAdapter(imageAdapter);
        projectChoose.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        photoPicker = permissionHelper;
        postTypes = getResources().getStringArray(R.array.posts_type);
    }

    @Override
    public void onItemClick(int position) {
        // The viewer receives the full list and a start position; with canEdit set, it can report
        // deletions back under code 10101.
        Intent intent = new Intent(this, ViewImageActivity.class);
        intent.putStringArrayListExtra("imgPaths", selectedImages);
        intent.putExtra("position", position);
        intent.putExtra("canEdit", true);
        startActivityForResult(intent, 10101);
    }

    @Override
    public void onAddClick() {
        photoPicker.showPickerDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        //处理返回数据
        switch (requestCode) {
            case 10101:
                if (data == null) return;
                ArrayList<Integer> deleteList = data.getIntegerArrayListExtra("deleteList");
                if (deleteList != null && deleteList.size() > 0) {
                    // Positions from deleteList are removed one by one with remove(int), in the
                    // order the list gives them.
                    for (int i = 0; i < deleteList.size(); i++) {
                        int position = deleteList.get(i);
                        selectedImages.remove(position);
                        imageAdapter.notifyDataSetChanged();
                    }
                }
                break;
            // Picker results arrive as an "outputList". Paths already in selectedImages are
            // skipped, so picking the same image twice keeps one copy.
            case 66:
                if (data == null) return;
                ArrayList<String> outputData = (ArrayList<String>) data.getSerializableExtra("outputList");
                for (int i = 0; i < outputData.size(); i++) {
                    if (!selectedImages.contains(outputData.get(i))) {
                        selectedImages.add(outputData.get(i));
                    }
                }
                imageAdapter.notifyDataSetChanged();
                break;
            case 10010:
                // The camera writes to photoPicker.captureFile. Its path is broadcast to the media
                // scanner so the gallery picks it up, then appended with no duplicate check.
                String filePath = photoPicker.captureFile.getPath();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                selectedImages.add(filePath);
                imageAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.project_choose:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Choosing item i shows its label and sets postType to i+1, so the first entry
                // gives 1.
                builder.setItems(postTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        projectChoose.setText(postTypes[i]);
                        postType = i+1;
                    }
                });
                builder.show();
                break;
            case R.id.submit_btn:
                submitPost();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_posts);
        showToolbarTitle("发帖");
        initViews();
    }
}
