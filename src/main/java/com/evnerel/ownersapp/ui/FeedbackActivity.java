/*
 * Lets a user either compose a new feedback entry with contact details and attached images, or
 * view an existing one read-only and rate it. onCreate reads the intent extras: a passed
 * FeedbackQueryData is shown at once, otherwise a non-empty id makes loadQueryData fetch the
 * record and hand it to fillQueryData. imagePaths is the one list shared by the grid adapter, the
 * image viewer and the upload, so each add or removal is followed by a notify call on the adapter.
 * The submit button opens the rating dialog in query mode and runs submitFeedback otherwise.
 */
package com.evnerel.ownersapp.ui;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.evnerel.ownersapp.data.FeedbackQueryData;
import com.evnerel.ownersapp.ui.adapter.ImageGridAdapter2;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.ImagePicker;
import com.evnerel.ownersapp.util.UploadTask;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener,
		ImageGridAdapter2.OnImageActionListener {
    /**
     * Set once from the isQuery extra. It makes the submit button open the rating dialog instead
     * of submitting, and it stops the image viewer from allowing edits.
     */
    private boolean queryMode;
	private TextView typeText;
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText contentEdit;
	private RecyclerView imageGrid;
	private Button submitButton;
	/**
	 * Backing list shared by reference with imageAdapter. It is changed in place and never
	 * replaced, so the adapter always sees the current images.
	 */
	private ArrayList<String> imagePaths = new ArrayList<>();
	private ImageGridAdapter2 imageAdapter;
	/**
	 * Assigned from permissionHelper in initViews. Its captureFile is read when a camera result
	 * comes back.
	 */
	private ImagePicker photoPicker;
	/**
	 * Labels from R.array.feedback_type. Index i stands for type code i + 1 both when the user
	 * picks a type and when a record is shown.
	 */
	private String[] feedbackTypes;
    private FeedbackQueryData queryData;
    /**
     * Loaded only in fillQueryData. Dialog item i maps to evaluation i + 1.
     */
    private String[] evaluationTypes;
    private String suggestionId;
	
	/**
	 * 0 means no type chosen yet, and submitFeedback rejects that. Otherwise it holds the 1-based
	 * position of the picked label.
	 */
	private int feedbackType;


	/**
	 * Fetches the record for suggestionId. A non-cancelable dialog blocks the screen until the
	 * callback's hideLoading dismisses it.
	 */
	private void loadQueryData() {
	    final ProgressDialog progressDialog = new ProgressDialog(this);
	    progressDialog.setMessage("加载中...");
	    progressDialog.setCancelable(false);
	    progressDialog.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", suggestionId);
		VolleyStringRequest request = new VolleyStringRequest(FeedbackActivity.this, true,
				"http://203.0.113.10:1195/kycus-service/content/interface_suggestion_query_suggestionId.shtml",
				new ResultCallback<String>(FeedbackActivity.this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                progressDialog.dismiss();
            }

            @Override
			protected void onSuccess(String url, String result) {
				super.onSuccess(url, result);
				JsonModelParser<FeedbackQueryData> parser = new JsonModelParser<FeedbackQueryData>(
						FeedbackQueryData.class);
				// Only the first element of the data array is used. An empty or missing array
				// returns early and leaves the form editable.
				List<FeedbackQueryData> list = parser.parseArrayByKey(result,
						"data");
				if (list != null && list.size() > 0) {
					queryData = list.get(0);
				} else {
					return;
				}
				fillQueryData();
			}

		});
		request.withParams(params);
		sendRequest(request);
	}

    private void showEvaluationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(evaluationTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dialog positions are zero-based, so tapping the first label submits evaluation
                // 1.
                submitEvaluation(which + 1);
            }
        });

        builder.show();
    }

    /**
     * Shows the loaded record with every input locked. It then sets the submit button's label and
     * enabled state from the record's progress fields.
     */
    private void fillQueryData() {
        evaluationTypes = getResources().getStringArray(R.array.evaluation_type);
        try {
            // Server type codes are 1-based, so a code of 3 shows feedbackTypes[2]. A code outside
            // the array throws, and the catch falls back to the last label.
            typeText.setText(feedbackTypes[queryData.getSuggestionType() - 1]);
        } catch (Exception e) {
            e.printStackTrace();
            typeText.setText(feedbackTypes[feedbackTypes.length - 1]);
        }
        nameEdit.setText(queryData.getRelationName());
        phoneEdit.setText(queryData.getRelationPhone());
        contentEdit.setText(queryData.getRequireDesc());
        // With the add button hidden, no images can be added. The record's photo paths are
        // appended to whatever imagePaths already holds.
        imageAdapter.setShowAddButton(false);
        imagePaths.addAll(queryData.getPhotoPathList());
        imageAdapter.notifyDataSetChanged();
        typeText.setClickable(false);
		nameEdit.setEnabled(false);
		phoneEdit.setEnabled(false);
		contentEdit.setEnabled(false);

        // Only when getIstep() is 13 is the button left enabled for rating. Every other branch
        // disables it and uses it purely as a status label.
        if (queryData.getIstep() == 13) {
            submitButton.setEnabled(true);
            submitButton.setText("已完成，请评价");

        } else {
            if (queryData.getSuggestionState() == 1 && queryData.getEvaluation() > 0) {
                submitButton.setEnabled(false);
                // getEvaluation() is 1-based like the dialog choice, so a stored evaluation of 2
                // shows evaluationTypes[1].
                submitButton.setText("已评价(" + evaluationTypes[queryData.getEvaluation() - 1] + ")");
            } else {
                submitButton.setEnabled(false);
                // The label falls back in steps: step plus person in brackets, then step alone,
                // then a fixed no-status text.
                if (TextUtils.isEmpty(queryData.getSuggestionStep())) {
                    submitButton.setText("无状态");
                } else {
                    if (TextUtils.isEmpty(queryData.getSuggestionPeople())) {
                        submitButton.setText(queryData.getSuggestionStep());
                    } else {
                        submitButton.setText(queryData.getSuggestionStep() + "("
                                + queryData.getSuggestionPeople() + ")");
                    }

                }
            }
        }
	}

    /**
     * Checks type, name, phone and content in that order and stops at the first missing one with a
     * toast. It then uploads the form fields together with every path in imagePaths.
     */
    private void submitFeedback() {
    	hideKeyboard(nameEdit);
    	final String name = nameEdit.getText().toString().trim();
    	final String phone = phoneEdit.getText().toString().trim();
    	String content = contentEdit.getText().toString().trim();
    	if (feedbackType == 0) {
    		showToast(getString(R.string.feecback_type_hint));
    		return;
    	}
    	if (TextUtils.isEmpty(name)) {
    		showToast(getString(R.string.name_hint));
    		return;
    	}
    	if (TextUtils.isEmpty(phone)) {
    		showToast(getString(R.string.phone_hint));
    		return;
    	}
    	if (TextUtils.isEmpty(content)) {
    		showToast(getString(R.string.feecback_content_hint));
    		return;
    	}
        Map<String, Object> params = new HashMap<>();
        params.put("suggestionType", feedbackType);//服务类型
        params.put("relationName", name);
        params.put("relationPhone", phone);
        params.put("requireDesc", content);
        UploadTask uploadTask = new UploadTask(this);
        uploadTask.execute("http://203.0.113.10:1195/kycus-service/content/interface_suggestion.shtml",
                imagePaths, params);
        // On upload success it shows the confirmation dialog, which closes the screen.
        uploadTask.setCallback(new UploadTask.UploadCallback() {
            @Override
            public void onSuccess(String response) {
                 showSubmitSuccess();
            }
        });
    }

    /**
     * Sends the chosen 1-based rating for queryData's id. On success the button label takes the
     * matching evaluation text before the confirmation dialog appears.
     */
    private void submitEvaluation(final int evaluation) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", queryData.getId());
        params.put("evaluation", evaluation);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.submiting));
        progressDialog.setCancelable(false);
        progressDialog.show();
        VolleyStringRequest request = new VolleyStringRequest(FeedbackActivity.this, true,
                "http://203.0.113.10:1195/kycus-service/content/interface_evaluation.shtml",
                new ResultCallback<String>(FeedbackActivity.this) {

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                submitButton.setText("已评价(" + evaluationTypes[evaluation - 1] + ")");
                showSubmitSuccess();
            }

            @Override
            public void hideLoading() {
                super.hideLoading();
                progressDialog.dismiss();
            }

        });
        request.withParams(params);
        sendRequest(request);
    }

    /**
     * The dialog is non-cancelable, so the confirm button is the only way out, and it finishes the
     * activity.
     */
    private void showSubmitSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("提交成功!");
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

	/**
	 * Must run after setContentView and before fillQueryData, which uses the views and adapter set
	 * here. Name and phone are prefilled from stored user preferences, and fillQueryData
	 * overwrites them when a record is shown.
	 */
	protected void initViews() {
		typeText = (TextView) findViewById(R.id.project_choose);
		nameEdit = (EditText) findViewById(R.id.name_edit);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		contentEdit = (EditText) findViewById(R.id.content_edit);
		imageGrid = (RecyclerView) findViewById(R.id.image_grid);
		submitButton = (Button) findViewById(R.id.submit_btn);
        imageAdapter = new ImageGridAdapter2(this, imagePaths);
        imageAdapter.setListener(this);
        // Lays the attached images out in three columns.
        imageGrid.setLayoutManager(new GridLayoutManager(this, 3));
		imageGrid.setAdapter(imageAdapter);
		typeText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
		photoPicker = permissionHelper;
		feedbackTypes = this.getResources().getStringArray(
				R.array.feedback_type);
        nameEdit.setText(UserPrefs.getUserString("ownerName"));
        phoneEdit.setText(UserPrefs.getUserString("mobile"));
	}

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, ViewImageActivity.class);
        intent.putStringArrayListExtra("imgPaths", imagePaths);
        intent.putExtra("position", position);
        // The viewer may delete images only when composing new feedback.
        intent.putExtra("canEdit", !queryMode);
        // This request code is matched by case 10101 in onActivityResult.
        startActivityForResult(intent, 10101);
    }

    @Override
    public void onAddClick() {
        photoPicker.showPickerDialog();
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any non-OK result, including a cancel, leaves the images unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
        switch (requestCode) {
            // returned from the image viewer with images to delete
            case 10101:
                if (intent == null) {
                    return;
                }
                ArrayList<Integer> deleteList = intent.getIntegerArrayListExtra("deleteList");
                if (deleteList != null && deleteList.size() > 0) {
                    for (int i = 0; i < deleteList.size(); i++) {
                        int index = deleteList.get(i);
                        // index is an unboxed int, so this calls remove(int) and removes by
                        // position rather than by value.
                        imagePaths.remove(index);
                        imageAdapter.notifyDataSetChanged();
                    }
                }

                return;
            // images chosen from the gallery
            case 66:
                if (intent == null) {
                    return;
                }
                ArrayList<String> paths = (ArrayList<String>) intent
                        .getSerializableExtra("outputList");
                // Paths already in the list are skipped, so picking the same image twice attaches
                // it once.
                for (int i = 0; i < paths.size(); i++) {
                    if (!imagePaths.contains(paths.get(i))) {
                        imagePaths.add(paths.get(i));
                    }
                }
                break;
            // photo taken with the camera
            case 10010:
                String path = photoPicker.captureFile.getPath();
                // Asks the media scanner to index the new photo file so other apps can find it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + path)));
                imagePaths.add(path);
                break;
            default:
                return;
        }
        // Reached only from the gallery and camera branches; every other path returns before this.
        imageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.project_choose:
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setItems(feedbackTypes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					typeText.setText(feedbackTypes[which]);
                    // Stores a 1-based code so that 0 can mean unchosen; picking the second label
                    // gives 2.
                    feedbackType = which + 1;
				}
			});
			dialog.show();
			break;
        case R.id.submit_btn:
            if (queryMode) {
                showEvaluationDialog();
            } else {
                submitFeedback();
            }
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initToolbar(getString(R.string.feedback), true);
        queryMode = getIntent().getBooleanExtra("isQuery", false);
        queryData = (FeedbackQueryData) getIntent().getSerializableExtra("feedbackData");
        suggestionId = getIntent().getStringExtra("id");
		initViews();
        // A passed record takes priority over the id. With neither, the screen stays an empty
        // new-feedback form.
        if (queryData != null) {
            fillQueryData();
        } else if (!TextUtils.isEmpty(suggestionId)) {
            loadQueryData();
        }
	}
}
