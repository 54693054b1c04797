/*
 * Fragment that only shows a text. newInstance stores the text under "content" in the arguments,
 * and init reads it back into tv_content. If the key is absent, an empty string is used.
 */
package com.gartenix.letar.base

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView

@ContentView(R.layout.fragment_blank)
class BlankFragment : BaseKtFragment() {
    override fun init(view: View) {
        val content = arguments?.getString("content", "")
        // Reads through this.view, so it needs the fragment's view to exist already.
        val tv = this.view!!.findViewById<TextView>(R.id.tv_content)
        tv.setText(content)
    }

    /**
     * Nothing to load, because the text comes from the arguments.
     */
    override fun loadNetData() {
    }


    companion object {

        fun newInstance(content: String): BlankFragment {
            val fragment = BlankFragment()
            val args = Bundle()
            args.putString("content", content)
            fragment.arguments = args
            return fragment
        }
    }

}
