/*
 * Shows a community posts screen with four swipeable pages of PostsListFragment, created with
 * types 1 to 4, under tabs labelled from the posts_type string array. A toolbar text button opens
 * WritePostsActivity to write a post.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.ui.adapter.TabFragmentAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.ui.fragment.PostsListFragment;

public class PostsListActivity extends BaseActivity {
    private TabLayout     tabLayout;
    private ViewPager     viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tap_viewpaget_layout);

        showToolbarTitle("社区互动");

        //设置发帖按钮
        setTextButton("发帖", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostsListActivity.this, WritePostsActivity.class );
                startActivity(intent);
            }
        });
        // Both views come from the tap_viewpaget_layout set above, so setContentView must run
        // before these lookups.
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager());
        String[] titles = getResources().getStringArray(R.array.posts_type);

        // Page type n is paired with titles[n-1], so the posts_type array needs at least four
        // entries in matching order, or indexing throws ArrayIndexOutOfBoundsException.
        adapter.addFragment(PostsListFragment.newInstance(1), titles[0]);
        adapter.addFragment(PostsListFragment.newInstance(2), titles[1]);
        adapter.addFragment(PostsListFragment.newInstance(3), titles[2]);
        adapter.addFragment(PostsListFragment.newInstance(4), titles[3]);
        viewPager.setAdapter(adapter);
        // Links the tabs to the pager after it has its adapter, so tapping a tab and swiping a
        // page stay in step.
        tabLayout.setupWithViewPager(viewPager);

    }
}
