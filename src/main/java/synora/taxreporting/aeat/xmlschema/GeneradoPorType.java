/*
 * Converts between three single-letter codes and enum constants, with each constant written as its
 * own name.
 */
package synora.taxreporting.aeat.xmlschema;

/**
 * <pre>
 * <xsd:simpleType name="GeneradoPorType">
 *  <xsd:restriction base="xsd:string">
 *   <xsd:enumeration value="E"/>
 *   <xsd:enumeration value="D"/>
 *   <xsd:enumeration value="T"/>
 *  </xsd:restriction>
 * </xsd:simpleType>
 * </pre>
 */
public enum GeneradoPorType {
    E, D, T;

    public String serialize() {
        if (this == E) {
            return "E";
        } else if (this == D) {
            return "D";
        } else if (this == T) {
            return "T";
        }

        // This throws IllegalStateException while parse throws IllegalArgumentException, so
        // callers catching one of them won't catch the other.
        throw new IllegalStateException();
    }

    public static GeneradoPorType parse(String s) {
        // Matching is case-sensitive and exact, so "e" or " E" throws, and a null argument throws
        // NullPointerException.
        if (s.equals("E")) {
            return E;
        } else if (s.equals("D")) {
            return D;
        } else if (s.equals("T")) {
            return T;
        }

        throw new IllegalArgumentException();
    }
}
