/*
 * Holds one scan finding: level, app and package names, description and icon, each nullable with a
 * default.
 */
package app.obrovan.scan

import android.graphics.drawable.Drawable

data class VirusInfo (
        var level: Int? = 0,
        var appName: String? = "",
        var virusDescription: String? = "",
        var packageName: String? = "",
        var icon: Drawable? = null
) {
    /**
     * Replaces the generated text, printing every field after a fixed label rather than the class
     * name.
     */
    override fun toString(): String =
            "MANKKELDIM(level=" + level + ", appName=" + appName +
                    ", virusDescription=" + virusDescription + ", packageName=" + packageName +
                    ", icon=" + icon + ")"
}
