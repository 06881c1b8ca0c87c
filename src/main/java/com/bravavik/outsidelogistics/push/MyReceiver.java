/*
 * Handles JPush callbacks and turns a tapped notification into a detail screen.
 * onNotifyMessageOpened parses the notification's JSON extras into a MessageBean. By its type, it
 * starts one of two detail activities with the waybill code and the notification text. Each
 * arriving notification posts a sticky String on the default EventBus. Tag, tag-check, alias and
 * mobile-number results go to the TagAliasOperatorHelper singleton and then to the base class.
 * Connection, command, dismiss, registration and action-button callbacks only log.
 */
package com.bravavik.outsidelogistics.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.bravavik.baselibrary.constant.Ids;
import com.bravavik.baselibrary.utils.LogUtils;
import com.bravavik.outsidelogistics.activity.LookDetailActivity;
import com.bravavik.outsidelogistics.activity.LookJuShouDetailActivity;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class MyReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";


    /**
     * One parser is reused for every notification tap this receiver instance handles; Gson fills
     * MessageBean fields whose names match JSON keys and leaves the others null.
     */
    Gson gson = new Gson();


    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        processCustomMessage(context, customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        // Null or empty extras make fromJson return null, so the getType call below throws inside
        // the try and the tap is only logged.
        MessageBean messageBean = gson.fromJson(message.notificationExtras, MessageBean.class);
        Intent i = null;
        try {
            // Comparing the Integer with 1 unboxes it, so a missing type throws
            // NullPointerException. The catch logs it and no screen opens. Types other than 1
            // or 2 also open nothing.
            if (messageBean.getType() == Ids.PUSH_TYPE_YICHANG) {
                i = new Intent(context, LookDetailActivity.class);

                // Title and content travel under the JPush extra key names, so the opened activity
                // must read them by these exact keys.
                Bundle bundle = new Bundle();
                bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", message.notificationTitle);
                bundle.putString("cn.jpush.android.ALERT", message.notificationContent);
                i.putExtras(bundle);

                // NEW_TASK is required because a receiver context is not an Activity; CLEAR_TOP
                // brings an instance already in the task to the front and finishes activities
                // above it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The waybill code is null when the extras lack it; the detail screen gets it
                // under the key yundannumber.
                i.putExtra("yundannumber", messageBean.getWaybillCode());
                context.startActivity(i);
            } else if (messageBean.getType() == Ids.PUSH_TYPE_JUSHOU) {
                i = new Intent(context, LookJuShouDetailActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", message.notificationTitle);
                bundle.putString("cn.jpush.android.ALERT", message.notificationContent);
                i.putExtras(bundle);

                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("yundannumber", messageBean.getWaybillCode());
                context.startActivity(i);
            }
        } catch (Throwable throwable) {
            // Throwable also covers a failed startActivity, so any failure in the branches above
            // ends as a log line rather than an exception out of the callback.
            LogUtils.e(TAG, "[onNotifyMessageOpened] " + throwable);
        }


    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        LogUtils.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        Bundle bundle = intent.getExtras();
        // An intent with no extras throws NullPointerException here, outside any try, before the
        // action is read.
        Objects.requireNonNull(bundle);
        String nAction = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        if (nAction == null) {
            LogUtils.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Every branch only logs, so pressing a button changes no state and opens nothing; ids
        // other than my_extra1 to my_extra3 fall to default.
        switch (nAction) {
            case "my_extra1":
                LogUtils.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
                break;
            case "my_extra2":
                LogUtils.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
                break;
            case "my_extra3":
                LogUtils.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
                break;
            default:
                LogUtils.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
                break;
        }
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        LogUtils.e(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        LogUtils.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The helper sees the result before the base class handling runs; the three callbacks
        // below keep the same order.
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    /**
     * 自定义消息，不会被SDK展示，消息内容由用户发送或可由应用自身在服务器定义
     *
     * @param context
     * @param customMsg
     */
    private void processCustomMessage(Context context, CustomMessage customMsg) {
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        LogUtils.e(TAG, "[onNotifyMessageArrived] " + notificationMessage);
        // Sticky: EventBus keeps this String and delivers it to matching subscribers that register
        // later, and every arrival posts it again.
        EventBus.getDefault().postSticky("TabChange1YunDanFragment");
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        LogUtils.e(TAG, "[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        LogUtils.e(TAG, "[onRegister] " + registrationId);
    }
}
