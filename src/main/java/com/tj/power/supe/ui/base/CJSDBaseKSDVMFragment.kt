package com.tj.power.supe.ui.base

import com.tj.power.supe.vm.base.KSDBaseViewModel

abstract class CJSDBaseKSDVMFragment<VM : KSDBaseViewModel> : CJSDBaseFragment() {

    lateinit var mViewModel: VM

    /**
     * The ViewModel is set up and observed before initView and initData run.
     */
    override fun onFragmentFirstVisible() {
        mViewModel = initVM()
        startObserve()
        super.onFragmentFirstVisible()
    }

    abstract fun initVM(): VM

    abstract fun startObserve()
}
