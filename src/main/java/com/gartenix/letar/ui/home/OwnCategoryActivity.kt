/*
 * Two-pane category browser: the left menu lists top-level categories and the right list shows the
 * children of the selected one. Both panes are backed by mutable lists shared with their adapters.
 * init builds the adapters first, so they exist before any response arrives. It then requests
 * action 1 for the left menu and wires the clicks. The action-1 response marks the first menu
 * entry selected and immediately requests action 2 for its id; each left tap requests action 2
 * again. Both responses drop the first returned category before showing the rest.
 */
package com.gartenix.letar.ui.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.gartenix.entitylibary.model.Category
import com.gartenix.entitylibary.request.CategoryListRequestQuery
import com.gartenix.entitylibary.response.CategoryListResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.letar.ui.home.adapter.CategoryLeftAdapter
import com.gartenix.letar.ui.home.adapter.CategoryRightAdapter
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.net.AIIResponse
import kotlinx.android.synthetic.main.activity_own_category.*

@ContentView(R.layout.activity_own_category)
class OwnCategoryActivity : BaseKtActivity() {

    // These same list instances are handed to the adapters in initView. They are changed in place
    // and followed by notifyDataSetChanged, never reassigned.
    var leftDatas: ArrayList<Category> = ArrayList()
    var rightDatas: ArrayList<Category> = ArrayList()
    var leftAdapter: CategoryLeftAdapter? = null
    var rightAdapter: CategoryRightAdapter? = null
    private var position = -1

    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("全部分类")
        position = getBundle().getInt(Constants.KEY_POSITION, 0)
        initView()
        initData()
        setListener()
    }

    private fun initData() {
        requestCategoryList(1, 0, position)
    }

    fun requestCategoryList(action: Int, categoryType: Long, position: Int) {
        val query = CategoryListRequestQuery()
        // A categoryType of 0, as in the first call from initData, leaves id unset on the query.
        if (categoryType > 0) {
            query.id = categoryType
        }
        query.dir = "Base"
        query.action = AIIAction.valueOf(action)
        App.aiiRequest?.send(query, object : AIIResponse<CategoryListResponseQuery>(this, false) {

            override fun onSuccess(response: CategoryListResponseQuery?, index: Int) {
                val categorys = response?.categorys
                // Action 1 fills the left menu, any other action fills the right list
                if (action == 1) {
                    // leftDatas now holds categorys minus its first element, so 4 returned
                    // categories give 3 menu entries. list is leftDatas itself.
                    val list = dealWithLeftData(categorys!!)
                    var leftData = Category()
                    if (list.isNotEmpty()) {
                        leftData = list[0]
                    }
                    // When list is empty, leftData is a fresh Category that is never stored, so
                    // this flag then has no visible effect.
                    leftData.isSelected = true
                    if (list.isNotEmpty()) {
                        leftDatas[0] = leftData
                    }
                    leftAdapter?.notifyDataSetChanged()
                    if (list.isNotEmpty()) {
                        // Chains straight into the right-pane request for the first menu entry, so
                        // the screen opens with that entry's children already shown.
                        requestCategoryList(2, list[0].id, 0)
                    }

                } else {
                    rightDatas.clear()
                    rightDatas.addAll(categorys!!)
                    // dealWithRightData clears rightDatas again and re-adds all but the first, so
                    // 5 returned children show as 4. With an empty list, the clear above already
                    // leaves the pane empty.
                    dealWithRightData(categorys)
                    rightAdapter?.notifyDataSetChanged()
                }
                super.onSuccess(response, index)
            }
        })
    }

    // Rebuilds leftDatas in place, skipping index 0, and returns leftDatas itself rather than a
    // copy. An empty input leaves it empty.
    fun dealWithLeftData(categorys: List<Category>): List<Category> {
        leftDatas.clear()
        if (categorys.isNotEmpty()) {
            for (i in categorys.indices) {
                if (i != 0) {
                    leftDatas.add(categorys[i])
                }
            }
        }
        return leftDatas
    }

    // Keeps the same skip-the-first rule for rightDatas and returns rightDatas itself. An empty
    // input leaves rightDatas untouched.
    fun dealWithRightData(categorys: List<Category>): List<Category> {
        if (categorys.isNotEmpty()) {
            rightDatas.clear()
            var rightChildrens: ArrayList<Category> = java.util.ArrayList<Category>()
            for (i in categorys.indices) {
                rightChildrens.clear()
                if (i != 0) {
                    rightDatas.add(categorys[i])
                }
            }
        }
        return rightDatas
    }

    private fun initView() {
        leftAdapter = CategoryLeftAdapter(this@OwnCategoryActivity, leftDatas)
        rv_left_menu.adapter = leftAdapter
        rv_left_menu.layoutManager = LinearLayoutManager(this@OwnCategoryActivity)

        rightAdapter = CategoryRightAdapter(this@OwnCategoryActivity, rightDatas)
        rv_right_list.adapter = rightAdapter
        rv_right_list.layoutManager = LinearLayoutManager(this@OwnCategoryActivity)
    }

    private fun setListener() {
        leftAdapter?.setOnRecyclerViewItemClickListener(object : CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View?, index: Int) {
                // Selection is single: every other entry is cleared, then the tapped one is set
                // true. Tapping the already selected entry keeps it selected and still reloads the
                // right list.
                if (index >= 0) {
                    for (leftBean in leftDatas.filterIndexed { i, _ -> i != index }) {
                        leftBean.isSelected = false
                    }
                    if (!leftDatas[index].isSelected) {
                        leftDatas[index].isSelected = !leftDatas[index].isSelected
                    }
                    leftAdapter?.notifyDataSetChanged()
                    val bean = leftDatas[index]
                    requestCategoryList(2, bean.id, index)
                }
            }
        })
        // Taps on right-list rows do nothing.
        rightAdapter?.setOnRecyclerViewItemClickListener(EmptyItemClickListener)
    }

}
