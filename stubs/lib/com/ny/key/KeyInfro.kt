// Stand-in for the vendor account SDK (com.ny.key), not served by any registry: with no vendor
// service to ask, the account string is the app id itself, handed back at once.
package com.ny.key

object KeyInfro {
    fun getAcccount(appId: String, flag: Boolean, callBack: AccountCallBack) {
        callBack.callshowInfro(appId)
    }
}
