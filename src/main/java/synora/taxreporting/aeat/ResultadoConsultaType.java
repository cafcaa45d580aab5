/*
 * Converts the two result codes to and from their exact text.
 */
package synora.taxreporting.aeat;

public enum ResultadoConsultaType {
    ConDatos,
    SinDatos;

    public String serialize() {
        if (this == ConDatos) return "ConDatos";
        if (this == SinDatos) return "SinDatos";
        // Reached only if a constant is added without its own branch.
        throw new IllegalStateException("Unknown enum value: " + this);
    }

    public static ResultadoConsultaType parse (String text) {
        if (text.equals("ConDatos")) return ConDatos;
        if (text.equals("SinDatos")) return SinDatos;
        // Matching is case-sensitive; other text throws, and null throws NullPointerException.
        throw new IllegalArgumentException();
    }
}
