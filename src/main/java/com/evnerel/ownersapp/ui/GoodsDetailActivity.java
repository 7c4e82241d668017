/*
 * Shows one product passed in as the data extra and lets the user choose a quantity, then either
 * add it to the server-side cart or buy it directly. buyNow wraps the product in a single checked
 * cart entry and opens the order screen. When that screen returns OK with data, this activity
 * opens the new order's detail and closes itself. The amount TextView is the source of truth for
 * the quantity: each plus or minus click reparses it before changing it.
 */
package com.evnerel.ownersapp.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.GoodsData;
import com.evnerel.ownersapp.data.ShoppingCartData;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.ArithmeticUtil;
import com.evnerel.ownersapp.util.GlideImageLoader;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the data extra in onCreate before initViews, which reads its fields.
     */
    private GoodsData goods;
	private ImageView goodsImage;
	private TextView nameText;
	private TextView priceText;
	private TextView descText;
	private TextView amountText;
	private ImageButton reduceButton;
	private ImageButton addButton;
    private Button buyButton;
	private Button addToCartButton;
	/**
	 * Starts at 1, and the reduce button never takes it below 1.
	 */
	private int quantity = 1;

	private void initViews() {
	    goodsImage = (ImageView) findViewById(R.id.goods_image);
        nameText = (TextView) findViewById(R.id.goods_name);
        priceText = (TextView) findViewById(R.id.goods_price);
        descText = (TextView) findViewById(R.id.goods_desc);
		amountText = (TextView) findViewById(R.id.amount_text);
		reduceButton = (ImageButton) findViewById(R.id.amount_reduce);
		addButton = (ImageButton) findViewById(R.id.amount_add);
        buyButton = (Button) findViewById(R.id.submit_btn);
		addToCartButton = (Button) findViewById(R.id.add_shopping_btn);
		reduceButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
		addToCartButton.setOnClickListener(this);
        GlideImageLoader.displayDetailImage(goods.getPhotoPath(), goodsImage);
        nameText.setText(goods.getGoodsName());
        priceText.setText("¥" + goods.getPrice());
        descText.setText(goods.getGoodsDes());
	}

	/***
	 * request to server
	 */
	private void addToCart() {
		// Posts the goods id and the current quantity to the cart endpoint. The dialog stays up
		// until the callback's hideLoading dismisses it.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在加入购物车...");
		progressDialog.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("goodsId", goods.getId());
		params.put("quantity", quantity);
		VolleyStringRequest request = new VolleyStringRequest(
				GoodsDetailActivity.this, true,
				"http://203.0.113.10:1195/kycus-service/content/interface_shoppingCart.shtml",
				new ResultCallback<String>(GoodsDetailActivity.this) {
					@Override
					public void hideLoading() {
						super.hideLoading();
						progressDialog.dismiss();
					}

					@Override
					protected void onSuccess(String url, String result) {
						super.onSuccess(url, result);
						showToast("添加成功!");
					}

				});
		request.withParams(params);
		sendRequest(request);
	}

	/**
	 * Builds the list-of-cart-entries shape that the order screen receives, holding one checked
	 * entry with this product, and tags the order as single.
	 */
	private void buyNow() {
		ArrayList<ShoppingCartData> cartList = new ArrayList<ShoppingCartData>();
		ShoppingCartData cart = new ShoppingCartData();
		List<GoodsData> list = new ArrayList<GoodsData>();
		// The quantity is set on the goods object itself, so it travels with the extra.
		goods.setQuantity(quantity);
		list.add(goods);
		cart.setCheck(true);
		cart.setGoodsBeanList(list);
		cart.setMerchantsName(goods.getMerchantsEntity().getMerchantsName());
		cartList.add(cart);
		Intent intent = new Intent(this, SubmitOrderActivity.class);
		intent.putExtra("datas", cartList);
		intent.putExtra("goodsType", "single");
		// The total is computed from the unit price and the quantity by ArithmeticUtil.multiply2.
		intent.putExtra("totalPrice", ArithmeticUtil.multiply2(goods.getPrice(), quantity));
		startActivityForResult(intent, 10211);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// This request code comes from buyNow. The returned orderId is passed to the detail screen
		// before this activity finishes.
		case 10211:
			if (data == null) {
				return;
			}
			Intent intent = new Intent(this, OrderDetailActivity.class);
			intent.putExtra("orderId", data.getStringExtra("orderId"));
			startActivity(intent);
			finish();
			break;
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.amount_reduce:
			// Reparsed from the displayed text on every click, so the field and the label stay in
			// step.
			quantity = Integer.parseInt(amountText.getText().toString());
			if (quantity > 1) {
				quantity -= 1;
				amountText.setText(quantity + "");
			}
			break;
		case R.id.amount_add:
			quantity = Integer.parseInt(amountText.getText().toString());
			quantity += 1;
			amountText.setText(quantity + "");
			break;
        case R.id.submit_btn:
            buyNow();
            break;
        case R.id.add_shopping_btn:
			addToCart();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		// The toolbar title and initViews both read this object, so it must be set first.
		goods = (GoodsData) getIntent().getSerializableExtra("data");
		showToolbarTitle(goods.getGoodsName());
		initViews();
	}

}
