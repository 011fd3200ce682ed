package annotation.AnkoCompatPackage.DecimalCalculator.generated.coroutines;

/**
 * Declares no members and is final, so it cannot hold state.
 */
public final class AnkoCompatPackage {
}
