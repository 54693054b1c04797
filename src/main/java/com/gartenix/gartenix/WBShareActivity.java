package com.gartenix.gartenix;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 该类为微博分享回调Activity，为了接收新浪微博分享接口所需要的类
 */
public class WBShareActivity extends WBShareCallBackActivity {

    
}
