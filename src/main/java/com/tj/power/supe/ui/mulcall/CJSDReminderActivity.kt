/*
 * Shows a simulated incoming-call screen built entirely from the launch Intent extras. These give
 * the caller name and number, an optional looping vibration, an optional ringtone from the bundled
 * ring.aac asset and one of four style images. The refuse and accept buttons both just close the
 * screen. The Vibrator and MediaPlayer are held in fields so that onDestroy can stop the endless
 * vibration and release the player.
 */
package com.tj.power.supe.ui.mulcall

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Vibrator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tj.power.supe.R
import com.tj.power.supe.ui.base.CJSDBaseActivity

import java.io.IOException

//来电提醒页面
class CJSDReminderActivity : CJSDBaseActivity() {

    private var mVibrator: Vibrator? = null
    private var mMediaPlayer: MediaPlayer? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_reminder
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.tv_people).text = intent.getStringExtra("people")
        findViewById<TextView>(R.id.tv_number).text = intent.getStringExtra("number")
        if (intent.getBooleanExtra("vibration", false)) {
            playVibrate()
        }

        if (intent.getBooleanExtra("voice", false)) {
            openAssetMusics()
        }

        // Styles 1 to 4 each pick a big image; the default 0, or any other value, leaves the
        // layout's own image.
        when(intent.getIntExtra("style", 0)){
            1->findViewById<ImageView>(R.id.iv_style).setImageResource(R.mipmap.icon_style_big_1)
            2->findViewById<ImageView>(R.id.iv_style).setImageResource(R.mipmap.icon_style_big_2)
            3->findViewById<ImageView>(R.id.iv_style).setImageResource(R.mipmap.icon_style_big_3)
            4->findViewById<ImageView>(R.id.iv_style).setImageResource(R.mipmap.icon_style_big_4)
        }

        findViewById<LinearLayout>(R.id.ll_call_refuse).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_call_accept).setOnClickListener {
            finish()
        }
    }

    private fun playVibrate() {
        if (mVibrator == null)
        // 获取系统震动服务
            mVibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator

        // With repeat index 0 the pattern loops until cancel is called, giving a 600 ms cycle:
        // wait 100, vibrate 200, wait 100, vibrate 200.
        val pattern = longArrayOf(100, 200, 100, 200) // 停止 开启 停止 开启
        if (mVibrator!!.hasVibrator()) {
            mVibrator!!.vibrate(pattern, 0) //从下标0开始循环震动
        }
    }

    private fun openAssetMusics() {
        try {
            // openFd throws an IOException if the asset is missing or stored compressed; the catch
            // below logs it, and the screen then shows without sound.
            val assetFileDescriptor = assets.openFd("ring.aac")
            mMediaPlayer = MediaPlayer().apply {
                setDataSource(
                    assetFileDescriptor.fileDescriptor,
                    assetFileDescriptor.startOffset,
                    assetFileDescriptor.length
                )
            }
            // setDataSource has already taken the data, so the descriptor is closed before
            // prepare.
            assetFileDescriptor.close()
            // prepare runs synchronously on the main thread; start then plays the ringtone once,
            // since no looping is set.
            mMediaPlayer?.prepare()
            mMediaPlayer?.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        mVibrator?.let {
            it.cancel()
            mVibrator = null
        }
        // Stops playback before release, then nulls the field so later isPlaying checks see no
        // player.
        if (isPlaying()) {
            this.pause()
        }
        mMediaPlayer?.release()
        mMediaPlayer = null
    }

    private fun isPlaying(): Boolean{
        // False when no ringtone was requested, because the player is then never created.
        return mMediaPlayer != null && mMediaPlayer!!.isPlaying
    }

    private fun pause(){
        if (!isPlaying()) {
            return
        }
        mMediaPlayer?.let {
            it.pause()
        }
    }
}
