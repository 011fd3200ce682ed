/*
 * Row item for the CPU adapter: a fixed name and a mutable complate flag.
 */
package com.tj.power.supe.ui.phonecool

class CJSDPhoneCpuScanBean(val name: String, var complate: Boolean)
