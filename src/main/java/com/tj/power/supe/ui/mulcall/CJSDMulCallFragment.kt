/*
 * Sets up a call-setup screen where the user picks a delay, a call style, a caller name and a
 * number, then starts, pauses or resumes a countdown by posting timer-state events on EventBus.
 * The chosen delay and style come back through onActivityResult from two activities launched with
 * the same request code, and are kept in selectStyle and selectTime. The tv_ml_click handler reads
 * shared state from CJSDConfig to decide which event to post. The fragment itself answers a Finish
 * event with Finished. The fragment registers with EventBus in initView and unregisters in
 * onDestroyView, so these two calls must stay paired.
 */
package com.tj.power.supe.ui.mulcall

import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView

import com.tj.power.supe.R
import com.tj.power.supe.ui.base.CJSDBaseFragment
import com.tj.power.supe.ui.mulcall.CJSDTimerState.Finish
import com.tj.power.supe.ui.mulcall.CJSDTimerState.Finished
import com.tj.power.supe.ui.mulcall.CJSDTimerState.Idle
import com.tj.power.supe.ui.mulcall.CJSDTimerState.Pause
import com.tj.power.supe.ui.mulcall.CJSDTimerState.Paused
import com.tj.power.supe.ui.mulcall.CJSDTimerState.Running
import com.tj.power.supe.ui.mulcall.CJSDTimerState.Start
import com.tj.power.supe.util.RxUtils
import com.tj.power.supe.util.StatusBarUtil

import kotlinx.android.synthetic.main.fragment_mulcall.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CJSDMulCallFragment : CJSDBaseFragment() {

    /**
     * Both are nullable because onActivityResult assigns them from data?.getIntExtra, which yields
     * null when no Intent comes back; later reads use !!.
     */
    private var selectStyle: Int? = 1
    private var selectTime: Int? = 5

    override fun initView() {
        var activity = requireActivity()
        var mulCallTop = requireView().findViewById<RelativeLayout>(R.id.rl_mulcall_top)
        StatusBarUtil.setPaddingSmart(activity, mulCallTop)
        EventBus.getDefault().register(this)
        // When the timerEnd flag is set, this resets the shared timer to Idle with zero seconds
        // and clears the flag, so a following toPlayOrPause call would find the Idle state.
        if (CJSDConfig.timerEnd) {
            CJSDConfig.timerState = Idle
            CJSDConfig.timerSeconds = 0
            CJSDConfig.timerEnd = false
        }
        var rlSelectTime = requireView().findViewById<RelativeLayout>(R.id.rl_select_time)
        RxUtils.doubleClick(rlSelectTime, object : RxUtils.OnEvent {
            override fun onEventClick() {
                var intent = Intent(requireContext(), CJSDStartTimeActivity::class.java)
                // Passes the current delay, parsed from the label by dropping its last two
                // characters: "5s后" becomes "5" and then 5. The label must therefore end in
                // exactly two non-digit characters after the number.
                intent.putExtra(
                    "time",
                    tv_time.text.subSequence(0, tv_time.text.length - 2).toString().toInt()
                )
                startActivityForResult(intent, 101)
            }
        })

        var rlSelectStyle = requireView().findViewById<RelativeLayout>(R.id.rl_select_style)
        RxUtils.doubleClick(rlSelectStyle, object: RxUtils.OnEvent {
            override fun onEventClick() {
                var intent = Intent(requireContext(), CJSDSelectStyleActivity::class.java)
                // Takes only the last character of the label as the style number, so "来电样式1" gives
                // 1.
                intent.putExtra("style", tv_style.text.subSequence(tv_style.text.length - 1, tv_style.text.length).toString().toInt())
                startActivityForResult(intent, 101)
            }
        })

        var rlSelectPeople = requireView().findViewById<RelativeLayout>(R.id.rl_select_people)
        RxUtils.doubleClick(rlSelectPeople, object:RxUtils.OnEvent{
            override fun onEventClick() {
                // The second argument is 0 here and 1 for the number row, and it is the only thing
                // that differs between the two dialogs; the confirmed text is copied straight into
                // tv_people.
                var phoneInfoDialog = CJSDPhoneInfroDialog(requireActivity(), 0)
                phoneInfoDialog.setSureListener(object :CJSDPhoneInfroDialog.Listener{
                    override fun onSure(content: String) {
                        tv_people.text = content
                    }
                })
                phoneInfoDialog.show()
            }
        })

        var rlSelectNumber = requireView().findViewById<RelativeLayout>(R.id.rl_select_number)
        RxUtils.doubleClick(rlSelectNumber, object:RxUtils.OnEvent{
            override fun onEventClick() {
                var phoneInfoDialog = CJSDPhoneInfroDialog(requireActivity(), 1)
                phoneInfoDialog.setSureListener(object :CJSDPhoneInfroDialog.Listener{
                    override fun onSure(content: String) {
                        tv_number.text = content
                    }
                })
                phoneInfoDialog.show()
            }
        })

        var tvMLClick = requireView().findViewById<TextView>(R.id.tv_ml_click)
        RxUtils.doubleClick(tvMLClick, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Posts Idle and clears the timer notification before the selected seconds are
                // loaded and the state is read.
                stopTimer()
                // Loads the chosen delay into shared state, so the Idle and Finished branches of
                // toPlayOrPause start counting from it.
                CJSDConfig.timerSeconds = selectTime!!
                toPlayOrPause()
            }
        })
    }

    override fun initData() {
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_mulcall
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both launched activities use request code 101, so the result code tells them apart: 102
        // carries a time and 103 carries a style.
        if (requestCode == 101) {
            if (resultCode == 102) {
                selectTime = data?.getIntExtra("selectTime", 0)
                tv_time.text = "${selectTime}s后"
            } else if (resultCode == 103) {
                selectStyle = data?.getIntExtra("selectStyle", 0)
                tv_style.text = "来电样式${selectStyle}"
            }
        }
    }

    private fun stopTimer() {
        EventBus.getDefault().post(CJSDTimerState.Idle)
        CJSDConfig.hideNotification(CJSDConfig.TIMER_NOTIF_ID)
    }

    /**
     * Chooses the event from the shared state. Idle and Finished start afresh from timerSeconds,
     * Paused restarts from its saved tick, and Running posts Pause with its tick; any other state
     * posts nothing. Each event carries the current name, number, ring and vibrate checkboxes, and
     * the style.
     */
    private fun toPlayOrPause() {
        val timerState = CJSDConfig.timerState
        if (timerState is Idle) {
            EventBus.getDefault().post(
                Start(
                    CJSDConfig.timerSeconds,
                    tv_people.text.toString(),
                    tv_number.text.toString(),
                    cb_ring.isChecked,
                    cb_shock.isChecked,
                    selectStyle!!
                )
            )
        } else if (timerState is Paused) {
            // Resume ticking if we were previously paused
            EventBus.getDefault().post(
                Start(
                    timerState.tick,
                    tv_people.text.toString(),
                    tv_number.text.toString(),
                    cb_ring.isChecked,
                    cb_shock.isChecked,
                    selectStyle!!
                )
            )
        } else if (timerState is Running) {
            // Pause ticking if we were previously running
            EventBus.getDefault().post(
                Pause(
                    timerState.tick,
                    tv_people.text.toString(),
                    tv_number.text.toString(),
                    cb_ring.isChecked,
                    cb_shock.isChecked,
                    selectStyle!!
                )
            )
        } else if (timerState is Finished) {

            EventBus.getDefault().post(
                Start(
                    CJSDConfig.timerSeconds,
                    tv_people.text.toString(),
                    tv_number.text.toString(),
                    cb_ring.isChecked,
                    cb_shock.isChecked,
                    selectStyle!!
                )
            )
        }
    }

    /**
     * Turns a Finish event into Finished so other subscribers can see the end; because this
     * handler runs on the main thread, Finished is posted from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Finish) {
        EventBus.getDefault().post(Finished)
    }

    /**
     * These empty handlers receive Idle and Running without acting on them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Idle) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Running) {
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Balances the register call in initView; without it, the bus would keep a reference to
        // this fragment after its view is gone.
        EventBus.getDefault().unregister(this)
    }
}
