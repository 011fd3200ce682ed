/*
 * Shows a loading dialog whose text comes from a string resource, set after the layout is
 * inflated. The show overload stores the resource id and the cancelable flag on the instance, then
 * calls DialogFragment.show under a fixed tag. Both must be set before the view is created; with
 * no stored id, R.string.loaing is shown.
 */
package com.tj.power.supe.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.tj.power.supe.R

class CJSDProgressDialogFragment : DialogFragment() {

    /**
     * Held only in this field, not in arguments, so a dialog recreated by the system shows the
     * default text.
     */
    private var messageResId: Int? = null

    companion object {
        fun newInstance(): CJSDProgressDialogFragment {
            return CJSDProgressDialogFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sj_fragment_progress_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tvMessage = requireView().findViewById<TextView>(R.id.tvMessage)
        tvMessage.text = getString(messageResId ?: R.string.loaing)
    }

    // 显示对话框并传递文本资源ID
    fun show(fragmentManager: FragmentManager, messageResId: Int, isCancelable: Boolean = false) {
        this.messageResId = messageResId
        this.isCancelable = isCancelable
        // Exceptions thrown while showing, for example after the fragment manager has saved its
        // state, are printed and swallowed, and the caller carries on.
        try {
            show(fragmentManager, "progressDialogFragment")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
