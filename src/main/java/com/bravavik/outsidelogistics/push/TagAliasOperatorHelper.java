/*
 * Holds one shared instance whose four callbacks log push-operation results through LogUtils under
 * a single tag. Each method writes the JPushMessage's string form with the callback's name and
 * does nothing else. Results of tag, tag-check, alias and mobile-number operations therefore show
 * only in the log.
 */
package com.bravavik.outsidelogistics.push;

import android.content.Context;

import com.bravavik.baselibrary.utils.LogUtils;

import cn.jpush.android.api.JPushMessage;

/**
 * Receives the push service's answers to tag, alias and mobile number operations (the alias is
 * the user's phone, set at login) and logs them.
 */
public class TagAliasOperatorHelper {
    private static final String TAG = "TagAliasOperatorHelper";
    /**
     * Created with the class, so getInstance always returns the same object without locking.
     */
    private static final TagAliasOperatorHelper instance = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return instance;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        LogUtils.i(TAG, "[onTagOperatorResult] " + jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        LogUtils.i(TAG, "[onCheckTagOperatorResult] " + jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        LogUtils.i(TAG, "[onAliasOperatorResult] " + jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        LogUtils.i(TAG, "[onMobileNumberOperatorResult] " + jPushMessage);
    }
}
