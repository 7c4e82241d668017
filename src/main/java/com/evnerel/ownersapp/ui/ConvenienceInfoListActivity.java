package com.evnerel.ownersapp.ui;

import android.os.Bundle;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.ui.fragment.PlaceSearchFragment;

/**
 * 管家 -> 便民服务: 周边便民地点列表 (地点检索同优生活)
 */
public class ConvenienceInfoListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convenience_info_list);
        showToolbarTitle("便民服务");
        // 页面重建时 Fragment 已由系统恢复
        if (savedInstanceState == null) {
            // Adding the fragment again after recreation would stack a second one on top of the
            // restored fragment.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_content, PlaceSearchFragment.newInstance("便民"))
                    .commit();
        }
    }
}
