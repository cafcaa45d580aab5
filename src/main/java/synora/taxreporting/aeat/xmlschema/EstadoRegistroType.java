/*
 * Translates four record status strings to enum constants and back; serialize returns each
 * constant's name, so serialize followed by parse gives back the same constant.
 */
package synora.taxreporting.aeat.xmlschema;

/**
 * <pre>
 * <xsd:simpleType name="EstadoRegistroType">
 *  <xsd:restriction base="xsd:string">
 *   <xsd:enumeration value="Correcto"/>
 *   <xsd:enumeration value="AceptadoConErrores"/>
 *   <xsd:enumeration value="Incorrecto"/>
 *   <xsd:enumeration value="Anulado"/>
 *  </xsd:restriction>
 * </xsd:simpleType>
 * </pre>
 */
public enum EstadoRegistroType {
    Correcto, AceptadoConErrores, Incorrecto, Anulado;

    public String serialize() {
        if (this == Correcto) {
            return "Correcto";
        } else if (this == AceptadoConErrores) {
            return "AceptadoConErrores";
        } else if (this == Incorrecto) {
            return "Incorrecto";
        } else if (this == Anulado) {
            return "Anulado";
        }

        // Every one of the four constants returns above, so this is reached only if the enum gains
        // a value without a matching branch.
        throw new IllegalArgumentException();
    }

    public static EstadoRegistroType parse(String s) {
        // Input must match exactly, with no trimming or case folding: "correcto" or "Correcto "
        // throws IllegalArgumentException, and null throws NullPointerException.
        if (s.equals("Correcto")) {
            return Correcto;
        } else if (s.equals("AceptadoConErrores")) {
            return AceptadoConErrores;
        } else if (s.equals("Incorrecto")) {
            return Incorrecto;
        } else if (s.equals("Anulado")) {
            return Anulado;
        }

        throw new IllegalArgumentException();
    }
}
