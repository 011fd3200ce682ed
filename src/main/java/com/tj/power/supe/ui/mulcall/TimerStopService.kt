/*
 * Declares an empty singleton object that has no members at all.
 */
package com.tj.power.supe.ui.mulcall

object TimerStopService
