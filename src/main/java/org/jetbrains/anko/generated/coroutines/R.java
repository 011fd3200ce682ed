package org.jetbrains.anko.generated.coroutines;

/**
 * Declares no members and is final, so it cannot hold state.
 */
public final class R {
}
