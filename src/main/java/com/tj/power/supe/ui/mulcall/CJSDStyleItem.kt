package com.tj.power.supe.ui.mulcall

//来电样式列表项
class CJSDStyleItem(val style: Int, val resource: Int, var isCheck: Boolean) {
}
