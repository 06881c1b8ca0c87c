/*
 * Shows the signed-in company's profile and bank details. initData sends two independent requests
 * tagged 234 and 235, and success tells the replies apart by code and casts each to its bean type.
 * The company reply fills the name, the address, three document-status rows and the card list. The
 * bank reply fills the bank name and number. The two replies update separate views, so either may
 * arrive first.
 */
package com.bravavik.outsidelogistics.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.info.BankInfoBean
import com.bravavik.baselibrary.bean.info.CompanyOwnBean
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.adapter.CompanyCardAdapter
import com.bravavik.outsidelogistics.permission.PersonHelper
import kotlinx.android.synthetic.main.activity_company_info.*

class CompanyInfoActivity : BaseActivity<Base>() {
    // lateinit: initView must create it before a company reply reaches success, or Kotlin throws
    // on access.
    private lateinit var adapter: CompanyCardAdapter
    // This code and getBankCode are tags that route each reply to the right branch in success.
    private val getCompanyCode = 234
    private val getBankCode = 235
    override fun getLayoutId(): Int {
        return R.layout.activity_company_info
    }

    override fun initData() {
        CommonApi.getInstance(applicationContext).queryCompanyInformation(tokens, this, getCompanyCode)
        CommonApi.getInstance(applicationContext).lookUserBankInfo(tokens, this, getBankCode)
    }

    override fun initView() {
        navigation_bar.setBackIcon(R.mipmap.arrow)
        adapter = CompanyCardAdapter()
        rv_card.setAdapter(adapter)
        rv_card.setLayoutManager(LinearLayoutManager(this@CompanyInfoActivity))
    }

    override fun success(code: Int, t: Base?) {
        if (code == getCompanyCode) {
            // The cast relies on the code: a 234 reply must carry CompanyOwnBean, or a
            // ClassCastException is thrown.
            val bean = t as CompanyOwnBean
            tv_company_name.setText(bean.getData().getCompanyName())
            tv_company_address.setText(bean.getData().getAddress())
            // A flag of 1 shows "submitted"; any other value shows "not submitted" in red.
            if (bean.getData().getQualFlag() == 1) {
                tv_qual_status.setText("已提交")
            } else {
                tv_qual_status.setText("未提交")
                tv_qual_status.setTextColor(resources.getColor(R.color.red))
            }
            // The road row and its divider appear only when PersonHelper.isCType() is true;
            // otherwise they are removed with GONE and the road flag is ignored.
            if (PersonHelper.isCType()) {
                line_road.setVisibility(View.VISIBLE)
                ll_road.setVisibility(View.VISIBLE)
                if (bean.getData().getRoadFlag() == 1) {
                    tv_road_status.setText("已提交")
                } else {
                    tv_road_status.setText("未提交")
                    tv_road_status.setTextColor(resources.getColor(R.color.red))
                }
            } else {
                line_road.setVisibility(View.GONE)
                ll_road.setVisibility(View.GONE)
            }
            if (bean.getData().getDangerFlag() == 1) {
                tv_danger_status.setText("已提交")
            } else {
                tv_danger_status.setText("未提交")
                tv_danger_status.setTextColor(resources.getColor(R.color.red))
            }
            // An empty list is not passed on, so the adapter keeps whatever it held before.
            if (bean.getData().getOthers().size > 0) {
                adapter.setList(bean.getData().getOthers())
            }
        } else if (code == getBankCode) {
            // A 235 reply is cast to BankInfoBean and only fills the two bank text views.
            val bean = t as BankInfoBean
            tv_bank_name.setText(bean.getData().getBankName())
            tv_bank_code.setText(bean.getData().getBankCode())
        }
    }
}
