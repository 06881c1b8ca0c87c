package com.bravavik.outsidelogistics

import com.bravavik.baselibrary.base.Base

/**
 * 主界面
 */
class MainActivity<T : Base> : BaseActivity<T>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun success(successCode: Int, bean: T) {
    }
}
