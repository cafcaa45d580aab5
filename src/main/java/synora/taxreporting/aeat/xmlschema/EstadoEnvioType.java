/*
 * Maps three status strings to enum constants and back, where each constant's text equals its
 * name, so parse(x.serialize()) returns x.
 */
package synora.taxreporting.aeat.xmlschema;

/**
 * <pre>
 * <xsd:simpleType name="EstadoEnvioType">
 *  <xsd:restriction base="xsd:string">
 *   <xsd:enumeration value="Correcto"/>
 *   <xsd:enumeration value="ParcialmenteCorrecto"/>
 *   <xsd:enumeration value="Incorrecto"/>
 *  </xsd:restriction>
 * </xsd:simpleType>
 * </pre>
 */
public enum EstadoEnvioType {
    Correcto, ParcialmenteCorrecto, Incorrecto;

    public String serialize() {
        if (this == Correcto) {
            return "Correcto";
        } else if (this == ParcialmenteCorrecto) {
            return "ParcialmenteCorrecto";
        } else if (this == Incorrecto) {
            return "Incorrecto";
        }

        // Reached only if a constant were added without a branch above; the throw lets the method
        // compile without a final return.
        throw new IllegalArgumentException();
    }

    public static EstadoEnvioType parse(String s) {
        // Matching is exact and case-sensitive with no trimming, so " Correcto" is rejected; a
        // null argument throws NullPointerException from equals.
        if (s.equals("Correcto")) {
            return Correcto;
        } else if (s.equals("ParcialmenteCorrecto")) {
            return ParcialmenteCorrecto;
        } else if (s.equals("Incorrecto")) {
            return Incorrecto;
        }

        throw new IllegalArgumentException();
    }
}
