/*
 * Pops up a checkbox list of PopBean entries with a select-all row and an optional stock row,
 * keeping each bean's checked flag and the selectedPositions list in step. Neither row checkbox
 * can be clicked directly; the layout around it takes the click and toggles it. Turning the stock
 * row on unchecks everything and disables the items and the select-all row, and turning it off
 * enables them again. Checkbox changes come from the adapter's own listener and update the
 * selection state, while a tap on a row only passes its position to TipSureListener.onItemClick.
 */
package com.bravavik.outsidelogistics.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bravavik.baselibrary.bean.PopBean;
import com.bravavik.outsidelogistics.R;
import com.bravavik.outsidelogistics.adapter.ChoosePopAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChoosePopupWindow extends PopupWindow {
    private LinearLayout allLayout;
    private CheckBox selectAllCheckBox;
    private List<PopBean> popBeans = new ArrayList<>();
    private ChoosePopAdapter chooseAdapter;
    /**
     * Positions of the checked beans. refreshSelectAllState compares its size with the bean count.
     * setSelectedPositions stores the caller's list as it is, and getSelectedPositions returns
     * this same object.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>(); // 记录选中的position
    private TipSureListener tipSureListener;
    private final Context context;
    private CheckBox stockCheckBox;
    private LinearLayout stockLayout;
    private TextView selectAllLabel;

    public ChoosePopupWindow(Context context) {
        super(context);
        this.context = context;
        initView();
        initPopupWindow();

        chooseAdapter.setOnItemClickListener(this::onItemClick);
    }

    private void refreshSelectAllState() {
        // For example, 3 of 3 beans checked ticks select-all, and unchecking one clears it. With
        // no beans, 0 equals 0, so the box is ticked.
        selectAllCheckBox.setChecked(selectedPositions.size() == popBeans.size());
    }


    private void initView() {
        View parentView = LayoutInflater.from(context).inflate(R.layout.choose_pops, null);
        RecyclerView popRecylerView = parentView.findViewById(R.id.recycler_view);
        allLayout = parentView.findViewById(R.id.layout1);
        stockLayout = parentView.findViewById(R.id.layout2);
        selectAllCheckBox = parentView.findViewById(R.id.cb_all);
        selectAllLabel = parentView.findViewById(R.id.tv_cbtitle);
        stockCheckBox = parentView.findViewById(R.id.cb_stock);
        // Made unclickable so that only allLayout's listener changes it, keeping the box, the
        // beans and the position list in step.
        selectAllCheckBox.setClickable(false);
        allLayout.setOnClickListener(this::onSelectAllClick);
        stockCheckBox.setClickable(false);
        stockLayout.setOnClickListener(this::onStockClick);

        chooseAdapter = new ChoosePopAdapter();
        chooseAdapter.setItemClickListener(this::onItemChecked);
        popRecylerView.setAdapter(chooseAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        popRecylerView.setLayoutManager(layoutManager);
        setContentView(parentView);
    }

    private void onSelectAllClick(View view) {
        if (selectAllCheckBox.isChecked()) {
            selectAllCheckBox.setChecked(false);
            for (int i = 0; i < popBeans.size(); i++) {
                PopBean popBean = popBeans.get(i);
                popBean.setChecked(false);
            }
            // Every bean was unchecked above, so the position list is emptied to match.
            chooseAdapter.notifyDataSetChanged();
            // 取消选中后需要去掉所有选中的position
            selectedPositions.clear();
        } else {
            selectAllCheckBox.setChecked(true);
            for (int i = 0; i < popBeans.size(); i++) {
                PopBean popBean = popBeans.get(i);
                popBean.setChecked(true);
            }
            chooseAdapter.notifyDataSetChanged();
            // 重新记录前先清空
            selectedPositions.clear();
            //统一选中后记录选中的position
            if (popBeans.size() > 0) {
                for (int j = 0; j < popBeans.size(); j++) {
                    selectedPositions.add(j);
                }
            }
        }
    }

    private void onStockClick(View view) {
        if (stockCheckBox.isChecked()) {
            stockCheckBox.setChecked(false);
            // Leaving stock mode enables the items again but does not restore the earlier
            // selections.
            allLayout.setEnabled(true);
            chooseAdapter.setItemEnabled(true);
            chooseAdapter.notifyDataSetChanged();
        }else{
            stockCheckBox.setChecked(true);
            // Stock mode disables select-all and the items and clears every selection, so stock
            // and item choices are never active at the same time.
            allLayout.setEnabled(false);
            selectAllCheckBox.setChecked(false);
            for (int i = 0; i < popBeans.size(); i++) {
                PopBean popBean = popBeans.get(i);
                popBean.setChecked(false);
            }
            chooseAdapter.setItemEnabled(false);
            chooseAdapter.notifyDataSetChanged();
            // 取消选中后需要去掉所有选中的position
            selectedPositions.clear();
        }
    }

    private void onItemChecked(int position, boolean isChecked) {
        if (isChecked) {
            // The bean's flag and the position list are changed together, then select-all is
            // updated.
            popBeans.get(position).setChecked(true);
            selectedPositions.add(position);
        } else {
            popBeans.get(position).setChecked(false);
            //取消选中后从记录中移除该position
            for (int x=0;x<selectedPositions.size();x++){
                if (selectedPositions.get(x)==position){
                    selectedPositions.remove(x);
                }
            }
        }

        refreshSelectAllState();
    }

    /**
     * 依此选中的item
     */
    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Passes on only the tapped position; the checked state is handled separately by
        // onItemChecked.
        tipSureListener.onItemClick(position);
    }

    private void initPopupWindow() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.contextMenuAnim);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.trans_black)));
        // Together with the background drawable and focusable setting, this lets a touch outside
        // the window dismiss it.
        setOutsideTouchable(true);
        setTouchable(true);
        setClippingEnabled(true);
        setSplitTouchEnabled(true);
    }

    public boolean isSelectAllChecked() {
        return selectAllCheckBox.isChecked();
    }

    public boolean isStockChecked() {
        return stockCheckBox.isChecked();
    }

    public interface TipSureListener {
        void onItemClick(int position);
    }

    public ArrayList<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public void setSelectAllChecked(boolean checked) {
        selectAllCheckBox.setChecked(checked);
    }

    public void setStockChecked(boolean checked) {
        stockCheckBox.setChecked(checked);
    }

    public ChoosePopupWindow setData(List<PopBean> popBeanList) {
        // Keeps the caller's list, so toggles change the caller's beans. selectedPositions and the
        // select-all box are not reset here.
        this.popBeans = popBeanList;
        chooseAdapter.setList(popBeanList);
        return ChoosePopupWindow.this;
    }

    public void setSelectedPositions(ArrayList<Integer> selectList) {
        // Replaces the tracked list without touching the bean flags or the select-all box, so the
        // caller has to pass positions that match the checked beans.
        this.selectedPositions = selectList;
    }

    /**
     * In stock mode, the enabled state follows the stock checkbox as it is now, so call
     * setStockChecked before this to restore an earlier mode.
     */
    public void setStockMode(boolean isStockMode) {
        if (isStockMode) {
            stockLayout.setVisibility(View.VISIBLE);
            selectAllLabel.setText("单库存全选");

            if (stockCheckBox.isChecked()) {
                allLayout.setEnabled(false);
                chooseAdapter.setItemEnabled(false);
            }else{
                allLayout.setEnabled(true);
                chooseAdapter.setItemEnabled(true);
            }
        }else {
            stockLayout.setVisibility(View.GONE);
            selectAllLabel.setText("全选");
            allLayout.setEnabled(true);
            chooseAdapter.setItemEnabled(true);
        }
        chooseAdapter.notifyDataSetChanged();
    }


}
