// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions), not served by any registry:
// the answer for one permission, or for several combined.
package com.tbruyelle.rxpermissions2

class Permission(val name: String, val granted: Boolean)
