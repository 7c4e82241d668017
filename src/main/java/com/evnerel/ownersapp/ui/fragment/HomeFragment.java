/*
 * Builds the community home screen: an advertisement banner, a paged grid of tool shortcuts with
 * page dots, a rotating notice ticker, three menu shortcuts and a two-column notice list. It fills
 * these from three HTTP requests. onCreateView wires every view and starts loading, and onRefresh
 * repeats the loads. The requests are chained: when the advertisement request finishes, its
 * hideLoading starts the ticker notice request, and that request's hideLoading stops the
 * swipe-refresh spinner. The list notice request runs alongside this chain. Clicks on banners,
 * tools, ticker lines, list items and menus each open another activity, passing a title and data
 * as extras.
 */
package com.evnerel.ownersapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.bean.ToolActivityBean;
import com.evnerel.ownersapp.data.AdvertiseData;
import com.evnerel.ownersapp.data.NoticeData;
import com.evnerel.ownersapp.ui.CommunityListActivity;
import com.evnerel.ownersapp.ui.FeedbackActivity;
import com.evnerel.ownersapp.ui.MessageActivity;
import com.evnerel.ownersapp.ui.PostsListActivity;
import com.evnerel.ownersapp.ui.TaskDetailActivity;
import com.evnerel.ownersapp.ui.WebViewActivity;
import com.evnerel.ownersapp.ui.adapter.NoticeAdapter;
import com.evnerel.ownersapp.ui.adapter.ToolPagerAdapter;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.DensityUtil;
import com.evnerel.ownersapp.util.GlideImageLoader;
import com.evnerel.ownersapp.util.ToolListUtil;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;
import com.evnerel.ownersapp.widget.MyGridLayoutManager;
import com.evnerel.ownersapp.widget.VerticalTextSwitcher;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements
               SwipeRefreshLayout.OnRefreshListener, ToolPagerAdapter.OnToolSelectedListener,View.OnClickListener{



    private SwipeRefreshLayout refreshLayout;
    private EasyRecyclerView recyclerView;
    private Banner banner;
    /**
     * Shared between loadAdvertises, which replaces its contents, and the banner click handler,
     * which indexes it by the clicked banner position. The list object is never reassigned, so the
     * listener's captured reference always sees the latest data.
     */
    private List<AdvertiseData> advertises = new ArrayList<>();
    private VerticalTextSwitcher textSwitcher;
    /**
     * Set by the ticker notice response. The ticker click handler checks that it is non-null and
     * non-empty before opening the notice list, so clicks do nothing until a load has succeeded.
     */
    private List<NoticeData> notices;

    /**
     * Page indicator dots, one per tool page and in page order. setupPoints rebuilds them and
     * selectPoint recolours them.
     */
    private List<ImageView> pointViews = new ArrayList<>();
    private LinearLayout pointLayout;
    private ViewPager toolPager;
    private NoticeAdapter noticeAdapter;
    private LinearLayout neighborMenu;

    private RelativeLayout feedbackMenu;

    private RelativeLayout activityMenu;

    /**
     * Creates one dot per tool page, each 6dp square with 4dp margins on both sides, and
     * highlights the first. With one page or none, the dot row is hidden and no dots are created.
     */
    private void setupPoints(int pageCount) {
        if (pageCount > 1) {
            pointLayout.setVisibility(View.VISIBLE);
            // Both the list and the layout are cleared so they stay in step when the view is
            // recreated; otherwise old dots would pile up beside the new ones.
            pointViews.clear();
            pointLayout.removeAllViews();
            int size = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            6,
                            getActivity().getResources().getDisplayMetrics()
                    );
            for (int i = 0; i < pageCount; i++) {
                ImageView imgPoint = new ImageView(getActivity());
                imgPoint.setImageResource(R.mipmap.img_point_gray);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.leftMargin = DensityUtil.dp2px(getActivity(), 4.0F);
                lp.rightMargin = DensityUtil.dp2px(getActivity(), 4.0F);
                pointLayout.addView(imgPoint, lp);
                pointViews.add(imgPoint);
            }
            selectPoint(0);
        } else {
            pointLayout.setVisibility(View.GONE);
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
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initToolbar(view, getString(R.string.main_community));

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (EasyRecyclerView) view.findViewById(R.id.recyclerView);
        // The list's own refresh listener is also this fragment, so both pull gestures end up in
        // onRefresh.
        refreshLayout.setOnRefreshListener(this);


        banner = (Banner) view.findViewById(R.id.banner);
        banner.setIndicatorGravity(BannerConfig.CENTER);
        // The clicked position indexes advertises, which has the same order as the titles and
        // images given to the banner in loadAdvertises. An ad with a URL opens in WebViewActivity.
        // An ad without one is repackaged as a NoticeData carrying its title, description and
        // photo, and shown in MessageActivity.
        banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                AdvertiseData data = advertises.get(position);
                Intent intent;
                if (!TextUtils.isEmpty(data.getUrlPath())) {
                    intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title", data.getAdvertiseTitle());
                    intent.putExtra("url", data.getUrlPath());
                } else {
                    NoticeData noticeData = new NoticeData();
                    noticeData.setNoticeTitle(data.getAdvertiseTitle());
                    noticeData.setNoticeDesc(data.getAdvertiseDesc());
                    noticeData.setPhotoPath(data.getPhotoPath());
                    intent = new Intent(getActivity(), MessageActivity.class);
                    intent.putExtra("title", data.getAdvertiseTitle());
                    intent.putExtra("NoticeData", noticeData);
                }
                startActivity(intent);
            }
        });


        pointLayout = (LinearLayout) view.findViewById(R.id.layout_point);
        toolPager = (ViewPager) view.findViewById(R.id.toolViewPager);


        //邻里互动，意见反馈，活动专区
        neighborMenu = (LinearLayout) view.findViewById(R.id.menu_hudong);
        feedbackMenu = (RelativeLayout) view.findViewById(R.id.menu_jianyi);
        activityMenu = (RelativeLayout) view.findViewById(R.id.menu_huodong);
        neighborMenu.setOnClickListener(this);
        feedbackMenu.setOnClickListener(this);
        activityMenu.setOnClickListener(this);

        // Two columns, with vertical scrolling always allowed through the canScrollVertically
        // override.
        GridLayoutManager layoutManager = new MyGridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        // Adapter position 0 spans both columns and every later item takes one column, so the
        // items after it sit two per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(position==0){
                    return 2;
                }else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        noticeAdapter = new NoticeAdapter(getActivity());
        recyclerView.setAdapterWithProgress(noticeAdapter);
        recyclerView.setRefreshListener(this);
        // Only notices with a non-empty task id open TaskDetailActivity; clicks on any other
        // notice are ignored.
        noticeAdapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                NoticeData data = noticeAdapter.getItem(i);
                if (!TextUtils.isEmpty(data.getTskid())) {
                    Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                    intent.putExtra("title", data.getNoticeTitle());
                    intent.putExtra("tskGuid", data.getTskid());
                    startActivity(intent);
                }
            }
        });


        List<View> pageViews = new ArrayList<>();
        // Keeps the highlighted dot in step with the visible tool page.
        toolPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Four tools per page, rounded up. For example, 9 tools give 9 / 4 = 2 with remainder 1,
        // so 3 pages; 8 tools give exactly 2 pages; 0 tools give 0 pages, which hides the dot row.
        int pageCount;
        List<ToolActivityBean> toolList = ToolListUtil.getToolList();
        if (toolList.size() % 4 == 0) {
            pageCount = toolList.size() / 4;
        } else {
            pageCount = toolList.size() / 4 + 1;
        }
        // Each page gets its own inflated item_work_tool layout, and ToolPagerAdapter receives
        // these together with the full tool list.
        for (int i = 0; i < pageCount; i++) {
            pageViews.add(LayoutInflater.from(getContext()).inflate(R.layout.item_work_tool, null));
        }
        ToolPagerAdapter pagerAdapter = new ToolPagerAdapter(getActivity(), pageViews);
        pagerAdapter.setListener(this);
        toolPager.setAdapter(pagerAdapter);
        pagerAdapter.setTools(toolList);
        toolPager.setCurrentItem(0);
        // Runs after pageCount is known. It also highlights dot 0, which matches setCurrentItem(0)
        // above.
        setupPoints(pageCount);

        // textSwitcher is null on first creation and again after onDestroyView, so the ticker is
        // looked up, styled and started once per created view.
        if (textSwitcher == null) {
            textSwitcher = (VerticalTextSwitcher) view.findViewById(R.id.text_switcher);
            textSwitcher.setOnItemClickListener(new VerticalTextSwitcher.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    // Any ticker line opens the full notice list of type 2, the same notice type
                    // that loadSwitcherNotices requests, but only once notices have loaded.
                    if (notices != null && !notices.isEmpty()) {
                        Intent intent = new Intent(getActivity(), CommunityListActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("title", "公告");
                        getActivity().startActivity(intent);
                    }
                }
            });
            textSwitcher.setTextStyle((float) 13, 0, ResourcesCompat.getColor(getResources(), R.color.color_666666, null));
            // Each ticker line stays for 3000 ms, and the scroll between lines animates over 1000
            // ms.
            textSwitcher.setTextStillTime(3000);
            textSwitcher.setAnimTime(1000);
            textSwitcher.startAutoScroll();
        }
        // Ticker notices are not loaded here directly; they start when the advertisement request
        // finishes.
        loadAdvertises();
        loadNotices();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图重建时重新取得并设置新的公告滚动条
        textSwitcher = null;
    }

    @Override
    public void onToolSelected(ToolActivityBean activityBean) {
        Intent intent = new Intent(getActivity(), activityBean.getActivityClass());
        if (!TextUtils.isEmpty(activityBean.getUrl())) {
            intent.putExtra("url", activityBean.getUrl());
            intent.putExtra("title", activityBean.getTitle());
        }
        intent.putExtra("activityBean", activityBean);
        startActivity(intent);
    }

    /**
     * An index outside the dot list leaves every dot gray.
     */
    private void selectPoint(int index) {
        for (int i = 0; i < pointViews.size(); i++) {
            ImageView iv = pointViews.get(i);
            iv.setImageResource(i == index ? R.mipmap.img_point_yellow : R.mipmap.img_point_gray);
        }
    }

    /**
     * Fetches the banner advertisements with no parameters. Its completion starts
     * loadSwitcherNotices, so these two requests always run one after the other.
     */
    private void loadAdvertises() {
        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true,
                "http://203.0.113.10:1195/owners-service/content/interface_advertise.shtml", new ResultCallback<String>(getActivity()) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                // 广告请求结束后再加载滚动公告
                loadSwitcherNotices();
            }

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                JsonModelParser<AdvertiseData> parser = new JsonModelParser<>(AdvertiseData.class);
                // The list is replaced rather than appended to, so a refresh does not duplicate
                // banners. The title and path lists are built in the same order, so banner
                // positions match advertises indexes.
                advertises.clear();
                advertises.addAll(parser.parseArrayByKey(result, "data"));
                List<String> paths = new ArrayList<>();
                List<String> title = new ArrayList<>();
                for (int i = 0; i < advertises.size(); i++) {
                    AdvertiseData data = advertises.get(i);
                    paths.add(data.getPhotoPath());
                    title.add(data.getAdvertiseTitle());
                }
                banner.setBannerTitles(title);
                banner.setImages(paths);
                banner.setImageLoader(new GlideImageLoader());
                banner.start();
            }
        });
        request.withParams(null);
        sendRequest(request);
    }

    /**
     * Fetches notices of type 5 for the user's stored projectId to fill the grid list. It runs
     * alongside the advertisement chain, and its completion does not stop the refresh spinner.
     */
    private void loadNotices() {
        Map<String, Object> combinedParams = new HashMap<>();
        combinedParams.put("noticeType", 5);
        combinedParams.put("projectId", UserPrefs.getUserString("projectId"));
        Log.i("JsonPostRequest","projectId 111 = "+UserPrefs.getUserString("projectId"));
        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true,
                "http://203.0.113.10:1195/owners-service/content/interface_notice.shtml", new ResultCallback<String>(getActivity()) {
            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                // The adapter is cleared only on success, so a failed refresh keeps the previous
                // list on screen.
                noticeAdapter.clear();
                JsonModelParser<NoticeData> parser = new JsonModelParser<>(NoticeData.class);
                List<NoticeData> lastNotices = parser.parseArrayByKey(result, "data");
                noticeAdapter.addAll(lastNotices);

            }
        });
        request.withParams(combinedParams);
        sendRequest(request);
    }

    /**
     * Fetches notices of type 2 for the ticker. Its hideLoading is the last step of the refresh
     * chain and turns off the swipe-refresh spinner.
     */
    private void loadSwitcherNotices() {
        Map<String, Object> combinedParams = new HashMap<>();
        combinedParams.put("noticeType", 2);
        combinedParams.put("projectId", UserPrefs.getUserString("projectId"));
        Log.i("JsonPostRequest","projectId = "+UserPrefs.getUserString("projectId"));

        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true,
                "http://203.0.113.10:1195/owners-service/content/interface_notice.shtml", new ResultCallback<String>(getActivity()) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                refreshLayout.setRefreshing(false);
            }

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                JsonModelParser<NoticeData> parser = new JsonModelParser<>(NoticeData.class);
                // notices is replaced on every success, even by an empty result, which blocks
                // ticker clicks until the next non-empty load. The ticker text itself changes only
                // when at least one notice arrives, so older titles stay visible otherwise.
                notices = parser.parseArrayByKey(result, "data");
                if (notices != null && notices.size() > 0) {
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < notices.size(); i++) {
                        list.add(notices.get(i).getNoticeTitle());
                    }
                    // The view may be destroyed while the request is in flight; textSwitcher is
                    // then null and the new titles are dropped.
                    if (textSwitcher != null) {
                        textSwitcher.setTextList(list);
                    }
                }
            }
        });
        request.withParams(combinedParams);
        sendRequest(request);
    }

    /**
     * Reached from both the SwipeRefreshLayout and the list's refresh listener. It reloads what
     * onCreateView loaded, and the ticker follows through the advertisement chain.
     */
    @Override
    public void onRefresh() {
        loadAdvertises();
        loadNotices();
    }

    @Override
    public void onClick(View view) {
        Intent intent ;
        String title ;
        // Unknown view ids return early, so intent is always assigned before startActivity. The
        // neighbour menu opens posts of type 0, the activity menu opens the community list of type
        // 3, and feedback needs no extras.
        switch (view.getId()){
            case R.id.menu_hudong://邻里互动
                intent = new Intent(getActivity(),PostsListActivity.class);
                intent.putExtra("type",0);
                title = "邻里互动";
                intent.putExtra("title",title);
                break;
            case R.id.menu_jianyi://意见反馈
                intent = new Intent(getActivity(),FeedbackActivity.class);
                break;
            case R.id.menu_huodong://活动专区
                intent = new Intent(getActivity(),CommunityListActivity.class);
                intent.putExtra("type", 3);
                title =  "活动";
                intent.putExtra("title",title);
                break;
            default:
                return;
        }
        startActivity(intent);
    }
}
