// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions), not served by any registry:
// the headless fragment that asks for permissions and reports when the answer arrives.
package com.tbruyelle.rxpermissions2

import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.subjects.AsyncSubject

class RxPermissionsFragment : Fragment() {
    private val pending = HashMap<Int, AsyncSubject<Unit>>()
    private var nextCode = 1

    fun request(permissions: Array<out String>): Observable<Unit> {
        val code = nextCode++
        val subject = AsyncSubject.create<Unit>()
        pending[code] = subject
        @Suppress("DEPRECATION")
        requestPermissions(arrayOf(*permissions), code)
        return subject
    }

    @Deprecated("Deprecated in Fragment")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val subject = pending.remove(requestCode) ?: return
        subject.onNext(Unit)
        subject.onComplete()
    }
}
