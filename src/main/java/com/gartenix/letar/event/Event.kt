/*
 * Groups the app's event types as plain mutable classes nested in Event. Each carries a nullable
 * tag that starts unset, and some also carry integer fields with defaults. A sender fills these
 * fields before handing the object on.
 */
package com.gartenix.letar.event

class Event{
    //教师切换关注事件
    class OnAttentionEvent{
        var tag: String? = null  //用于指定是哪个页面的点击切换关注事件
        var open: Int = 0
        var position: Int = 0
        /**
         * Starts at -1, outside the 0 and 1 values the note lists, so an event whose flag was
         * never set can be told apart from either.
         */
        var isAttention //是否改变关注状态（0:没改变，1:改变）
                : Int = -1
    }

    //收藏切换事件
    class OnCollectionEvent{
        var tag: String? = null
    }

    class OnVipLookChangeEvent{
        var tag: String? = null
        var isFromPage = 0 //是否是课程详情

    }

    //切换页面事件
    class OnSwitchPageEvent{
        var tag:String? = null
        var targetId: Int = 0
    }
    //购买成功事件
    class OnPaySuccessEvent{
        var tag: String? = null
        var type: Int = 0
    }
    //开通VIP事件
    class OnOpenVipEvent{
        var tag: String? = null
    }
    //退出登陆
    class OnLogoutOtherEvent{
        var tag: String? = null
    }
    //留言改变事件
    class OnMessageChangeEvent{
        var tag: String? = null
    }
    //课程购买状态改变事件
    class OnBuyStatusChangeEvent{
        var tag: String? = null
        var type: Int = 0 //类型(0:改成“看课程”，1:改成“继续看课”
    }
    //打开其他Activity的事件
    class OnOpenActivityEvent{
        var tag: String? = null
    }
    //评价事件
    class onEvaluateEvent{
        var tag: String? = null
    }
    //第三方登录事件
    class OnPartnerLoginEvent{
        var tag: String? = null
    }
}
