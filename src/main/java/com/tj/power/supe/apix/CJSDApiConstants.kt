/*
 * Holds the base hosts and the host-type keys; getHost maps NEW_URL or VIDEO_URL to a base URL,
 * and outside debug a JVM system property can replace the default host.
 */
package com.tj.power.supe.apix

const val debugUrl = "https://t-app-api.app-backend.example/"
const val newUrl = "https://app-api.app-backend.example/"
const val IS_DEBUG = false
const val BaseVideoUrl = "https://api.kuyinyun.com/"
const val THEME = "ntyy888"
const val NEW_URL = 2
const val VIDEO_URL = 4

// Unknown host types leave the host unset, so reading it throws
fun getHost(hostType: Int): String {
    lateinit var host: String
    when (hostType) {
        NEW_URL -> {
            host = if (IS_DEBUG) {
                debugUrl
            } else {
                // getProperty returns newUrl when supe.appHost is unset.
                System.getProperty("supe.appHost", newUrl)
            }
        }
        VIDEO_URL -> {
            host = if (IS_DEBUG) {
                System.getProperty("supe.ringHost", BaseVideoUrl)
            } else {
                System.getProperty("supe.ringHost", BaseVideoUrl)
            }
        }
    }
    return host
}
