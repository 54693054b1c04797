/*
 * Click listener that dismisses the dialog passed to its constructor on any click.
 */
package com.gartenix.letar.ui.home

import android.app.Dialog
import android.view.View

class RedEnvelopeDialogDismissListener(val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
