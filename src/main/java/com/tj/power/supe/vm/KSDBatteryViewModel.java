/*
 * Turns system battery and power broadcasts into LiveData for pages to observe. One receiver is
 * registered with the application in the constructor and unregistered in onCleared. It turns plug
 * and unplug broadcasts into connect events, and each battery-changed broadcast into a change
 * event plus a connect event taken from the plugged extra. The current sticky battery state is
 * replayed once through the main looper, so the first values arrive after the page starts
 * observing.
 */
package com.tj.power.supe.vm;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.tj.power.supe.model.CJSDBatteryChangeEvent;
import com.tj.power.supe.model.CJSDBatteryConnectEvent;

public class KSDBatteryViewModel extends AndroidViewModel {

    private final MutableLiveData<CJSDBatteryConnectEvent> batteryConnectEventMutableLiveData = new MutableLiveData<>();
    private final MutableLiveData<CJSDBatteryChangeEvent> batteryChangeEventMutableLiveData = new MutableLiveData<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                batteryConnectEventMutableLiveData.setValue(new CJSDBatteryConnectEvent(true));
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                batteryConnectEventMutableLiveData.setValue(new CJSDBatteryConnectEvent(false));
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Example: level 45 of scale 50 gives 90; a missing level or a non-positive scale
                // gives -1.
                int percent = level < 0 || scale <= 0 ? -1 : level * 100 / scale;
                // The extra is in tenths of a degree Celsius, and integer division drops the
                // fraction, so 315 becomes "31".
                String tem = String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10);
                // For example, 4200 becomes "4200mV".
                String voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) + "mV";
                batteryChangeEventMutableLiveData.setValue(new CJSDBatteryChangeEvent(percent, tem, voltage,
                        intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN),
                        intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)));
                // Any nonzero plugged source counts as connected, so every battery change also
                // refreshes the connection state.
                batteryConnectEventMutableLiveData.setValue(
                        new CJSDBatteryConnectEvent(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0));
            }
        }
    };

    public KSDBatteryViewModel(@NonNull Application application) {
        super(application);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // registerReceiver returns the current sticky battery intent, or null if there is none.
        Intent sticky = application.registerReceiver(receiver, filter);
        if (sticky != null) {
            // as Android does: the sticky broadcast reaches the receiver through the main looper, after the page observes
            new Handler(Looper.getMainLooper()).post(() -> receiver.onReceive(application, sticky));
        }
    }

    public MutableLiveData<CJSDBatteryConnectEvent> getBatteryConnectEventMutableLiveData() {
        return batteryConnectEventMutableLiveData;
    }

    public MutableLiveData<CJSDBatteryChangeEvent> getBatteryChangeEventMutableLiveData() {
        return batteryChangeEventMutableLiveData;
    }

    @Override
    protected void onCleared() {
        // Pairs with the registration in the constructor, which is held by the application rather
        // than by any page.
        getApplication().unregisterReceiver(receiver);
    }
}
