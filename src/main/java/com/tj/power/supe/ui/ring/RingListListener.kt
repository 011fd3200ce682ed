/*
 * Handles taps in the new-ring list of CJSDNewRingFragment. It mirrors the hot-ring handler but
 * uses type 0, mNewPosition and ringNewList, and it clears the playing flags in the search and hot
 * lists so that only one row across the screen appears to play.
 */
package com.tj.power.supe.ui.ring

class RingListListener(private val fragment: CJSDNewRingFragment) :
    CJSDRingListAdapter.Listener {

    override fun onPlay(position: Int, bean: CJSDColumnListBean.Data) {
        with(fragment) {
            // Tapping the row that is already playing pauses playback and clears every flag in
            // this list. Type 0 says the playing ring came from this list.
            if (isPlaying() && type == 0 && mNewPosition == position) {
                pause()
                for (data in ringNewList) {
                    data.isPlaying = false
                }
                ringListAdapter?.notifyDataSetChanged()
            } else {
                type = 0
                play(ringNewList[position].audiourl)

                for (data in ringNewList) {
                    // Marking goes by id. For example, two entries with the same id would both
                    // show as playing.
                    data.isPlaying = data.id == ringNewList[position].id
                }
                ringListAdapter?.notifyDataSetChanged()

                for (data in searchList) {
                    data.isPlaying = false
                }
                newSearchAdapter?.notifyDataSetChanged()

                for (data in ringHotList) {
                    data.isPlaying = false
                }
                hotRingAdapter?.notifyDataSetChanged()
            }
            // The position is stored even after a pause, so a repeat tap on that row plays it
            // again.
            mNewPosition = position
        }
    }

    override fun onSet(bean: CJSDColumnListBean.Data) {
        // Setting a ring does not depend on playback state. The tapped bean is passed straight to
        // the fragment.
        fragment.toSettingCLorRing(bean)
    }
}
