/*
 * Maps each host to its cookie list, guarded by this object's lock, and hands out one CookieJar
 * over that map.
 */
package com.tj.power.supe.ext

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * In-memory cookies shared by every client, kept per host.
 */
object CookieClass {

    private val cookies = HashMap<String, MutableList<Cookie>>()

    private val cookieJar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            synchronized(this@CookieClass) {
                val stored = this@CookieClass.cookies.getOrPut(url.host) { mutableListOf() }
                for (cookie in cookies) {
                    // A cookie with the same name and path replaces the stored one, so each host
                    // keeps at most one per pair.
                    stored.removeAll { it.name == cookie.name && it.path == cookie.path }
                    stored.add(cookie)
                }
            }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            synchronized(this@CookieClass) {
                val stored = cookies[url.host] ?: return emptyList()
                // Expired cookies are pruned on every load, and the rest must still match the URL.
                stored.removeAll { it.expiresAt < System.currentTimeMillis() }
                return stored.filter { it.matches(url) }
            }
        }
    }

    fun getCookieJar(): CookieJar {
        return cookieJar
    }
}
