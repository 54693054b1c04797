/*
 * Hosts an image-picking grid and keeps the chosen file paths in datas, returning them to the
 * caller as an activity result. On start it rebuilds datas from saved state or the launching
 * extras. It then passes the limit, mode, camera flag and that list to a
 * MultiImageSelectorFragment placed in image_grid. The Callback methods add to or remove from
 * datas. The confirm button or a single-mode pick puts datas under EXTRA_RESULT and finishes with
 * RESULT_OK, and onSaveInstanceState stores datas so a recreated activity keeps the same
 * selection.
 */
package com.gartenix.letar.ui.course

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.widgets.multiImageSelector.MultiImageSelectorFragment

import java.io.File
import java.util.ArrayList

@ContentView(R.layout.activity_image_select)
class ImageSelectActivity : BaseKtActivity(), MultiImageSelectorFragment.Callback {

    companion object {
        private val DEFAULT_IMAGE_SIZE = 3
        val MODE_SINGLE = 0
        /** Select multiple pictures  */
        val MODE_MULTI = 1

        val EXTRA_SELECT_COUNT = "max_select_count"
        val EXTRA_SELECT_MODE = "select_count_mode"
        val EXTRA_SHOW_CAMERA = "show_camera"
        val EXTRA_RESULT = "select_result"
        val EXTRA_IMAGES = "default_result"
    }

    // result Data
    var datas = ArrayList<String>()

    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("图片选择")
        setRightBtnText("确定")
        setRightBtnVisible(true)
        this.datas = java.util.ArrayList<String>()
        // Saved state, when present, takes priority over the extras list, so a recreated activity
        // keeps the picks made since launch rather than the initial ones.
        val list = savedInstanceState?.getStringArrayList(EXTRA_RESULT) ?: bundle.getStringArrayList(EXTRA_IMAGES)
        if (list != null) {
            // skip the "add" placeholder entry
            for (path in list.filter { it != "add" }) {
                datas.add(path)
            }
        }
        // The confirm button returns the whole list even when it is empty, and it reuses the
        // launching intent as the result intent.
        rightBtnClickListener = View.OnClickListener {
            intent.putExtra(EXTRA_RESULT, datas)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // get the maximum number of selectable pictures
        val maxNum = bundle.getInt(EXTRA_SELECT_COUNT, DEFAULT_IMAGE_SIZE)
        // select mode
        val mode = bundle.getInt(EXTRA_SELECT_MODE, MODE_MULTI)
        // whether to show the camera
        val isShow = bundle.getBoolean(EXTRA_SHOW_CAMERA, true)
        val extras = Bundle()
        extras.putInt(EXTRA_SELECT_COUNT, maxNum)
        extras.putInt(EXTRA_SELECT_MODE, mode)
        extras.putBoolean(EXTRA_SHOW_CAMERA, isShow)
        extras.putStringArrayList(EXTRA_IMAGES, datas)
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, and adding again would stack a second grid in the same
        // container.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.image_grid, Fragment.instantiate(this, MultiImageSelectorFragment::class.java.name, extras))
                    .commitAllowingStateLoss()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList(EXTRA_RESULT, datas)
    }

    // Callback method when the picture is selected
    override fun onImageSelected(path: String?) {
        if (path == null) {
            return
        }
        LogUtil.e("dev_log", "path: " + path.toString())
        // Duplicates are not checked, so a path reported twice appears twice in the result.
        datas.add(path)
    }

    override fun onImageUnselected(path: String?) {
        if (path == null) {
            return
        }
        try {
            // Only the first matching path is removed; a path not in the list leaves datas
            // unchanged.
            datas.remove(path)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCameraShot(imageFile: File?) {
        if (imageFile == null) {
            return
        }
        // Camera shots are stored by absolute path in the same list as picked images.
        datas.add(imageFile.absolutePath)
    }

    override fun onSingleImageSelected(path: String?) {
        if (path == null) {
            return
        }
        // Single mode keeps exactly one path and returns it at once, without waiting for the
        // confirm button.
        datas.clear()
        datas.add(path)
        intent.putExtra(EXTRA_RESULT, datas)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
