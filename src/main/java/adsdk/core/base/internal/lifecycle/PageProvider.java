/*
 * Exposes a single method that returns a non-null set of Page objects.
 */
package adsdk.core.base.internal.lifecycle;

import androidx.annotation.NonNull;

import java.util.Set;

import adsdk.core.base.internal.page.Page;

public interface PageProvider {
    @NonNull
    Set<Page> getPages();
}
