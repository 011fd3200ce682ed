/*
 * Gives fragments a base that inflates the subclass layout and defers initView and initData to the
 * first onResume where the fragment is not hidden. isLoaded gates that call and is cleared in
 * onDestroyView, so a recreated view is set up again. A lazily created progress dialog is shown
 * through the host activity's fragment manager.
 */
package com.tj.power.supe.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.tj.power.supe.ui.CJSDProgressDialogFragment

abstract class CJSDBaseFragment : Fragment() {
    //布局是否已加载,使用标志控制onFragmentFirstVisible只调用一次
    private var isLoaded = false
    private lateinit var progressDialogFragment: CJSDProgressDialogFragment
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(setLayoutResId(), container, false)
    }

    override fun onResume() {
        super.onResume()
        // A fragment hidden at resume is not set up here and waits for a later onResume while not
        // hidden.
        if (!isLoaded && !isHidden) {
            onFragmentFirstVisible()
            isLoaded = true
        }
    }

    protected open fun onFragmentFirstVisible() {
        initView()
        initData()
    }

    abstract fun setLayoutResId(): Int

    abstract fun initView()
    abstract fun initData()

    /**
     * 重置isLoaded的值
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }

    fun showProgressDialog(message: Int) {
        if (!this::progressDialogFragment.isInitialized) {
            progressDialogFragment = CJSDProgressDialogFragment.newInstance()
        }
        if (!progressDialogFragment.isAdded) {
            // Skipped when there is no host activity, so nothing is shown while the fragment is
            // detached.
            activity?.supportFragmentManager?.let {
                progressDialogFragment.show(it, message, false)
            }
        }
    }

    fun dismissProgressDialog() {
        if (!this::progressDialogFragment.isInitialized) {
            return
        }
        if (progressDialogFragment.isVisible) {
            progressDialogFragment.dismissAllowingStateLoss()
        }
    }
}
