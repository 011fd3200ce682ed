// Stand-in for the ad SDK's LifecycleListener (adsdk.core.base.internal.lifecycle), which no
// registry serves: the callbacks NoopLifecycleListener implements.
package adsdk.core.base.internal.lifecycle;

public interface LifecycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}
