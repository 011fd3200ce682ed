/*
 * Creates the subclass's ViewModel through initVM and then starts its observers the first time the
 * fragment becomes visible, both before the base first-visible handling runs; reading mViewModel
 * before that throws, since it is lateinit.
 */
package com.tj.power.supe.ui.base

import com.tj.power.supe.vm.base.KSDBaseViewModel

abstract class CJSDBaseKSDVMFragment<VM : KSDBaseViewModel> : CJSDBaseFragment() {
    
    // 懒加载viewModel
    lateinit var mViewModel:VM

    override fun onFragmentFirstVisible() {
        mViewModel = initVM()
        startObserve()
        super.onFragmentFirstVisible()
    }

    abstract fun initVM(): VM

    abstract fun startObserve()
    
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
