/*
 * Parsed response for a column's sub-columns: data carries the parent's id, name and type along
 * with its Col entries.
 */
package com.tj.power.supe.ui.ring

//diyring二级栏目的子栏目的bean
class CJSDColumnSubBean(
    var data: Data,
    var desc: String,
    var more: String,
    var px: String,
    var retcode: String,
    var retdesc: String,
    var total: Int
) {
    class Data(var cols: List<Col>, var id: String, var name: String, var type: String) {
        /**
         * A Col can hold child Cols in cols, which is null by default. isSelected starts false, so
         * no entry is marked until code sets it.
         */
        class Col(
            var desc: String,
            var detimg: String,
            var id: String,
            var intro: String,
            var name: String,
            var simg: String,
            var targetid: String,
            var type: String,
            var isSelected: Boolean = false,
            var cols: List<Col>? = null
        )
    }
}
