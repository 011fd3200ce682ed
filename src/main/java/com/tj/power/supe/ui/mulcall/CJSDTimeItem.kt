package com.tj.power.supe.ui.mulcall

//倒计时时间列表项
class CJSDTimeItem(var time:Int,var isCheck:Boolean) {
}
