/*
 * Extends ListRequestQuery with an optional courseId that starts null, unlike the -1 start in
 * ChapterListRequestQuery.
 */
package com.gartenix.entitylibary.request

import com.gartenix.openapi.model.ListRequestQuery

class CommonListRequestQuery : ListRequestQuery(){
    var courseId:Long? = null
}
