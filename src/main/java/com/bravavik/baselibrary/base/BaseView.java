/*
 * Callbacks a view receives for loading state and for coded success or failure results.
 */
package com.bravavik.baselibrary.base;

public interface BaseView<T extends Base> {
    //加载
    void loading();
    //加载结束
    void finishLoading();
    //成功
    void success(int successCode, T bean);
    //失败
    void error(int errorCode, T bean);
}
