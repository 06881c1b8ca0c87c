/*
 * Shows a full-width popup holding a vertical list of PopBean items and reports the tapped
 * position to a listener. Either constructor inflates a layout, the default one or the caller's,
 * attaches a PopAdapter to the list view found there, and sets the window options. setData and
 * setTipSureListener are chained on before showing, and a tap on the root view closes the popup.
 */
package com.bravavik.baselibrary.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bravavik.baselibrary.R;
import com.bravavik.baselibrary.adapter.PopAdapter;
import com.bravavik.baselibrary.bean.PopBean;

import java.util.List;

public class CustomPopupWindow extends PopupWindow {
    private PopAdapter adapter;
    private final Context context;
    private TipSureListener tipSureListener;

    public CustomPopupWindow(Context context){
        super(context);
        this.context = context;
        initView(R.layout.h);
        initWindow();

        // Both constructors install a handler that forwards only the position. setTipSureListener
        // has to be called before the first item tap.
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) ->onDefaultItemClick(baseQuickAdapter, view, position));
    }

    /**
     * layoutId must contain a RecyclerView with the id that initView looks up, or findViewById
     * returns null.
     */
    public CustomPopupWindow(Context context, int layoutId){
        super(context);
        this.context = context;
        initView(layoutId);
        initWindow();
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) ->onCustomItemClick(baseQuickAdapter, view, position));
    }

    private void initView(int layoutId){
        View mView = LayoutInflater.from(context).inflate(layoutId , null);
        RecyclerView recyclerView = mView.findViewById(R.id.o);

        adapter = new PopAdapter(R.layout.k);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        setContentView(mView);
        mView.setOnClickListener(this::onContainerClick);
    }


    private void onContainerClick(View v){
        if (isShowing()){
            dismiss();
        }
    }

    private void onDefaultItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position){
        tipSureListener.onItemSelected(position);
    }

    private void onCustomItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position){
        tipSureListener.onItemSelected(position);
    }

    private void initWindow(){
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.a);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.o)));
        // Unlike AddressPopupWindow, this popup closes when the user touches outside it.
        setOutsideTouchable(true);

        setTouchable(true);
        setClippingEnabled(true);
        setSplitTouchEnabled(true);
    }

    public CustomPopupWindow setData(List<PopBean> data){
        // Replaces the adapter's list. Positions reported afterwards index into this list.
        adapter.setList(data);
        return this;
    }

    public CustomPopupWindow setTipSureListener(TipSureListener tipSureListener) {
        this.tipSureListener = tipSureListener;
        return this;
    }

    public interface TipSureListener{
        void onItemSelected(int index);
    }
}
