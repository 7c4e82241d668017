/*
 * Full-screen pager that shows the image paths passed in imgPaths, starting at the given position,
 * with an "n/total" counter. When canEdit is true, a delete button removes the current image after
 * confirmation. Back then returns RESULT_OK with the removed indexes under deleteList. The adapter
 * and this activity share the imagePaths list, so removing an item and calling
 * notifyDataSetChanged is enough to update the pager.
 */
package com.evnerel.ownersapp.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.ui.adapter.ImagePagerAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 查看图片
 */
public class ViewImageActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private TextView pageSizeText;
    private int currentPosition;
    private ArrayList<String> imagePaths;
    private ImageButton deleteButton;
    private boolean canEdit;
    /**
     * Each entry is the index at the moment of deletion, in a list already shortened by earlier
     * deletions. For example, deleting index 1 twice from [a, b, c] removes b and then c, and
     * records [1, 1].
     */
    private ArrayList<Integer> deletedPositions = new ArrayList<>();
    private ImagePagerAdapter pagerAdapter;

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.delete_image));
        builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes the item from the same list the pager adapter holds, then tells the
                // adapter the data changed.
                imagePaths.remove(currentPosition);
                deletedPositions.add(currentPosition);
                pagerAdapter.notifyDataSetChanged();
                if (imagePaths.size() == 0) {
                    // Deleting the last image goes through onBackPressed, so the deletion list is
                    // still returned.
                    onBackPressed();
                } else {
                    // Recomputes the counter after a removal. With 3 images, deleting index 2
                    // leaves a size of 2; 3 is greater than 2, so it shows "2/2". Deleting index 0
                    // instead shows "1/2".
                    if (currentPosition + 1 <= imagePaths.size()) {
                        pageSizeText.setText((currentPosition + 1) + "/" + imagePaths.size());
                    } else {
                        pageSizeText.setText(currentPosition + "/" + imagePaths.size());
                    }
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create().show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // The total comes from the adapter's count, so it follows any deletions already made.
        String pageSize = (position + 1) + "/" + viewPager.getAdapter().getCount();
        pageSizeText.setText(pageSize);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // A result is set only in edit mode; a read-only viewer finishes without setting one.
        if (canEdit) {
            Intent intent = new Intent();
            intent.putIntegerArrayListExtra("deleteList", deletedPositions);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_btn:
                showDeleteDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        initToolbar("", true);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pageSizeText = (TextView) findViewById(R.id.page_size);
        deleteButton = (ImageButton) findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);

        imagePaths = getIntent().getStringArrayListExtra("imgPaths");
        currentPosition = getIntent().getIntExtra("position", 0);
        canEdit = getIntent().getBooleanExtra("canEdit", false);
        if (canEdit) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        pagerAdapter = new ImagePagerAdapter(imagePaths, viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(this);
        // The counter is set by hand here because setCurrentItem on a freshly set adapter may not
        // call onPageSelected.
        pageSizeText.setText((currentPosition + 1) + "/" + imagePaths.size());
    }
}
