// Stand-in for the vendor account SDK's callback (com.ny.key), not served by any registry: receives
// the account string for the ringtone service.
package com.ny.key

abstract class AccountCallBack {
    abstract fun callshowInfro(info: String)
}
