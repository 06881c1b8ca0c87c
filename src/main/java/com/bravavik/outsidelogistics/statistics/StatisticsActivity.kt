/*
 * Shows two statistics pages in a tabbed pager and downloads PDF reports on request. initView
 * connects the StatisticsAdapter to the pager and links the tab strip, so the selected tab's title
 * gets one text appearance and the other tabs get another. It then creates the loading dialog that
 * the rest of the screen shares. downloadPdf runs a Downloader on a one-thread executor; when it
 * finishes, it dismisses that dialog on the UI thread and offers to open the saved file in a PDF
 * viewer. Pressing back while the dialog is up closes the whole screen.
 */
package com.bravavik.outsidelogistics.statistics

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.KeyEvent

import androidx.core.content.FileProvider

import com.google.android.material.tabs.TabLayout
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.dialog.LoadingDialog
import com.bravavik.baselibrary.dialog.TipDialog
import com.bravavik.baselibrary.widget.MyViewPager
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R

import java.io.File
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

class StatisticsActivity<T : Base> : BaseActivity<T>() {
    /**
     * Assigned in initView, so reading it earlier throws.
     */
    private lateinit var pageAdapter: StatisticsAdapter
    /**
     * Null until initLoadingDialog runs; the null-safe calls make show and dismiss do nothing
     * before then.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun success(requestCode: Int, info: T) {}

    override fun getStatusBarColor(): Int {
        // status bar color resource
        return 2131099804
    }

    override fun getLayoutId(): Int {
        // layout resource
        return 2131558458
    }

    override fun initView() {
        pageAdapter = StatisticsAdapter(supportFragmentManager)
        findViewById<MyViewPager>(R.id.viewPager).adapter = pageAdapter
        findViewById<TabLayout>(R.id.tabLayout).run {
            // 添加监听更改字体颜色
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    changeTitleStyle(tab, 2131951956)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    changeTitleStyle(tab, 2131951954)
                }

                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
            // Tabs are rebuilt from the adapter's page titles here.
            setupWithViewPager(this@StatisticsActivity.findViewById<MyViewPager>(R.id.viewPager))
            tabRippleColor = ColorStateList.valueOf(resources.getColor(2131099972))
        }
        initLoadingDialog()
    }

    //改变TabLayout上的item选中后时的文字样式
    private fun changeTitleStyle(tab: TabLayout.Tab?, textAppearanceRes: Int) {
        // Tabs without text are skipped. toString drops any earlier span, so each call restyles
        // the plain title, and one span across the full length covers every character.
        if (tab?.text != null) {
            val title = tab.text!!.toString()
            val sp = SpannableString(title)
            sp.setSpan(
                TextAppearanceSpan(this, textAppearanceRes), 0, title.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tab.text = sp
        }
    }

    override fun initData() {
    }

    fun showLoadingDialog() {
        loadingDialog?.show()
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.run {
            // Dismiss only when showing, so calling this after the dialog is gone does nothing.
            if (isShowing) {
                dismiss()
            }
        }
    }

    private fun initLoadingDialog() {
        val progressDialog = LoadingDialog(this)
        loadingDialog = progressDialog
        // The dialog cannot be cancelled, so this listener is the only way back leaves it.
        progressDialog.setOnKeyListener(keyListener)
        loadingDialog?.setCancelable(false)
        loadingDialog?.setCanceledOnTouchOutside(false)
    }

    private val keyListener =
        DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
                finish()
                true
            } else {
                false
            }
        }

    /**
     * This never shows the loading dialog itself and only dismisses it at the end, so a caller who
     * wants it visible calls showLoadingDialog first.
     */
    fun downloadPdf(path: String) {
        try {
            val fileUrl = URL(path)
            val dir = Environment.getExternalStorageDirectory().toString() + "/Download/"
            // For ".../a/report.pdf", the last segment "report.pdf" splits into ["report",""], the
            // trailing blank is dropped, and the target is Download/report.pdf. A segment "data"
            // becomes data.pdf. The split pattern is a regex, so its dot matches any character.
            val fileNames: List<String> = path.split("/")
            val fileName: String = fileNames.get(fileNames.size - 1)
            val nameStr: Array<String> =
                fileName.split(".pdf".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val name: String = nameStr[0]
            val targetFile = File(dir + (name + ".pdf"))

            // The single worker runs the one download off the main thread.
            val pool = Executors.newSingleThreadExecutor()
            val downloader = Downloader()
            downloader.setSourceAndTarget(fileUrl, targetFile)
            downloader.setListener(object : Downloader.DownListener {
                override fun onFinished(file: File) {
                    // The dialog and toast calls are moved onto the main thread.
                    runOnUiThread {
                        dismissLoadingDialog()
                        // A file that does not exist after the download counts as a failed
                        // download.
                        if (!file.exists()) {
                            toast("抱歉，pdf下载失败，请稍候重试")
                            return@runOnUiThread
                        }
                        // A screen left during the download has no window for the dialog.
                        if (isFinishing || isDestroyed) return@runOnUiThread
                        val mTipDialog = TipDialog(
                            this@StatisticsActivity,
                            "下载成功，是否打开pdf文件（若存在打不开的情况，可去文件夹Download下手动打开）",
                            "取消", "打开", "温馨提示"
                        )
                        mTipDialog.setSureListener(object : TipDialog.TipSureListener {
                            override fun onSure() {
                                val intent = Intent(Intent.ACTION_VIEW)
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    // The authority string must match a FileProvider declared for
                                    // this app, or getUriForFile throws.
                                    val fileUri = FileProvider.getUriForFile(
                                        this@StatisticsActivity,
                                        "PhotoPicker222",
                                        file
                                    )
                                    intent.setDataAndType(
                                        fileUri,
                                        "application/pdf"
                                    )
                                } else {
                                    intent.setDataAndType(
                                        Uri.fromFile(file),
                                        "application/pdf"
                                    )
                                    // The old path passes the raw file URI and adds no read grant.
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                }
                                // ActivityNotFoundException covers the case where no installed app
                                // handles application/pdf.
                                try {
                                    startActivity(intent)
                                } catch (se: ActivityNotFoundException) {
                                    toast("打开失败")
                                } catch (se: Exception) {
                                    toast("打开失败")
                                    se.printStackTrace()
                                }
                            }

                            override fun onCancel() {

                            }

                        })
                        mTipDialog.show()
                    }
                }
            })
            pool.submit(downloader)
            // shutdown does not cancel the submitted download; it only refuses new tasks, so the
            // thread ends once the download completes.
            pool.shutdown()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }
    }

}
