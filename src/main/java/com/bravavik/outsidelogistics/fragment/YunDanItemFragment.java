/*
 * Shows one status tab of a paged waybill list in a pull-to-refresh RecyclerView and fetches its
 * pages through CommonApi, choosing the shipping or the company query by account type. A request
 * code ties each call to its result handling: 10 is a tab's first load, 11 reloads page 1 after a
 * refresh, retry, filter change or reconnect, and 12 appends the next page. The tab whose status
 * equals Ids.WAYBILL_STATUS_DAITIHUO loads first, on its first resume. It then posts an EventBus
 * string that makes the other tabs load. dataList, pageIndex and yunDanBean carry the rows, the
 * page last asked for and the last response between these calls.
 */
package com.bravavik.outsidelogistics.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravavik.baselibrary.base.Base;
import com.bravavik.baselibrary.base.MyApplication;
import com.bravavik.baselibrary.bean.waybillCode.YunDanBean;
import com.bravavik.baselibrary.constant.Ids;
import com.bravavik.baselibrary.net.CommonApi;
import com.bravavik.baselibrary.net.CommonObserver;
import com.bravavik.baselibrary.service.NetWorkConnectStatusManager;
import com.bravavik.baselibrary.utils.LogUtils;
import com.bravavik.outsidelogistics.BaseFragment;
import com.bravavik.outsidelogistics.FixInputManager;
import com.bravavik.outsidelogistics.R;
import com.bravavik.outsidelogistics.adapter.YuanDanItemItemAdapter;
import com.bravavik.outsidelogistics.permission.PersonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class YunDanItemFragment
        extends BaseFragment<Base>
        implements NetWorkConnectStatusManager.NetWorkConnectStatusListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private YuanDanItemItemAdapter adapter;
    /**
     * Filter ids use "" for no filter; the filter setters turn an incoming "0" into "" before
     * storing it.
     */
    private String shipperId = "";
    private String receiverId = "";
    private String timeFlag;
    private String searchKey = "";
    private String startDate = "";
    private String endDate = "";
    /**
     * Kept as a string so it can be compared with Ids.WAYBILL_STATUS_DAITIHUO, appended to the
     * page name and saved in the state bundle.
     */
    private String status;
    /**
     * Seeded from getTokens() in initView, replaced by the filter setters and saved across
     * recreation, while loadData itself passes getTokens() to the request.
     */
    private String token2 = "";
    /**
     * Lets onResume start the first load only once per instance.
     */
    private boolean isFirstResume = true;
    /**
     * Page last requested, 1-based; every reload sets it back to 1, and a failed code 12 load
     * steps it back by one.
     */
    private Integer pageIndex = 1;
    /**
     * Last parsed response; its currTotal sets loadMore's page count and decides whether
     * onNetWorkConnected reloads.
     */
    private YunDanBean yunDanBean;
    /**
     * Final, so the adapter is always handed the same list, which is cleared for codes 10 and 11
     * and appended to for code 12.
     */
    private final List<YunDanBean.DataBean> dataList = new ArrayList<>();

    /**
     * Handle of the request in flight, so a newer request can cancel it.
     */
    private CommonObserver observer;

    public YunDanItemFragment() {
    }

    public YunDanItemFragment(int status) {
        // Stores the number as its decimal string, so 1 becomes "1".
        this.status = status + "";
    }

    private View createEmptyView() {
        // recyclerView is passed only for layout params (attach is false); a fresh view is
        // inflated on each use, and tapping it reloads page 1.
        View emptyView = getLayoutInflater().inflate(R.layout.custom_empty_view_layout, recyclerView, false);
        emptyView.setOnClickListener(this::onEmptyViewClick);
        return emptyView;
    }

    private View createErrorView() {
        // Same pattern as the empty view; a tap on the error view retries page 1.
        View errorView = getLayoutInflater().inflate(R.layout.layout_error_view, recyclerView, false);
        errorView.setOnClickListener(this::onErrorViewClick);
        return errorView;
    }

    private boolean isStatusOne() {
        return Ids.WAYBILL_STATUS_DAITIHUO.equals(status);
    }

    private void onRefresh() {
        pageIndex = 1;
        loadData(pageIndex, 11);
    }

    private void onEmptyViewClick(View view) {
        pageIndex = 1;
        loadData(pageIndex, 11);
    }

    private void onErrorViewClick(View view) {
        pageIndex = 1;
        loadData(pageIndex, 11);
    }

    private void loadMore() {
        if (yunDanBean != null) {
            // Page count from the server total, e.g. with a page size of 10 and currTotal 25,
            // ceil(2.5) gives 3, so pages 2 and 3 load and the next call ends loading; with no
            // response yet nothing happens.
            double pageTotal = Math.ceil(yunDanBean.getCurrTotal() * 1.0 / Ids.PAGE_SIZE);
            if (pageIndex < pageTotal) {
                pageIndex = pageIndex + 1;
                loadData(pageIndex, 12);
            } else {
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        }
    }

    /**
     * 加载数据
     *
     * @param indexPage 加载页码
     * @param code      请求code码
     */
    private void loadData(int indexPage, int code) {
        // Cancelling first means only the latest request reaches success or error, so a slow old
        // page cannot overwrite a newer list.
        if (observer != null) {
            observer.cancel();
        }

        // Without a parent fragment no request is sent; the parent must be a YunDanFragment, and
        // the search text is read from it at call time rather than from searchKey.
        if (getParentFragment() != null) {
            observer =
                    PersonHelper.isBType() ?
                            CommonApi.getInstance()
                                    .queryShipInformation(
                                            shipperId,
                                            receiverId,
                                            timeFlag,
                                            status,
                                            getTokens(),
                                            indexPage,
                                            ((YunDanFragment) getParentFragment()).getSearchText(),
                                            startDate,
                                            endDate,
                                            this,
                                            code) :
                            CommonApi.getInstance()
                                    .queryLComponyInformation(
                                            shipperId,
                                            receiverId,
                                            timeFlag,
                                            status,
                                            getTokens(),
                                            indexPage,
                                            ((YunDanFragment) getParentFragment()).getSearchText(),
                                            startDate,
                                            endDate,
                                            this,
                                            code);
        }
    }

    void setShipFilter(String receiverId, String token2) {
        // "0" means "no ship filter" and is sent as an empty string. receiverId must not be null.
        this.receiverId = receiverId.equals("0") ? "" : receiverId;
        this.pageIndex = 1;
        this.token2 = token2;
        loadData(pageIndex, 11);
    }

    void setCompanyFilter(String shipperId, String token) {
        // Mirrors setShipFilter for the shipper id; shipperId must not be null.
        this.shipperId = shipperId.equals("0") ? "" : shipperId;
        this.pageIndex = 1;
        this.token2 = token;
        loadData(pageIndex, 11);
    }

    /**
     * 同时更新多个过滤器
     */
    void updateFilters(String shipperId, String receiverId, String timeFlag, String text, String startDate, String endDate, String token) {
        // TextUtils.equals treats two nulls as equal, so repeating the same seven values sends no
        // request.
        if (TextUtils.equals(shipperId, this.shipperId) &&
                TextUtils.equals(receiverId, this.receiverId) &&
                TextUtils.equals(timeFlag, this.timeFlag) &&
                TextUtils.equals(text, this.searchKey) &&
                TextUtils.equals(startDate, this.startDate) &&
                TextUtils.equals(endDate, this.endDate) &&
                TextUtils.equals(token, this.token2)) {
            return;
        }
        this.shipperId = "0".equals(shipperId) ? "" : shipperId;
        this.receiverId = "0".equals(receiverId) ? "" : receiverId;
        // Dates are kept only as a pair; if either is empty, both are cleared so the range is
        // never half-set.
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            this.startDate = "";
            this.endDate = "";
        } else {
            this.startDate = startDate;
            this.endDate = endDate;
        }
        this.searchKey = text;
        this.timeFlag = timeFlag;
        this.token2 = token;
        // The filters are stored even without a token, but the reload is sent only when one is
        // present.
        if (!TextUtils.isEmpty(token)) {
            pageIndex = 1;
            loadData(pageIndex, 11);
        }
    }

    void setSearchKey(String text) {
        // Stored for equality checks in updateFilters; the request takes its text from the parent
        // fragment.
        this.searchKey = text;
        this.pageIndex = 1;
        loadData(pageIndex, 11);
    }

    /**
     * 根据多个过滤器进行过滤
     */
    void filterByWaybill(String timeFlag, String startDate, String endDate) {
        // Dates are stored as given here, unlike updateFilters, which clears both when either is
        // empty.
        this.timeFlag = timeFlag;
        this.startDate = startDate;
        this.endDate = endDate;
        this.pageIndex = 1;
        loadData(pageIndex, 11);
    }

    @NotNull
    @Override
    protected String getPageName() {
        // e.g. a base name plus "1" for the status "1" tab, so each tab reports its own page name.
        return super.getPageName() + status;
    }

    @Override
    public int getViewId2() {
        // Registers on layout lookup, guarded so repeated calls do not register twice; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return R.layout.layout_recycler_view;
    }

    @Override
    protected void initListener() {
        refreshLayout.setColorSchemeResources(R.color.color_indicator);

        refreshLayout.setOnRefreshListener(this::onRefresh);

        // Scrolling near the end calls loadMore; it is not triggered while the list does not fill
        // the screen, and it starts with one item left.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::loadMore);
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        adapter.getLoadMoreModule().setPreLoadNumber(1);
    }

    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.recyclerview);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);

        // Starts with the current token, so a saved state or a filter setter can replace it later.
        token2 = getTokens();

        // initListener uses adapter and refreshLayout, so this setup has to run before it.
        adapter = new YuanDanItemItemAdapter(R.layout.list_item_yundan);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        NetWorkConnectStatusManager.getInstance().removeListener(this);
        super.onDestroy();
        FixInputManager.fixFocusedViewLeak(MyApplication.getInstance());
    }

    @Override
    public void success(int code, Base info) {
        // Codes match the ones passed to loadData: 10 first load, 11 page-1 reload, 12 next page.
        switch (code) {
            case 10:
                if (isStatusOne()) {
                    // Posted before the response is read, so the other tabs start loading even
                    // when this result is empty.
                    EventBus.getDefault().post("YunDanItemFragment_1_completed");
                }
                dataList.clear();
                try {
                    // If the cast fails, the exception is printed and yunDanBean keeps its
                    // previous value.
                    yunDanBean = (YunDanBean) info;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (yunDanBean != null) {
                    if (yunDanBean.getData() != null && yunDanBean.getData().size() > 0) {
                        dataList.addAll(yunDanBean.getData());
                        // A page shorter than the page size is the last one, so load-more is
                        // closed at once.
                        if (yunDanBean.getData().size() < Ids.PAGE_SIZE) {
                            adapter.getLoadMoreModule().loadMoreEnd();
                        }
                    } else {
                        // No rows: dataList was already cleared, so setList shows the empty view.
                        adapter.setEmptyView(createEmptyView());
                    }
                } else {
                    adapter.setEmptyView(createEmptyView());
                }
                if (adapter != null)
                    adapter.setList(dataList);
                break;
            case 11:
                try {
                    yunDanBean = (YunDanBean) info;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dataList.clear();
                if (yunDanBean != null && yunDanBean.getData() != null && yunDanBean.getData().size() > 0) {
                    dataList.addAll(yunDanBean.getData());
                } else {
                    adapter.setEmptyView(createEmptyView());
                }
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (adapter != null) {
                    adapter.setList(dataList);
                } else {
                    // When no adapter exists yet, the view and adapter are built here so the rows
                    // still appear.
                    recyclerView = rootView.findViewById(R.id.recyclerview);
                    adapter = new YuanDanItemItemAdapter(R.layout.list_item_yundan);
                    recyclerView.setAdapter(adapter);
                    adapter.setList(dataList);
                }
                break;
            case 12:
                try {
                    yunDanBean = (YunDanBean) info;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (yunDanBean != null) {
                    if (yunDanBean.getData() != null && yunDanBean.getData().size() > 0) {
                        dataList.addAll(yunDanBean.getData());
                    }
                }

                // Appended rows need an adapter; one is created if none exists yet.
                if (adapter == null) {
                    adapter = new YuanDanItemItemAdapter(R.layout.list_item_yundan);
                    recyclerView.setAdapter(adapter);
                }
                adapter.setList(dataList);
                // Ends the load-more spinner so the next scroll can ask for another page.
                adapter.getLoadMoreModule().loadMoreComplete();
                break;
        }
    }

    @Override
    public void error(int code, @NotNull Base info) {
        super.error(code, info);
        LogUtils.i("LoggingInterceptor", info.getDesc());

        // Posted when the first load (code 10) fails as well as when it succeeds, so the other tabs
        // still load when the status "1" request fails.
        if (isStatusOne() && code == 10) {
            EventBus.getDefault().post("YunDanItemFragment_1_completed");
        }

        switch (code) {
            case 10:
            case 11:
                // Codes 10 and 11 replace the list view with a tappable error view and stop the
                // refresh spinner.
                adapter.setEmptyView(createErrorView());
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                break;
            case 12:
                // The failed page is asked for again when the user retries.
                pageIndex = pageIndex - 1;
                adapter.getLoadMoreModule().loadMoreFail();
                break;
        }

        // The server message is shown in preference to the description; nothing is shown if both
        // are empty.
        if (!TextUtils.isEmpty(info.getMsg())) {
            toast(info.getMsg());
        } else if (!TextUtils.isEmpty(info.getDesc())) {
            toast(info.getDesc());
        }
    }

    @Override
    public void onNetWorkConnected() {
        // Reloads only when nothing has loaded yet or the total was zero, so a list already shown
        // is kept on reconnect.
        if (yunDanBean == null || yunDanBean.getCurrTotal() == 0) {
            pageIndex = 1;
            loadData(pageIndex, 11);
        }
    }

    @Override
    public void onNetWorkDisconnected() {

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onHandleEvent(String event) {
        if (TextUtils.isEmpty(event)) {
            return;
        }

        // The status-one tab posts this event itself, so it ignores it; every other tab starts its
        // first load.
        if (event.equals("YunDanItemFragment_1_completed")) {
            if (isStatusOne()) {
                return;
            }
            pageIndex = 1;
            loadData(pageIndex, 10);
        } else if (event.equals("TabChange1YunDanFragment")) {
            pageIndex = 1;
            loadData(pageIndex, 10);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
            // Only the status-one tab loads here, using pageIndex, which is 1 unless restored; the
            // other tabs wait for its event.
            if (isStatusOne()) {
                loadData(pageIndex, 10);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("status", status);
        outState.putString("token", token2);
        // Saved as a string and parsed back in onViewStateRestored.
        outState.putString("startIndex", pageIndex + "");
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NetWorkConnectStatusManager.getInstance().addListener(this);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Each value is restored only when it was saved non-empty, so a missing key keeps the
        // current field.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("status"))) {
            status = savedInstanceState.getString("status");
        }

        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("token"))) {
            token2 = savedInstanceState.getString("token");
        }

        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("startIndex"))) {
            pageIndex = Integer.parseInt(Objects.requireNonNull(savedInstanceState.getString("startIndex")));
        }
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
