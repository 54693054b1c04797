package com.gartenix.entitylibary.model

import com.gartenix.openapi.model.Entity

/**
 * 余额明细 model
 */
class Detailed : Entity() {
    /**
     * message : 补签领取奖励100积分
     * time : 2018-06-07 10:04:12
     * type : 1     //1为学校收入,2为用户收入,
     */
    var message: String? = null
    var price: String? = null//提现的金额
    var time: String? = null
    /**
     * Nullable so a missing type can be told apart from any numeric value.
     */
    var type: Int? = null
    var status: Int? = null//0,提现申请(未处理),1提现成功,2提现失败
    var withdrawalId: Int? = null //目前只有提现类型才会返回这个字段. 连带"status",  "price"都会有值. 请注意获取
}
