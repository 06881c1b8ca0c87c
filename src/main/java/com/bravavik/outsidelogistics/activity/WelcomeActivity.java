/*
 * Shows a splash screen for a short countdown, then opens the first real screen. initData picks
 * the start count and schedules a Timer. Each second the Timer posts the current count to a
 * main-thread Handler and then decrements it. When the message carrying 0 arrives, the handler
 * picks the start, login or main screen from saved preferences, starts it and finishes this
 * activity. The index1 flag keeps that to one jump, and onDestroy cancels the timer.
 */
package com.bravavik.outsidelogistics.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import cn.jpush.android.api.JPushInterface;

import com.bravavik.baselibrary.base.Base;
import com.bravavik.baselibrary.service.NetWorkConnectStatusManager;
import com.bravavik.outsidelogistics.BaseActivity;
import com.bravavik.outsidelogistics.MainActivity;
import com.bravavik.outsidelogistics.R;
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动欢迎页
 */
public class WelcomeActivity extends BaseActivity {

    private Timer timer;
    private int index = 0;//闪动次数
    public boolean index1=true;
    /**
     * Keeps the activity only weakly, so a message handled after the activity is collected finds
     * null and is dropped.
     */
    private Handler handler = new MyHandler(new WeakReference<WelcomeActivity>(this));
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer thread and reads the count before decrementing it, so a start of 3
            // posts 3, 2, 1, 0, -1 and onward until the timer is cancelled.
            Message message = handler.obtainMessage();
            message.what = index;
            handler.sendMessage(message);
            index--;
        }
    };

    private static class MyHandler extends Handler {
        WeakReference<WelcomeActivity> weakReference;

        MyHandler(WeakReference<WelcomeActivity> weakReference) {
            this.weakReference = weakReference;
        }

        public void handleMessage(Message msg) {
            Intent intent;
            //闪动一次
            int index = msg.what;
            final WelcomeActivity mActivity = weakReference.get();
            if (mActivity == null) return;
            if (index == 0&&mActivity.index1 ) {
                //页面跳转
                if (SharedPreferencesWraper.isFirst()) {
                    intent = new Intent(mActivity, StartActivity.class);
                } else if (SharedPreferencesWraper.isTokenEmpty()) {
                    intent = new Intent(mActivity, LoginActivity.class);
                } else {
                    String phone = SharedPreferencesWraper.getPhone();
                    if (!TextUtils.isEmpty(phone)) {
                        JPushInterface.setAlias(mActivity.getApplicationContext(), 0, phone);
                    }
                    intent = new Intent(mActivity, MainActivity.class);
                }
                mActivity.startActivity(intent);
                mActivity.finish();
                mActivity.index1=false;
            }
        }
    }

    @Override
    public void success(int code, Base b) {

    }

    @Override
    public int getLayoutId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //取得window实例
            Window window = getWindow();
            //取得顶部view
            View view = window.getDecorView();

            // Keeps the default inset handling but zeroes the top system inset, so the layout
            // extends under the status bar, which is made transparent below.
            view.setOnApplyWindowInsetsListener((wlView, windowInsets) -> {
                //拿到WindowInset处理后的insets，消耗insets
                WindowInsets defaultInsets = wlView.onApplyWindowInsets(windowInsets);
                //设置生效
                return defaultInsets.replaceSystemWindowInsets(
                        defaultInsets.getSystemWindowInsetLeft(),
                        0, defaultInsets.getSystemWindowInsetRight(),
                        defaultInsets.getSystemWindowInsetBottom()
                );
            });

            //统一处理view的insets
            ViewCompat.requestApplyInsets(view);

            //把状态栏颜色改成透明
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
        return R.layout.activity_welcome;
    }

    @Override
    public void initData() {
        //闪动次数
        if (SharedPreferencesWraper.isFirst()) {
            // index already defaults to 0, so only a first login delays the jump, to the fourth
            // tick, about three seconds in. Otherwise the jump comes on the first tick, which runs
            // with no delay.
            index = 0;
        }else if(SharedPreferencesWraper.isFirstLogin()){//首次登录
            index=3;
        }
        //实现闪动功能
        timer = new Timer();
        timer.schedule(task, 0, 1000);
    }

    /**
     * 不需要权限
     */

    @Override
    public void initView() {
        needPermission=false;
        NetWorkConnectStatusManager.getInstance().registerReceiver(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the Timer thread keeps posting ticks after the activity has finished.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
