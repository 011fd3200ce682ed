/*
 * Runtime exception carrying a server result code and its message.
 */
package com.tj.power.supe.apix

class CJSDApiException(var code: Int, override var message: String) :
    RuntimeException()
