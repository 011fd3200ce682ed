// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions), not served by any registry:
// answers from the host's real permission state and asks the user through a headless fragment.
package com.tbruyelle.rxpermissions2

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable

class RxPermissions private constructor(
    private val context: () -> Context,
    private val fragmentManager: () -> FragmentManager
) {
    constructor(activity: FragmentActivity) : this({ activity }, { activity.supportFragmentManager })

    constructor(fragment: Fragment) : this({ fragment.requireContext() }, { fragment.childFragmentManager })

    fun requestEachCombined(vararg permissions: String): Observable<Permission> = Observable.defer {
        val name = permissions.joinToString(", ")
        if (allGranted(permissions)) {
            Observable.just(Permission(name, true))
        } else {
            // The grant is read again from the context once the fragment reports back, not from
            // the dialog's grant results. The stub's Permission also has no
            // shouldShowRequestPermissionRationale flag, unlike the library's.
            requestFragment().request(permissions).map { Permission(name, allGranted(permissions)) }
        }
    }

    private fun allGranted(permissions: Array<out String>): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(context(), it) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestFragment(): RxPermissionsFragment {
        val manager = fragmentManager()
        val found = manager.findFragmentByTag(TAG) as RxPermissionsFragment?
        if (found != null) {
            return found
        }
        val fragment = RxPermissionsFragment()
        manager.beginTransaction().add(fragment, TAG).commitNow()
        return fragment
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}
