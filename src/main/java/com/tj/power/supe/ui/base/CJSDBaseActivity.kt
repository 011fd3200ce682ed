/*
 * Gives activities a fixed startup order. onCreate applies the theme before super.onCreate, sets
 * the subclass layout, locks portrait, registers with ActivityUtil, then runs the immersion bar,
 * snackbar and initView/initData hooks in that order. onDestroy passes the activity back to
 * ActivityUtil. One progress dialog per activity is created lazily and shown or dismissed behind
 * guard checks.
 */
package com.tj.power.supe.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.ImmersionBar
import com.tj.power.supe.R
import com.tj.power.supe.ext.getAppTheme
import com.tj.power.supe.ui.CJSDProgressDialogFragment
import com.tj.power.supe.util.ActivityUtil

abstract class CJSDBaseActivity : AppCompatActivity() {
    private lateinit var progressDialogFragment: CJSDProgressDialogFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so it applies when the window and views are
        // created.
        setTheme(getAppTheme())
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        ActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        setSmartSnackBar()
        initActivity(savedInstanceState)
    }

    protected open fun initActivity(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    open fun setSmartSnackBar() {}

    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.color000000)
            .init()
    }

    /**
     * Creates the dialog on the first call and reuses it afterwards, and the isAdded check stops a
     * second call from adding it twice.
     */
    fun showProgressDialog(message: Int) {
        if (!this::progressDialogFragment.isInitialized) {
            progressDialogFragment = CJSDProgressDialogFragment.newInstance()
        }
        if (!progressDialogFragment.isAdded) {
            progressDialogFragment.show(supportFragmentManager, message, false)
        }
    }

    fun dismissProgressDialog() {
        if (!this::progressDialogFragment.isInitialized) {
            return
        }
        // Only a visible dialog is dismissed, and the state-loss variant lets dismissal run even
        // after the activity state is saved.
        if (progressDialogFragment.isVisible) {
            progressDialogFragment.dismissAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityUtil.getInstance().finishActivity(this)
    }
}
