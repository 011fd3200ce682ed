/*
 * Stores the column tapped in the list on the fragment, then runs the fragment's permission check.
 */
package com.tj.power.supe.ui.ring

class DataListColumnClickListener(private val fragment: CJSDRingFragment) : CJSDColumnListAdapter.Listener {
    override fun onClick(bean: CJSDColumnListBean.Data) {
        fragment.mAudioBean = bean
        fragment.checkAndRequestPermission()
    }
}
