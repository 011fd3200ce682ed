package org.jetbrains.anko.generated.commons;

/**
 * An empty final class: its instances carry no state, and it cannot be extended.
 */
public final class R {
}
