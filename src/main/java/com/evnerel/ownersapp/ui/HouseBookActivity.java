/*
 * Shows a paged list of bookable rooms fetched from a server, and lets the user narrow it by
 * location, rent range and room type through three drop-down popups. The filter state lives in
 * fields (houseId, minPrice, maxPrice, roomType), which loadBookings sends together with
 * currentPage and pageSize. Any filter change resets currentPage to 1, clears the list and
 * reloads, while load-more and retry call loadBookings with whatever page is current. Location and
 * room-type lists are fetched in onCreate, and fetched again on pull-to-refresh only while still
 * empty. The address and type popups will not open until those lists hold data. Chips in a
 * search-info row show the active filters, and tapping a chip clears that filter and reloads.
 */
package com.evnerel.ownersapp.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.bean.HouseBean;
import com.evnerel.ownersapp.data.BaseInfoData;
import com.evnerel.ownersapp.data.HouseBookData;
import com.evnerel.ownersapp.data.HouseTypeData;
import com.evnerel.ownersapp.ui.adapter.HouseBookAdapter;
import com.evnerel.ownersapp.ui.adapter.LeftMenuAdapter;
import com.evnerel.ownersapp.ui.adapter.HouseMenuAdapter;
import com.evnerel.ownersapp.ui.adapter.HouseTypeAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.ListViewUtil;
import com.evnerel.ownersapp.util.CommonUtil;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;
import com.evnerel.ownersapp.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房间预定
 */
public class HouseBookActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{
    /**
     * Row holding the three filter buttons; every popup is placed directly below it.
     */
    private LinearLayout selectLayout;
    private TextView addressView;
    private TextView priceView;
    private TextView typeView;

    /**
     * Dimming layer, made visible and faded in when a popup opens, and hidden again by each
     * popup's dismiss listener.
     */
    private View overlayBg;//透明背景

    private EasyRecyclerView recyclerView;
    private HouseBookAdapter houseAdapter;

    /**
     * One-based page number sent with every bookings request. It is advanced after each successful
     * response and set back to 1 by refresh and by every filter change.
     */
    private int currentPage = 1;
    private int pageSize = 20; //默认20条

    /**
     * Sent as is; 0 is the no-type-filter value. It is set from the chosen HouseTypeData id and
     * reset to 0 when the type chip is cleared.
     */
    private int roomType = 0; //房型id 0全部（代表）
    /**
     * Upper rent bound sent when the user gives no maximum or clears the price filter. For
     * example, a minimum of "500" with an empty maximum sends minPrice 500 and maxPrice 100000.
     */
    private double maxPriceLimit = 100000;
    private double minPrice = 0; //最小租金
    private double maxPrice = maxPriceLimit; //最大租金
    /**
     * An empty string means no location filter. Only the address popup's confirm button sets a
     * non-empty value.
     */
    private String houseId = ""; //房屋id

    private LinearLayout searchInfoLayout; //搜索的显示信息
    private TextView addressSearchView; //地址信息
    private TextView priceSearchView; //价格信息
    private TextView typeSearchView; //类型信息
    private View dividerLine;
    
    /**
     * Filled by loadRoomTypes and handed straight to HouseTypeAdapter. While it is empty, the type
     * popup is refused and refresh fetches it again.
     */
    private List<HouseTypeData> roomTypes = new ArrayList<>();  //房间类型
    /**
     * Holds every location of both levels from the last successful reply. topHouses is the type-3
     * subset; its emptiness gates the address popup and the refetch on refresh.
     */
    private List<HouseBean> allHouses = new ArrayList<>(); //所有位置信息
    private List<HouseBean> topHouses = new ArrayList<>();  //顶部位置数据
    /**
     * The left-column (top-level) pick. Each opening of the address popup sets it to the first
     * entry, and confirm falls back to it when no area is picked.
     */
    private HouseBean selectedHouse = null; //选中的位置对象
    /**
     * The right-column (child) pick, preferred over selectedHouse on confirm. It is cleared
     * whenever a new top-level entry is chosen or the popup reopens.
     */
    private HouseBean pendingHouse = null; //区域列表选中的位置对象
    private HouseTypeData selectedRoomType; //选中的房间类型


    /**
     * Requests all locations with no parameters. Both lists are replaced only when the reply
     * carries a non-empty list, so an empty reply keeps earlier data.
     */
    private void loadHouses() { //获取所有的位置

        String url = "http://203.0.113.10:1195/app-service/content/interface_house_query.shtml";
        Map<String, Object> map = new HashMap<>();

        VolleyStringRequest stringRequest=new VolleyStringRequest(this, true, url, new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
            }

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                JsonModelParser<BaseInfoData> parser=new JsonModelParser<>(BaseInfoData.class);
                BaseInfoData baseInfoData=parser.parseObject(result);
                if(baseInfoData.getHouseList()!=null&&!baseInfoData.getHouseList().isEmpty()){
                    allHouses.clear();
                    allHouses.addAll(baseInfoData.getHouseList());
                    topHouses.clear();
                    // topHouses is recomputed from the same reply just stored in allHouses, so the
                    // two lists always come from one response.
                    topHouses.addAll(filterHouses(allHouses, 3, ""));
                }
            }

        });
        stringRequest.withParams(map);
        sendRequest(stringRequest);

    }

    /**
     * 加载预订信息
     */
    private void loadBookings() {

        // Sends the page and all four filters. Each callback tells the first page apart from later
        // ones: page 1 drives the whole-list progress, empty and error views, while later pages
        // only stop the load-more footer.
        String url = "http://203.0.113.10:1195/app-service/content/interface_product_query.shtml";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("currentPage", currentPage);
        paramsMap.put("pageSize", pageSize);
        paramsMap.put("houseId", houseId);
        paramsMap.put("minPrice", minPrice);
        paramsMap.put("maxPrice", maxPrice);
        paramsMap.put("roomType", roomType);
        // Logs every request parameter under one tag, which makes it easy to compare what was sent
        // with what came back.
        Log.i("JsonPostRequest","currentPage = "+currentPage);
        Log.i("JsonPostRequest","pageSize = "+pageSize);
        Log.i("JsonPostRequest","houseId = "+houseId);
        Log.i("JsonPostRequest","minPrice = "+minPrice);
        Log.i("JsonPostRequest","maxPrice = "+maxPrice);
        Log.i("JsonPostRequest","roomType = "+roomType);

        VolleyStringRequest stringRequest=new VolleyStringRequest(this, true, url, new ResultCallback<String>(this) {
            @Override
            protected void showError(int errId, String errMsg) {
                super.showError(errId, errMsg);
                // On page 1 the list swaps to its error view, whose click listener retries. For
                // later pages, stopMore ends the footer so it stops asking for more.
                if (currentPage == 1) {
                    recyclerView.showError();
                } else {
                    houseAdapter.stopMore();
                }
            }

            @Override
            public void hideLoading() {
                super.hideLoading();
            }

            @Override
            protected void onFailure(String content, String code) {
                super.onFailure(content, code);
                // Unlike showError, a first-page failure shows the empty layout instead of the
                // error view.
                if (currentPage == 1) {
                    recyclerView.showEmpty();
                } else {
                    houseAdapter.stopMore();
                }
            }

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                JsonModelParser<HouseBookData> parser=new JsonModelParser<>(HouseBookData.class);
                // Booking rows are read from the array under the "data" key of the reply.
                List<HouseBookData> arrayList=parser.parseArrayByKey(result,"data");
                if(arrayList==null||arrayList.isEmpty()){
                    if (currentPage == 1) { //第一页为空，则提示空白布局
                        recyclerView.showEmpty();
                    } else {
                        // A later page with no rows tells the adapter there is no more data, so
                        // the footer stops triggering loadMore.
                        houseAdapter.stopMore();
                    }
                }else {
                    if (currentPage == 1) {
                        // Only the first page clears old rows, so a refresh replaces the list and
                        // later pages append. Example: refresh sets page 1, twenty rows come back,
                        // the list is cleared and filled, and currentPage becomes 2; the next
                        // load-more then fetches page 2 and appends it.
                        houseAdapter.clear();
                    }
                    houseAdapter.addAll(arrayList);
                }
                // This also runs after an empty result, so an empty page 3 leaves currentPage at
                // 4. Error and failure callbacks do not increment it, so a retry asks for the same
                // page again.
                currentPage++;
            }
        });
        stringRequest.withParams(paramsMap);
        sendRequest(stringRequest);

    }

    /**
     * 按类型筛选位置信息(type=3为顶级位置, type=4为parentId下的子类位置)
     *
     * @param parentId 父类ID
     */
    private List<HouseBean> filterHouses(List<HouseBean> houses, int stage, String parentId) {
        // Builds a new list and leaves the input unchanged. Stage 3 keeps every bean of type 3
        // whatever parentId is. Any other stage keeps beans of that type whose parent id matches
        // parentId, and returns an empty list when parentId is empty.
        List<HouseBean> temp = new ArrayList<>();
        for (HouseBean bean : houses) {
            if (stage == 3) {
                if (stage == bean.getType()) {
                    temp.add(bean);
                }
            } else {
                if (stage == bean.getType() && !TextUtils.isEmpty(parentId)) {
                    // Upper-casing both sides makes the id match case-insensitive; "ab12" matches
                    // a parent id of "AB12".
                    if (parentId.toUpperCase().equals(bean.getParentId().toUpperCase())) {
                        temp.add(bean);
                    }
                }
            }
        }
        return temp;
    }

    /**
     * Fetches the room types with no parameters and reads them from the "houseTypeData" array.
     * roomTypes is replaced only when that array is non-empty.
     */
    private void loadRoomTypes() { //加载房型
        String url = "http://203.0.113.10:1195/app-service/content/interface_house_Type.shtml";
        Map<String, Object> map = new HashMap<>();
        VolleyStringRequest stringRequest=new VolleyStringRequest(this, true, url, new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
            }

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                JsonModelParser<HouseTypeData> jsonModelParser=new JsonModelParser<>(HouseTypeData.class);
                List<HouseTypeData> arrayList=jsonModelParser.parseArrayByKey(result,"houseTypeData");
                if(arrayList!=null&&!arrayList.isEmpty()){
                    roomTypes.clear();
                    roomTypes.addAll(arrayList);
                }
            }
        });
        stringRequest.withParams(map);
        sendRequest(stringRequest);
    }

    /**
     * The position comes from the list's item-click listener. The whole HouseBookData item travels
     * to the detail screen as the "HouseBookData" extra.
     */
    private void openBookingDetail(int position) { //打开房间预订详情页面
        HouseBookData data = houseAdapter.getItem(position);
        Intent intent = new Intent(this, HouseBookDetailActivity.class);
        intent.putExtra("HouseBookData", data);
        startActivity(intent);
    }

    private void initViews(){
        showToolbarTitle("房间预定");

        // Today's date is formatted as yyyy-MM-dd and compared with CommonUtil.expiryDate. If
        // isNotAfter returns false, a toast is shown and the screen is finished.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date(System.currentTimeMillis());//获取当前时间
        String nowDate = sdf.format(currentDate);

        if(!CommonUtil.isNotAfter(CommonUtil.expiryDate,nowDate)){
            showToast("功能暂未开放!");
            finish();
        }

        selectLayout=(LinearLayout)findViewById(R.id.layout_select);
        searchInfoLayout=(LinearLayout)findViewById(R.id.layout_search_info);

        overlayBg=findViewById(R.id.overlay_bg);
        dividerLine=findViewById(R.id.line10);

        addressView=(TextView)findViewById(R.id.txt_address);
        priceView=(TextView)findViewById(R.id.txt_price);
        typeView=(TextView)findViewById(R.id.txt_type);

        addressSearchView = (TextView) findViewById(R.id.txt_address_search);
        priceSearchView = (TextView) findViewById(R.id.txt_price_search);
        typeSearchView = (TextView) findViewById(R.id.txt_type_search);

        // The filter buttons and the search chips all route to this activity's onClick, which
        // switches on the view id.
        addressView.setOnClickListener(this);
        priceView.setOnClickListener(this);
        typeView.setOnClickListener(this);

        addressSearchView.setOnClickListener(this);
        priceSearchView.setOnClickListener(this);
        typeSearchView.setOnClickListener(this);

        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        // A half-dp divider in the line color, drawn after the last row as well.
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.line_color), DensityUtil.dp2px(this, 0.5f));
        itemDecoration.setDrawLastItem(true);
        recyclerView.addItemDecoration(itemDecoration);//添加分割线。
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        houseAdapter = new HouseBookAdapter(this);
        // The adapter is attached with the list's progress view showing until the first data
        // arrives.
        recyclerView.setAdapterWithProgress(houseAdapter);
        // The footer listener calls loadBookings with currentPage already advanced by the previous
        // success, so each scroll to the end asks for the next page.
        houseAdapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() { //设置了上拉加载更多的监听以后，则可以进行加载更多操作
            @Override
            public void onLoadMore() {
                // 加载数据
                loadBookings();
            }
        });
        // Pull-to-refresh goes to onRefresh, which restarts from page 1.
        recyclerView.setRefreshListener(this);
        houseAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openBookingDetail(position);
            }
        });
        // The error view only appears for page 1, so this retry shows the progress view and
        // reloads the first page.
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() { //错误提示
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                loadBookings();
            }
        });
        // The footer shown for a failed later page retries that same page, since failures leave
        // currentPage unchanged.
        houseAdapter.setError(R.layout.layout_loadmore_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBookings();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The adapter is not cleared here; old rows stay visible until a non-empty first page
        // arrives and loadBookings clears them.
        currentPage = 1;
        loadBookings();
        // The two lookup lists are refetched only if an earlier load left them empty.
        if (topHouses.isEmpty()) {
            loadHouses();
        }
        if (roomTypes.isEmpty()) {
            loadRoomTypes();
        }
    }

    /**
     * Builds a two-column picker 350dp tall: top-level locations on the left, and the children of
     * the highlighted one on the right. Nothing changes until the confirm button is tapped.
     */
    private void showAddressPopup() {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View view = layoutInflater.inflate(R.layout.pop_address_select, null);
            final PopupWindow popup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this,350.0f));
            // A background drawable is set so that, with focus and outside-touchable on, a tap
            // outside closes the popup.
            popup.setBackgroundDrawable(new ColorDrawable());
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.update();

            EasyRecyclerView rcvCity = (EasyRecyclerView) view.findViewById(R.id.recyclerView_city);
            EasyRecyclerView rcvArea = (EasyRecyclerView) view.findViewById(R.id.recyclerView_area);
            rcvCity.setLayoutManager(new LinearLayoutManager(this));
            rcvArea.setLayoutManager(new LinearLayoutManager(this));

            Button btnConfirm = (Button) view.findViewById(R.id.btn_ok);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The area pick wins over the city pick. Because opening the popup always sets
                    // selectedHouse, houseId is normally set from one of the two.
                    if (pendingHouse != null) {
                        houseId = pendingHouse.getId();
                        addressSearchView.setText(pendingHouse.getHouseName());
                    } else {
                        if (selectedHouse != null) {
                            houseId = selectedHouse.getId();
                            addressSearchView.setText(selectedHouse.getHouseName());
                        }
                    }
                    // The chip row is shown and the divider hidden whatever was chosen. The
                    // bookings list reloads from page 1 only when houseId ended up non-empty.
                    addressSearchView.setVisibility(View.VISIBLE);
                    searchInfoLayout.setVisibility(View.VISIBLE);
                    dividerLine.setVisibility(View.GONE);
                    popup.dismiss();
                    if(!TextUtils.isEmpty(houseId)){
                        currentPage = 1;
                        houseAdapter.clear();
                        recyclerView.showProgress();
                        loadBookings();
                    }
                }
            });


            // Inside this method houseAdapter names the city menu adapter, which hides the field
            // of the same name holding the bookings adapter.
            final HouseMenuAdapter houseAdapter = new HouseMenuAdapter(this);
            final LeftMenuAdapter adapter = new LeftMenuAdapter(this);

            houseAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Choosing a city highlights it, refills the area column with its type-4
                    // children and drops any area pick, so confirm would then use the city.
                    selectedHouse = houseAdapter.getItem(position);
                    houseAdapter.setHouseName(selectedHouse.getHouseName());
                    adapter.clear();
                    adapter.addAll(filterHouses(allHouses, 4, selectedHouse.getId()));
                    pendingHouse= null;
                    adapter.setHouseName("");
                }
            });
            adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Picking an area only highlights it; the filter is applied when confirm is
                    // pressed.
                    pendingHouse = adapter.getItem(position);
                    adapter.setHouseName(pendingHouse.getHouseName());
                }
            });
            rcvCity.setAdapter(houseAdapter);
            rcvArea.setAdapter(adapter);
            houseAdapter.addAll(topHouses);
            // Precondition: topHouses is non-empty, and onClick refuses to open this popup
            // otherwise. Each opening starts again from the first city and its areas, with no
            // area picked.
            selectedHouse = topHouses.get(0);
            pendingHouse = null;
            houseAdapter.setHouseName(selectedHouse.getHouseName());
            adapter.addAll(filterHouses(allHouses, 4, selectedHouse.getId()));

            // Closing by any route (confirm, outside tap or back) hides the dimming layer.
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() { //关闭事件
                @Override
                public void onDismiss() {
                    overlayBg.setVisibility(View.GONE);
                    ObjectAnimator.ofFloat(overlayBg, "Alpha", 1f, 0.0f).start();
                }
            });

            // On API 24 and above, the popup is placed at the anchor's window y plus its height.
            // Older versions drop it down from the anchor with a 2-pixel offset. Both put it just
            // below the filter row.
            if (Build.VERSION.SDK_INT >= 24) { //android7.0
                int[] location = new int[2];
                selectLayout.getLocationInWindow(location);
                popup.showAtLocation(getWindow().getDecorView(),  Gravity.NO_GRAVITY, 0, location[1]+selectLayout.getHeight());
            }else {
                popup.showAsDropDown(selectLayout, 0, 2);
            }
        } catch (Exception ex) {
            // Any exception while building or showing the popup is printed and otherwise ignored.
            ex.printStackTrace();
        }
    }

    /**
     * 显示价格选择框
     */
    private void showPricePopup() {
        // Shows a form for a rent range. On confirm it checks both fields, sets minPrice and
        // maxPrice for the case that applies, and reloads from page 1.
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View view = layoutInflater.inflate(R.layout.pop_price_select, null);
            final PopupWindow popup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popup.setBackgroundDrawable(new ColorDrawable());
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.update();

            Button btnConfirm = (Button) view.findViewById(R.id.btn_ok);
            final EditText edtMinPrice = (EditText) view.findViewById(R.id.edt_min_price);
            final EditText edtMaxPrice = (EditText) view.findViewById(R.id.edt_max_price);

            // Focus starts in the maximum field, with the cursor placed after any existing text.
            edtMaxPrice.requestFocus();
            edtMaxPrice.setSelection(edtMaxPrice.length()); //将光标移至文字末尾

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String minPriceStr = edtMinPrice.getText().toString().trim();
                    String maxPriceStr = edtMaxPrice.getText().toString().trim();
                    // A lone "." passes the decimal keyboard but is no number.
                    try {
                        // Each field is only test-parsed here, with an empty field counted as 0,
                        // so that later parseDouble calls cannot throw.
                        Double.parseDouble(TextUtils.isEmpty(minPriceStr) ? "0" : minPriceStr);
                        Double.parseDouble(TextUtils.isEmpty(maxPriceStr) ? "0" : maxPriceStr);
                    } catch (NumberFormatException e) {
                        showToast("请输入合理的价格范围!");
                        return;
                    }

                    // Cases: min only gives min..maxPriceLimit ("500元以上"); both gives min..max;
                    // max only gives 0..max. With both fields empty, the filters and the chip stay
                    // as they were.
                    if (!TextUtils.isEmpty(minPriceStr)) { //起始金额不为空
                        if (TextUtils.isEmpty(maxPriceStr)) { //结束金额为空
                            searchInfoLayout.setVisibility(View.VISIBLE);
                            priceSearchView.setVisibility(View.VISIBLE);
                            dividerLine.setVisibility(View.GONE);

                            priceSearchView.setText(minPriceStr + "元以上");
                            minPrice = Double.parseDouble(minPriceStr);
                            maxPrice = maxPriceLimit;
                        } else { //结束金额不为空
                            // Equal bounds are rejected as well: 300 and 300 fail, 300 and 500
                            // pass. The popup stays open so the values can be edited.
                            if (Double.parseDouble(minPriceStr) >= Double.parseDouble(maxPriceStr)) {
                                showToast("请输入合理的价格范围!");
                                return;
                            }
                            searchInfoLayout.setVisibility(View.VISIBLE);
                            priceSearchView.setVisibility(View.VISIBLE);
                            dividerLine.setVisibility(View.GONE);

                            priceSearchView.setText(minPriceStr + "-" + maxPriceStr + "元");
                            minPrice = Double.parseDouble(minPriceStr);
                            maxPrice = Double.parseDouble(maxPriceStr);
                        }
                    } else { //起始金额为空
                        if (!TextUtils.isEmpty(maxPriceStr)) {
                            searchInfoLayout.setVisibility(View.VISIBLE);
                            priceSearchView.setVisibility(View.VISIBLE);
                            dividerLine.setVisibility(View.GONE);

                            priceSearchView.setText("0-" + maxPriceStr + "元");
                            minPrice = 0;
                            maxPrice = Double.parseDouble(maxPriceStr);
                        }
                    }
                    // Every accepted case, including both fields empty, closes the popup and
                    // reloads from page 1 with the current filters.
                    popup.dismiss();


                    currentPage = 1;
                    houseAdapter.clear();
                    recyclerView.showProgress();
                    loadBookings();
                }
            });

            popup.setOnDismissListener(new PopupWindow.OnDismissListener() { //关闭事件
                @Override
                public void onDismiss() {
                    overlayBg.setVisibility(View.GONE);
                    ObjectAnimator.ofFloat(overlayBg, "Alpha", 1f, 0.0f).start();
                }
            });
            if (Build.VERSION.SDK_INT >= 24) { //android7.0
                int[] location = new int[2];
                selectLayout.getLocationInWindow(location);
                popup.showAtLocation(getWindow().getDecorView(),  Gravity.NO_GRAVITY, 0, location[1]+selectLayout.getHeight());
            }else {
                popup.showAsDropDown(selectLayout, 0, 2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示房型选择框
     */
    private void showRoomTypePopup() { //显示房型选择框
        // Lists roomTypes in a ListView sized to its content by ListViewUtil. A tap applies the
        // type at once, with no confirm button.
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View view = layoutInflater.inflate(R.layout.pop_house_book_type, null);
            final PopupWindow popup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popup.setBackgroundDrawable(new ColorDrawable());
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.update();

            ListView listView = (ListView) view.findViewById(R.id.listView);
            final HouseTypeAdapter adapter = new HouseTypeAdapter(this, roomTypes);
            listView.setAdapter(adapter);
            ListViewUtil.setListViewHeight(listView); //动态设置listview高度
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped type's name goes on the chip and its id becomes roomType. The
                    // list then reloads from page 1.
                    selectedRoomType = (HouseTypeData) adapter.getItem(position);
                    searchInfoLayout.setVisibility(View.VISIBLE);
                    typeSearchView.setVisibility(View.VISIBLE);
                    dividerLine.setVisibility(View.GONE);
                    typeSearchView.setText(selectedRoomType.getName());
                    popup.dismiss();

                    roomType = selectedRoomType.getId();
                    currentPage = 1;
                    houseAdapter.clear();
                    recyclerView.showProgress();
                    loadBookings();
                }
            });
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    overlayBg.setVisibility(View.GONE);
                    ObjectAnimator.ofFloat(overlayBg, "Alpha", 1f, 0.0f).start();
                }
            });
            if (Build.VERSION.SDK_INT >= 24) { //android7.0
                int[] location = new int[2];
                selectLayout.getLocationInWindow(location);
                popup.showAtLocation(getWindow().getDecorView(),  Gravity.NO_GRAVITY, 0, location[1]+selectLayout.getHeight());
            }else {
                popup.showAsDropDown(selectLayout, 0, 2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        ObjectAnimator animator;
        // The three filter buttons open their popup and then fade in the dimming layer. The three
        // chips each clear one filter and reload page 1.
        switch (v.getId()){
            case R.id.txt_address:
                // Locations may still be loading or may have failed, so the address popup is
                // refused until topHouses has entries.
                if (topHouses.isEmpty()) {
                    showToast("获取位置信息失败, 请稍后重试!");
                    return;
                }
                showAddressPopup();
                overlayBg.setVisibility(View.VISIBLE);
                animator = ObjectAnimator.ofFloat(overlayBg, "Alpha", 0.0f, 1f);
                animator.start();
                break;
            case R.id.txt_price:
                showPricePopup();
                overlayBg.setVisibility(View.VISIBLE);
                animator = ObjectAnimator.ofFloat(overlayBg, "Alpha", 0.0f, 1f);
                animator.start();
                break;
            case R.id.txt_type:
                // Same guard for room types: the popup needs at least one entry to list.
                if (roomTypes.isEmpty()) {
                    showToast("获取类型信息失败, 请稍后重试!");
                    return;
                }

                showRoomTypePopup();
                overlayBg.setVisibility(View.VISIBLE);
                animator = ObjectAnimator.ofFloat(overlayBg, "Alpha", 0.0f, 1f);
                animator.start();
                break;
            case R.id.txt_address_search: //清空地址
                // Clearing the location sends an empty houseId, which removes that filter from the
                // next request.
                houseId = "";
                addressSearchView.setText("");
                addressSearchView.setVisibility(View.GONE);
                // The chip row is hidden, and the divider shown again, only once all three chips
                // are gone.
                if (priceSearchView.getVisibility() == View.GONE && typeSearchView.getVisibility() == View.GONE) {
                    searchInfoLayout.setVisibility(View.GONE);
                    dividerLine.setVisibility(View.VISIBLE);
                }
                currentPage = 1;
                houseAdapter.clear();
                recyclerView.showProgress();
                loadBookings();
                break;
            case R.id.txt_price_search: //清空筛选价格
                priceSearchView.setText("");
                priceSearchView.setVisibility(View.GONE);
                if (typeSearchView.getVisibility() == View.GONE && addressSearchView.getVisibility() == View.GONE) {
                    searchInfoLayout.setVisibility(View.GONE);
                    dividerLine.setVisibility(View.VISIBLE);
                }

                // The price filter returns to the full 0..maxPriceLimit range.
                minPrice = 0;
                maxPrice = maxPriceLimit;
                currentPage = 1;
                houseAdapter.clear();
                recyclerView.showProgress();
                loadBookings();
                break;
            case R.id.txt_type_search: //清空筛选房型
                typeSearchView.setText("");
                typeSearchView.setVisibility(View.GONE);
                if (priceSearchView.getVisibility() == View.GONE && addressSearchView.getVisibility() == View.GONE) {
                    searchInfoLayout.setVisibility(View.GONE);
                    dividerLine.setVisibility(View.VISIBLE);
                }

                // Type 0 is the all-types value, so the next request carries no type filter.
                roomType = 0;
                currentPage = 1;
                houseAdapter.clear();
                recyclerView.showProgress();
                loadBookings();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and the bookings adapter are set up before any request starts, because every
        // callback writes to them. The three loads run independently, in no guaranteed order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_book);
        initViews();
        loadBookings();
        loadHouses();
        loadRoomTypes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the menu_order items to the toolbar.
        getMenuInflater().inflate(R.menu.menu_order, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_order is handled here; it opens MyOrderActivity. Any other item goes to the
        // superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_order) {
            startActivity(new Intent(this,MyOrderActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
