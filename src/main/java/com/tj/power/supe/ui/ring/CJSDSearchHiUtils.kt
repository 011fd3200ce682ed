/*
 * Keeps a list of search strings in MMKV as JSON under one fixed key. The insert and delete
 * methods each read the whole list, edit it in memory and write it back. The newest name therefore
 * sits at the end, and a name appears only once after it is inserted. An empty list is stored as
 * an empty string, which reads back as a new empty list.
 */
package com.tj.power.supe.ui.ring

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tj.power.supe.util.MmkvUtil

class CJSDSearchHiUtils {
    fun insertHistory(name: String) {

        // Earlier copies are removed before appending, so a repeated name moves to the end: [a, b]
        // plus a gives [b, a].
        val hiList: MutableList<String> = getHistoryList()

        val iterator = hiList.iterator()
        while (iterator.hasNext()) {
            if (iterator.next() == name) {
                iterator.remove()
            }
        }
        hiList.add(name)
        setHistoryList(hiList)
    }

    fun getHistoryList(): MutableList<String> {
        val str = MmkvUtil.getString("ssls_lb")
        return if (TextUtils.isEmpty(str)) {
            ArrayList()
        } else {
            val gson = Gson()
            val type = object : TypeToken<List<String>>() {}.type
            // For a List type Gson builds an ArrayList, so callers can edit the returned list.
            gson.fromJson(str, type)
        }
    }

    fun deleteHistoryList(name:String):MutableList<String>{
        val hiList: MutableList<String> = getHistoryList()

        val iterator = hiList.iterator()
        while (iterator.hasNext()) {
            if (iterator.next() == name) {
                iterator.remove()
            }
        }

        setHistoryList(hiList)
        return hiList
    }

    fun setHistoryList(list: MutableList<String>) {
        if (list.isEmpty()) {
            MmkvUtil.set("ssls_lb", "")
        } else {
            val gson = Gson()
            val json = gson.toJson(list)
            MmkvUtil.set("ssls_lb",json)
        }
    }

    fun clearHistory() {
        MmkvUtil.set("ssls_lb", "")
    }
}
