/*
 * Base for list screens built on an XRecyclerView. It turns the list's pull-to-refresh and
 * load-more callbacks into page bookkeeping, then calls the subclass's refreshData or
 * loadMoreData. Subclasses provide the loaded items through datas. onLoadFinish stops both
 * spinners. onNoData or onNetError chooses which empty view the list shows. init looks up the
 * views by id, so the layout must provide all four ids.
 */
package com.gartenix.letar.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.letar.R
import com.gartenix.letar.ui.NetErrDescActivity
import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 * 列表Activity基类，子类需实现datas、refreshData()和loadMoreData()
 */
abstract class BaseListKtActivity : BaseKtActivity(), XRecyclerView.LoadingListener {

    var recyclerView: XRecyclerView? = null
    var ll_no_net: LinearLayout? = null
    var tv_empty_nodata: TextView? = null
    var tv_net_guide: TextView? = null
    /**
     * Page number for requests. It is reset to 1 on refresh and raised by one before each
     * load-more.
     */
    internal var page = 1
    /**
     * Item count that load-more is compared against. While it stays 0, every load-more ends with
     * the no-more toast.
     */
    internal var total: Int = 0

    override fun init(savedInstanceState: Bundle?) {
        recyclerView = findViewById(R.id.recyclerView)
        tv_empty_nodata = findViewById(R.id.tv_empty_msg)
        tv_net_guide = findViewById(R.id.tv_net_guide)
        ll_no_net = findViewById(R.id.ll_no_net)
        recyclerView?.setLoadingListener(this)
        tv_empty_nodata?.setOnClickListener { onRefresh() }
        ll_no_net?.setOnClickListener { onRefresh() }
        tv_net_guide?.setOnClickListener { switchToActivity(NetErrDescActivity::class.java) }
    }

    protected fun onNoData() {
        // The empty view is attached only when the list really is empty, but the no-data text is
        // set in either case.
        if (tv_empty_nodata != null && datas != null && datas?.isEmpty()!!) {
            recyclerView?.setEmptyView(tv_empty_nodata)
        }
        tv_empty_nodata?.setText(R.string.no_data)
    }

    protected fun onNetError() {
        if (datas?.size == 0 && ll_no_net != null) {
            // Hides the no-data text so that only the network error layout is shown.
            tv_empty_nodata?.visibility = View.GONE
            recyclerView?.setEmptyView(ll_no_net)
        }
    }

    protected abstract val datas: List<*>?

    override fun onRefresh() {
        page = 1
        refreshData()
    }

    override fun onLoadMore() {
        // Example: with total 25 and 20 items, page goes to 2 and loadMoreData runs. With 25
        // items, the toast shows instead. A null datas throws here.
        if (datas!!.size >= total) {
            // Posted to the main looper, so the toast and loadMoreComplete run on the UI thread.
            Handler(Looper.getMainLooper()).post {
                toast(this@BaseListKtActivity, R.string.no_more)
                recyclerView?.loadMoreComplete()
            }
        } else {
            page++
            loadMoreData()
        }
    }

    fun onLoadFinish() {
        recyclerView?.refreshComplete()
        recyclerView?.loadMoreComplete()
    }

    protected abstract fun refreshData()

    protected abstract fun loadMoreData()

}
