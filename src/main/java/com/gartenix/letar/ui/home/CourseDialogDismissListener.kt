/*
 * Click listener that closes the dialog it was built with, whichever view was clicked.
 */
package com.gartenix.letar.ui.home

import android.app.Dialog
import android.view.View

class CourseDialogDismissListener(val courseDialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        courseDialog.dismiss()
    }
}
