package com.tj.power.supe.ui.ring

/**
 * onClick is empty, so a click through this listener starts no action.
 */
class CJSDNewRingFragmentToShowPermissionFail1 : CJSDSetTingShowDialog.Linstener {
    override fun onClick() {
    }

}
