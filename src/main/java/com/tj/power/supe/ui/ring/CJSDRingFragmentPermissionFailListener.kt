/*
 * Listens for CJSDSetTingShowDialog clicks and does nothing with them, since onClick has an empty
 * body.
 */
package com.tj.power.supe.ui.ring

class CJSDRingFragmentPermissionFailListener : CJSDSetTingShowDialog.Listener {

    override fun onClick() {

    }
}
