package synora.taxreporting.aeat.xmlschema;

/*
<xs:simpleType name="CalificacionOperacionType">
  <xs:restriction base="xs:string">
    <xs:enumeration value="S1"/> 	Sujeta y No exenta - sin inversión del sujeto pasivo.
    <xs:enumeration value="S2"/>	Sujeta y No exenta - con inversión del sujeto pasivo.
    <xs:enumeration value="N1"/>	No sujeta según artículo 7, 14 y por reglas de localización (distinto de no sujeta según artículo 3).
    <xs:enumeration value="N2"/>	No sujeta por Reglas de localización (Art. 3 LIVA)
  </xs:restriction>
</xs:simpleType>
 */
public enum CalificacionOperacionType {

    S1,
    S2,
    N1,
    N2;

    /**
     * Returns the XML code, which equals the constant name. A new constant without its own branch
     * reaches the exception.
     */
    public String serialize() {
        if (this == S1) return "S1";
        else if (this == S2) return "S2";
        else if (this == N1) return "N1";
        else if (this == N2) return "N2";
        else throw new IllegalStateException();
    }

    /**
     * Matches exactly and case-sensitively, with no trimming, so callers trim first. Any other
     * text throws IllegalArgumentException.
     */
    public static CalificacionOperacionType parse(String s) {
        if (s.equals("S1")) return S1;
        else if (s.equals("S2")) return S2;
        else if (s.equals("N1")) return N1;
        else if (s.equals("N2")) return N2;
        else throw new IllegalArgumentException();
    }

}
