package annotation.AnkoCompatPackage.DecimalCalculator.generated.commons;

/**
 * An empty final class: its instances carry no state, and it cannot be extended.
 */
public final class AnkoCompatPackage {
}
