/*
 * Implements ActivityReadyListener with a callback that ignores the activity it receives.
 */
package adsdk.core.base.internal.lifecycle;

import android.app.Activity;

public final class DefaultActivityReadyListener implements ActivityReadyListener {
    @Override
    public void onActivityReady(Activity adActivity) {
        // do nothing
    }
}
