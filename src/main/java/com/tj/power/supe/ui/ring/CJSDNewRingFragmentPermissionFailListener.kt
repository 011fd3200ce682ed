/*
 * Ignores the dialog's click, because onClick does nothing.
 */
package com.tj.power.supe.ui.ring

class CJSDNewRingFragmentPermissionFailListener : CJSDSetTingShowDialog.Listener {
    override fun onClick() {
    }

}
