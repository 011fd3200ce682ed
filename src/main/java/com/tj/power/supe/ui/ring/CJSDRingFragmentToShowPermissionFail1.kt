package com.tj.power.supe.ui.ring

 /**
  * Confirming a dialog that uses this listener does nothing.
  */
 class CJSDRingFragmentToShowPermissionFail1 : CJSDSetTingShowDialog.Listener {

    override fun onClick() {

    }
}
