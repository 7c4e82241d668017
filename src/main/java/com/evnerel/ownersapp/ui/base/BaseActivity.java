/*
 * Base screen class whose subclasses share request handling, a progress dialog, toolbar setup, a
 * login check and status-bar styling. Requests go through sendRequest under a tag derived once
 * from this activity's hash code. onDestroy cancels everything queued under that same tag, so a
 * subclass's requests do not outlive the screen. onCreate applies a dark-text status bar before
 * any subclass content is set. The toolbar helpers look up views by id, so they only find them
 * after the subclass has set its layout; missing views are skipped rather than failing.
 */
package com.evnerel.ownersapp.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.ui.LoginActivity;
import com.evnerel.ownersapp.util.ImagePicker;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created lazily by showProgress and reused afterwards; dismissProgress only acts when it
     * exists and is showing.
     */
    protected ProgressDialog progressDialog;

    /**
     * Built with this activity when the field is initialised; onRequestPermissionsResult forwards
     * matching results to it.
     */
    public ImagePicker permissionHelper = new ImagePicker(this);

    /**
     * Filled lazily by getRequestTag; a subclass may set it first to group its requests under its
     * own tag.
     */
    protected String requestTag;

    /**
     * Queues the request under this activity's tag so that onDestroy can cancel it.
     */
    protected void sendRequest(Request request) {
        VolleyStringRequest.addToQueue(this, request, getRequestTag());
    }

    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The tag is the hash code as a decimal string, computed once and cached, so sending and
     * cancelling use the same value.
     */
    protected String getRequestTag() {
        if (requestTag == null) {
            requestTag = String.valueOf(hashCode());
        }
        return requestTag;
    }

    /**
     * The window token comes from the activity's currently focused view, not from the EditText;
     * the EditText only supplies the context for the input service.
     */
    protected void hideKeyboard(EditText editText) {
        ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Shorthand for initToolbar with back navigation enabled.
     */
    protected void showToolbarTitle(String text) {
        initToolbar(text, true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so the window exists; true selects the light-status-bar
        // flag, which gives dark status icons.
        setStatusBarStyle(this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request queued through sendRequest, since they all share getRequestTag.
        VolleyStringRequest.cancelRequests(getRequestTag());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only these two request codes are passed on to permissionHelper; any other code is
        // handled by super alone.
        if (requestCode == 10000 || requestCode == 12300) {
            if (permissionHelper != null) {
                permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected Toolbar toolbar;

    protected TextView toolbarTitleView;

    /**
     * When a separate toolbar_title view exists, the built-in title is blanked so the text is not
     * shown twice; otherwise the toolbar's own title is used. The back icon is always set, but the
     * up arrow and click handler are wired only when isBack is true and an action bar exists.
     */
    protected void initToolbar(String title, boolean isBack) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbarTitleView = (TextView) findViewById(R.id.toolbar_title);
            if (toolbarTitleView != null) {
                toolbar.setTitle("");
                toolbarTitleView.setText(title);
            } else {
                toolbar.setTitle(title);
            }
            toolbar.setNavigationIcon(R.mipmap.ic_black_back);
            // setSupportActionBar must run first so that getSupportActionBar returns this
            // toolbar's action bar.
            this.setSupportActionBar(toolbar);
            ActionBar ab = this.getSupportActionBar();
            if (ab != null && isBack) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowHomeEnabled(true);
                // Navigation clicks call onBackPressed, so a subclass that overrides it also
                // controls the toolbar back arrow.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
    }


    /**
     * Returns true when a non-empty user id is stored. Otherwise it opens the login screen and
     * returns false, leaving this screen open for the caller to handle.
     */
    protected boolean checkLogin() {
        if (TextUtils.isEmpty(UserPrefs.getUserString("id"))) {
            startActivity(new Intent(this, LoginActivity.class));
            return false;
        }
        return true;
    }

    protected TextView toolbarTextButton;

    /**
     * Both branches draw the layout under the status bar; the dark-text branch adds the
     * light-status-bar flag, the other adds layout-stable. Each call replaces the previous flags
     * instead of combining with them.
     */
    protected void setStatusBarStyle(Activity activity, boolean isTextDark) {
        View decor = activity.getWindow().getDecorView();
        if (isTextDark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Shows the toolbar's text button with the given label and listener; does nothing if the
     * layout lacks that view.
     */
    protected void setTextButton(String str, View.OnClickListener listener) {
        toolbarTextButton = findViewById(R.id.toolbar_text_btn);
        if (toolbarTextButton != null) {
            toolbarTextButton.setVisibility(View.VISIBLE);
            toolbarTextButton.setText(str);
            toolbarTextButton.setOnClickListener(listener);
        }
    }

    /**
     * Same as setTextButton, but also sets the text colour, which is a colour value rather than a
     * resource id.
     */
    protected void setTextButtonWithColor(String str, View.OnClickListener listener, int color) {
        toolbarTextButton = findViewById(R.id.toolbar_text_btn);
        if (toolbarTextButton != null) {
            toolbarTextButton.setVisibility(View.VISIBLE);
            toolbarTextButton.setText(str);
            toolbarTextButton.setTextColor(color);
            toolbarTextButton.setOnClickListener(listener);
        }
    }

    /**
     * Adds the translucent-status flag only on KitKat and later, where the flag exists.
     */
    protected void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Reuses one dialog, so a second call only updates the message of the dialog already created.
     */
    protected void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
