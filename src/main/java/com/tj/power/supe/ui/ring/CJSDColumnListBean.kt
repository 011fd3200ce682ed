/*
 * Holds a parsed ring-list response: status text in retcode, retdesc and desc, the values total,
 * px and more, and a nullable list of items. Data.isPlaying drives the row layout and play icons
 * in the adapters that show these items.
 */
package com.tj.power.supe.ui.ring

//diyring一级页面的列表
class CJSDColumnListBean(
    var data: List<Data>?,
    var desc: String,
    var retcode: String,
    var retdesc: String,
    var total: Int,
    var px: String,
    var more: String
) {
    class Data(
        var audiourl: String,
        var aword: String,
        var charge: String,
        var duration: String,
        var icon: String,
        var id: String,
        var imgurl: String,
        var listencount: String,
        var mp3sz: String,
        var singer: String,
        var tfns: String,
        var title: String,
        var isPlaying: Boolean
    )
}
