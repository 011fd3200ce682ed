package com.tj.power.supe.ui.ring

 /**
  * Confirming a dialog that uses this listener does nothing.
  */
 class CJSDRingFragmentToShowPermissionFail1 : CJSDSetTingShowDialog.Linstener {

    override fun onClick() {

    }
}
