/*
 * Turns the visitorRecordId extra into a QR code and joins it with a tip-text image into one
 * bitmap, which is shown on screen. The user can save that composite to the gallery or share it as
 * a file. The three bitmaps are created in onCreate and recycled in onDestroy.
 */
package com.evnerel.ownersapp.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.ImageUtil;
import com.evnerel.ownersapp.util.QrCodeUtil;
import com.evnerel.ownersapp.util.ShareUtil;

/**
 * 出示访客验证码
 */
public class VisitorCodeActivity extends BaseActivity implements View.OnClickListener {
    private String visitorRecordId;
    private Bitmap tipBitmap;
    private Bitmap qrBitmap;
    private Bitmap shareBitmap;

    private TextView recordIdText;
    private ImageView qrImageView;
    private Button saveButton;
    private LinearLayout shareLayout;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:     //保存图片
                // Save and share do nothing when the composite bitmap could not be built.
                if (shareBitmap != null) {
                    ImageUtil.saveBitmapToGallery(this, shareBitmap);
                }
                break;
            case R.id.layout_share: //分享图片
                if (shareBitmap != null) {
                    // The bitmap is first written to a file, and the share call receives that
                    // file's path.
                    String path = ImageUtil.saveBitmapToFile(shareBitmap);
                    ShareUtil.shareQrCode(this, path, "");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_code);
        showToolbarTitle("访客码");
        visitorRecordId = getIntent().getStringExtra("visitorRecordId");
        // A null or empty id closes the screen before any view or bitmap is created.
        if (TextUtils.isEmpty(visitorRecordId)) {
            showToast("访客码错误!");
            finish();
            return;
        }
        qrImageView = (ImageView) findViewById(R.id.img);
        recordIdText = (TextView) findViewById(R.id.txt_visitorRecordId);
        recordIdText.setText(visitorRecordId);
        // The QR payload is the text "visitorRecordId:" followed by the id, drawn at 480×480
        // pixels.
        qrBitmap = QrCodeUtil.createQrCode("visitorRecordId:" + visitorRecordId, 480, 480);
        String tipStr = "请到访时出示此二维码给门岗验证";
        tipBitmap = ImageUtil.createTextBitmap(this, 800, 200, tipStr);

        // The composite is built only when both parts exist, and it is shown only if concatBitmaps
        // returns one; otherwise the image view keeps its layout default.
        if (qrBitmap != null && tipBitmap != null) {
            shareBitmap = ImageUtil.concatBitmaps(qrBitmap, tipBitmap, false);
            if (shareBitmap != null) {
                qrImageView.setImageBitmap(shareBitmap);
            }
        }

        saveButton = (Button) findViewById(R.id.btn_save);
        shareLayout = (LinearLayout) findViewById(R.id.layout_share);

        shareLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each bitmap is checked for null because onCreate may finish early, or a util call may
        // return null. Recycling frees the pixel memory, and nulling the field stops later use.
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        if (tipBitmap != null) {
            tipBitmap.recycle();
            tipBitmap = null;
        }
        if (shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }
}
