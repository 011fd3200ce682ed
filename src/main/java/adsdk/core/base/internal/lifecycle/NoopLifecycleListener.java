/*
 * Implements LifecycleListener with empty start, stop and destroy callbacks that do nothing.
 */
package adsdk.core.base.internal.lifecycle;

public class NoopLifecycleListener implements LifecycleListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
