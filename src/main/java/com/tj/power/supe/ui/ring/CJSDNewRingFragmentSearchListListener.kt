/*
 * Handles the play and set buttons of the search-result list and keeps the play flags of the
 * search, hot and newest lists in step with the fragment's single player. Tapping the row that is
 * playing pauses it and clears every search flag. Tapping any other row plays its audiourl and
 * clears the flags of the other two lists. Either way, mSearchPosition records the last row
 * tapped.
 */
package com.tj.power.supe.ui.ring

//搜索列表点击事件
class CJSDNewRingFragmentSearchListListener(private val fragment: CJSDNewRingFragment) : CJSDNewSearchAdapter.Listener {

    override fun onPlay(position: Int, bean: CJSDColumnListBean.Data) {
        // A second tap on the playing row turns playback off; a different row, or the same row
        // while paused, starts playing.
        if (fragment.isPlaying() && fragment.mSearchPosition == position) {
            fragment.pause()
            for (index in fragment.searchList.indices) {
                fragment.searchList[index].isPlaying = false
            }
            fragment.newSearchAdapter?.notifyDataSetChanged()
        } else {
            fragment.type = 1
            fragment.play(fragment.searchList[position].audiourl)
            for (index in fragment.searchList.indices) {
                // Flags are matched by id, not by position: with ids 5, 7, 5, tapping index 0
                // marks both index 0 and index 2 as playing.
                fragment.searchList[index].isPlaying = fragment.searchList[index].id == fragment.searchList[position].id
            }
            fragment.newSearchAdapter?.notifyDataSetChanged()
            //关闭热榜播放状态
            for (index in fragment.ringHotList.indices) {
                fragment.ringHotList[index].isPlaying = false
            }
            fragment.hotRingAdapter?.notifyDataSetChanged()
            //关闭最新播放状态
            for (index in fragment.ringNewList.indices) {
                fragment.ringNewList[index].isPlaying = false
            }
            fragment.ringListAdapter?.notifyDataSetChanged()
        }
        // This is updated on both branches, so after a pause, tapping the same row plays it again
        // because isPlaying is then false.
        fragment.mSearchPosition = position
    }

    override fun onSet(bean: CJSDColumnListBean.Data) {
        // Setting a ring is handed straight to the fragment with the tapped bean.
        fragment.toSettingCLorRing(bean)
    }
}
