/*
 * Fragment counterpart of the activity base class, sharing request tagging, a progress dialog, a
 * toast helper and toolbar title setup. Requests are queued with the host activity as context but
 * are tagged with this fragment's hash code. onDestroy cancels that tag, so the fragment's
 * requests end with the fragment rather than with the activity. The dialog calls are wrapped so
 * that any exception is printed instead of thrown.
 */
package com.evnerel.ownersapp.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

public class BaseFragment extends Fragment {

    protected ProgressDialog progressDialog;

    protected String requestTag;

    /**
     * Hash code as a decimal string, cached so that sending and cancelling use the same tag.
     */
    protected String getRequestTag() {
        if (requestTag == null) {
            requestTag = String.valueOf(hashCode());
        }
        return requestTag;
    }

    /**
     * The window token comes from the focused view found through getActivity(), not from the EditText.
     */
    protected void hideKeyboard(EditText editText) {
        ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Searches the given fragment view rather than the activity, and sets only the title, with no
     * back navigation or action bar.
     */
    protected void initToolbar(View view, String title) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            TextView tv = (TextView) view.findViewById(R.id.toolbar_title);
            if (tv != null) {
                toolbar.setTitle("");
                tv.setText(title);
            } else {
                toolbar.setTitle(title);
            }
        }
    }

    /**
     * Lazily creates the dialog on the host activity; any exception is printed and swallowed.
     */
    protected void showProgress(String msg) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
            }
            progressDialog.setMessage(msg);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VolleyStringRequest.cancelRequests(getRequestTag());
    }


    protected void sendRequest(Request request) {
        // The host activity supplies the context for the queue, while the tag stays this
        // fragment's own.
        VolleyStringRequest.addToQueue(getActivity(), request, getRequestTag());
    }

    protected void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
