/*
 * Converts between three status strings and enum constants in both directions, and each constant
 * is written as its own name.
 */
package synora.taxreporting.aeat.xmlschema;

/**
 * <pre>
 * <xsd:simpleType name="EstadoRegistroSFType">
 *  <xsd:restriction base="xsd:string">
 *   <xsd:enumeration value="Correcta"/>
 *   <xsd:enumeration value="AceptadaConErrores"/>
 *   <xsd:enumeration value="Anulada"/>
 *  </xsd:restriction>
 * </xsd:simpleType>
 * </pre>
 */
public enum EstadoRegistroSFType {
    Correcta, AceptadaConErrores, Anulada;

    public String serialize() {
        if (this == Correcta) {
            return "Correcta";
        } else if (this == AceptadaConErrores) {
            return "AceptadaConErrores";
        } else if (this == Anulada) {
            return "Anulada";
        }

        // No constant reaches this line; the throw gives the if chain the ending the compiler
        // requires.
        throw new IllegalArgumentException();
    }

    public static EstadoRegistroSFType parse(String s) {
        // Comparison is case-sensitive and untrimmed, so "anulada" throws
        // IllegalArgumentException, and a null argument throws NullPointerException.
        if (s.equals("Correcta")) {
            return Correcta;
        } else if (s.equals("AceptadaConErrores")) {
            return AceptadaConErrores;
        } else if (s.equals("Anulada")) {
            return Anulada;
        }

        throw new IllegalArgumentException();
    }
}
