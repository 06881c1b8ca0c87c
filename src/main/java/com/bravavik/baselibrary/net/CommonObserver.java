/*
 * Turns one RxJava request into calls on a BaseView. onSubscribe opens the loading dialog when
 * asked, each answer goes to success or error by its code, and onComplete or onError closes the
 * dialog. The request code passed in comes back with every callback, so one view can tell its
 * requests apart. The Disposable kept from onSubscribe is what cancel uses to stop the request
 * early.
 */
package com.bravavik.baselibrary.net;

import com.bravavik.baselibrary.base.Base;
import com.bravavik.baselibrary.base.BaseView;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Hands one answer to its view with the request code: code 200 to success, any other code and a
 * failed request to error. With showLoading the view's loading dialog runs meanwhile.
 */
public class CommonObserver<T extends Base> implements Observer<T> {
    private final BaseView view;
    private final int requestCode;
    private final boolean showLoading;
    /**
     * Set in onSubscribe and null until then, which is why cancel checks it.
     */
    private Disposable disposable;

    public CommonObserver(BaseView view, int requestCode, boolean showLoading) {
        this.view = view;
        this.requestCode = requestCode;
        this.showLoading = showLoading;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        disposable = d;
        if (showLoading) {
            view.loading();
        }
    }

    @Override
    public void onNext(@NonNull T bean) {
        // The server's own code decides, not the transport: an answer that arrives with any code
        // but 200 goes to error, with the bean itself so the view can read its message.
        if (bean.getCode() == 200) {
            view.success(requestCode, bean);
        } else {
            view.error(requestCode, bean);
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // The dialog is closed before the error is handed over, so the view never shows an error
        // under a spinning dialog.
        finish();
        // A failed request has no answer, so a bean is built with code -1 and a fixed message; the
        // view can tell this case from server errors by that code.
        Base bean = new Base();
        bean.setCode(-1);
        bean.setMsg("网络连接失败，请稍后重试");
        view.error(requestCode, bean);
    }

    @Override
    public void onComplete() {
        // The dialog closes here, after the last onNext, and not in onNext itself.
        finish();
    }

    private void finish() {
        if (showLoading) {
            view.finishLoading();
        }
    }

    /**
     * Drops the request: no callback reaches the view after this.
     */
    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // The dialog is closed here as well, since a disposed request may not reach onComplete or
        // onError.
        finish();
    }
}
