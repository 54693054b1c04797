/*
 * Holds one advert as an Entity. The JSONField annotations map the snake_case keys details_image,
 * course_id, ads_type and plate_type onto camelCase properties that default to null or 0.
 */
package com.gartenix.letar.model

import com.gartenix.openapi.json.annotation.JSONField
import com.gartenix.openapi.model.Entity

class Ad : Entity() {

    var link: String? = null

    @JSONField(name = "details_image")
    var imagePath: String? = null

    @JSONField(name = "course_id")
    var courseId: Int = 0

    @JSONField(name = "ads_type")
    var adsType: Int = 0

    //按板块来分类的广告，由后台定义类型（1：课程，2：VIP
    @JSONField(name = "plate_type")
    var plateType: Int = 0

    /**
     * link:连接地址
     * details_image:详情图
     * course_id:课程id
     * ads_type:广告类型（1：顶部广告，2：中部广告,3.文章广告）
     * plate_type:板块类型 1:课程2:VIP
     */

    var actionContent: String? = null

}
