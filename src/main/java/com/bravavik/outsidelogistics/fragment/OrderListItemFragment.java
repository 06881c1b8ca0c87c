/*
 * Shows one tab of a paged order list and refetches it whenever filters change, the view is pulled
 * or retried, a listed string event arrives, or the network comes back. Every fetch goes through
 * requestOrders with a request code: 10 for first load, 11 for refresh and 12 for load more. The
 * server replies arrive in success or error, which replace or extend the shared orders list that
 * the adapter shows. pageNo and orderResult together decide whether load more requests another
 * page. Tapping an item publishes the order on tab 0 or opens its detail on tab 1.
 */
package com.bravavik.outsidelogistics.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bravavik.baselibrary.base.Base;
import com.bravavik.baselibrary.bean.order.OrderBean;
import com.bravavik.baselibrary.constant.Ids;
import com.bravavik.baselibrary.dialog.TipDialog;
import com.bravavik.baselibrary.net.CommonApi;
import com.bravavik.baselibrary.net.CommonObserver;
import com.bravavik.baselibrary.service.NetWorkConnectStatusManager;
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil;
import com.bravavik.outsidelogistics.BaseFragment;
import com.bravavik.outsidelogistics.R;
import com.bravavik.outsidelogistics.activity.FaBuFrightOrder1Activity;
import com.bravavik.outsidelogistics.activity.OrderListActivity2;
import com.bravavik.outsidelogistics.activity.YunDetailActivity;
import com.bravavik.outsidelogistics.adapter.OrderListItemItemAdapter;
import com.bravavik.outsidelogistics.grabbing.FaBuGrabbingActivity;
import com.bravavik.outsidelogistics.grabbing.GrabbingDetailActivity;
import com.bravavik.outsidelogistics.permission.PersonHelper;
import com.bravavik.outsidelogistics.push.JEventUtils;
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OrderListItemFragment extends BaseFragment<Base> implements NetWorkConnectStatusManager.NetWorkConnectStatusListener {
    private RecyclerView recyclerView;
    /**
     * 1-based page number of the last page asked for; every reset path sets it back to 1 before
     * requesting page 1.
     */
    private int pageNo = 1;
    private SwipeRefreshLayout refreshLayout;
    private OrderListItemItemAdapter adapter;
    /**
     * Last reply received, of any request code; onLoadMore and onNetWorkConnected read its total.
     */
    private OrderBean orderResult;
    private String startTime = "";
    private String endTime = "";
    private String keyword = "";
    private String vehicleType;
    private String goodsType;
    private String userId = "";
    /**
     * Backing list for the adapter; codes 10 and 11 clear and refill it, code 12 appends to it.
     */
    private final List<OrderBean.DataBean> orders = new ArrayList<>();
    private String region;
    /**
     * Observer of the newest request, kept so the next request can cancel it first.
     */
    private CommonObserver observer;
    /**
     * 标签页类型
     */
    private int tabType;

    /**
     * Sets which tab this instance lists; the value is sent as a query parameter and also chooses
     * the item click behaviour.
     */
    public OrderListItemFragment(int type) {
        this.tabType = type;
    }

    /**
     * Leaves tabType at 0 unless setTabType is called later.
     */
    public OrderListItemFragment() {
    }

    /**
     * item点击处理
     */
    private void onItemClicked(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Only tabs 0 and 1 react to taps; any other tabType ignores them.
        if (tabType == 0) {
            if (orders.get(position).getDelopyState() == 3) {
                toast("该订单已过期，请重新导入");
            } else {
                //发布
                checkAndPublish(position);
            }
        } else if (tabType == 1) {
            Intent intent;
            if (orders.get(position).getDelopyState() == 2) {
                intent = new Intent(getContext(), GrabbingDetailActivity.class);
            } else {
                intent = new Intent(getContext(), YunDetailActivity.class);
            }
            intent.putExtra("orderCode", orders.get(position).getOrderCode());
            startActivity(intent);
        }
    }

    /**
     * 下拉刷新
     */
    private void onRefresh() {
        // Uses code 11 so that success stops the refresh spinner and replaces the list instead of
        // appending.
        pageNo = 1;
        requestOrders(1, 11);
    }

    /**
     * 加载更多
     */
    private void onLoadMore() {
        // Nothing happens until the first reply has set orderResult.
        if (orderResult != null) {
            // The 1.0 factor forces floating division so ceil rounds partial pages up; with a page
            // size of 10 and currTotal 25, ceil(2.5) is 3, so pages 2 and 3 load and the next call
            // ends loading.
            if (pageNo < Math.ceil(orderResult.getCurrTotal() * 1.0 / Ids.PAGE_SIZE)) {
                // pageNo is incremented before the request; error code 12 decrements it again.
                requestOrders(
                        ++pageNo,
                        12);
            } else {
                adapter.getLoadMoreModule().loadMoreEnd();
            }

        }
    }

    /**
     * 请求订单列表
     */
    private void requestOrders(int pageNumber, int requestCode) {
        // Only the latest request keeps an observer, so a new filter or page replaces whatever was
        // pending.
        if (observer != null) {
            observer.cancel();
        }

        // A detached fragment sends no request. The host activity must be an OrderListActivity2,
        // whose order code is passed along.
        if (getActivity() != null) {
            observer = CommonApi.getInstance(getActivity().getApplicationContext()).queryOrderInformation(goodsType, vehicleType,
                    region, "" + tabType, pageNumber, getTokens(), startTime, endTime, ((OrderListActivity2) getActivity()).getOrderCode(),
                    userId, this, requestCode);
        }
    }


    /**
     * 没有车辆信息的检查
     * 有车辆信息正常走
     */
    private void checkAndPublish(int position) {
        // Repeated fast taps are dropped before any permission check or dialog.
        if (RepeatClickFilterUtil.isFastClick()) {
            return;
        }
        // Unauthorized users only get a toast and nothing is opened.
        if (PersonHelper.isAuthorized()) {
            // The dialog appears for a B type user when the order has neither a driver nor a
            // company id, and for a C type user when it has no driver; every other authorized case
            // goes straight to the order screen.
            if ((PersonHelper.isBType() && TextUtils.isEmpty(orders.get(position).getDriverId()) && TextUtils.isEmpty(orders.get(position).getlCompanyId())) ||
                    (PersonHelper.isCType() && TextUtils.isEmpty(orders.get(position).getDriverId()))) {
                //无车辆信息，弹窗选择是发布运单还是抢单
                TipDialog dialog = new TipDialog(getActivity(), "由于订单未指定车辆信息，请选择发布运单或者发布抢单", "发布运单", "发布抢单", "");
                // onSure leads to the grabbing screen and onCancel to the order screen, each after
                // logging its own count event.
                dialog.setSureListener(new TipDialog.TipSureListener() {
                    @Override
                    public void onSure() {
                        //抢单
                        JEventUtils.onCountEvent(getContext(), "COMPANY-DDLB08");
                        openPublishGrabbing(position);
                    }

                    @Override
                    public void onCancel() {
                        //运单
                        JEventUtils.onCountEvent(getContext(), "COMPANY-DDLB07");
                        openPublishOrder(position);
                    }
                });
                dialog.show();
            } else {
                //有车辆信息的直接走正常流程
                openPublishOrder(position);
            }
        } else {
            toast("没有发布权限");
        }
    }

    /**
     * Both publish screens get type 1 and the order code under the key orderNumber.
     */
    private void openPublishOrder(int position) {
        Intent intent = new Intent(getActivity(), FaBuFrightOrder1Activity.class);
        intent.putExtra("type", 1);
        intent.putExtra("orderNumber", orders.get(position).getOrderCode());
        startActivity(intent);
    }

    private void openPublishGrabbing(int position) {
        Intent intent = new Intent(getActivity(), FaBuGrabbingActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("orderNumber", orders.get(position).getOrderCode());
        startActivity(intent);
    }


    @NotNull
    @Override
    protected String getPageName() {
        // Adding tabType gives each tab instance its own page name.
        return super.getPageName() + tabType;
    }

    @Override
    protected void initData() {
        // Only C type users send their company id as userId; others keep the empty string.
        if (PersonHelper.isCType()) {
            userId = SharedPreferencesWraper.getCompanyId() + "";
        }
        requestOrders(pageNo, 10);
    }

    @Override
    protected void initListener() {
        refreshLayout.setColorSchemeResources(R.color.yellow);
        // The swipe gesture and the load more module are both bound to the paging methods above.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        //设置加载更多
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::onLoadMore);
        // Load more does not fire while the loaded items do not fill the screen.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);

        adapter.setOnItemClickListener(this::onItemClicked);
    }

    @Override
    public int getViewId2() {
        // The guard keeps a second call from registering twice; onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return R.layout.fragment_order_list;
    }

    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.pullLoadMoreRecyclerView);
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        // Adapter is built with tabType, so it must run after the constructor or setTabType has
        // set the tab.
        adapter = new OrderListItemItemAdapter(R.layout.rvitem_order_list_item, tabType);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter is given the same orders list that success later refills.
        adapter.setList(orders);
    }

    /**
     * Tapping the empty view reloads page 1 as a refresh.
     */
    private View createEmptyView() {
        View emptyView = getLayoutInflater().inflate(R.layout.error_empty_view_item, recyclerView, false);
        emptyView.setOnClickListener(this::onEmptyViewClick);
        return emptyView;
    }

    /**
     * Tapping the error view reloads page 1 in the same way as the empty view.
     */
    private View createErrorView() {
        View errorView = getLayoutInflater().inflate(R.layout.error_retry_view_item3, recyclerView, false);
        errorView.setOnClickListener(this::onErrorViewClick);
        return errorView;
    }

    private void onEmptyViewClick(View view) {
        pageNo = 1;
        requestOrders(1, 11);
    }

    private void onErrorViewClick(View view) {
        pageNo = 1;
        requestOrders(1, 11);
    }

    @Override
    public void error(int requestCode, @NotNull Base obj) {
        super.error(requestCode, obj);
        // Shows a toast after handling the code, preferring the message and falling back to the
        // description; nothing is shown if both are empty.
        switch (requestCode) {
            //加载更多
            case 12:
                // The failed page is asked for again when the user retries.
                pageNo--;
                // Lets the load more module show its failed state so the user can retry.
                adapter.getLoadMoreModule().loadMoreFail();
                break;
            //刷新
            case 11:
                refreshLayout.setRefreshing(false);
            //首次加载
            case 10:
                adapter.setEmptyView(createErrorView());
                refreshLayout.setRefreshing(false);
                break;
        }
        if (!TextUtils.isEmpty(obj.getMsg())) {
            toast(obj.getMsg());
        } else if (!TextUtils.isEmpty(obj.getDesc())) {
            toast(obj.getDesc());
        }
    }

    @Override
    public void success(int requestCode, Base obj) {
        // Codes 10 and 11 replace the list while 12 appends to it.
        switch (requestCode) {
            //首次加载
            case 10:
                // The cast assumes every reply for this fragment is an OrderBean.
                orderResult = (OrderBean) obj;
                orders.clear();
                // A null reply, null data or empty data leaves orders empty and installs the empty
                // view.
                if (orderResult == null || orderResult.getData() == null || orderResult.getData().size() <= 0) {
                    adapter.setEmptyView(createEmptyView());
                } else {
                    orders.addAll(orderResult.getData());
                }
                if (adapter != null) {
                    adapter.setList(orders);
                }
                break;
            //刷新
            case 11:
                orderResult = (OrderBean) obj;
                orders.clear();
                if (orderResult == null || orderResult.getData() == null || orderResult.getData().size() <= 0) {
                    adapter.setEmptyView(createEmptyView());
                } else {
                    orders.addAll(orderResult.getData());
                }
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);

                }
                // If the adapter is missing, it is rebuilt on the same RecyclerView before the
                // list is set.
                if (adapter == null) {
                    recyclerView = rootView.findViewById(R.id.pullLoadMoreRecyclerView);
                    adapter = new OrderListItemItemAdapter(R.layout.rvitem_order_list_item, tabType);
                    recyclerView.setAdapter(adapter);
                }
                adapter.setList(orders);
                break;
            //加载更多
            case 12:
                orderResult = (OrderBean) obj;
                // An empty page adds nothing but still completes the load more state.
                if (orderResult != null && orderResult.getData() != null && orderResult.getData().size() > 0) {
                    orders.addAll(orderResult.getData());
                }
                if (adapter == null) {
                    adapter = new OrderListItemItemAdapter(R.layout.rvitem_order_list_item, tabType);
                    recyclerView.setAdapter(adapter);
                }
                adapter.setList(orders);
                adapter.getLoadMoreModule().loadMoreComplete();
                break;
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        pageNo = 1;
        requestOrders(1, 11);
    }

    public void setVehicleType(String vehicleType) {
        // "0" is stored as an empty string; the argument must not be null because equals is called
        // on it.
        if (vehicleType.equals("0")) {
            this.vehicleType = "";
        } else {
            this.vehicleType = vehicleType;
        }
        pageNo = 1;
        requestOrders(1, 11);
    }

    public void setGoodsType(String goodsType) {
        if (goodsType.equals("0")) {
            this.goodsType = "";
        } else {
            this.goodsType = goodsType;
        }
        pageNo = 1;
        requestOrders(1, 11);
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setRegionTime(String region, String startTime, String endTime) {
        this.region = region;
        this.startTime = startTime;
        this.endTime = endTime;
        pageNo = 1;
        requestOrders(1, 11);
    }

    public void setFilters(String goodsType, String vehicleType, String region, String startTime, String endTime, String keyword) {
        // Returns without a request when all six values equal the stored ones, compared
        // null-safely.
        if (TextUtils.equals(goodsType, this.goodsType) && TextUtils.equals(vehicleType, this.vehicleType) && TextUtils.equals(region, this.region) &&
                TextUtils.equals(startTime, this.startTime) && TextUtils.equals(endTime, this.endTime) && TextUtils.equals(keyword, this.keyword)) {
            return;
        }
        if ("0".equals(goodsType)) {
            this.goodsType = "";
        } else {
            this.goodsType = goodsType;
        }
        if ("0".equals(vehicleType)) {
            this.vehicleType = "";
        } else {
            this.vehicleType = vehicleType;
        }
        // The range is kept only when both ends are non-empty; otherwise both are cleared
        // together.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            this.startTime = "";
            this.endTime = "";
        } else {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        this.keyword = keyword;
        this.region = region;
        pageNo = 1;
        requestOrders(1, 11);
    }

    @Override
    public void onDestroy() {
        // Undoes the register in getViewId2 and the listener added in onViewCreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        NetWorkConnectStatusManager.getInstance().removeListener(this);
        super.onDestroy();
    }


    /**
     * Because the subscription is sticky, the last such string posted before registration is
     * delivered at registration time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onHandleEvent(String message) {
        if (TextUtils.equals("Grabbing_Fabu_Success", message) || TextUtils.equals("Order_Fabu_Success", message)
                || TextUtils.equals("Grabbing_Huozhu_Delete", message)) {
            pageNo = 1;
            requestOrders(1, 10);
        }
    }

    @Override
    public void onNetWorkConnected() {
        // Reloads only when nothing has loaded yet or the last reply reported a total of zero, so
        // a filled list is kept.
        if (orderResult == null || orderResult.getCurrTotal() == 0) {
            pageNo = 1;
            requestOrders(1, 11);
        }
    }

    @Override
    public void onNetWorkDisconnected() {
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and removed in onDestroy, so connection changes reach this fragment
        // while it exists.
        NetWorkConnectStatusManager.getInstance().addListener(this);
    }

}
