/*
 * Shows the user's current house and the other houses bound to the account, and lets the user
 * switch between them. onCreate calls loadCurrentHouse, which refreshes the stored login data and
 * sets selectedHouseId. It then calls loadProjects, which fills projects, and refreshHouseList
 * renders that list. Tapping a different house asks for confirmation. switchProject then updates
 * the server and local storage, re-renders the list and posts a LinkPropertyEvent on the default
 * EventBus. selectedHouseId and projects are shared by all these steps, and the list on screen
 * always leaves out the selected house.
 */
package com.evnerel.ownersapp.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.bean.LinkPropertyEvent;
import com.evnerel.ownersapp.data.LoginData;
import com.evnerel.ownersapp.data.ProjectData;
import com.evnerel.ownersapp.ui.adapter.HouseAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的房屋
 */
public class MyHouseActivity extends BaseActivity implements RecyclerArrayAdapter.OnItemClickListener {

    private TextView currentHouseText;
    private TextView otherHouseText;

    private RecyclerView houseList;
    private HouseAdapter houseAdapter;

    /**
     * Holds the full list from the last successful load; the adapter only ever shows a subset of
     * it.
     */
    private List<ProjectData> projects = new ArrayList<>();

    /**
     * Id of the house shown as current; it stays empty until loadCurrentHouse or switchProject
     * sets it, and is compared against ProjectData ids.
     */
    private String selectedHouseId;

    /**
     * Rebuilds the adapter from projects and then removes the current house from it, so only the
     * other houses are listed.
     */
    private void refreshHouseList() {
        houseAdapter.clear();
        houseAdapter.addAll(projects);
        // With a single project and no selected id, the header is filled by joining that project's
        // name, building, unit, floor and room number.
        if (projects.size() == 1) {
            if (TextUtils.isEmpty(selectedHouseId)) {
                ProjectData p = projects.get(0);
                currentHouseText.setText(p.getProjectName() + p.getBuilding() + p.getUnit() + p.getFloor() + p.getRoomNumber());
            }
        } else {
            // Only the adapter copy is removed, not projects. For example, with projects [A, B, C]
            // and B selected, the list shows A and C.
            for (int i = 0; i < projects.size(); i++) {
                if (TextUtils.equals(selectedHouseId, projects.get(i).getId())) {
                    houseAdapter.remove(i);
                    break;
                }
            }
        }

        // With one project or none, there is nothing else to switch to, so the list is emptied and
        // the "other houses" label is hidden.
        if (projects.size() <= 1) {
            otherHouseText.setVisibility(View.GONE);
            houseAdapter.clear();
        } else {
            otherHouseText.setVisibility(View.VISIBLE);
        }
    }

    //加载我的项目
    private void loadProjects() {
        Map<String, Object> params = new HashMap<>();
        // No parameters are sent. On success the project list is replaced and re-rendered.
        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.17:1195/kycus-service/content/interface_ownerproject_query.shtml", new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String requestUrl, String result) {
                super.onSuccess(requestUrl, result);
                JsonModelParser<ProjectData> parser = new JsonModelParser<>(ProjectData.class);
                // Clearing first keeps repeated loads from duplicating entries.
                projects.clear();
                projects.addAll(parser.parseArrayByKey(result, "data"));
                refreshHouseList();
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    //查询用户的当前项目
    private void loadCurrentHouse() {
        Map<String, Object> params = new HashMap<>();
        // Looks the owner up by the stored user "id".
        params.put("id", UserPrefs.getUserString("id"));
        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.17:1195/kycus-service/content/interface_owner.shtml", new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
            }

            @Override
            protected void onFailure(String content, String code) {
                super.onFailure(content, code);
                Log.i("JsonPostRequest", "onRequestError = " + code);
                // Only failure code "200005" still goes on to load projects; any other failure
                // stops the chain, and the house list stays empty.
                if ("200005".equals(code)) {
                    loadProjects();
                }
            }

            @Override
            protected void onSuccess(String requestUrl, String result) {
                super.onSuccess(requestUrl, result);
                JsonModelParser<LoginData> parser = new JsonModelParser<>(LoginData.class);
                LoginData data = parser.parseDataObject(result);
                // The login data is saved before "houseId" is read back, so selectedHouseId
                // reflects this response.
                UserPrefs.saveLogin(data);
                selectedHouseId = UserPrefs.getUserString("houseId");
                // Without a house id, the header keeps its text unless refreshHouseList later
                // fills it from a single project.
                if (!TextUtils.isEmpty(selectedHouseId)) {
                    currentHouseText.setText(UserPrefs.getUserString("houseName"));
                }
                // Projects load only after selectedHouseId is set, so refreshHouseList can leave
                // the current house out of the list.
                loadProjects();
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    private void switchProject(final ProjectData project) {
        // The progress dialog opened here is closed in hideLoading below.
        showProgress("正在处理...");
        Map<String, Object> params = new HashMap<>();
        params.put("ownerProjectId", project.getId());
        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.17:1195/kycus-service/content/interface_owner_update_project.shtml", new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                dismissProgress();
            }

            @Override
            protected void onSuccess(String requestUrl, String result) {
                super.onSuccess(requestUrl, result);
                // The header text is read back from UserPrefs after saveProject, so these two
                // calls must stay in this order.
                UserPrefs.saveProject(project);
                selectedHouseId = project.getId();
                currentHouseText.setText(UserPrefs.getUserString("houseName"));
                // projects is not fetched again. Re-rendering with the new selectedHouseId drops
                // the new house from the list and brings the previous one back.
                refreshHouseList();
                EventBus.getDefault().post(new LinkPropertyEvent());
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    @Override
    public void onItemClick(int i) {
        // Tapping the house that is already selected does nothing; any other house needs
        // confirmation through a non-cancelable dialog.
        final ProjectData project = houseAdapter.getItem(i);
        if (!TextUtils.equals(selectedHouseId, project.getId())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.check_house_tip));
            builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //切换房屋
                    switchProject(project);
                }
            });
            // Cancel has no listener, so the dialog just closes and nothing changes.
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_house);
        showToolbarTitle("我的房屋");
        // The toolbar text button opens HouseBindActivity to add a house.
        setTextButton("添加房屋", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyHouseActivity.this, HouseBindActivity.class));
            }
        });
        currentHouseText = (TextView) findViewById(R.id.tv_current_house);
        otherHouseText = (TextView) findViewById(R.id.txt_other);
        houseList = (RecyclerView) findViewById(R.id.house_list);
        houseList.setLayoutManager(new LinearLayoutManager(this));
        houseAdapter = new HouseAdapter(this);
        com.jude.easyrecyclerview.decoration.DividerDecoration decoration = new com.jude.easyrecyclerview.decoration.DividerDecoration(getResources().getColor(R.color.line_color), com.evnerel.ownersapp.util.DensityUtil.dp2px(this, 0.5f));
        houseList.addItemDecoration(decoration);
        houseList.setAdapter(houseAdapter);
        houseAdapter.setOnItemClickListener(this);
        currentHouseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String isBindRecord = UserPrefs.getUserString("isBind");

                // The header opens HouseholdManageActivity only when the stored "isBind" value is
                // "2" and a house is selected; otherwise the tap is ignored.
                if (!TextUtils.isEmpty(isBindRecord) && "2".equals(isBindRecord)) {
                    if (!TextUtils.isEmpty(selectedHouseId)) {
                        Intent intent = new Intent(MyHouseActivity.this, HouseholdManageActivity.class);
                        intent.putExtra("ownerProId", selectedHouseId);
                        intent.putExtra("projectName", UserPrefs.getUserString("houseId"));
                        startActivity(intent);
                    }
                }
            }
        });
        // Loading starts with the current house, because loadProjects and the list filtering
        // depend on its result.
        loadCurrentHouse();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
