/*
 * Shows a centered dialog, half the screen tall and 80% of its width, where the user types the
 * name of an extra fee and sees the existing fees as tags in a flow layout. The tags come from the
 * caller's own list, which the field holds by reference, so deleting a tag also removes it from
 * that list. A long press on any tag puts every tag into delete mode. Confirm, cancel and delete
 * are all reported through TipSureListener, which has to be set with setTipSureListener before the
 * user clicks.
 */
package com.bravavik.outsidelogistics.dialog;

import android.app.Activity;
import android.text.TextUtils;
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
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil;
import com.bravavik.baselibrary.utils.ToastUtil;
import com.bravavik.outsidelogistics.R;
import com.bravavik.outsidelogistics.flowlayout.FlowLayout;
import com.bravavik.outsidelogistics.flowlayout.TagAdapter;
import com.bravavik.outsidelogistics.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.Objects;

public class AddFujiafeiDialog extends BaseDialog implements View.OnClickListener {

    private EditText nameEditText;
    private TipSureListener tipSureListener;
    private TagFlowLayout tagFlowLayout;
    private TagAdapter<FujiafeiBean.DataBean> tagAdapter;
    /**
     * Becomes true on the first long press and nothing here sets it back, so delete mode lasts for
     * the rest of the dialog's life; getView reads it for every tag.
     */
    private boolean isCanDelete = false;
    /**
     * This is the same list object the caller passed in, and the adapter draws its tags from it.
     */
    private List<FujiafeiBean.DataBean> dataList;

    public AddFujiafeiDialog(Activity context,List list) {
        super(context, R.style.dialog);
        dataList = list;
        View inflate = LayoutInflater.from(context).inflate(R.layout.add_fujiafei_dialog,null);
        nameEditText = inflate.findViewById(R.id.edit_name);
        tagFlowLayout = inflate.findViewById(R.id.flow_layout);
        TextView cancelTv = inflate.findViewById(R.id.tv_cancel);
        TextView sureTv = inflate.findViewById(R.id.tv_sure);

        cancelTv.setOnClickListener(this);
        sureTv.setOnClickListener(this);

        inflate.setBackgroundResource(R.drawable.default_live_dialog_bg);

        setContentView(inflate);

        WindowManager windowManager = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);
        Display display = Objects.requireNonNull(windowManager).getDefaultDisplay();

        Window window = getWindow();
        // When there is no window, the method returns here, so both the sizing and the tag adapter
        // setup below are skipped.
        if (window==null){
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The size is taken from the display at construction. For example, a display 1920 px tall
        // and 1080 px wide gives a window 960 px tall and 864 px wide.
        attributes.height = (int) (display.getHeight() * 0.5);
        attributes.width = (int) (display.getWidth() * 0.8);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        tagAdapter = new TagAdapter<FujiafeiBean.DataBean>(dataList) {

            @Override
            public View getView(FlowLayout parent, int position, FujiafeiBean.DataBean o) {
                View view = LayoutInflater.from(context).inflate(R.layout.fujiafei_item, tagFlowLayout, false);
                TextView tv = view.findViewById(R.id.tv);
                ImageView deleteImg = view.findViewById(R.id.iv_delete);
                // A tag shows its delete icon only in delete mode, and only when its delete flag
                // is anything other than "0".
                if (isCanDelete&& !TextUtils.equals("0",o.getDeleteFalg())){
                    deleteImg.setVisibility(View.VISIBLE);
                }else{
                    deleteImg.setVisibility(View.GONE);
                }
                tv.setText(o.getName());
                tv.setOnLongClickListener(view1 -> {
                    isCanDelete = true;
                    // Rebuilds every tag view, so each one reads the new isCanDelete value and
                    // shows or hides its delete icon.
                    notifyDataChanged();
                    return true;
                });
                deleteImg.setOnClickListener(view1 -> {
                    // The tag is removed from the shared list first. The adapter is then refreshed
                    // and reattached, so the layout is rebuilt from the shorter list before the
                    // listener is told.
                    dataList.remove(o);
                    tagAdapter.notifyDataChanged();
                    tagFlowLayout.setAdapter(tagAdapter);
                    tipSureListener.onDelete(o.getName(),o.getId());
                });
                return view;
            }};

        tagFlowLayout.setAdapter(tagAdapter);
    }

    public AddFujiafeiDialog setTipSureListener(TipSureListener tipSureListener) {
        this.tipSureListener = tipSureListener;
        return AddFujiafeiDialog.this;
    }


    @Override
    public void onClick(View view) {
        // A quick repeat click is dropped before any listener is called.
        if (RepeatClickFilterUtil.isFastClick())return;
        if (view.getId()==R.id.tv_sure){
            // A name that is empty or only whitespace keeps the dialog open; otherwise the trimmed
            // name is passed on.
            if (TextUtils.isEmpty(nameEditText.getText().toString().trim())){
                ToastUtil.showShortToast("请输入附加费用名称");
                return;
            }
            tipSureListener.onSure(nameEditText.getText().toString().trim());
        }else if (view.getId()==R.id.tv_cancel){
            tipSureListener.onCancel();
        }
        // Reached after a valid confirm and after cancel, so both of them close the dialog.
        dismiss();
    }

    public interface TipSureListener{
        void onCancel();
        void onSure(String fufeiName);

        void onDelete(String fufeiName, String fufeiId);
    }

}
