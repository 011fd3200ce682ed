/*
 * Whether power is connected; false unless set.
 */
package com.tj.power.supe.model

class CJSDBatteryConnectEvent(var isConnected: Boolean = false)
