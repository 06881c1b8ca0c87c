/*
 * Hosts the waybill list screen: a tabbed ViewPager of YunDanItemFragment pages, a search box, a
 * scan button and pop-ups that filter by shipper, receiver and time. initView builds the views,
 * adapter and pop-ups, initListener wires clicks and page changes, and initData asks CommonApi for
 * the shipper and receiver lists, whose replies come back through success under tags 34 and 35.
 * Filter choices are kept in fields and pushed to currentItemFragment, the page on screen. On a
 * page change or in onResume the full set is pushed again, so each page picks up choices made
 * while another page was showing. Scanning passes through a permission check and two flags that
 * keep a single capture screen open.
 */
package com.bravavik.outsidelogistics.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.bravavik.baselibrary.base.Base;
import com.bravavik.baselibrary.bean.PopBean;
import com.bravavik.baselibrary.bean.order.FaHuoBeans;
import com.bravavik.baselibrary.bean.order.ShouHuoBeans;
import com.bravavik.baselibrary.constant.Ids;
import com.bravavik.baselibrary.dialog.CustomPopupWindow;
import com.bravavik.baselibrary.dialog.TimePopupWindow;
import com.bravavik.baselibrary.net.CommonApi;
import com.bravavik.baselibrary.utils.CommonUtils;
import com.bravavik.baselibrary.utils.DateUtils;
import com.bravavik.baselibrary.utils.PermissionUtil;
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil;
import com.bravavik.outsidelogistics.BaseFragment;
import com.bravavik.outsidelogistics.MainActivity;
import com.bravavik.outsidelogistics.R;
import com.bravavik.outsidelogistics.adapter.HomePageAdapter;
import com.bravavik.outsidelogistics.permission.PersonHelper;
import com.bravavik.outsidelogistics.push.JEventUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 运单主页 用的适配器是HomePageAdapter，里面的页面是YunDanItemFragment
 */
public class YunDanFragment extends BaseFragment<Base> implements View.OnClickListener, PermissionUtil.PermissionCallBack {
    private EditText searchEdit;
    private ImageView searchToggle;
    private ImageView filterArrow;
    private ImageView scanButton;
    private LinearLayout filterLayout;
    private LinearLayout shipperLayout;
    private LinearLayout receiverLayout;
    private LinearLayout timeLayout;
    private TextView shipperText;
    private TextView receiverText;
    private TextView timeText;
    private ImageView shipperArrow;
    private ImageView receiverArrow;
    private ImageView timeArrow;
    private Animation arrowUpAnim;
    private Animation arrowDownAnim;
    private CustomPopupWindow companyPopup;
    /**
     * One list shared by the shipper and receiver pop-ups and rebuilt each time either opens;
     * onPopItemSelected indexes into it, so a position always refers to the list that was set
     * last.
     */
    private final List<PopBean> popItems = new ArrayList<>();
    private TimePopupWindow timePopup;
    /**
     * The page that receives filter changes; it is set in initView and replaced on every page
     * change.
     */
    private YunDanItemFragment currentItemFragment;
    private ViewPager viewPager;
    private HomePageAdapter pagerAdapter;
    private int pageIndex = 0;
    private FaHuoBeans shipperData;
    private ShouHuoBeans receiverData;
    /**
     * Tells onPopItemSelected which filter a pick writes: 0 for shipper, 1 for receiver.
     */
    private int popType = 0;

    /**
     * These filter values start empty and are written only by the pop-ups, except startDate and
     * endDate, which onReset also clears.
     */
    private String shipperId = "";
    private String receiverId = "";
    private String timeFlag = "";
    private String startDate = "";
    private String endDate = "";
    /**
     * Each flag chooses the next animation for its arrow: true plays the up animation. Every
     * rotation flips it, so opening and then dismissing a pop-up brings it back to the same value.
     */
    private Boolean shipperArrowUp = true;
    private Boolean receiverArrowUp = true;
    private Boolean timeArrowUp = true;
    /**
     * Tells onCompanyPopupDismiss which arrow to turn back: 1 for shipper, 2 for receiver.
     */
    private int popKind = 1;

    /**
     * Set when the scan button asks for a scan and cleared once the capture screen opens, so
     * PermissionSure opens the scanner only for a request that is still waiting.
     */
    private boolean pendingScan = false;
    /**
     * True while the capture screen is open; openScanner returns early while it is set.
     */
    private boolean scanning = false;

    @Override
    protected void initData() {
        // Both request branches need an activity for the application context.
        if (getActivity() != null) {
            // B-type users get the queryFreight… requests and everyone else gets the L variants.
            // Both branches use tags 34 and 35, so success handles either reply the same way.
            if (PersonHelper.isBType()) {
                //B端
                CommonApi.getInstance(getActivity().getApplicationContext()).queryFreightInformation(getTokens(), this, 34);
                CommonApi.getInstance(getActivity().getApplicationContext()).queryFreightReceInformation(getTokens(), this, 35);
            } else {
                //L端
                CommonApi.getInstance(getActivity().getApplicationContext()).queryFreightLInformation(getTokens(), this, 34);
                CommonApi.getInstance(getActivity().getApplicationContext()).queryFreightLReceInformation(getTokens(), this, 35);
            }


        }
    }

    @Override
    protected void initListener() {
        searchEdit.setOnEditorActionListener(this::onSearchAction);
        searchToggle.setOnClickListener(this);
        filterArrow.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        shipperLayout.setOnClickListener(this);
        receiverLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Takes the page's fragment from the adapter's list by position and casts it to
                // YunDanItemFragment.
                currentItemFragment = (YunDanItemFragment) pagerAdapter.getFragments().get(position);
                // Pushes the screen's current filters, including whatever is typed in the search
                // box, before giving the page its status.
                currentItemFragment.updateFilters( shipperId, receiverId,timeFlag, getSearchText(), startDate, endDate, getTokens());

                // Positions 0 to 4 each map to one waybill status. Any other position leaves
                // pageIndex and the page's status unchanged.
                switch (position) {
                    case 0:
                        pageIndex = 0;
                        currentItemFragment.setStatus(Ids.WAYBILL_STATUS_DAITIHUO);
                        break;
                    case 1:
                        pageIndex = 1;
                        currentItemFragment.setStatus(Ids.WAYBILL_STATUS_YUNSHUZHONG);
                        break;
                    case 2:
                        pageIndex = 2;
                        currentItemFragment.setStatus(Ids.WAYBILL_STATUS_YICHANG);
                        break;
                    case 3:
                        pageIndex = 3;
                        currentItemFragment.setStatus(Ids.WAYBILL_STATUS_JUSHOU);
                        break;
                    case 4:
                        pageIndex = 4;
                        currentItemFragment.setStatus(Ids.WAYBILL_STATUS_YISHOUHUO);
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void initView() {
        searchEdit = rootView.findViewById(R.id.search_edit);
        searchToggle = rootView.findViewById(R.id.search_icon);
        filterArrow = rootView.findViewById(R.id.arrow_filter);
        scanButton = rootView.findViewById(R.id.scan_button);
        filterLayout = rootView.findViewById(R.id.layout_filter);
        shipperLayout = rootView.findViewById(R.id.layout_shipper);
        receiverLayout = rootView.findViewById(R.id.layout_receiver);
        timeLayout = rootView.findViewById(R.id.time);

        shipperText = rootView.findViewById(R.id.tv_shipper);
        receiverText = rootView.findViewById(R.id.tv_receiver);
        timeText = rootView.findViewById(R.id.tv_time);

        shipperArrow = rootView.findViewById(R.id.arrow_shipper);
        receiverArrow = rootView.findViewById(R.id.arrow_receiver);
        timeArrow = rootView.findViewById(R.id.arrow_time);

        // C-type users get no scan button, so its click case cannot fire for them.
        if (PersonHelper.isCType()) {
            scanButton.setVisibility(View.GONE);//C端无扫一扫
        }

        TabLayout tabLayout = rootView.findViewById(R.id.tablayout);
        viewPager = rootView.findViewById(R.id.viewpager_detail);
        pagerAdapter = new HomePageAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 5 keeps up to five pages on each side of the current one alive, so switching
        // tabs keeps page fragments instead of recreating them.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected and unselected tabs differ only in the text appearance resource
                // applied through applyTabTextStyle.
                applyTabTextStyle(tab, 2131951956);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                applyTabTextStyle(tab, 2131951954);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Tabs are created from the ViewPager's adapter here, after the selection listener is
        // attached.
        tabLayout.setupWithViewPager(viewPager);

        if (getActivity() != null) {
            tabLayout.setTabRippleColor(ColorStateList.valueOf(getActivity().getResources().getColor(2131099972)));
        }

        initCompanyPopup();
        initTimePopup();
        // Must run after the adapter is set. With pageIndex at 0 it picks the first page, so
        // filter calls made before any page change still have a target.
        currentItemFragment = (YunDanItemFragment) pagerAdapter.getFragments().get(pageIndex);
        // Both animations are loaded once and reused by every rotateArrow call.
        arrowUpAnim = AnimationUtils.loadAnimation(getActivity(), 2130771997);
        arrowDownAnim = AnimationUtils.loadAnimation(getActivity(), 2130771998);
        ((MainActivity) getActivity()).setCallBack(this);
    }

    private void applyTabTextStyle(TabLayout.Tab tab, int textAppearance) {
        // A tab with no text is left as it is.
        if (tab != null && tab.getText() != null) {
            String title = tab.getText().toString().trim();
            SpannableString spanText = new SpannableString(title);
            // The span covers the whole trimmed title. For example, a title of "ABC" is styled
            // over positions 0 to 3.
            TextAppearanceSpan span = new TextAppearanceSpan(getContext(), textAppearance);
            spanText.setSpan(span, 0, title.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            tab.setText(spanText);
        }
    }

    private void openScanner() {
        // Blocks a second launch while a capture screen is already open.
        if (scanning) {
            return;
        }
        scanning = true;
        Intent intent = new Intent(getContext(), CaptureActivity.class);
        intent.putExtra("token", getTokens());
        // Request code 2435 is matched in onActivityResult.
        startActivityForResult(intent, 2435);
        // Cleared so that a later PermissionSure call does not open the scanner again.
        pendingScan = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for 2435, including a cancel, clears the flag so the scan button works again.
        if (requestCode == 2435) {
            scanning = false;
        }

        // A successful result that carries data opens the scanner again right away. Because
        // scanning was just cleared, openScanner's guard lets this through, and the loop goes on
        // until a result that is not OK or has no data.
        if (requestCode == 2435 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            openScanner();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_icon:
                if (searchEdit.getVisibility() == View.VISIBLE) {
                    // INVISIBLE hides the box but keeps its layout space.
                    searchEdit.setVisibility(View.INVISIBLE);
                } else {
                    searchEdit.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.arrow_filter:
                // Flips the filter bar between visible and gone, then sets the arrow icon to
                // match. The count event is sent only when the bar opens.
                filterLayout.setVisibility(filterLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    JEventUtils.onCountEvent(getContext(), "COMPANY-YDLB01");
                    filterArrow.setImageResource(2131230924);
                } else {
                    filterArrow.setImageResource(2131230926);
                }
                break;
            case R.id.scan_button:
                // Repeated fast taps are ignored. After the count event, a failed permission check
                // stops the scan before the camera is checked.
                if (RepeatClickFilterUtil.isFastClick()) {
                    return;
                }
                JEventUtils.onCountEvent(getContext(), "COMPANY-YDXQ01");
                if (!PersonHelper.checkPermission("没有提卸货权限")) {
                    return;
                }
                checkCameraAndScan();
                break;
            case R.id.layout_shipper:
                if (getActivity() != null) {
                    CommonUtils.hideKeyboard(getActivity());
                }
                searchEdit.clearFocus();
                // With no shipper data the pop-up does not open and the arrow does not rotate, so
                // no dismiss is left to undo.
                if (shipperData == null || shipperData.getData() == null || shipperData.getData().size() <= 0) {
                    toast("暂无发货方");
                    return;
                }
                popItems.clear();
                // Position 0 is always the "all" entry with id "0", so position n above 0 is
                // shipper n-1. For example, two shippers give three items.
                popItems.add(new PopBean("0", "全部"));
                for (FaHuoBeans.DataBean dataBean : shipperData.getData()) {
                    popItems.add(new PopBean(dataBean.getShipperId()+"", dataBean.getCompanyName()));
                }
                companyPopup.setData(popItems);
                // popType tells onPopItemSelected which filter to write. popKind tells
                // onCompanyPopupDismiss which arrow to turn back.
                popType = 0;
                companyPopup.showAsDropDown(v, 0, 3);
                rotateArrow(shipperArrow, shipperArrowUp);
                shipperArrowUp = !shipperArrowUp;
                popKind = 1;
                break;
            case R.id.layout_receiver:
                if (getActivity() != null) {
                    CommonUtils.hideKeyboard(getActivity());
                }
                searchEdit.clearFocus();
                if (receiverData == null || receiverData.getData() == null || receiverData.getData().size() <= 0) {
                    toast("暂无收货方");
                    return;
                }
                popItems.clear();
                popItems.add(new PopBean("0", "全部"));
                for (ShouHuoBeans.DataBean b : receiverData.getData()) {
                    // B-type users get the receiver id as each item's id; other users get the
                    // shipper id from the same bean.
                    if (PersonHelper.isBType()) {
                        //B端
                        popItems.add(new PopBean(""+b.getReceiverId(), b.getCompanyName()));
                    } else {
                       popItems.add(new PopBean(""+b.getShipperId(), b.getCompanyName()));
                    }
                }
                companyPopup.setData(popItems);
                companyPopup.showAsDropDown(v, 0, 3);
                popType = 1;
                rotateArrow(receiverArrow, receiverArrowUp);
                receiverArrowUp = !receiverArrowUp;
                popKind = 2;
                break;
            case R.id.time:
                if (getActivity() != null) {
                    CommonUtils.hideKeyboard(getActivity());
                }
                searchEdit.clearFocus();
                // The time pop-up opens without checking for data, unlike the two company pop-ups.
                timePopup.showAsDropDown(v);
                rotateArrow(timeArrow, timeArrowUp);
                timeArrowUp = !timeArrowUp;
                break;
            default:
                break;
        }
    }

    @Override
    public int getViewId2() {
        return 2131558517;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void success(int what, Base base) {
        switch (what) {
            case 34:
                // The reply is cast by its tag. The label shows a count only when the list has
                // entries; for example, 3 shippers give "发货方( 3 ) ". An empty list leaves the
                // label unchanged.
                shipperData = (FaHuoBeans) base;
                if (shipperData.getData().size() > 0) {
                    shipperText.setText("发货方( " + shipperData.getData().size() + " ) ");
                }
                break;
            case 35:
                receiverData = (ShouHuoBeans) base;
                if (receiverData.getData().size() > 0) {
                    receiverText.setText("收货方( " + receiverData.getData().size() + " ) ");
                }
                break;
            default:
                break;
        }

    }

    @SuppressLint("SetTextI18n")
    private void initCompanyPopup() {
        companyPopup = new CustomPopupWindow(getContext());
        // One pop-up serves both company filters; the handlers read popType and popKind to tell
        // which filter is open.
        companyPopup.setTipSureListener(this::onPopItemSelected);
        companyPopup.setOnDismissListener(this::onCompanyPopupDismiss);
    }

    private void initTimePopup() {
        Calendar calendar = DateUtils.getDateTimeCalendar();
        Calendar minDateCalendar = DateUtils.getDateTimeCalendar();
        // Dates can be picked from 20 years before now up to now.
        minDateCalendar.add(Calendar.YEAR, -20);
        timePopup = new TimePopupWindow(getContext());
        timePopup.setDateRange(minDateCalendar, calendar);
        timePopup.setTipSureListener(new TimePopupWindow.TipSureListener() {
            @Override
            public void onItemClick(String timeFlag, String startDate, String endDate, String label) {
                // The chosen flag and dates are kept for later page changes and onResume, and the
                // label is shown. The "自定义" label selects a separate count event.
                YunDanFragment.this.timeFlag = timeFlag;
                YunDanFragment.this.startDate = startDate;
                YunDanFragment.this.endDate = endDate;
                timeText.setText(label);
                if (TextUtils.equals("自定义", label)) {
                    JEventUtils.onCountEvent(getContext(), "COMPANY-YDLB06");
                } else {
                    JEventUtils.onCountEvent(getContext(), "COMPANY-YDLB04");
                }
                // Only the page on screen is filtered now; other pages get the values from
                // updateFilters when they are selected.
                currentItemFragment.filterByWaybill(timeFlag, startDate, endDate);
                // Dismissing here fires onTimePopupDismiss, which turns the time arrow back.
                if (timePopup.isShowing()) {
                    timePopup.dismiss();
                }
            }

            @Override
            public void onReset() {
                // Reset clears only the dates. It leaves timeFlag and the label alone and pushes
                // nothing to the page.
                JEventUtils.onCountEvent(getContext(), "COMPANY-YDLB05");
                YunDanFragment.this.startDate = "";
                YunDanFragment.this.endDate = "";
            }
        });
        timePopup.setOnDismissListener(this::onTimePopupDismiss);
    }

    private boolean onSearchAction(TextView sourceView, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled. Any other action returns false and is not
        // consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = getSearchText();
            // An empty keyword keeps the keyboard in use, shows a prompt and returns false.
            if (TextUtils.isEmpty(keyword)) {
                searchEdit.requestFocus();
                toast("请输入运单号");
                return false;
            }
            // The keyword goes to the page on screen now; other pages get it through updateFilters
            // on page change.
            currentItemFragment.setSearchKey(keyword);
            if (getActivity() != null) {
                CommonUtils.hideKeyboard(getActivity());
            }
            searchEdit.clearFocus();
            return true;
        }
        return false;
    }

    private void onPopItemSelected(int position) {
        if (popType == 0) {
            JEventUtils.onCountEvent(getContext(), "COMPANY-YDLB02");
            String name = popItems.get(position).getName();
            // Picking "全部" or an item with no name puts back the count label, but the item's id
            // ("0" for 全部) is still stored as the filter.
            if (TextUtils.isEmpty(name) || "全部".equals(name)) {
                shipperText.setText("发货方( " + shipperData.getData().size() + " ) ");
            } else {
                shipperText.setText(name);
            }
            shipperId = popItems.get(position).getId();
            // The stored id and the token go to the page on screen; other pages get the id on page
            // change.
            currentItemFragment.setCompanyFilter(shipperId, getTokens());
        } else if (popType == 1) {
            JEventUtils.onCountEvent(getContext(), "COMPANY-YDLB03");
            String name = popItems.get(position).getName();
            if (TextUtils.isEmpty(name) || "全部".equals(name)) {
                receiverText.setText("收货方( " + receiverData.getData().size() + " ) ");
            } else {
                receiverText.setText(name);
            }
            receiverId = popItems.get(position).getId();
            currentItemFragment.setShipFilter(receiverId, getTokens());
        }

        // Dismissing here also fires onCompanyPopupDismiss, which turns the arrow back.
        if (companyPopup != null && companyPopup.isShowing()) {
            companyPopup.dismiss();
        }
    }

    private void onCompanyPopupDismiss() {
        // Plays the opposite rotation to the one played at open. For example, shipperArrowUp is
        // true on the first open: the click plays the up animation and sets it to false, then the
        // dismiss plays the down animation and sets it back to true.
        if (popKind == 1) {
            rotateArrow(shipperArrow, shipperArrowUp);
            shipperArrowUp = !shipperArrowUp;
        } else if (popKind == 2) {
            rotateArrow(receiverArrow, receiverArrowUp);
            receiverArrowUp = !receiverArrowUp;
        }
    }

    private void onTimePopupDismiss() {
        // The time arrow has its own flag, so no kind check is needed.
        rotateArrow(timeArrow, timeArrowUp);
        timeArrowUp = !timeArrowUp;
    }

    @Override
    public void PermissionSure() {
        // Opens the scanner only if checkCameraAndScan left a request waiting, so calls made for
        // other reasons do nothing.
        if (pendingScan) {
            openScanner();
        }
    }

    @SuppressLint("CheckResult")
    private void checkCameraAndScan() {
        // The flag is set before the check. If the camera is already allowed the scanner opens now
        // and clears it; if not, it stays set for PermissionSure.
        pendingScan = true;
        if (PermissionUtil.checkCameraPermission(getActivity())) {
           openScanner();
        }
    }

    private void rotateArrow(ImageView arrow, boolean directionUp) {
        // The arrow keeps whichever animation was played last; the flag passed in decides between
        // up and down.
        arrow.startAnimation(directionUp ? arrowUpAnim : arrowDownAnim);
    }

    String getSearchText() {
        // Returns the raw text, neither trimmed nor checked for empty.
        return searchEdit.getText().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume before initView has picked a page. On resume the page on
        // screen gets every stored filter again, including the current search text.
        if (currentItemFragment != null) {
            currentItemFragment.updateFilters( shipperId, receiverId, timeFlag, searchEdit.getText().toString(), startDate, endDate, getTokens());
        }
    }
}
