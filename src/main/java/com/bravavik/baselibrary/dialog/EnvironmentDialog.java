/*
 * Lets the user set the server address saved under the "environment" preference key, then restarts
 * the app. The field is prefilled with the saved value, falling back to NetWorkUrl.getBaseUrl().
 * The default button saves that base URL and the confirm button saves the trimmed text. After
 * either save, the dialog closes, all activities are finished and the process kills itself.
 */
package com.bravavik.baselibrary.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavik.baselibrary.R;
import com.bravavik.baselibrary.base.BaseDialog;
import com.bravavik.baselibrary.base.MyApplication;
import com.bravavik.baselibrary.net.NetWorkUrl;
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil;
import com.bravavik.baselibrary.utils.SharedPreferencesUtil;
import com.bravavik.baselibrary.utils.ToastUtil;

public class EnvironmentDialog extends BaseDialog implements View.OnClickListener{
    private final EditText urlEdit;
    private final Context context;


    public EnvironmentDialog(Activity activity) {
        super(activity, R.style.c);
        this.context = activity;
        View mView = LayoutInflater.from(activity).inflate(R.layout.c , null);
        TextView defaultTv = mView.findViewById(R.id.v);
        urlEdit = mView.findViewById(R.id.c);
        TextView sureTv = mView.findViewById(R.id.w);

        urlEdit.setText(SharedPreferencesUtil.getStringData(activity, "environment", NetWorkUrl.getBaseUrl()));
        defaultTv.setOnClickListener(this);
        sureTv.setOnClickListener(this);

        setContentView(mView);
        if (getWindow() == null){
            return;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The 50-pixel side padding keeps the full-width dialog away from the screen edges.
        getWindow().getDecorView().setPadding(50,0,50,0);
        getWindow().setAttributes(lp);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        if (RepeatClickFilterUtil.isFastClick()){
            return;
        }
        if (v.getId() == R.id.v){
            SharedPreferencesUtil.saveStringData( context,"environment", NetWorkUrl.getBaseUrl());
        }else if (v.getId() == R.id.w){
            // Blank or whitespace-only input shows a toast and returns before dismissing, so
            // nothing is saved and nothing restarts.
            if (TextUtils.isEmpty(urlEdit.getText().toString().trim())){
                ToastUtil.showShortToast("请输入ip地址");
                return;
            }
            SharedPreferencesUtil.saveStringData( context,"environment", urlEdit.getText().toString().trim());
        }
        // Only the two buttons use this listener, so this line runs after one of the two saves.
        dismiss();
        try {
            // The half-second pause comes before finishing activities and killing the process. If
            // the sleep is interrupted, the catch skips both steps and the app keeps running with
            // the new value saved.
            Thread.sleep(500);
            MyApplication.finishActivities();
            android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
