package com.tj.power.supe.util

import android.app.Activity

class ActivityUtil private constructor() {

    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    /**
     * Called from onDestroy: drops the activity from the list without finishing it again, since a
     * recreated activity shares the old one's token.
     */
    fun finishActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun destroyActivity(activity: Activity) {
        finishActivity(activity)
    }

    fun popAllActivity() {
        val all = activities.toList()
        activities.clear()
        for (activity in all) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
    }

    companion object {
        private val instance = ActivityUtil()

        @JvmStatic
        fun getInstance(): ActivityUtil = instance
    }
}
