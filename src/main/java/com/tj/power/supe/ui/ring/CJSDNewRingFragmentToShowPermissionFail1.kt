package com.tj.power.supe.ui.ring

/**
 * onClick is empty, so a click through this listener starts no action.
 */
class CJSDNewRingFragmentToShowPermissionFail1 : CJSDSetTingShowDialog.Listener {
    override fun onClick() {
    }

}
