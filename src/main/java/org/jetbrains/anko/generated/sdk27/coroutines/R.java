package org.jetbrains.anko.generated.sdk27.coroutines;

/**
 * Final and memberless: it carries no state and cannot be subclassed.
 */
public final class R {
}
