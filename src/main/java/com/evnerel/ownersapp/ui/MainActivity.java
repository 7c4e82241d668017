/*
 * Hosts the four main tabs and starts background work when it opens: a one-shot location fix, a
 * refresh of the stored owner record, an update check and push registration. Tab switches go
 * through one RadioGroup listener. The listener hides every existing fragment, then adds the
 * chosen one on first use or shows it afterwards, so fragments survive switching. Tags let
 * onCreate recover those fragments after recreation. LocationReceiver writes the location into
 * App.latitude and App.longitude, and a location permission grant restarts the fix.
 */
package com.evnerel.ownersapp.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.igexin.sdk.PushManager;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.App;
import com.evnerel.ownersapp.data.LoginData;
import com.evnerel.ownersapp.service.CustomPushService;
import com.evnerel.ownersapp.service.PushService;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.ui.fragment.ExcellentLifeFragment;
import com.evnerel.ownersapp.ui.fragment.HomeFragment;
import com.evnerel.ownersapp.ui.fragment.HousekeeperFragment;
import com.evnerel.ownersapp.ui.fragment.MineFragment;
import com.evnerel.ownersapp.util.UpdateChecker;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 主界面
 */

public class MainActivity extends BaseActivity {

    /**
     * One listener instance is registered with each new client that startLocation creates.
     */
    public LocationClient locationClient = null;
    public BDLocationListener locationListener = new LocationReceiver();
    /**
     * Static, so the last press time survives recreation within the process. It starts at 0, so
     * the first back press always shows the toast.
     */
    private static long lastBackPressTime;
    private RadioGroup tabGroup;
    private HomeFragment homeFragment;
    private HousekeeperFragment housekeeperFragment;
    private ExcellentLifeFragment excellentLifeFragment;
    private MineFragment mineFragment;
    /**
     * The last tab the listener accepted, used to switch back when the Mine tab is refused.
     */
    private int selectedTabId;

    /**
     * Refreshes the stored account with the owner record for the stored id. The result is only
     * saved through UserPrefs and no view is updated here.
     */
    private void loadOwnerInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", UserPrefs.getUserString("id"));
        VolleyStringRequest volleyStringRequest = new VolleyStringRequest(this, true,
                "http://203.0.113.10:1195/kycus-service/content/interface_owner.shtml",
                new ResultCallback<String>(this) {
                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                    }

                    @Override
                    protected void onSuccess(String url, String dataStr) {
                        super.onSuccess(url, dataStr);
                        JsonModelParser<LoginData> parser = new JsonModelParser<>(LoginData.class);
                        LoginData loginData = parser.parseDataObject(dataStr);
                        UserPrefs.saveLogin(loginData);
                    }
                });
        volleyStringRequest.withParams(params);
        sendRequest(volleyStringRequest);
    }

    /**
     * 发起定位
     */
    private void startLocation() {
        // Each call creates a new client and replaces the field, so the previous client must be
        // stopped by the caller first.
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        //设置返回经纬度坐标类型
        option.setCoorType("bd09ll");

        //设置发起定位请求的间隔，0 代表只定位一次
        option.setScanSpan(0);

        //需要地址信息
        option.setIsNeedAddress(true);

        //设置是否使用gps
        option.setOpenGps(true);

        //设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(true);

        //需要位置语义化描述
        option.setIsNeedLocationDescribe(true);

        //需要周边POI列表
        option.setIsNeedLocationPoiList(true);

        //设置是否在stop的时候杀死定位服务进程
        option.setIgnoreKillProcess(false);

        //设置是否收集Crash信息
        option.SetIgnoreCacheException(false);

        //设置是否需要过滤GPS仿真结果
        option.setEnableSimulateGps(false);

        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Before API 23 permissions are granted at install, so nothing is requested. Request code
        // 2 matches the handler below, which relies on location being the second entry in this
        // array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionLocation = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            // 一次只能有一个权限请求, 两个权限合并请求
            if (permissionStorage != PackageManager.PERMISSION_GRANTED || permissionLocation != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}, 2);
            }
        }

        // 页面重建时取回已添加的 Fragment, 避免重复创建
        if (savedInstanceState != null) {
            // These tags must match the ones used in transaction.add below. The lookup runs before
            // the listener is set, so the listener shows recovered fragments instead of adding
            // duplicates.
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("homeFragment");
            housekeeperFragment = (HousekeeperFragment) getSupportFragmentManager().findFragmentByTag("mainHousekeeperFragment");
            excellentLifeFragment = (ExcellentLifeFragment) getSupportFragmentManager().findFragmentByTag("mainExcellentLifeFragment");
            mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag("mainMineFragment");
        }

        setContentView(R.layout.activity_main);
        // Location starts right away even if permission is still pending; the permission handler
        // restarts it once location is granted.
        startLocation();
        tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The Mine tab requires login. If checkLogin fails, check(selectedTabId) runs this
                // listener again with the previous tab. For example, a guest on tab 1 who taps tab
                // 4 is put back on tab 1, and the home fragment is shown again.
                if (checkedId == R.id.main_tab_4 && !checkLogin()) {
                    group.check(selectedTabId);
                    return;
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Hiding every existing fragment first leaves exactly one visible tab in the
                // container after the add or show below.
                if (homeFragment != null) {
                    transaction.hide(homeFragment);
                }
                if (housekeeperFragment != null) {
                    transaction.hide(housekeeperFragment);
                }
                if (excellentLifeFragment != null) {
                    transaction.hide(excellentLifeFragment);
                }
                if (mineFragment != null) {
                    transaction.hide(mineFragment);
                }
                switch (checkedId) {
                    case R.id.main_tab_1:
                        selectedTabId = R.id.main_tab_1;
                        if (homeFragment == null) {
                            homeFragment = new HomeFragment();
                            transaction.add(R.id.fragmentContainer, homeFragment, "homeFragment");
                        } else {
                            transaction.show(homeFragment);
                        }
                        break;
                    case R.id.main_tab_2:
                        selectedTabId = R.id.main_tab_2;
                        if (housekeeperFragment == null) {
                            housekeeperFragment = new HousekeeperFragment();
                            transaction.add(R.id.fragmentContainer, housekeeperFragment, "mainHousekeeperFragment");
                        } else {
                            transaction.show(housekeeperFragment);
                        }
                        break;
                    case R.id.main_tab_3:
                        selectedTabId = R.id.main_tab_3;
                        if (excellentLifeFragment == null) {
                            excellentLifeFragment = new ExcellentLifeFragment();
                            transaction.add(R.id.fragmentContainer, excellentLifeFragment, "mainExcellentLifeFragment");
                        } else {
                            transaction.show(excellentLifeFragment);
                        }
                        break;
                    case R.id.main_tab_4:
                        selectedTabId = R.id.main_tab_4;
                        if (mineFragment == null) {
                            mineFragment = new MineFragment();
                            transaction.add(R.id.fragmentContainer, mineFragment, "mainMineFragment");
                        } else {
                            transaction.show(mineFragment);
                        }
                        break;
                }
                transaction.commit();
            }
        });

        // The initial check fires the listener, so the home tab is added on a first launch or
        // shown when it was recovered after recreation.
        tabGroup.check(R.id.main_tab_1);

        // This runs on every creation, including recreation, so the owner record is re-fetched
        // each time.
        loadOwnerInfo();

        // 检查更新
        UpdateChecker updateChecker = new UpdateChecker(MainActivity.this);
        updateChecker.checkUpdate();

        // 初始化个推
        PushManager.getInstance().initialize(this.getApplicationContext(), CustomPushService.class);
        // 注册接收推送消息的 IntentService
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushService.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second back press within 2000 ms finishes the activity. Presses at t=0 and t=1500 show
        // a toast and then finish; presses at t=0 and t=2500 show two toasts. Returning true
        // consumes both presses.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    showToast(getString(R.string.double_click_exit));
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Location is the second entry of the request, so index 1 is read. A length of 1
                // or less also covers an interrupted request, and a storage-only denial gets no
                // message.
                if (grantResults.length <= 1 || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    showToast("获取位置权限被拒绝, 优生活模块功能将无法正常使用, 请允许后重试!");
                } else {
                    locationClient.stop(); // 先停下 onCreate 里启动的定位, 再以新权限重新定位
                    startLocation();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * An inner class rather than a static one, so it can reach the activity's locationClient
     * field.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            App.latitude = bdLocation.getLatitude();
            App.longitude = bdLocation.getLongitude();
            // The client stops after the first delivered result, so each startLocation call sets
            // the coordinates once.
            locationClient.stop();
        }
    }
}
