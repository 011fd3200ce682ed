/*
 * Drives an antivirus engine for setup, signature update checks and updates, and scans of
 * installed apps, and keeps the flagged apps from the last scan between sessions. A scan forwards
 * progress to the optional ScanCallback. On completion, results with dangerLevel above zero become
 * VirusInfo entries, with this app's own package left out, and are saved as JSON under one
 * KeyValueStore key. getCachedResults reads that key back and reloads icons from PackageManager,
 * because icons are not serialized.
 */
package app.obrovan.scan

import android.app.Application
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import app.obrovan.util.KeyValueStore
import com.app.base.MainApp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sec.engine.SecAvCheckUpdateCallback
import com.sec.engine.SecAvUpdateCallback
import com.sec.engine.SecCheckUpdateInfo
import com.sec.engine.SecScanCallback
import com.sec.engine.SecScanResult
import com.sec.engine.SecSdkConfig
import com.sec.engine.SecureGuardian

/**
 * Wraps the antivirus engine calls and keeps the last filtered scan in KeyValueStore under
 * "obrovanFilterJson".
 */
object ObrovanScanner {

    private val TAG = "Obrovan:"

    fun stopUpdate() {
        SecureGuardian.getAvEngine().stopUpdate()
    }

    /**
     * Both handlers are empty, so the check's SecCheckUpdateInfo is ignored; only the immediate
     * return code is logged and returned.
     */
    fun checkUpdate(): Int {
        val result =
            SecureGuardian.getAvEngine().checkUpdate(object : SecAvCheckUpdateCallback {
                override fun onStart() {}

                override fun onCompleted(secCheckUpdateInfo: SecCheckUpdateInfo) {}
            })
        Log.d(TAG, "checkUpdate:$result")
        return result
    }

    // 初始化 SDK
    fun initSdk(context: Application) {
        // Network access and debug logging are enabled; the init result is only logged, so callers
        // cannot see a failed init from this method.
        val result = SecureGuardian.init(
            SecSdkConfig.Builder(context)
                .setNetworkEnabled(true)
                .setLogDebug(true)
                .build()
        )
        Log.e(TAG, "init:$result")
    }

    fun getCachedResults(): MutableList<VirusInfo> {
        val json = KeyValueStore.get("obrovanFilterJson")
        // An empty value means either no scan has been saved or the last save stored "" for a scan
        // with nothing flagged.
        if (TextUtils.isEmpty(json)) return mutableListOf()
        var list: MutableList<VirusInfo> = Gson()
            .fromJson(json, object : TypeToken<MutableList<VirusInfo>>() {}.type)
        list.forEach {
            //反序列化的存储里没有保存icon，所以根据packageName单独加载
            if (!it.packageName.isNullOrEmpty()) {
                // The icon stays null when the package can no longer be resolved.
                it.icon = loadAppIcon(it.packageName!!)
            }
        }
        return list
    }

    private fun loadAppIcon(packageName: String): Drawable? {
        return try {
            // Any exception, such as NameNotFoundException for an app uninstalled since the scan,
            // makes this return null, so the entry is still shown without an icon.
            val pm = MainApp.context.packageManager
            pm?.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)?.applicationInfo
                ?.loadIcon(pm)
        } catch (e: Exception) {
            null
        }
    }

    // 保存扫描结果（排除本应用自身），结果为空时清空已保存的内容
    private fun saveFilteredResults(results: MutableList<SecScanResult>?) {
        if (results.isNullOrEmpty()) {
            // Storing "" instead of removing the key makes getCachedResults return an empty list.
            KeyValueStore.put("obrovanFilterJson", "")
        } else {
            var temp = mutableListOf<VirusInfo>()
            results.forEach {
                // Example: three flagged results, one of them this app, save two entries; if every
                // result is this app, "[]" is saved and parses to an empty list.
                if (it.packageName != MainApp.context.packageName) {
                    var obrovanTemp = VirusInfo()
                    obrovanTemp.level = it.dangerLevel
                    obrovanTemp.appName = it.appName
                    obrovanTemp.virusDescription = it.virusDescription
                    obrovanTemp.packageName = it.packageName
                    temp.add(obrovanTemp)
                }
            }
            val save = Gson().toJson(temp)
            KeyValueStore.put("obrovanFilterJson", save)
        }
    }

    fun update() {
        // Start, progress and completion are all ignored; only the return code is logged.
        val result = SecureGuardian.getAvEngine().update(object : SecAvUpdateCallback {
            override fun onStart() {
            }

            override fun onProgress(progress: Int) {
            }

            override fun onCompleted(code: Int) {
            }
        })
        Log.d(TAG, "update:$result")
    }

    // 扫描已安装应用
    fun scanInstallApps(callback: ScanCallback? = null) {
        val result: Int =
            SecureGuardian.getAvEngine().scanInstallApps(
                6, // 扫描类型标志
                true,
                object : SecScanCallback() {
                    override fun onScanStarted() {
                    }

                    override fun onStartTotal(count: Int) {
                    }

                    override fun onScanProgress(currentItem: Int, result: SecScanResult?) {
                        // Only the item index is forwarded; the per-item result is dropped.
                        callback?.onProgress(currentItem)
                    }

                    override fun onScanCompleted(results: MutableList<SecScanResult>?) {
                        Log.e(TAG, "onScanCompleted")
                        // 只保留 dangerLevel > 0 的结果
                        val filteredResults =
                            results?.filter { it.dangerLevel > 0 }?.toMutableList()
                        // With null results nothing is saved, so the earlier cache stays and
                        // onResults is skipped, but complete still runs.
                        if (filteredResults != null) {
                            saveFilteredResults(filteredResults)
                            // Results are reread from storage so the caller gets VirusInfo entries
                            // with icons, in the same form as getCachedResults.
                            callback?.onResults(getCachedResults())
                        }
                        callback?.complete()
                    }

                    override fun onScanStopped() {
                    }

                    override fun onScanError(errorCode: Int, errorMessage: String?) {
                    }
                })
        Log.e(TAG, "result = $result")
    }

    //手动停止扫描
    fun stopScan() {
        SecureGuardian.getAvEngine().stopScan()
    }



}
