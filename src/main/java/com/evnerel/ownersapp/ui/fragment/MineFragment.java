/*
 * Builds the personal-center screen. onCreateView binds the profile header and a set of menu rows,
 * and onResume fills the header from the saved login each time the fragment comes back into view.
 * Every clickable row shares one listener, this fragment, and onClick tells the rows apart by view
 * id and starts the matching activity. The wallet row has no screen and only shows a notice.
 */
package com.evnerel.ownersapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.LoginData;
import com.evnerel.ownersapp.ui.AddressQueryActivity;
import com.evnerel.ownersapp.ui.BillRecordActivity;
import com.evnerel.ownersapp.ui.MessageListActivity;
import com.evnerel.ownersapp.ui.MyHouseActivity;
import com.evnerel.ownersapp.ui.MyOrderActivity;
import com.evnerel.ownersapp.ui.OrderQueryActivity;
import com.evnerel.ownersapp.ui.PointManageActivity;
import com.evnerel.ownersapp.ui.ServiceTrackingActivity;
import com.evnerel.ownersapp.ui.SettingActivity;
import com.evnerel.ownersapp.ui.ShoppingCartActivity;
import com.evnerel.ownersapp.ui.UserInfoActivity;
import com.evnerel.ownersapp.ui.ValueAddedMineActivity;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.GlideImageLoader;
import com.evnerel.ownersapp.util.UserPrefs;

/**
 * 我的模块
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These fields are assigned in onCreateView and read in onResume, which the fragment lifecycle
     * always runs after the view exists, so the header views are set by the time they are filled.
     */
    private LinearLayout userInfoLayout;
    private ImageView userImage;
    private TextView userName;
    private TextView userMobile;
    private LinearLayout messageLayout;
    private LinearLayout addressLayout;
    private LinearLayout houseLayout;
    private LinearLayout walletLayout;
    private LinearLayout pointsLayout;
    private LinearLayout billLayout;
    private LinearLayout orderLayout;
    private LinearLayout valueAddedLayout;
    private TextView orderTv;
    private TextView shoppingCartTv;
    private TextView trackTv;
    private TextView settingTv;

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume rather than once, so profile changes saved on another screen show
        // up when the user returns here.
        LoginData loginData = UserPrefs.getSavedLogin();
        // With no saved login, the header keeps whatever the layout inflated; nothing is cleared
        // or hidden.
        if (loginData != null) {
            GlideImageLoader.displayAvatar(
                    loginData.getPhotoPath(),
                    userImage
            );
            userName.setText(loginData.getLoginName());
            // R.string.mobile is a format pattern and the mobile number is substituted into it, so
            // the pattern must expect exactly this one argument.
            userMobile.setText(String.format(
                    getString(R.string.mobile),
                    loginData.getMobile()
            ));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_main_mine, container, false);
        // The toolbar helper gets the freshly inflated view together with the screen title.
        initToolbar(contentView, getString(R.string.main_mine));
        userInfoLayout = contentView.findViewById(R.id.user_info);
        userImage = contentView.findViewById(R.id.user_image);
        userName = contentView.findViewById(R.id.user_name);
        userMobile = contentView.findViewById(R.id.user_mobile);
        messageLayout = contentView.findViewById(R.id.message_layout);
        TextView messageTv = contentView.findViewById(R.id.message_tv);
        addressLayout = contentView.findViewById(R.id.address_layout);
        houseLayout = contentView.findViewById(R.id.house_layout);
        walletLayout = contentView.findViewById(R.id.wallet_layout);
        pointsLayout = contentView.findViewById(R.id.points_layout);
        billLayout = contentView.findViewById(R.id.bill_layout);
        orderLayout = contentView.findViewById(R.id.order_layout);
        valueAddedLayout = contentView.findViewById(R.id.value_added_layout);
        orderTv = contentView.findViewById(R.id.order_tv);
        shoppingCartTv = contentView.findViewById(R.id.shopping_cart_tv);
        trackTv = contentView.findViewById(R.id.track_tv);
        settingTv = contentView.findViewById(R.id.setting_tv);

        // Every row, the wallet included, is wired to this fragment; a row bound here but missing
        // from onClick's switch would fall through to the default branch and do nothing.
        userInfoLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        orderTv.setOnClickListener(this);
        shoppingCartTv.setOnClickListener(this);
        trackTv.setOnClickListener(this);
        settingTv.setOnClickListener(this);
        houseLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        pointsLayout.setOnClickListener(this);
        billLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        valueAddedLayout.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onClick(View view) {
        // Every case that breaks out of the switch assigns this intent, and the cases that should
        // not navigate return early, so startActivity below never sees it unset.
        Intent intent;
        // A switch over R.id values compiles only because these ids are compile-time constants.
        switch (view.getId()) {
            case R.id.address_layout://地址管理
                intent = new Intent(getActivity(), AddressQueryActivity.class);
                break;
            case R.id.bill_layout://账单
                intent = new Intent(getActivity(), BillRecordActivity.class);
                break;
            case R.id.house_layout://我的房屋
                intent = new Intent(getActivity(), MyHouseActivity.class);
                break;
            case R.id.message_layout://我的消息
                intent = new Intent(getActivity(), MessageListActivity.class);
                break;
            case R.id.order_layout://我的订单
                intent = new Intent(getActivity(), MyOrderActivity.class);
                break;
            case R.id.order_tv://订单查询
                intent = new Intent(getActivity(), OrderQueryActivity.class);
                break;
            case R.id.points_layout://积分
                intent = new Intent(getActivity(), PointManageActivity.class);
                break;
            case R.id.setting_tv://设置
                intent = new Intent(getActivity(), SettingActivity.class);
                break;
            case R.id.shopping_cart_tv://购物车
                intent = new Intent(getActivity(), ShoppingCartActivity.class);
                break;
            case R.id.track_tv://服务跟踪
                intent = new Intent(getActivity(), ServiceTrackingActivity.class);
                break;
            case R.id.user_info://用户信息
                intent = new Intent(getActivity(), UserInfoActivity.class);
                break;
            case R.id.wallet_layout://钱包
                // The message tells the user that this feature is not open yet, and the return
                // skips startActivity.
                showToast("该功能暂未开通");
                return;
            case R.id.value_added_layout://增值
                intent = new Intent(getActivity(), ValueAddedMineActivity.class);
                break;
            // Any id not listed above starts nothing.
            default:
                return;
        }
        // No extras are attached, so each target screen has to load its own data.
        startActivity(intent);
    }
}
