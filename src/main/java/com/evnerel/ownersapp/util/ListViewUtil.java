/*
 * Resizes a ListView to fit all its rows by measuring each adapter view and writing the total into
 * the list's layout params.
 */
package com.evnerel.ownersapp.util;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * listview控件处理工具类
 */

@SuppressLint("NewApi")
public class ListViewUtil {
	 public static void setListViewHeight(ListView listView) {  
	        // 获取ListView对应的Adapter  
	        ListAdapter listAdapter = listView.getAdapter();   
	        if (listAdapter == null) {  
	            return;  
	        }  
	  
	        int totalHeight = 0;
	        // Every row view is built fresh (convertView null) and measured with UNSPECIFIED, so
	        // each reports its natural height with no width limit; a null row adds nothing.
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
	            // listAdapter.getCount()返回数据项的数目  
	            View listItem = listAdapter.getView(i, null, listView);   
	            // 计算子项View 的宽高  
	            if(listItem != null) {
	            	listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	            	// 计算所有子项的高度和  
	            	totalHeight += listItem.getMeasuredHeight();    
	            }
	        }  
	  
	        ViewGroup.LayoutParams params = listView.getLayoutParams();  
	        // One divider sits between each pair of rows: 3 rows of 40px with 2px dividers give
	        // 120 + 2*2 = 124. getLayoutParams must return non-null, so the list must already have
	        // layout params.
	        params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	        listView.setLayoutParams(params);  
	 }
}
