// Stand-in for the ad SDK's Page type (adsdk.core.base.internal.page), which no registry serves:
// PageProvider only names it as its set's element type.
package adsdk.core.base.internal.page;

public interface Page {
}
