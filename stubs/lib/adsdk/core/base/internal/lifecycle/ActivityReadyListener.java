// Stand-in for the ad SDK's ActivityReadyListener (adsdk.core.base.internal.lifecycle), which no
// registry serves: the callback DefaultActivityReadyListener implements.
package adsdk.core.base.internal.lifecycle;

import android.app.Activity;

public interface ActivityReadyListener {
    void onActivityReady(Activity adActivity);
}
