/*
 * Stores the tapped search item as the fragment's audio bean, then starts the permission check.
 */
package com.tj.power.supe.ui.ring

class SearchListListener internal constructor(private val loader: SearchListLoader) : CJSDSearchAdapter.Listener {
    override fun onClick(bean: CJSDColumnListBean.Data) {
        loader.fragment.mAudioBean = bean
        loader.fragment.checkAndRequestPermission()
    }
}
