/*
 * Binds each Category to a right-column section: a title above a three-column grid of its
 * children, which CategoryRightChildAdapter fills with every child except the first. A tap on a
 * child routes by the child's hg_id to one of several screens. When hg_id is null or 0, the tap
 * routes by the parent's name, either to a VIP-gated screen or to FilterActivity. VIP checks read
 * Constants.userInfo at tap time, and users without VIP get showVIPdialog. startActivity and
 * startActivityBundle build the Intents, and getBundleExtras turns key/value pairs into Bundle
 * entries.
 */
package com.gartenix.letar.ui.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.entitylibary.model.Category
import com.gartenix.entitylibary.model.CategoryChild
import com.gartenix.hgapp.activity.DanciKuaijiActivity
import com.gartenix.hgapp.activity.Huanggang_mijuanActivity1
import com.gartenix.hgapp.activity.Kuaidu_kuaijiActivity1
import com.gartenix.hgapp.activity.LangsongActivity1
import com.gartenix.hgapp.activity.MainActivity0
import com.gartenix.hgapp.activity.Tingli_jiaoshiActivity1
import com.gartenix.hgapp.activity.TongbuzuoyeActivity
import com.gartenix.hgapp.activity.WeikeActivity1
import com.gartenix.hgapp.activity.XiezuoAllActivity
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder
import com.gartenix.letar.base.Constants
import com.gartenix.letar.k12.BeiJingfourthActivity
import com.gartenix.letar.ui.search.FilterActivity
import com.gartenix.letar.ui.vip.VipOpenActivity
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.openapi.utils.PacketUtil
import com.gartenix.widgets.dialog.CommonSelectorDialog3

import java.io.Serializable

class CategoryRightAdapter(context: Context, datas: List<Category>) :
    CommonRecyclerViewAdapter<Category>(context, datas) {

    /**
     * Holds the dialog most recently built by showVIPdialog. It stays null until the first tap by
     * a user without VIP, and the dialog's button listeners read this field when clicked.
     */
    var commonSelectorDialog: CommonSelectorDialog3? = null
    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.item_category_right
    }

    @SuppressLint("SetTextI18n")
    override fun convert(h: CommonRecyclerViewHolder?, item: Category?, position: Int) {
        val tvTitle = h?.getView(R.id.tv_title) as TextView?
        val ll_root_view = h?.getView(R.id.ll_root_view) as LinearLayout?
        val rvSecondChild = h?.getView(R.id.rv_second_child) as RecyclerView?
        val include_line = h?.getView(R.id.include_line) as View?
        val rightChildDatas = mutableListOf<CategoryChild>()
        tvTitle?.text = item?.name
        if (item?.list != null) {
            rightChildDatas.clear()
            // Copies every child except index 0. For example, a list of 4 children yields the 3 at
            // indices 1 to 3, and a list of 1 yields an empty grid.
            for (i in 0 until item?.list!!.size) {
                if (i != 0) {
                    rightChildDatas.add(item?.list!![i])
                }
            }
            // Logs the filtered list at error level on every bind.
            LogUtil.e(
                "dev_user",
                "rightChildDatas: " + rightChildDatas.toString()
            )
            // A new adapter and layout manager replace whatever the recycled view held when
            // item.list is non-null; otherwise the old adapter is cleared.
            val categoryRightChildAdapter = CategoryRightChildAdapter(context, rightChildDatas)
            rvSecondChild?.adapter = categoryRightChildAdapter
            rvSecondChild?.layoutManager = GridLayoutManager(context, 3)

            categoryRightChildAdapter.setOnRecyclerViewItemClickListener(object :
                CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // position indexes the filtered list, so tapping grid cell 0 opens
                    // item.list[1].
                    val categoryId = rightChildDatas[position].id
                    val title = rightChildDatas[position].name
                    // Stays 0 when no user is logged in. If userInfo exists but its vipStatus is
                    // null, vipStatus becomes null, and every VIP check below treats that as not
                    // VIP.
                    var vipStatus: Int? = 0
                    //0是否 ，1是
                    if (Constants.userInfo != null) {
                        vipStatus = Constants.userInfo?.vipStatus
                    }
                    val hg_id = rightChildDatas[position].hg_id
                    // A null or zero hg_id falls through to the name-based routing below. hg_id
                    // values outside 1 to 11 match no branch, so the tap does nothing.
                    if (hg_id != null && hg_id.toInt() != 0) {
                        when (hg_id.toInt()) {
                            // A null vipStatus is skipped by getBundleExtras, so the vip_status
                            // key is absent rather than null.
                            1 -> startActivity(
                                MainActivity0::class.java,
                                "key" to PacketUtil.session_id, "vip_status" to vipStatus
                            )
                            2 -> startActivityBundle(WeikeActivity1::class.java, null)
                            // Branches 3 and 4 open their screens only when vipStatus is 1 and
                            // show the VIP dialog otherwise; the other branches open without a
                            // check.
                            3 -> if (vipStatus != null && vipStatus == 1) {
                                startActivity(TongbuzuoyeActivity::class.java, "type" to "1")
                            } else {
                                showVIPdialog()
                            }
                            4 -> if (vipStatus != null && vipStatus == 1) {
                                startActivityBundle(Huanggang_mijuanActivity1::class.java, null)
                            } else {
                                showVIPdialog()
                            }
                            5 -> startActivityBundle(Tingli_jiaoshiActivity1::class.java, null)
                            6 -> startActivityBundle(Kuaidu_kuaijiActivity1::class.java, null)
                            7 -> startActivityBundle(DanciKuaijiActivity::class.java, null)
                            // Branches 8, 9 and 10 all open XiezuoAllActivity with different fixed
                            // extras. Branch 10 sets only tile and tile4, so its Bundle has no
                            // tile2, tile3 or tile5.
                            8 -> {
                                val bundle = Bundle()
                                bundle.putString("tile", "写作指导")
                                bundle.putString("tile2", "中学写作指导")
                                bundle.putString("tile3", "小学写作指导")
                                bundle.putInt("tile4", 20)
                                bundle.putInt("tile5", 23)
                                startActivityBundle(XiezuoAllActivity::class.java, bundle)
                            }
                            9 -> {
                                val bundle = Bundle()
                                bundle.putString("tile", "作文精选")
                                bundle.putString("tile2", "中学作文精选")
                                bundle.putString("tile3", "小学作文精选")
                                bundle.putInt("tile4", 21)
                                bundle.putInt("tile5", 24)
                                startActivityBundle(XiezuoAllActivity::class.java, bundle)
                            }
                            10 -> {
                                val bundle = Bundle()
                                bundle.putString("tile", "话题作文")
                                bundle.putInt("tile4", 21)
                                startActivityBundle(XiezuoAllActivity::class.java, bundle)
                            }
                            11 -> startActivityBundle(LangsongActivity1::class.java, null)
                        }
                    } else {
                        //除了北京四中，全部 跳转
                        when (item?.name!!) {
                            "北京四中" -> {
                                // The match uses the parent Category's name captured from convert,
                                // not the tapped child's name. For the one fixed name, VIP users
                                // get BeiJingfourthActivity with categoryId passed as a String.
                                if (vipStatus != null && vipStatus == 1) {
                                    startActivity(
                                        BeiJingfourthActivity::class.java,
                                        "type" to "3", "tile" to title, "categoryId" to categoryId.toString()
                                    )
                                } else {
                                    showVIPdialog()
                                }
                            }
                            else -> {
                                // Every other parent name opens FilterActivity with the child's id
                                // stored as a Long under Constants.CATEGORY_ID.
                                val intent = Intent()
                                val bundle = Bundle()
                                intent.setClass(context, FilterActivity::class.java)
                                bundle.putLong(Constants.CATEGORY_ID, categoryId)
                                intent.putExtras(bundle)
                                context.startActivity(intent)
                            }
                        }
                    }
                }
            })
        } else {
            rvSecondChild?.adapter = null
        }

        // Hides the divider on the last row only. Every other row sets it visible again, which
        // matters when a recycled last row is reused higher up.
        if (position == data.size - 1) {
            include_line?.visibility = View.GONE
        } else {
            include_line?.visibility = View.VISIBLE
        }
    }

    /**
     * Starts clazz with the given extras, or with none when bundle is null.
     */
    fun startActivityBundle(
        clazz: Class<*>,
        bundle: Bundle?
    ) {
        val intent = Intent(context, clazz)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        context.startActivity(intent)
    }

    /**
     * Starts clazz with extras built from pairs by getBundleExtras, so callers can pass mixed
     * value types.
     */
    fun startActivity(clazz: Class<*>, vararg pairs: Pair<String, Any?>) {
        val intent = Intent(context, clazz)
        intent.putExtras(getBundleExtras(pairs))
        context.startActivity(intent)
    }

    /**
     * Maps each pair to the typed put for its value. Null values, and types that match no branch,
     * add no entry. Order matters: Int, String and Long are also Serializable, so they are tested
     * first to keep their typed puts. An object that is both Serializable and Parcelable is stored
     * as Serializable.
     */
    private fun getBundleExtras(pairs: Array<out Pair<String, Any?>>): Bundle {
        val bundle = Bundle()
        for (pair in pairs) {
            val value = pair.second
            when (value) {
                null -> {
                }
                is Int -> bundle.putInt(pair.first, value)
                is String -> bundle.putString(pair.first, value)
                is Float -> bundle.putFloat(pair.first, value)
                is Double -> bundle.putDouble(pair.first, value)
                is Long -> bundle.putLong(pair.first, value)
                is Serializable -> bundle.putSerializable(pair.first, value)
                is Parcelable -> bundle.putParcelable(pair.first, value)
            }
        }
        return bundle
    }

    /**
     * Builds a new dialog on every call and stores it in commonSelectorDialog, replacing any
     * earlier one. The listeners are attached after show().
     */
    private fun showVIPdialog() {
        commonSelectorDialog = CommonSelectorDialog3(context)
        commonSelectorDialog!!.setAttributes()
        commonSelectorDialog!!.setTitle("温馨提示")
        commonSelectorDialog!!.setContent("您还未开通VIP，请您开")
        commonSelectorDialog!!.setContent2("开通VIP后才能观看。")
        commonSelectorDialog!!.show()
        // Both buttons dismiss the dialog only if it is still showing; the positive button then
        // opens VipOpenActivity.
        commonSelectorDialog!!.setOnNegativeListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (commonSelectorDialog!!.isShowing) {
                    commonSelectorDialog!!.dismiss()
                }
            }
        })
        commonSelectorDialog!!.setOnPositiveListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (commonSelectorDialog!!.isShowing) {
                    commonSelectorDialog!!.dismiss()
                }
                //跳转开通vip界面
                val intent = Intent(context, VipOpenActivity::class.java)
                context.startActivity(intent)
            }
        })
    }
}
