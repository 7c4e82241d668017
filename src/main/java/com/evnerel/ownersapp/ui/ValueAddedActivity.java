/*
 * Shows a two-pane catalogue of value-added service categories and lets the owner pick a product
 * to order for their current house. A single server response fills two shared lists: the category
 * names shown in the left menu and the category entries shown in the right list. The `positions`
 * list links each menu index to its row on the right. Tapping a menu item scrolls the right list
 * to that row, and scrolling the right list by hand moves the menu highlight back. The current
 * house id and name come from UserPrefs and are read again in onResume. Ordering a product needs
 * that house id.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;


import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.bean.HouseBean;
import com.evnerel.ownersapp.data.BaseInfoData;
import com.evnerel.ownersapp.data.IncrementProductItem;
import com.evnerel.ownersapp.data.IncrementQuery;
import com.evnerel.ownersapp.ui.adapter.ValueAddedAdapter;
import com.evnerel.ownersapp.ui.adapter.IncrementQueryAdapter;
import com.evnerel.ownersapp.ui.adapter.MenuAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import com.evnerel.ownersapp.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValueAddedActivity extends BaseActivity {

    private Button projectButton;
    private TextView titleText;
    private TextView projectNameText;
    private ViewGroup projectSelector;
    private ListView menuList;

    private MenuAdapter menuAdapter;
    private IncrementQueryAdapter homeAdapter;

    /**
     * Category names for the left menu. MenuAdapter holds this same list, so the response handler
     * clears and refills it in place and then notifies the adapter instead of replacing it.
     */
    private List<String> menuNames = new ArrayList<>();


    /**
     * Maps a menu index to a row of the right-hand list. The response handler builds it as an
     * identity mapping, so entry i is i. It stays null until the first response arrives.
     */
    private List<Integer> positions;
    /**
     * Category entries for the right-hand list. IncrementQueryAdapter holds this same list, so it
     * is refilled in place just like menuNames.
     */
    private List<IncrementQuery> incrementQueries = new ArrayList<>();

    private ListView homeList;

    /**
     * Menu index last synced from a user scroll. It starts at 0, which matches the first category
     * the response handler puts in the title.
     */
    private int currentIndex;

    /**
     * House id from the UserPrefs key houseId. While it is empty, the product click handler
     * refuses to open the order screen.
     */
    private String projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_value_added);

        // Views and adapters must exist before either request is sent, because both callbacks
        // write into titleText and the adapters.
        initViews();
        loadIncrementQueries();
        loadHouses();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_order, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the owner's own order list, tagged with source 2, which is the same source value
        // the order form later submits.
        if (id == R.id.action_order) {
            Intent intent = new Intent(this, ValueAddedMineActivity.class);
            intent.putExtra("source", 2);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 加载增值产品
     */
    private void loadIncrementQueries() {
        // The query is keyed by the preference stored under projectId, not by the house id kept in
        // the projectId field.
        Map<String, Object> parms = new HashMap<>();
        parms.put("ptyGuid", UserPrefs.getUserString("projectId"));
        VolleyStringRequest request = new VolleyStringRequest(this,
                true,
                "http://203.0.113.17:1195/kycus-service/content/interface_increment_query.shtml",
                new ResultCallback<String>(this) {
                    @Override
                    protected void showError(int code, String msg) {
                        super.showError(code, msg);
                    }

                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                    }

                    @Override
                    protected void onFailure(String content, String code) {
                        super.onFailure(content, code);
                    }

                    @Override
                    protected void onSuccess(String url, String result) {
                        super.onSuccess(url, result);
                        // Clearing before refilling matters: on first launch with a saved house
                        // both onCreate and onResume send this request, and the second response
                        // must replace the first rather than double the lists.
                        menuNames.clear();
                        incrementQueries.clear();
                        JsonModelParser<IncrementQuery> parser = new JsonModelParser<>(IncrementQuery.class);
                        List<IncrementQuery> items = parser.parseArrayByKey(result, "data");
                        positions = new ArrayList<>();
                        // Each response entry becomes one menu name and one right-hand row at the
                        // same index, so menu index i and right row i always describe the same
                        // category.
                        for (int i = 0; i < items.size(); i++) {
                            IncrementQuery query = items.get(i);
                            menuNames.add(query.getIncrementTypeBean().getName());
                            positions.add(i);
                            incrementQueries.add(query);
                        }
                        // With an empty response the title keeps whatever text it had before.
                        if (!items.isEmpty()) {
                            titleText.setText(items.get(0).getIncrementTypeBean().getName());
                        }
                        menuAdapter.notifyDataSetChanged();
                        homeAdapter.notifyDataSetChanged();
                    }
                });
        request.withParams(parms);
        sendRequest(request);
    }

    private List<HouseBean> houseList = new ArrayList<>();
    private List<HouseBean> filteredHouses = new ArrayList<>();

    /**
     * Keeps only houses whose type is 4, and only when 4 is the requested type. Any other type
     * returns an empty list whatever the data holds.
     */
    private List<HouseBean> filterHousesByType(List<HouseBean> data, int type, String filter) {
        List<HouseBean> houses = new ArrayList<>();
        for (HouseBean house : data) {
            // only type 4 entries are ever collected
            if (type == 4 && type == house.getType()) {
                houses.add(house);
            }
        }
        return houses;
    }

    private void loadHouses() {
        HashMap<String, Object> params = new HashMap<>();

        VolleyStringRequest request = new VolleyStringRequest(this,
                true,
                "http://203.0.113.17:1195/kycus-service/content/interface_house_query.shtml",
                new ResultCallback<String>(this) {
                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                    }

                    @Override
                    protected void onSuccess(String url, String result) {
                        super.onSuccess(url, result);
                        JsonModelParser<BaseInfoData> parser = new JsonModelParser<>(BaseInfoData.class);
                        BaseInfoData data = parser.parseObject(result);
                        // A null or empty house list in the response leaves the previously loaded
                        // houses as they were.
                        if (null != data.getHouseList() && !data.getHouseList().isEmpty()) {
                            houseList.clear();
                            houseList.addAll(data.getHouseList());
                            filteredHouses.clear();
                            filteredHouses.addAll(filterHousesByType(houseList, 4, ""));
                        }
                    }
                });
        request.withParams(params);
        sendRequest(request);
    }

    private void initViews() {
        showToolbarTitle("增值服务");


        projectSelector = (ViewGroup) findViewById(R.id.selector_project);
        projectButton = (Button) findViewById(R.id.btn_project);
        menuList = (ListView) findViewById(R.id.lv_menu);
        projectNameText = (TextView) findViewById(R.id.txt_project);
        titleText = (TextView) findViewById(R.id.tv_titile);
        homeList = (ListView) findViewById(R.id.lv_home);

        // The adapter is given menuNames itself, which is why refilling that list later shows up
        // in the menu.
        menuAdapter = new MenuAdapter(this, menuNames);
        menuList.setAdapter(menuAdapter);

        menuList.setDivider(null);
        homeList.setDivider(null);

        projectSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHouseSelector();
            }
        });

        projectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHouseSelector();
            }
        });

        // Seeds the house from prefs at creation. onResume repeats this so that a house chosen in
        // MyHouseActivity is picked up.
        if (UserPrefs.getUserString("houseId") != null) {
            projectId = UserPrefs.getUserString("houseId");
            projectNameText.setText(UserPrefs.getUserString("houseName"));
        }

        int screenWidth = DensityUtil.getScreenWidth(this);

        // Product taps arrive here from the right-hand list, together with the product's id, name,
        // introduction, image and charge standard.
        homeAdapter = new IncrementQueryAdapter(this, screenWidth, incrementQueries, new ValueAddedAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(IncrementProductItem productItem) {
                // An order cannot be created without a house, so the user is told to choose one
                // first.
                if (TextUtils.isEmpty(projectId)) {
                    Toast.makeText(ValueAddedActivity.this, "请选择项目", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(ValueAddedActivity.this, ValueAddedCreateActivity.class);
                intent.putExtra("id", productItem.getId());
                intent.putExtra("name", productItem.getName());
                intent.putExtra("intro", productItem.getIntroduction());
                intent.putExtra("image", productItem.getImage());
                intent.putExtra("chargeStandard", productItem.getChargeStandard());
                // The house id is passed under the key projectID, which is the key
                // ValueAddedCreateActivity reads.
                intent.putExtra("projectID", projectId);
                startActivityForResult(intent, 0);
            }
        });
        homeList.setAdapter(homeAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // notifyDataSetInvalidated makes the menu redraw, so the new highlight is shown.
                menuAdapter.setSelectedIndex(position);
                menuAdapter.notifyDataSetInvalidated();
                titleText.setText(menuNames.get(position));
                // Jumps the right list to the category's row. The scroll callbacks this causes
                // arrive while the list is idle, so the scroll listener ignores them and does not
                // move the highlight again.
                homeList.setSelection(positions.get(position));
            }
        });
        homeList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrollState;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only scrolls made while the list is moving (touch or fling) update the menu;
                // idle callbacks are ignored.
                if (scrollState == SCROLL_STATE_IDLE)
                    return;

                // Because positions is an identity mapping, index equals firstVisibleItem when
                // that row starts a category. Any row not found gives -1 and is ignored. Example:
                // the first visible row goes from 2 to 3, so category 3 is highlighted and titled.
                int index = positions.indexOf(firstVisibleItem);
                if (currentIndex != index && index >= 0) {
                    currentIndex = index;
                    titleText.setText(menuNames.get(currentIndex));
                    menuAdapter.setSelectedIndex(currentIndex);
                    menuAdapter.notifyDataSetInvalidated();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }
        });
    }


    private void openHouseSelector() {
        Intent intent = new Intent(this, MyHouseActivity.class);
        // The chosen house is not read from an activity result here; onResume reads it back from
        // UserPrefs.
        startActivityForResult(intent, 1024, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on every return to the screen, refreshing the house label and reloading the
        // catalogue when a house is stored.
        if (UserPrefs.getUserString("houseId") != null) {
            projectId = UserPrefs.getUserString("houseId");
            projectNameText.setText(UserPrefs.getUserString("houseName"));

            loadIncrementQueries();
        }
    }
}
