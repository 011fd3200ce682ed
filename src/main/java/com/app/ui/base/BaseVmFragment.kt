package com.app.ui.base

import com.lib.mvvm.base.BaseViewModel

abstract class BaseVmFragment<VM : BaseViewModel> : BaseFragment() {
    
    // 懒加载viewModel
    lateinit var mViewModel:VM

    override fun onFragmentFirstVisible() {
        // The ViewModel is created before startObserve and super, so observers can use it; earlier
        // access to mViewModel throws.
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
