/*
 * Walks the user through a chain of pickers: city, district, street, project, building, floor and
 * room, plus an owner type and a company name, and then posts the chosen room to the server to
 * bind it. The city to project levels come from one house list fetched at startup and filtered
 * locally by type and parent id. The building, floor and room lists are fetched on demand from a
 * second endpoint, keyed by the parent's ptyGuid. Each picker clears the selections and labels
 * below it, so onClick treats a null parent selection as a reason to refuse and an empty child
 * list as a reason to reload. A successful bind stores the returned project data in UserPrefs and
 * shows a dialog whose confirm button closes the screen.
 */
package com.evnerel.ownersapp.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.bean.HouseBean;
import com.evnerel.ownersapp.bean.ProjectBean;
import com.evnerel.ownersapp.data.BaseInfoData;
import com.evnerel.ownersapp.data.HouseBindTypeData;
import com.evnerel.ownersapp.data.ProjectData;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.CommonUtil;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房屋绑定
 */
public class HouseBindActivity extends BaseActivity implements View.OnClickListener {
    //所有的房屋数据
    private List<HouseBean> allHouses = new ArrayList<HouseBean>();
    //已选择的市
    private HouseBean selectedCity;
    //市集合
    private List<HouseBean> cities = new ArrayList<HouseBean>();
    //已选择的区
    private HouseBean selectedArea;
    //区集合
    private List<HouseBean> areas = new ArrayList<HouseBean>();
    //已选择的街道
    private HouseBean selectedStreet;
    //街道集合
    private List<HouseBean> streets = new ArrayList<HouseBean>();
    //已选择的项目
    private HouseBean selectedProject;
    //项目集合
    private List<HouseBean> projects = new ArrayList<HouseBean>();
    //已选择的楼栋
    private ProjectBean selectedBuilding;
    //楼栋集合
    private List<ProjectBean> buildings = new ArrayList<ProjectBean>();
    //已选择的楼层
    private ProjectBean selectedFloor;
    //楼层集合
    private List<ProjectBean> floors = new ArrayList<ProjectBean>();
    //已选择的房间
    private ProjectBean selectedRoom;
    //房间集合
    private List<ProjectBean> rooms = new ArrayList<ProjectBean>();
    //选择业户的类型
    private HouseBindTypeData selectedBindType;
    //可选的业户类型集合
    private List<HouseBindTypeData> bindTypes = new ArrayList<HouseBindTypeData>();
    //界面控件引用
    private TextView cityText, areaText, streetText, projectText, buildingText, floorText, roomText, typeText;
    /**
     * The name field is prefilled from UserPrefs and passed through a filter on every change; the
     * company field must be non-blank before submit is accepted.
     */
    private EditText nameEdit, companyEdit;
    private Button submitButton;
    /**
     * One builder is shared by every picker: each picker overwrites its title and items and then
     * calls show, which builds a fresh dialog from the current settings.
     */
    private AlertDialog.Builder dialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_bind);
        // Views are bound before any request starts, because the request callbacks open pickers
        // that write into these widgets.
        initViews();
        // Both loads start back to back without waiting for each other; the house list and the
        // owner types arrive independently.
        loadHouses();
        loadBindTypes();
    }

    /*
       初始化各控件
    */
    private void initViews() {
        showToolbarTitle("房屋绑定");
        cityText = (TextView) findViewById(R.id.txt_city);
        areaText = (TextView) findViewById(R.id.txt_area);
        streetText = (TextView) findViewById(R.id.txt_street);
        projectText = (TextView) findViewById(R.id.txt_project);
        buildingText = (TextView) findViewById(R.id.txt_building);
        floorText = (TextView) findViewById(R.id.txt_floor);
        roomText = (TextView) findViewById(R.id.txt_room);
        typeText = (TextView) findViewById(R.id.txt_type);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        companyEdit = (EditText) findViewById(R.id.edit_company);
        submitButton = (Button) findViewById(R.id.btn_ok);

        // All of these clicks go to onClick(View), which branches on the view id.
        cityText.setOnClickListener(this);
        areaText.setOnClickListener(this);
        streetText.setOnClickListener(this);
        projectText.setOnClickListener(this);
        buildingText.setOnClickListener(this);
        floorText.setOnClickListener(this);
        roomText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        //监听文本修改，过滤输入内容
        nameEdit.addTextChangedListener(new TextWatcher() {
            // Holds the most recent filtered result; it lives on the watcher instance, not on the
            // activity.
            String filteredText; //过滤后的内容

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than only the changed span, so the filter is always
                // applied to the complete text.
                String text = nameEdit.getText().toString();
                filteredText = CommonUtil.keepChineseOnly(text);
                // setText below fires this same watcher again; on that second pass the text
                // already equals its filtered form, so the branch is skipped and the recursion
                // stops.
                if (!text.equals(filteredText)) { //有修改时才处理
                    nameEdit.setText(filteredText);
                    // setText resets the cursor, and the filtered text may be shorter than the old
                    // caret position, so the cursor is placed at the end of the new text.
                    nameEdit.setSelection(filteredText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Built once here and reused by every picker method below.
        dialogBuilder = new AlertDialog.Builder(this);
        // This runs after the watcher is attached, so the stored name is filtered the same way as
        // typed input.
        nameEdit.setText(UserPrefs.getUserString("ownerName"));
    }

    /*
      加载房屋数据
    */
    private void loadHouses() {
        // The request is sent with an empty parameter map; the endpoint returns all house levels
        // in one response.
        HashMap parmas = new HashMap();
        showProgress("正在加载数据...");
        VolleyStringRequest jsonPostRequest = new VolleyStringRequest(this, true, "http://203.0.113.10:1195/kycus-service/content/interface_house_query.shtml", new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                // Closes the progress dialog opened just above, whether or not the request
                // succeeds.
                dismissProgress();
            }

            @Override
            protected void onSuccess(String url, String resultData) {
                super.onSuccess(url, resultData);
                // The house list mixes every administrative level; the level of each entry is
                // given by its type (1 city, 2 district, 3 street, 4 project, as the filter calls
                // show).
                BaseInfoData baseInfoData = new JsonModelParser<BaseInfoData>(BaseInfoData.class).parseObject(resultData);
                // If the list is null or empty, cities stays empty and a tap on the city field
                // only shows the failure toast.
                if (baseInfoData.getHouseList() != null && !baseInfoData.getHouseList().isEmpty()) {
                    // Entries are appended without clearing allHouses first; this load runs once
                    // per onCreate.
                    allHouses.addAll(baseInfoData.getHouseList());
                    cities.clear();
                    // Only cities are extracted now; lower levels are filtered from allHouses each
                    // time a parent is picked.
                    cities.addAll(filterHouses(allHouses, 1, ""));
                }
            }
        });
        jsonPostRequest.withParams(parmas);
        sendRequest(jsonPostRequest);
    }

    /*
       加载子内容数据
        type 1-楼栋；2-楼层；3-房间
    */
    private void loadChildren(String parentId, final int type) {
        // 请求房间时接口使用的类型值同楼层
        int requestType = type == 3 ? 2 : type;
        // The server call takes the parent's key as ptyGuid and the level as type; the mapped
        // requestType is sent, while the original type still chooses the branch in the callback.
        Map param = new HashMap();
        param.put("ptyGuid", parentId);
        param.put("type", requestType);
        showProgress("正在加载数据...");
        VolleyStringRequest jsonPostRequest = new VolleyStringRequest(this, true, "http://203.0.113.10:1195/kycus-service/content/interface_tlpropertyItem_query.shtml", new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                dismissProgress();
            }

            @Override
            protected void onSuccess(String url, String resultData) {
                super.onSuccess(url, resultData);
                BaseInfoData baseInfoData = new JsonModelParser<BaseInfoData>(BaseInfoData.class).parseObject(resultData);
                // On an empty or missing list nothing changes and no picker appears; the child
                // list stays empty, so the next tap requests it again.
                if (baseInfoData.getTlproList() != null && !baseInfoData.getTlproList().isEmpty()) {
                    if (type == 1) { //楼栋
                        buildings.clear();
                        buildings.addAll(baseInfoData.getTlproList());
                        // The picker opens straight from the callback, so a single tap both loads
                        // the list and shows it.
                        showBuildingPicker(buildings);
                    } else if (type == 2) { //楼层
                        floors.clear();
                        floors.addAll(baseInfoData.getTlproList());
                        showFloorPicker(floors);
                    } else if (type == 3) { //房间
                        rooms.clear();
                        rooms.addAll(baseInfoData.getTlproList());
                        showRoomPicker(rooms);
                    }
                }
            }
        });
        jsonPostRequest.withParams(param);
        sendRequest(jsonPostRequest);
    }

    /*
      过滤筛选得到需要的房屋数据
    */
    private List<HouseBean> filterHouses(List<HouseBean> source, int type, String parentId) {
        // For type 1, entries match by type alone. For any other type, an entry also needs a
        // non-empty parentId that equals its own parentId ignoring case. Example:
        // filterHouses(allHouses, 2, "ab12") keeps type-2 entries whose parentId is "AB12" or
        // "ab12".
        List<HouseBean> result = new ArrayList<HouseBean>();

        for (HouseBean houseBean : source) {
            if (type == 1) {
                if (type == houseBean.getType())
                    result.add(houseBean);
            } else {
                if (type == houseBean.getType() && !TextUtils.isEmpty(parentId) && parentId.toUpperCase().equals(houseBean.getParentId().toUpperCase()))
                    result.add(houseBean);
            }
        }

        return result;
    }

    /*
      房屋对象中地址名称集合
    */
    private String[] houseNames(List<HouseBean> source) {
        // The names array is parallel to source: names[i] is the label of source.get(i), and the
        // pickers rely on this to map a tapped index back to its bean.
        int count = source.size();
        String[] result = new String[count];

        for (int i = 0; i < count; i++) {
            result[i] = source.get(i).getHouseName();
        }

        return result;
    }

    /*
      绑定类型中名称集合
    */
    private String[] bindTypeNames(List<HouseBindTypeData> bindTypes) {
        // Parallel to bindTypes by index, in the same way as houseNames.
        int count = bindTypes.size();
        String[] result = new String[count];

        for (int i = 0; i < count; i++) {
            result[i] = bindTypes.get(i).getName();
        }

        return result;
    }

    /*
      房屋数据中内容名称集合
    */
    private String[] projectNames(List<ProjectBean> source) {
        // Uses ptyName, the label field of the server-fetched building, floor and room entries;
        // the array is parallel to source by index.
        int count = source.size();
        String[] result = new String[count];

        for (int i = 0; i < count; i++) {
            result[i] = source.get(i).getPtyName();
        }

        return result;
    }

    /*
       显示市选择列表
    */
    private void showCityPicker(final List<HouseBean> cities) {
        // An empty list means the house load failed or returned nothing, so a retry hint is shown
        // instead of an empty dialog.
        if (cities.isEmpty()) {
            showToast("获取市信息失败, 请稍后重试!");
            return;
        }
        final String[] names = houseNames(cities);
        if (names.length > 0) {
            dialogBuilder.setTitle("请选择市");
            dialogBuilder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    cityText.setText(names[i]);
                    // The parameter shadows the field of the same name; onClick passes the field,
                    // so both refer to the same list.
                    selectedCity = cities.get(i);
                    // Picking a city invalidates every lower choice; these fields are reset to
                    // null so onClick's guards block the lower pickers until they are chosen
                    // again.
                    selectedArea = null;
                    selectedStreet = null;
                    selectedProject = null;
                    selectedBuilding = null;
                    selectedFloor = null;
                    selectedRoom = null;
                    areaText.setText("");
                    streetText.setText("");
                    projectText.setText("");
                    buildingText.setText("");
                    floorText.setText("");
                    roomText.setText("");

                    areas.clear();
                    // Districts are the type-2 entries whose parent is the chosen city's id.
                    areas.addAll(filterHouses(allHouses, 2, selectedCity.getId()));
                }
            });
            dialogBuilder.show();
        }
    }

    /*
      显示区选择列表
    */
    private void showAreaPicker(final List<HouseBean> areas) {
        if (areas.isEmpty()) {
            showToast("获取区信息失败, 请稍后重试!");
            return;
        }
        final String[] names = houseNames(areas);
        if (names.length > 0) {
            dialogBuilder.setTitle("请选择区");
            dialogBuilder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    areaText.setText(names[i]);
                    // Same cascade one level down: choosing a district resets the street level and
                    // everything below it.
                    selectedArea = areas.get(i);
                    selectedStreet = null;
                    selectedProject = null;
                    selectedBuilding = null;
                    selectedFloor = null;
                    selectedRoom = null;
                    streetText.setText("");
                    projectText.setText("");
                    buildingText.setText("");
                    floorText.setText("");
                    roomText.setText("");

                    streets.clear();
                    // Streets are the type-3 entries under the chosen district.
                    streets.addAll(filterHouses(allHouses, 3, selectedArea.getId()));
                }
            });
            dialogBuilder.show();
        }
    }

    /*
      显示街道选择列表
    */
    private void showStreetPicker(final List<HouseBean> streets) {
        if (streets.isEmpty()) {
            showToast("获取街道信息失败, 请稍后重试!");
            return;
        }
        final String[] names = houseNames(streets);
        if (names.length > 0) {
            dialogBuilder.setTitle("请选择街道");
            dialogBuilder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    streetText.setText(names[i]);
                    // Choosing a street resets the project and every fetched level below it.
                    selectedStreet = streets.get(i);
                    selectedProject = null;
                    selectedBuilding = null;
                    selectedFloor = null;
                    selectedRoom = null;
                    projectText.setText("");
                    buildingText.setText("");
                    floorText.setText("");
                    roomText.setText("");

                    projects.clear();
                    // Projects are the type-4 entries under the chosen street; they are the last
                    // level filtered locally.
                    projects.addAll(filterHouses(allHouses, 4, selectedStreet.getId()));
                }
            });
            dialogBuilder.show();
        }
    }

    /*
      显示项目选择列表
    */
    private void showProjectPicker(final List<HouseBean> projects) {
        if (projects.isEmpty()) {
            showToast("获取项目信息失败, 请稍后重试!");
            return;
        }
        final String[] names = houseNames(projects);
        if (names.length > 0) {
            dialogBuilder.setTitle("请选择项目");
            dialogBuilder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    projectText.setText(names[i]);
                    // Choosing a project resets the building, floor and room selections.
                    selectedProject = projects.get(i);
                    selectedBuilding = null;
                    selectedFloor = null;
                    selectedRoom = null;
                    buildingText.setText("");
                    floorText.setText("");
                    roomText.setText("");

                    // The fetched lists are emptied rather than refilled, because they come from
                    // the server; an empty buildings list makes the next building tap call
                    // loadChildren for the new project.
                    buildings.clear();
                    floors.clear();
                    rooms.clear();
                }
            });
            dialogBuilder.show();
        }
    }

    /*
      显示楼栋选择列表
    */
    private void showBuildingPicker(final List<ProjectBean> buildings) {
        if (buildings.isEmpty()) {
            showToast("获取楼栋信息失败, 请稍后重试!");
            return;
        }
        final String[] names = projectNames(buildings);
        if (names.length > 0) {
            dialogBuilder.setTitle("请选择楼栋");
            dialogBuilder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    buildingText.setText(names[i]);
                    // Choosing a building resets the floor and room selections.
                    selectedBuilding = buildings.get(i);
                    selectedFloor = null;
                    selectedRoom = null;
                    floorText.setText("");
                    roomText.setText("");

                    // Emptying floors and rooms forces them to be fetched again for the new
                    // building.
                    floors.clear();
                    rooms.clear();
                }
            });
            dialogBuilder.show();
        }
    }

    /*
     显示楼层选择列表
   */
    private void showFloorPicker(final List<ProjectBean> floors) {
        if (floors.isEmpty()) {
            showToast("获取楼层信息失败, 请稍后重试!");
            return;
        }
        final String[] names = projectNames(floors);
        if (names.length > 0) {
            dialogBuilder.setTitle("请选择楼层");
            dialogBuilder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    floorText.setText(names[i]);
                    // Choosing a floor resets the room selection.
                    selectedFloor = floors.get(i);
                    selectedRoom = null;
                    roomText.setText("");

                    // Emptying rooms forces a fresh room request for the new floor.
                    rooms.clear();
                }
            });
            dialogBuilder.show();
        }
    }

    /*
   显示房间选择列表
   */
    private void showRoomPicker(final List<ProjectBean> rooms) {
        if (rooms.isEmpty()) {
            showToast("获取房间信息失败, 请稍后重试!");
            return;
        }
        final String[] names = projectNames(rooms);
        if (names.length > 0) {
            dialogBuilder.setTitle("请选择房间");
            dialogBuilder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    roomText.setText(names[i]);
                    // The room is the last level, so nothing below it is reset; this selection is
                    // what submit sends.
                    selectedRoom = rooms.get(i);
                }
            });
            dialogBuilder.show();
        }
    }

    /*
      加载业户类型
    */
    private void loadBindTypes() {
        // Unlike the other loaders, this method opens no progress dialog of its own.
        Map param = new HashMap();
        VolleyStringRequest jsonPostRequest = new VolleyStringRequest(this, true, "http://203.0.113.10:1195/kycus-service/content/interface_houseBindTypes.shtml", new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                dismissProgress();
            }

            @Override
            protected void onSuccess(String url, String resultData) {
                super.onSuccess(url, resultData);
                JsonModelParser<HouseBindTypeData> parser = new JsonModelParser<HouseBindTypeData>(HouseBindTypeData.class);
                // The types are read as an array stored under the response's "data" key.
                List<HouseBindTypeData> datas = parser.parseArrayByKey(resultData, "data");
                // On a null or empty result, bindTypes stays empty and the type picker shows its
                // failure toast.
                if (datas != null && !datas.isEmpty()) {
                    bindTypes.clear();
                    bindTypes.addAll(datas);
                }
            }
        });
        jsonPostRequest.withParams(param);
        sendRequest(jsonPostRequest);
    }

    /*
      显示业户类型选择列表
    */
    private void showTypePicker() {
        if (bindTypes.isEmpty()) {
            showToast("获取业户类型信息失败, 请稍后重试!");
            return;
        }
        final String[] names = bindTypeNames(bindTypes);
        if (names.length > 0) {
            dialogBuilder.setTitle("请选择业户类型");
            dialogBuilder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    typeText.setText(names[i]);
                    // The owner type is independent of the house chain, so changing it resets
                    // nothing else.
                    selectedBindType = bindTypes.get(i);
                }
            });
            dialogBuilder.show();
        }
    }

    /*
      单击监听
     */
    @Override
    public void onClick(View view) {
        // Guard messages are collected here and shown once, after the switch.
        String msg = null;

        switch (view.getId()) {
            case R.id.txt_city:
                showCityPicker(cities);
                break;

            case R.id.txt_area:
                // Each lower level opens only after its parent has been selected.
                if (selectedCity == null)
                    msg = "请先选择市";
                else
                    showAreaPicker(areas);
                break;

            case R.id.txt_street:
                if (selectedArea == null)
                    msg = "请先选择区";
                else
                    showStreetPicker(streets);
                break;
            case R.id.txt_project:
                if (selectedStreet == null)
                    msg = "请先选择街道";
                else
                    showProjectPicker(projects);
                break;
            case R.id.txt_building:
                // Fetch-or-show: an empty buildings list triggers loadChildren, which opens the
                // picker once the response arrives; a filled list is shown from cache.
                if (selectedProject == null)
                    msg = "请先选择项目";
                else
                    if (buildings.isEmpty())
                        loadChildren(selectedProject.getId(), 1);
                    else
                        showBuildingPicker(buildings);
                break;
            case R.id.txt_floor:
                // A building's key is its ptyGuid, whereas a project, which is a HouseBean, is
                // keyed by getId.
                if (selectedBuilding == null)
                    msg = "请先选择楼栋";
                else
                    if (floors.isEmpty())
                        loadChildren(selectedBuilding.getPtyGuid(), 2);
                    else
                        showFloorPicker(floors);
                break;
            case R.id.txt_room:
                // Rooms are requested with the floor's ptyGuid; loadChildren sends type 2 for this
                // level.
                if (selectedFloor == null)
                    msg = "请先选择楼层";
                else
                    if (rooms.isEmpty())
                        loadChildren(selectedFloor.getPtyGuid(), 3);
                    else
                        showRoomPicker(rooms);
                break;
            case R.id.txt_type:
                showTypePicker();
                break;

            case R.id.btn_ok:
                // Trimmed, so a company name made only of spaces counts as empty.
                String compayName = companyEdit.getText().toString().trim();
                // A room, a non-empty company and an owner type are all required; any missing
                // value shows one generic toast.
                if (selectedRoom == null || TextUtils.isEmpty(compayName) || selectedBindType == null) {
                    showToast("您填写的信息不完整~");
                } else {
                    // Only the room key goes to the server; the upper levels are used only to
                    // reach a room.
                    bindHouse(selectedRoom.getPtyGuid(), compayName);
                }
                break;

            default:
                break;
        }

        // At most one guard message is set per click, and it is shown here.
        if (!TextUtils.isEmpty(msg))
            showToast(msg);

    }

    /*
        绑定房屋
    */
    private void bindHouse(String roomId, String companyName) {
        // The request carries three keys: roomId, comName and bindTypeId.
        Map params = new HashMap();
        params.put("roomId", roomId);
        params.put("comName", companyName);
        params.put("bindTypeId", selectedBindType.getId());
        Log.i("JsonPostRequest", roomId + " " + companyName + " " + selectedBindType.getId());
        // This progress dialog is closed by the callback's hideLoading.
        showProgress("正在绑定房屋...");
        VolleyStringRequest jsonPostRequest = new VolleyStringRequest(this, true, "http://203.0.113.10:1195/kycus-service/content/interface_house_bind2.shtml", new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                dismissProgress();
            }

            @Override
            protected void onSuccess(String url, String resultData) {
                super.onSuccess(url, resultData);

                //绑定后的结果
                JsonModelParser<ProjectData> parser = new JsonModelParser<ProjectData>(ProjectData.class);
                // parseDataObject extracts the result object; when it returns null, nothing is
                // saved.
                ProjectData data = parser.parseDataObject(resultData);
                if (data != null)
                    UserPrefs.saveProject(data);

                // The success dialog is shown on every onSuccess, whether or not project data was
                // parsed.
                showSuccessDialog();
            }
        });
        jsonPostRequest.withParams(params);
        sendRequest(jsonPostRequest);
    }

    /*
      显示绑定成功的对话框
    */
    private void showSuccessDialog() {
        // A separate builder is used so that the title and items left on the shared picker builder
        // do not carry into this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("绑定成功!");
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirming closes this activity and returns to the previous screen.
                finish();
            }
        });
        builder.show();
    }
}
