/*
 * Lets the user get a picture from the camera or the gallery, and offers helpers to crop a picture
 * and store it. showPickerDialog starts every flow. The camera and gallery branches may first ask
 * for runtime permissions, and the hosting activity must pass the permission callback to
 * onPermissionResult, which resumes the flow. Results reach the activity's onActivityResult under
 * request codes 10010 (camera), 10020 (system picker) and 10030 (crop). The camera photo's path is
 * kept in captureFile for reading at that point.
 */
package com.evnerel.ownersapp.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog.Builder;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.kaiyun.ownersapp.R;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ImagePicker 选择图片工具类
 */

public class ImagePicker {
    /**
     * Shared by all instances; openCamera creates it on demand, and each photo file in it is named
     * from the capture time.
     */
    public static final File CAMERA_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

    //动态权限申请
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private Activity activity;
    /**
     * Replaced by openCamera just before the capture intent starts, so it only means something
     * once a camera flow has begun; the camera app writes the full-size photo to this path.
     */
    public File captureFile;
    public File cropFile;
    /**
     * Defaults to false, which makes openGallery use ImageSelectorActivity; true switches it to
     * the system pick intent.
     */
    private boolean useImageSelector;

    /**
     * Filled by requestCameraPermissions and kept on the instance between calls.
     */
    private List<String> deniedPermissions = new ArrayList<>();

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    //权限判断和申请
    private void requestCameraPermissions() {
        // Collects only the permissions not yet granted, so the system prompt asks for just those.
        // When all are held the camera opens at once; otherwise the answer arrives in
        // onPermissionResult under code 10000.
        for (String perm : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(perm);
            }
        }
        if (deniedPermissions.isEmpty()) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]), 10000);
        }
    }

    /**
     * Builds an intent for the common crop action with a square 1:1 selection scaled to 300x300
     * pixels. return-data is set, so the cropped bitmap is expected in the result intent's extras.
     */
    public static Intent buildCropIntent(Uri uri, File toFile) {
        Intent i = new Intent("com.android.camera.action.CROP");
        i.setDataAndType(uri, "image/*");
        i.putExtra("crop", "true");
        i.putExtra("aspectX", 1);
        i.putExtra("aspectY", 1);
        i.putExtra("outputX", 300);
        i.putExtra("outputY", 300);
        i.putExtra("return-data", true);
        i.putExtra("noFaceDetection", false);
        i.putExtra("scale", true);//黑边
        i.putExtra("scaleUpIfNeeded", true);//黑边
        return i;
    }

    /**
     * Produces names of the form IMG_yyyy-MM-dd_HH:mm:ss.jpg in the default time zone. The
     * resolution is one second, so two captures in the same second get the same file.
     */
    private String createImageFileName() {
        long timeStamp = System.currentTimeMillis();
        Date date = new Date(timeStamp);
        //使用SimpleDateFormat将输出格式设置为'IMG'_yyyy-MM-dd_HH:mm:ss
        SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyy-MM-dd HH:mm:ss");
        //默认是系统当前的时区
        String imageFileName = sdf.format(date).replaceAll(" ", "_") + ".jpg";
        return imageFileName;
    }

    public void showPickerDialog() {

        // The Holo button-bar style wrapper themes both the list adapter and the dialog built from
        // it.
        ContextThemeWrapper ctw = new ContextThemeWrapper(activity, android.R.style.Holo_ButtonBar_AlertDialog);
        String[] pickMethods = new String[]{activity.getString(R.string.take_photo), activity.getString(R.string.select_photo)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctw, android.R.layout.simple_list_item_1, pickMethods);
        Builder builder = new Builder(ctw);
        // A checked item of -1 means nothing is preselected. which is the index into pickMethods,
        // so 0 is take photo and 1 is select photo.
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes before any permission prompt or activity launch.
                dialog.dismiss();
                switch (which) {
                    case 0: //拍照
                        String status = Environment.getExternalStorageState();
                        // The photo goes to external storage, so without mounted media the user
                        // only gets a toast.
                        if (status.equals(Environment.MEDIA_MOUNTED)) {
                            // Below API 23 permissions are granted at install time, so the camera
                            // opens directly.
                            if (Build.VERSION.SDK_INT >= 23) {
                                requestCameraPermissions();//权限判断和申请
                            } else {
                                openCamera();
                            }
                        } else {
                            Toast.makeText(activity, "sd卡不存在", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1: //相册
                        // Only storage read access is needed to browse images; the answer to this
                        // request comes back under code 12300.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                                && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12300);
                        } else {
                            openGallery();
                        }
                        break;
                }

            }
        });
        // A null listener makes Cancel just close the dialog.
        builder.setNegativeButton(activity.getString(R.string.cancel), null);
        Dialog dialog = builder.create();
        dialog.show();
    }

    public void cropImage(File image) {
        // Any failure, including no app handling the crop action, is printed and nothing starts.
        try {
            Uri uri = Uri.fromFile(image);
            Intent intent = buildCropIntent(uri, cropFile);
            activity.startActivityForResult(intent, 10030);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 10000 is the camera request. Every denied permission gets its own toast naming it,
        // and the camera opens only if none was denied. An empty grant array leaves isAllGranted
        // true.
        if (requestCode == 10000) {
            boolean isAllGranted = true; // 是否全部权限已授权
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    Toast.makeText(activity, permissions[i] + "权限已被拒绝，请到应用设置里面开启该权限", Toast.LENGTH_SHORT).show();
                }
            }
            if (isAllGranted) {//权限已全部允许，打开相机
                openCamera();
            }
        } else if (requestCode == 12300) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //权限允许，打开相册
                openGallery();
            } else {
                Toast.makeText(activity, "权限已被拒绝，请到应用设置里面开启该权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void openCamera() {
        Intent intent = null;
        try {
            // The result of mkdirs is ignored; if the folder cannot be made, the capture intent
            // still starts with the same path.
            if(!CAMERA_DIR.exists()){
                CAMERA_DIR.mkdirs();
            }
            captureFile = new File(CAMERA_DIR, createImageFileName());
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            // The file Uri is handed to the camera app as the output target, so the photo is
            // written to captureFile and not returned in the result.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
            // If no app handles the capture intent, the ActivityNotFoundException is caught and
            // nothing happens, although captureFile has already been replaced.
            activity.startActivityForResult(intent, 10010);
        } catch (ActivityNotFoundException e) {
        }
    }

    //打开相册
    public void openGallery() {
        // true gives the system picker for a single image under code 10020; false starts the
        // library selector.
        if (useImageSelector) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");
            activity.startActivityForResult(pickIntent, 10020);
        } else {
            //设置9张图片
            ImageSelectorActivity.start(activity, 9, 1, false, true, false);
        }

    }

    public File saveAvatar(Bitmap image, String name) {
        // The image goes under the app's private files directory, so no storage permission is
        // needed; a file already there with the same name is overwritten.
        File dir = new File(activity.getFilesDir() + "/Avatar");
        File file = null;
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir, name);
            FileOutputStream fos = new FileOutputStream(file);
            // Written as JPEG at full quality, whatever extension name carries.
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The File is returned even when writing failed, so callers cannot tell success from this
        // value alone.
        return file;
    }

    public void setUseImageSelector(boolean useImageSelector) {
        this.useImageSelector = useImageSelector;
    }


}
