/*
 * Holds a search response: a list of strings plus desc, retcode and retdesc, filled either empty
 * or all at once.
 */
package com.tj.power.supe.ui.ring

class CJSDRmSearchBean {
    var data: List<String>? = null
    var desc: String? = null
    var retcode: String? = null
    var retdesc: String? = null

    constructor()

    constructor(data: List<String>?, desc: String?, retcode: String?, retdesc: String?) {
        this.data = data
        this.desc = desc
        this.retcode = retcode
        this.retdesc = retdesc
    }
}
