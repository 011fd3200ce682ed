// Stand-in for Anko (org.jetbrains.anko:anko-commons), not served by any registry: the
// backgroundDrawable property.
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }
