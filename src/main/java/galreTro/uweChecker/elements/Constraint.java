package galreTro.uweChecker.elements;

public class Constraint {
    final String attr1;
    final String attr2;
    /**
     * Boxed; toString unboxes it, so it must not be null there.
     */
    final Boolean valuesAreEqual;

    public Constraint(String attr1, String attr2, Boolean valuesAreEqual) {
        this.valuesAreEqual = valuesAreEqual;
        this.attr1 = attr1;
        this.attr2 = attr2;
    }

    @Override
    public String toString() {
        return attr1+(valuesAreEqual ? " = " : " <> ")+attr2;
    }
}
