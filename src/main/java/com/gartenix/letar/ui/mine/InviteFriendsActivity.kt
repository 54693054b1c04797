/*
 * Shows an invite page whose swipeable posters, QR image and share link come from one server
 * request, and turns a snapshot of the invite layout into a saved image file handed to a share
 * dialog. init wires listeners, creates the dialog and starts requestSharePoster; its success
 * callback fills imgs and imgsArray, which ContentAdapter reads, so the adapter is installed only
 * after both arrays exist. The invite button and a long press both call screenshot, which posts
 * the capture to a message queue; createBitmap crops the view's drawing cache and handler saves
 * the result through saveBitmap. The showSaveToast flag, set only by the long press, decides
 * whether the save location is announced, and is cleared after every handled capture.
 */
package com.gartenix.letar.ui.mine

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.RequiresApi
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.Api
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.letar.model.NewSharePosterModel
import com.gartenix.letar.utils.GlideUtil
import com.gartenix.letar.utils.HttpUtils
import com.gartenix.openapi.utils.AiiUtil
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.openapi.utils.PacketUtil
import com.gartenix.openapi.utils.ScreenUtils
import com.gartenix.openapi.utils.ToastUtil
import com.gartenix.widgets.ShareDialog
import com.google.gson.Gson

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

import org.json.JSONObject

/**
 * Besides being the screen, the class implements Parcelable, carrying only shareUrl through a
 * Parcel; the page-change callbacks at the bottom are registered in init but have empty bodies.
 */
@ContentView(R.layout.lxf_activity_invitefriends)
class InviteFriendsActivity() : BaseKtActivity(), View.OnClickListener, View.OnLongClickListener, Parcelable, ViewPager.OnPageChangeListener {

    /**
     * Poster URLs from the last successful response; null until onSuccess runs, and its size is
     * the page count ContentAdapter reports.
     */
    private var imgs: Array<String?>? = null
    override fun onClick(view: View?) {
        when (view?.id) {
        // [邀请好友]按钮点击事件
            R.id.btn_invite -> {
                // The dialog opens at once, while its share content is set only later, when
                // handler has saved the captured image; until then it keeps whatever content an
                // earlier capture set.
                shareDialog?.show()
                screenshot(findViewById<RelativeLayout>(R.id.rl_invite_view))
            }
        // 图片切换点击事件
            R.id.iv_switch_invite_friend_image -> {
                // imgs is set only in onSuccess; until then the pager has no pages to switch.
                // Advances one page and wraps to the first after the last one.
                if (findViewById<ViewPager>(R.id.view_pager_share_picture).currentItem < (imgs?.size ?: 0) - 1) {
                    // With three posters, pages 0 and 1 step forward by one, and page 2 falls to
                    // the else branch and returns to 0.
                    findViewById<ViewPager>(R.id.view_pager_share_picture).currentItem = findViewById<ViewPager>(R.id.view_pager_share_picture).currentItem + 1
                } else {
                    findViewById<ViewPager>(R.id.view_pager_share_picture).currentItem = 0
                }
            }
        }
    }

    /**
     * Returning true consumes the long press so no click follows it; the flag is set inside a
     * posted runnable and screenshot posts once more, so the capture runs two queue turns after
     * the press.
     */
    override fun onLongClick(view: View?): Boolean {
        when (view?.id) {
            R.id.rl_invite_view -> {
                // The toast is shown by handler once the file has been written.
                Handler().post(object : Runnable {
                    override fun run() {
                        // Setting the flag before capturing makes the next handled save show the
                        // storage-path toast; handleMessage clears it afterwards.
                        showSaveToast = true
                        screenshot(findViewById<RelativeLayout>(R.id.rl_invite_view))
                    }

                })
            }
        }
        return true
    }

    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("邀请好友")
        setColumnTitleColor(Color.BLACK)
        setBackGroundColor(Color.WHITE)
        switchStatusMode(2)
        initDate()
        initParam()
        initListener()
        requestSharePoster()
        findViewById<ViewPager>(R.id.view_pager_share_picture).setOnPageChangeListener(this)
    }

    private fun initDate() {
        findViewById<TextView>(R.id.tv_invite_name).text = "我是" + Constants.userInfo?.nickname
    }

    private fun initParam() {
        // The dialog is created here, before any click or capture can reach shareDialog.
        shareDialog = ShareDialog(this)
        shareDialog?.setAttributes()
        shareDialog?.setCancelBottomVisible(false)
    }

    private fun initListener() {
        findViewById<TextView>(R.id.btn_invite).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_invite_view).setOnLongClickListener(this)
        findViewById<ImageView>(R.id.iv_switch_invite_friend_image).setOnClickListener(this)
    }

    var imageView: ImageView? = null

    /**
     * One prebuilt ImageView per poster, index-aligned with imgs; ContentAdapter hands out these
     * same views instead of creating new ones.
     */
    private var imgsArray: Array<ImageView?>? = null

    /**
     * 请求服务器，获取分享的海报
     */
    fun requestSharePoster() {
        // The HttpUtils instance is created once and reused by later requests.
        if (httpUtils == null) {
            httpUtils = HttpUtils()
        }
        val url = Api.API + "/Cis/newSharePoster"
        var jsonObject = JSONObject()
        // The request body is a JSON object holding the session id under key "s".
        jsonObject.put("s", PacketUtil.session_id)
        httpUtils!!.postJson(url, jsonObject.toString(), object : HttpUtils.HttpCallback {
            override fun onStart() {

            }

            override fun onSuccess(data: String?) {
                // A missing data, sharePoster, userCode or shareUrl field throws at the !!
                // dereferences, leaving the pager without an adapter.
                val newSharePosterModel = Gson().fromJson(data, NewSharePosterModel::class.java)
                imgsArray = arrayOfNulls<ImageView>(newSharePosterModel.data!!.sharePoster!!.size)
                imgs = arrayOfNulls<String>(newSharePosterModel.data!!.sharePoster!!.size)
                for (i in 0 until newSharePosterModel.data!!.sharePoster!!.size) {
                    imgs!![i] = newSharePosterModel.data!!.sharePoster!![i]
                    imageView = ImageView(this@InviteFriendsActivity)
                    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                    imageView!!.layoutParams = params
                    imgsArray!![i] = imageView!!
                    // Each view shows the placeholder drawable while GlideUtil loads the poster
                    // URL into it.
                    GlideUtil.load(this@InviteFriendsActivity, imgs!![i]!!, R.drawable.place_holder_image_detail, imageView!!)
                }
                // userCode is loaded as an image into the QR code view.
                GlideUtil.load(this@InviteFriendsActivity, newSharePosterModel.data!!.userCode!!, R.drawable.place_holder_image_detail, findViewById<ImageView>(R.id.img_invite_qrcode))
                this@InviteFriendsActivity.shareUrl = newSharePosterModel.data!!.shareUrl!!

                // Setting the adapter last means getCount and instantiateItem find imgs and
                // imgsArray already filled.
                findViewById<ViewPager>(R.id.view_pager_share_picture).adapter = ContentAdapter()

            }

            override fun onError(msg: String?) {
                // msg is dereferenced with !!, so a null error message throws instead of showing a
                // toast.
                toast(this@InviteFriendsActivity, msg!!)
            }

            override fun onFinsh() {

            }


        })
    }

    inner class ContentAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return imgs!!.size
        }

        /**
         * Pages are keyed by the ImageView itself, so identity comparison matches the object
         * instantiateItem returns.
         */
        override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
            return arg0 === arg1
        }

        override fun destroyItem(container: ViewGroup, position: Int,
                                 `object`: Any) {
            // Only detaches the view; it stays in imgsArray and is added again when its page comes
            // back.
            container.removeView(imgsArray!!.get(position))
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(imgsArray!!.get(position), 0)
            return imgsArray!!.get(position)!!
        }
    }

    var shareUrl = ""

    private var shareDialog: ShareDialog? = null

    private var httpUtils: HttpUtils? = null
    /**
     * 截屏分享
     */
    @RequiresApi(Build.VERSION_CODES.CUPCAKE)
    fun screenshot(v: View?): File? {
        // Always returns null here and after the post: the file is produced later in
        // handleMessage.
        if (v == null) {
            return null
        }
        // Posting defers the capture until the current message, such as the click, has finished;
        // the runnable runs on the looper of the thread calling screenshot.
        Handler().post(object : Runnable {
            override fun run() {
                var bitmap = createBitmap(v)
                var message = handler.obtainMessage()
                message.what = MESSAGE
                message.obj = bitmap
                handler.sendMessage(message)
            }
        })
        return null
    }

    /**
     * Message code that handleMessage matches to recognise a captured bitmap.
     */
    val MESSAGE = 291

    private var showSaveToast = false
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null) {
                when (msg.what) {
                    MESSAGE -> {
                        val bitmap = msg.obj as Bitmap

                        var file = saveBitmap(bitmap)
                        LogUtil.e("InviteFriends", "file: " + file)
                        if (file != null && showSaveToast) {
                            ToastUtil.show(this@InviteFriendsActivity, "图片保存到了" + AiiUtil.getSDCardPath() + "/letarScreenShot目录下")
                        }
                        showSaveToast = false
                        if (file != null) {
                            LogUtil.e("InviteFriends", "file--absolutePath: " + file!!.path)
                            // Share content is set twice, first with the saved file path and then
                            // with the bitmap itself, both paired with shareUrl; the bitmap call
                            // runs last.
                            shareDialog?.let {
                                it.setShareContent(file.path, shareUrl)
                            }

                            if (shareDialog != null) {
                                shareDialog!!.setShareContent(bitmap, shareUrl)
                            }
                        }

                    }
                }
            }
        }
    }


    fun saveBitmap(img: Bitmap): File? {

        // Without external storage a toast is shown and null returned, so handleMessage sets no
        // share content.
        if (!AiiUtil.isSDCardEnable()) {
            ToastUtil.show(this, "SD卡不可用， 请检查后再尝试！")
            return null
        } //end if
        // File names join month-day hour:minute, "ScreenShot", a random number from 0 to 999 and
        // ".jpg"; two saves in the same minute collide only if their random numbers match.
        val time = SimpleDateFormat("MM-dd HH:mm").format(Date())
        val dir = File(AiiUtil.getSDCardPath() + "/letarScreenShot/")
        if (!dir.exists()) {
            // mkdir creates only the last directory level, so the storage root returned by AiiUtil
            // must already exist.
            dir.mkdir()
        } //end if
        var file = File(dir.absolutePath, time + "ScreenShot"
                + Random().nextInt(1000) + ".jpg")
        try {
            val fos = FileOutputStream(file)
            // The PNG format is lossless and ignores the quality argument of 90.
            img.compress(Bitmap.CompressFormat.PNG, 90, fos)
            fos.flush()
            fos.close()
            return file
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    @RequiresApi(Build.VERSION_CODES.CUPCAKE)
    fun createBitmap(v: View): Bitmap {
        // The drawing cache renders the view at its current size; it is destroyed again before
        // returning.
        v.isDrawingCacheEnabled = true
        v.buildDrawingCache()
        val bitmap = v.drawingCache
        val outRect = Rect()
        window.decorView
                .getWindowVisibleDisplayFrame(outRect)
        val statusBarHeight = outRect.top
        Log.i("TAG", "" + statusBarHeight)

        //截图bitmap的大小
        val bitmapWidth = ScreenUtils.getScreenWidth(this)
        val height = ScreenUtils.getScreenHeight(this)
        ScreenUtils.dip2px(this, 50f)
        var height0 = v.measuredHeight
        // The crop keeps the top-left region, one pixel narrower than the cache and as tall as the
        // view's measured height: a 1080×1600 cache with measured height 1600 gives 1079×1600.
        val b1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width -1, height0)
        LogUtil.e("InviteFriends", "bitmap: "+b1)
        LogUtil.d("InviteFriends", "bitmapheight: "+b1.height+"  y+height:"+(height+statusBarHeight - statusBarHeight)+" ")
        v.destroyDrawingCache()
        return b1
    }

    /**
     * Parcelable creator that rebuilds an instance from shareUrl alone.
     */
    companion object CREATOR : Parcelable.Creator<InviteFriendsActivity> {
        override fun createFromParcel(parcel: Parcel): InviteFriendsActivity {
            return InviteFriendsActivity(parcel)
        }

        override fun newArray(size: Int): Array<InviteFriendsActivity?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this() {
        // Reads fields in the order writeToParcel writes them, which is only shareUrl.
        shareUrl = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(shareUrl)
        }
    }

    override fun describeContents(): Int {
        // Nothing written holds a file descriptor, so no content flags are reported.
        return 0
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }
}
