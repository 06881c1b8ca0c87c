/*
 * Builds a fee rule in a centered dialog that is 60% of the screen tall and 80% of its width. The
 * user writes a formula in the text field, either by typing or by tapping buttons that append an
 * operator (+, -, ×, /) or a unit (kg, km, m³, 件), and picks extra fees from a tag flow layout.
 * Any change to the text or to the tag selection rebuilds two strings from shared fields.
 * displayText is the formula followed by "+name" for each chosen tag and goes to the preview; rule
 * joins the same two parts with "#" and is what onSure receives. A text watcher undoes edits that
 * break the formula's pattern, and confirm refuses a formula that ends in an operator.
 */
package com.bravavik.outsidelogistics.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavik.baselibrary.base.BaseDialog;
import com.bravavik.baselibrary.bean.order.FujiafeiBean;
import com.bravavik.baselibrary.utils.FilterFactoryUtil;
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil;
import com.bravavik.baselibrary.utils.StringUtils;
import com.bravavik.baselibrary.utils.ToastUtil;
import com.bravavik.outsidelogistics.R;
import com.bravavik.outsidelogistics.flowlayout.FlowLayout;
import com.bravavik.outsidelogistics.flowlayout.TagAdapter;
import com.bravavik.outsidelogistics.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.Objects;
import java.util.Set;

public class AddGuizeDialog extends BaseDialog implements View.OnClickListener {
    private TipSureListener tipSureListener;
    private TextView previewTextView;
    private EditText inputEditText;
    private TagFlowLayout tagFlowLayout;
    /**
     * Holds "+name" for each selected tag, in the order the selection set returns them. It is
     * emptied on every selection change and again on confirm and cancel.
     */
    private StringBuffer selectedItems = new StringBuffer();
    /**
     * Formula followed by the fee suffix, as shown in the preview.
     */
    private String displayText;
    /**
     * The field's text just before the current edit, saved in beforeTextChanged. onTextChanged
     * compares the new text against it to work out what was appended.
     */
    private String lastInputText;
    private String rule;         // 适用规范
    /**
     * The caller's list; tag positions from the flow layout are used as indexes into it.
     */
    private List<FujiafeiBean.DataBean> dataList;

    public AddGuizeDialog(Activity context,List list) {
        super(context, R.style.dialog);
        dataList = list;
        View inflate = LayoutInflater.from(context).inflate(R.layout.add_guize_dialog,null);

        previewTextView = inflate.findViewById(R.id.tv_ruledetail);
        inputEditText = inflate.findViewById(R.id.edit_name);
        ImageView addImg = inflate.findViewById(R.id.iv_add);
        ImageView jianImg = inflate.findViewById(R.id.iv_jian);
        ImageView chengImg = inflate.findViewById(R.id.iv_cheng);
        ImageView chuImg = inflate.findViewById(R.id.iv_chu);
        ImageView kgIv = inflate.findViewById(R.id.iv_kg);
        ImageView kmIv = inflate.findViewById(R.id.iv_km);
        ImageView mIv = inflate.findViewById(R.id.iv_m);
        ImageView piecesIv = inflate.findViewById(R.id.iv_pieces);
        tagFlowLayout = inflate.findViewById(R.id.flow_layout);
        TextView cancelTv = inflate.findViewById(R.id.tv_cancel);
        TextView sureTv = inflate.findViewById(R.id.tv_sure);


        addImg.setOnClickListener(this);
        jianImg.setOnClickListener(this);
        chengImg.setOnClickListener(this);
        chuImg.setOnClickListener(this);
        kgIv.setOnClickListener(this);
        kmIv.setOnClickListener(this);
        mIv.setOnClickListener(this);
        piecesIv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        sureTv.setOnClickListener(this);

        inflate.setBackgroundResource(R.drawable.default_live_dialog_bg);

        setContentView(inflate);

        WindowManager windowManager = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);
        Display display = Objects.requireNonNull(windowManager).getDefaultDisplay();

        Window window = getWindow();
        if (window==null){
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.height = (int) (display.getHeight() * 0.6);
        attributes.width = (int) (display.getWidth() * 0.8);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // 限制输入特殊符号
        InputFilter[] filters = {FilterFactoryUtil.createNormalFilter()};
        inputEditText.setFilters(filters);
        // 禁止连续输入运算符或单位，并同步刷新预览规则
        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This runs before every edit, including the nested edits that setText causes
                // inside onTextChanged.
                lastInputText = s.toString();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int cursorPosition = inputEditText.getSelectionStart();       // 获取当前光标位置

                String newInputText = s.toString();
                if (TextUtils.isEmpty(newInputText)){
                    // With the field empty, the preview and the rule start from the default base
                    // freight label instead of a formula.
                    previewTextView.setText("基础运费"+selectedItems);
                    rule = "基础运费" + "#" + selectedItems;
                    return;
                }
                if (StringUtils.isContainNumber(newInputText)){         // 不允许输入数字
                    ToastUtil.showShortToast("不允许输入数字");
                    // Removes every run of digits and resets the field. That setText calls this
                    // watcher again with the cleaned text, and that nested call refreshes the
                    // preview.
                    String text = newInputText.replaceAll("\\d+", "");
                    inputEditText.setText(text);
                }else if (StringUtils.isContainChar(newInputText)){     // 不允许输入特殊字符
                    ToastUtil.showShortToast("不允许输入部分特殊字符");
                    String text = StringUtils.replaceContainChar(newInputText);
                    inputEditText.setText(text);
                }else{
                    // Operator after operator. For example, old text "kg+" and new text "kg+×"
                    // give the appended part "×", so the field is put back to "kg+". The appended
                    // part is everything past the old length, so it matches what was typed only
                    // when the edit added to the end.
                    if (!TextUtils.isEmpty(lastInputText)
                            && ((lastInputText.endsWith("+")
                            || lastInputText.endsWith("-")
                            || lastInputText.endsWith("×")
                            || lastInputText.endsWith("/"))
                            && newInputText.length() > lastInputText.length())){

                        String appendedText = newInputText.substring(lastInputText.length());
                        if (TextUtils.equals(appendedText,"+")
                                || TextUtils.equals(appendedText,"-")
                                || TextUtils.equals(appendedText,"×")
                                || TextUtils.equals(appendedText,"/")){
                            ToastUtil.showShortToast("计算工具不能连续使用，需要添加单位");
                            // Setting newInputText back to the old text makes the second check
                            // below see nothing appended, so it does nothing for this edit.
                            newInputText = lastInputText;
                            inputEditText.setText(newInputText);
                        }
                    }
                    // A unit is accepted only when the field was empty or ended in an operator.
                    // For example, old text "kg" and new text "kgkm" give the appended part "km",
                    // which is rejected, while "kg+" followed by "km" is kept.
                    if (!(TextUtils.isEmpty(lastInputText)
                            || lastInputText.endsWith("+")
                            || lastInputText.endsWith("-")
                            || lastInputText.endsWith("×")
                            || lastInputText.endsWith("/"))
                            && newInputText.length() > lastInputText.length()){

                        String appendedText = newInputText.substring(lastInputText.length());
                        if (TextUtils.equals(appendedText,"kg")
                                || TextUtils.equals(appendedText,"km")
                                || TextUtils.equals(appendedText,"m³")
                                || TextUtils.equals(appendedText,"件")){
                            ToastUtil.showShortToast("单位不能组合使用，请检查规则");
                            newInputText = lastInputText;
                            inputEditText.setText(newInputText);
                        }
                    }
                    // Reads the field again instead of using newInputText, so a rejected edit
                    // shows the restored text. For example, the field "kg×km" with tags A and B
                    // selected gives "kg×km+A+B" in the preview and the rule "kg×km#+A+B".
                    displayText = inputEditText.getText().toString() + selectedItems;
                    rule = inputEditText.getText().toString() + "#" + selectedItems;
                    previewTextView.setText(displayText);
                }

                // The cursor position is decremented before the comparison, so the move happens
                // only when the cursor stood at index 2 or later. For example, a cursor at 1
                // becomes 0 and stays where it is.
                if (--cursorPosition > 0){  // 光标一直保持在最后
                    inputEditText.setSelection(inputEditText.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String newInputText = editable.toString();
                // Repeats the preview update once the edit has settled. It is skipped for empty
                // text and for text that still contains digits.
                if (!TextUtils.isEmpty(newInputText) && !StringUtils.isContainNumber(newInputText)) {    // 没有数字
                    displayText = inputEditText.getText().toString() + selectedItems;
                    rule = inputEditText.getText().toString() + "#" + selectedItems;
                    previewTextView.setText(displayText);
                }
            }
        });

        // These tags use a layout with no delete icon, so here the fee tags can only be selected.
        TagAdapter tagAdapter = new TagAdapter<FujiafeiBean.DataBean>(dataList) {

            @Override
            public View getView(FlowLayout parent, int position, FujiafeiBean.DataBean o) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.fujiafei_item_not_delete, tagFlowLayout, false);
                tv.setText(o.getName());
                return tv;
            }};

        // Every change in selection rebuilds the fee suffix, the rule and the preview.
        tagFlowLayout.setOnSelectListener(selectPosSet -> {
            refreshRuleText(selectPosSet);
        });
        tagFlowLayout.setAdapter(tagAdapter);
    }

    /**
     * 刷新预览的规则详情
     */
    private void refreshRuleText(Set selectPosSet) {
        selectedItems.setLength(0);     // 清空StringBuffer
        for (Object selectPos: selectPosSet){
            // Each selected position is used as an index into dataList, the same list the adapter
            // shows. For example, selecting positions 0 and 2 of [A, B, C] gives "+A+C".
            selectedItems.append("+").append(dataList.get((Integer)selectPos).getName());
        }
        // An empty field falls back to the base freight label, the same way the watcher handles
        // its empty case.
        if (TextUtils.isEmpty(inputEditText.getText().toString())){
            rule = "基础运费" + "#" + selectedItems;
            displayText = "基础运费" + selectedItems;
            previewTextView.setText(displayText);
        }else{
            displayText = inputEditText.getText().toString() + selectedItems;
            rule = inputEditText.getText().toString() + "#" + selectedItems;
            previewTextView.setText(displayText);
        }

    }

    @SuppressLint("SetTextI18n")
    private void appendText(String appendText){
        // Replacing the whole text runs the watcher, so text added by a button goes through the
        // same operator and unit checks as typed text.
        inputEditText.setText(inputEditText.getText().toString() + appendText);
        // Keeps the cursor at the end after each button press.
        inputEditText.setSelection(inputEditText.length());
    }

    public AddGuizeDialog setTipSureListener(TipSureListener tipSureListener) {
        this.tipSureListener = tipSureListener;
        return AddGuizeDialog.this;
    }


    @Override
    public void onClick(View view) {
        if (RepeatClickFilterUtil.isFastClick())return;
        if (view.getId()==R.id.tv_sure){

            // Refused only when the preview is blank.
            if (TextUtils.isEmpty(previewTextView.getText().toString().trim())){
                ToastUtil.showShortToast("基础信息与附加费用不能同时为空");
                return;
            }
            String inputText = inputEditText.getText().toString();
            // For example, "kg+" is refused, while "kg" and an empty field both pass.
            if (!TextUtils.isEmpty(inputText) && (inputText.endsWith("+")
                    || inputText.endsWith("-")
                    || inputText.endsWith("×")
                    || inputText.endsWith("/") )){
                ToastUtil.showShortToast("请检查输入规则，不能以符号结束");
                return;
            }
            // Emptying the buffer does not change rule, because rule is a String that already
            // holds the fee suffix.
            selectedItems.setLength(0);
            tipSureListener.onSure(rule);
            dismiss();
        }else if (view.getId()==R.id.tv_cancel){
            selectedItems.setLength(0);
            dismiss();
            tipSureListener.onCancel();
        }else if (view.getId() == R.id.iv_add){
            appendText("+");
        }else if (view.getId() == R.id.iv_jian){
            appendText("-");
        }else if (view.getId() == R.id.iv_cheng){
            appendText("×");
        }else if (view.getId() == R.id.iv_chu){
            appendText("/");
        }else if (view.getId() == R.id.iv_kg){
            appendText("kg");
        }else if (view.getId() == R.id.iv_km){
            appendText("km");
        }else if (view.getId() == R.id.iv_m){
            appendText("m³");
        }else if (view.getId() == R.id.iv_pieces){
            appendText("件");
        }
    }

    public interface TipSureListener{
        void onCancel();
        void onSure(String rule);
    }

}
