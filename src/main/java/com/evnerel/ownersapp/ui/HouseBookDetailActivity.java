/*
 * Shows one bookable room passed in through the intent extra "HouseBookData": labelled text fields
 * plus a vertical list of its image URLs. initViews does all the work once, from onCreate. It
 * reads the extra, binds the views, wires the book button and the image adapter, then writes the
 * text. The same HouseBookData object is handed on to HouseOnlineBookActivity when booking.
 * imagePaths is shared between the adapter and the full-screen viewer opened from onImageClick.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnerel.ownersapp.util.DensityUtil;

import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.HouseBookData;
import com.evnerel.ownersapp.data.HousePFile;
import com.evnerel.ownersapp.ui.adapter.ImageGridAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 房间预订详情
 */
public class HouseBookDetailActivity extends BaseActivity implements ImageGridAdapter.ImageGridListener {

    /**
     * 数据
     */
    private HouseBookData houseBookData;

    /**
     * 视图
     */
    private TextView titleText;
    private TextView addressText;
    private TextView numberText;
    private TextView typeText;
    private TextView timeText;
    private TextView priceText;
    private TextView phoneText;
    private TextView descText;
    private TextView priceUnitText;
    private RecyclerView recyclerView;
    private Button bookButton;

    /**
     * 图片
     */
    private ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_book_detail);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        showToolbarTitle("产品详情");

        // The extra must be a serializable HouseBookData stored under this key; if it is missing
        // the result is null.
        houseBookData = (HouseBookData) getIntent().getSerializableExtra("HouseBookData");
        // Without data there is nothing to show, so the activity closes before any view lookup.
        // The early return keeps the rest of initViews from dereferencing null.
        if (houseBookData == null) {
            finish();
            return;
        }

        titleText = findViewById(R.id.txt_title);
        addressText = findViewById(R.id.txt_address);
        numberText = findViewById(R.id.txt_number);
        typeText = findViewById(R.id.txt_type);
        timeText = findViewById(R.id.txt_time);
        priceText = findViewById(R.id.txt_price);
        phoneText = findViewById(R.id.txt_phone);
        descText = findViewById(R.id.txt_desc);
        priceUnitText = findViewById(R.id.txt_price_unit);
        bookButton = findViewById(R.id.btn_book);
        recyclerView = findViewById(R.id.recycler_view);

        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HouseBookDetailActivity.this, HouseOnlineBookActivity.class);
                // Passes the same record on under the same key, so the booking screen can read it
                // the way this screen did.
                intent.putExtra("HouseBookData", houseBookData);
                startActivity(intent);
            }
        });

        // A transparent 15dp divider only adds vertical space between images; dp2px converts the
        // size to pixels for the screen density.
        DividerDecoration divider = new DividerDecoration(getResources().getColor(R.color.transparent),
                DensityUtil.dp2px(this, 15.0f));
        // Also leaves the gap after the last image, not only between images.
        divider.setDrawLastItem(true);
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // If files is null or empty, imagePaths stays empty and the list shows nothing. Otherwise
        // each file adds its pfUrl in order, so list positions match file order.
        if (houseBookData.getFiles() != null && !houseBookData.getFiles().isEmpty()) {
            for (HousePFile housePFile : houseBookData.getFiles()) {
                imagePaths.add(housePFile.getPfUrl());
            }
        }
        // The adapter and onImageClick share imagePaths, so a tapped position indexes the same
        // list the viewer receives.
        ImageGridAdapter adapter = new ImageGridAdapter(this, imagePaths);
        adapter.setEditable(false);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        titleText.setText(houseBookData.getRoomName());
        addressText.setText("地址：" + houseBookData.getAddress());
        numberText.setText("编号：" + houseBookData.getCode());
        typeText.setText("房间类型：" + houseBookData.getRoomTypeName());
        phoneText.setText("客服电话：" + houseBookData.getTelephone());
        descText.setText("描述：" + houseBookData.getRemark());

        // unitTime 1 means hours and 2 means days, for both the duration and the price unit. For
        // example, duration 3 with unitTime 2 gives "可租用时间：3天" and "元/天". Any other value leaves
        // the unit empty, so the price unit reads "元/".
        int unitTime = houseBookData.getUnitTime();
        String timeUnit = "";
        if (unitTime == 1) {
            timeUnit = "小时";
        } else if (unitTime == 2) {
            timeUnit = "天";
        }
        timeText.setText("可租用时间：" + houseBookData.getDuration() + timeUnit);
        priceText.setText(houseBookData.getRental());
        priceUnitText.setText("元/" + timeUnit);
    }

    @Override
    public void onAddImageClick() {

    }

    @Override
    public void onImageClick(int position) {
        // The viewer gets the whole path list plus the tapped index, so it can open at that image.
        Intent intent = new Intent(this, ViewImageActivity.class);
        intent.putStringArrayListExtra("imgPaths", imagePaths);
        intent.putExtra("position", position);
        startActivity(intent);
    }

}
