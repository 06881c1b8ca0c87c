/*
 * Shows a full-width popup where the user picks a start place and an end place, each as a province
 * plus a city, and reports the pair to a listener. The constructor inflates the layout, configures
 * the window, and loads province.json into two parallel lists: provinceItems, and the city names
 * of each province in cityItems. It then builds one options picker that is shown inside the popup.
 * Tapping the start or end view sets pickType and opens that shared picker, whose callback writes
 * the result into the start or end fields. The reset and confirm buttons either clear the choice
 * or send the four strings through TipSureListener.
 */
package com.bravavik.baselibrary.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.bravavik.baselibrary.R;
import com.bravavik.baselibrary.utils.GetJsonDataUtil;
import com.bravavik.baselibrary.utils.JsonBean;
import com.bravavik.baselibrary.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class AddressPopupWindow extends PopupWindow implements View.OnClickListener {
    private TipSureListener tipSureListener;
    private final Context context;
    private LinearLayout pickerContainer;
    private TextView startView;
    private TextView endView;
    private OptionsPickerView pickerView;
    /**
     * Index i here and index i in cityItems describe the same province. The picker returns indexes
     * into both lists.
     */
    private ArrayList<JsonBean> provinceItems = new ArrayList<>();
    private final ArrayList<ArrayList<String>> cityItems = new ArrayList<>();

    private String startProvince = "";
    private String startCity ="";
    private String endProvince ="";
    private String endCity="";

    /**
     * Stays 0 until the start or end view is tapped. A value of 1 routes the next picker result to
     * the start fields and 2 routes it to the end fields. Any other value makes onOptionsSelected
     * drop the result.
     */
    private int pickType = 0;

    public AddressPopupWindow(Context context){
        super(context);
        this.context = context;
        // initPicker runs last because the builder attaches to pickerContainer, which initView
        // looks up. initCityData must run before any click, because onClick hands its lists to the
        // picker.
        initView();
        initWindow();
        initCityData();
        initPicker();
    }

    private void initView(){
        View mView = LayoutInflater.from(context).inflate(R.layout.j , null);
        startView = mView.findViewById(R.id.t);
        endView = mView.findViewById(R.id.b);
        TextView resetTv = mView.findViewById(R.id.z);
        TextView sureTv = mView.findViewById(R.id.C);
        pickerContainer = mView.findViewById(R.id.g);
        setContentView(mView);
        // A tap on the root view first closes the picker if it is open. Only a later tap closes
        // the whole popup.
        mView.setOnClickListener(this::onContainerClick);

        startView.setOnClickListener(this);
        endView.setOnClickListener(this);
        resetTv.setOnClickListener(this);
        sureTv.setOnClickListener(this);
    }

    private void initCityData(){
        // If the text cannot be parsed, parseJsonData catches the error and returns an empty list,
        // so the picker shows no rows.
        String json = new GetJsonDataUtil().getJson(context,"province.json");
        ArrayList<JsonBean> list = parseJsonData(json);
        provinceItems = list;
        // Example: a province whose city list holds A and B adds the list [A, B] at the same index
        // as that province.
        for (int i = 0; i < list.size(); i++) {
            ArrayList<String> cityList = new ArrayList<>();
            for (int j = 0; j < list.get(i).getCityList().size(); j++) {
                cityList.add(list.get(i).getCityList().get(j).getName());
            }
            cityItems.add(cityList);
        }
    }

    private void initPicker(){
        // setDecorView places the picker inside pickerContainer rather than at the activity root,
        // so the picker appears within this popup.
        pickerView = new OptionsPickerBuilder(context, (int options1, int options2, int options3, View v) -> onOptionsSelected(options1, options2, options3, v)).setTitleText("选择地区")
                .setDecorView(pickerContainer)  // 选择器依附View
                .setOutSideColor(context.getResources().getColor(R.color.o))
                .setDividerColor(Color.BLACK)
                .setTitleColor(Color.BLACK)
                .setContentTextSize(16)
                .setLineSpacingMultiplier(1.5f)
                .setSubmitColor(context.getResources().getColor(R.color.n))
                .setCancelColor(context.getResources().getColor(R.color.e))
                .build();
    }


    private void onContainerClick(View v){
        if (pickerView.isShowing()){
            pickerView.dismiss();
        }else if (isShowing()){
            dismiss();
        }
    }

    private void onOptionsSelected(int options1, int options2, int options3, View v){
        // options1 indexes the province in both lists and options2 indexes the city within it. For
        // example, (3, 0) takes the fourth province and its first city.
        String province = provinceItems.get(options1).getPickerViewText();
        String city = cityItems.get(options1).get(options2);
        switch (pickType){
            case 1:
                startProvince = province;
                startCity = city;
                // Only the city is displayed. The province is kept in its field so it can be
                // passed to the listener.
                startView.setText(city);
                break;
            case 2:
                endProvince = province;
                endCity = city;
                endView.setText(city);
                break;
        }
    }

    /**
     * Each array element is turned back into a string and mapped to a JsonBean by Gson. Any
     * exception stops the loop and returns the beans parsed so far, which may be none.
     */
    private ArrayList<JsonBean> parseJsonData(String result) {//Gson 解析
        ArrayList<JsonBean> detail =new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    private void initWindow(){
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With outside touches turned off below, the popup closes through the root-view tap or
        // through code, not through taps outside it.
        setFocusable(true);
        setAnimationStyle(R.style.a);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.o)));
        /**设置点击窗口外边窗口不消失*/
        setOutsideTouchable(false);

        setTouchable(true);
        setClippingEnabled(true);
    }

    public AddressPopupWindow setTipSureListener(TipSureListener tipSureListener) {
        this.tipSureListener = tipSureListener;
        return this;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.t){
            pickType = 1;
            // The lists are set again on every open, so the picker always offers all the data
            // loaded at construction.
            pickerView.setPicker(provinceItems, cityItems);
            pickerView.show();
        }else if (view.getId() == R.id.b){
            pickType = 2;
            pickerView.setPicker(provinceItems, cityItems);
            pickerView.show();
        }else if (view.getId() == R.id.z){
            // Clears both the stored fields and the displayed text, then notifies the listener.
            startProvince = "";
            startCity = "";
            endProvince = "";
            endCity = "";
            startView.setText("");
            endView.setText("");
            tipSureListener.onReset();
        }else if (view.getId() == R.id.C){
            // The checks read the displayed text rather than the fields. Both are set together in
            // onOptionsSelected and cleared together on reset, so they agree.
            if (TextUtils.isEmpty(startView.getText())){
                ToastUtil.showShortToast("请选择出发地");
                return;
            }
            if (TextUtils.isEmpty(endView.getText())){
                ToastUtil.showShortToast("请选择目的地");
                return;
            }
            // The popup stays open after confirming. Closing it is left to the listener or to a
            // root tap.
            tipSureListener.onItemClick(startProvince, startCity, endProvince, endCity);
        }
    }

    @Override
    public void showAsDropDown(View anchor){
        // Closes any picker left open from the previous showing, then shows the popup 3 pixels
        // below the anchor with no horizontal offset.
        if (pickerView.isShowing()){
            pickerView.dismiss();
        }
        super.showAsDropDown(anchor, 0 , 3);
    }

    public interface TipSureListener{
        void onItemClick(String  startProvince, String startCity, String endProvince, String endCity);
        void onReset();
    }
}
