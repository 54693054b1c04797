package com.gartenix.masterlive.ui.openclass

import com.gartenix.letar.etity.MuluChapter

/**
 * The chapter (or whole-course) purchase in progress in a catalog fragment: what
 * AliPayResultHandler needs to close the pay dialog and report the paid chapter.
 */
class RequestPaySubmitCallback(val courseFragment: CourseCatalogFragment, val chapter: MuluChapter)
