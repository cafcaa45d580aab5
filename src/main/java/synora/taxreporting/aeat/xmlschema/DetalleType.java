package synora.taxreporting.aeat.xmlschema;

import org.w3c.dom.Node;

/*
<xs:complexType name="DetalleType">
  <xs:sequence>
    <xs:element name="Impuesto" type="ccc:ImpuestoType" default="02"/>
    <xs:element name="ClaveRegimen" type="ccc:IdOperacionesTrascendenciaTributariaType"/>
    <xs:choice>
      <xs:element name="CalificacionOperacion" type="ccc:CalificacionOperacionType"/>
      <xs:element name="OperacionExenta" type="ccc:OperacionExentaType"/>
    </xs:choice>
    <xs:element minOccurs="0" name="TipoImpositivo" type="ccc:TipoType"/>
    <!-- Puede tener signo-->
    <xs:element name="BaseImponibleOimporteNoSujeto" type="ccc:ImporteType"/>
    <!-- No puede ser 0 o vacío -->
    <xs:element minOccurs="0" name="BaseImponibleACoste" type="ccc:ImporteType"/>
    <xs:element minOccurs="0" name="CuotaRepercutida" type="ccc:ImporteType"/>
    <xs:element minOccurs="0" name="TipoRecargoEquivalencia" type="ccc:TipoType"/>
    <xs:element minOccurs="0" name="CuotaRecargoEquivalencia" type="ccc:ImporteType"/>
  </xs:sequence>
</xs:complexType>
 */
public class DetalleType {

    // <xs:element name="Impuesto" type="ccc:ImpuestoType" default="02"/>
    public ImpuestoType Impuesto = ImpuestoType.IVA;

    // <xs:element name="ClaveRegimen" type="ccc:IdOperacionesTrascendenciaTributariaType"/>
    public IdOperacionesTrascendenciaTributariaType ClaveRegimen;

    // <xs:choice>
    // <xs:element name="CalificacionOperacion" type="ccc:CalificacionOperacionType"/>
    public CalificacionOperacionType CalificacionOperacion;
    // <xs:element name="OperacionExenta" type="ccc:OperacionExentaType"/>
    public OperacionExentaType OperacionExenta;

    // <xs:element minOccurs="0" name="TipoImpositivo" type="ccc:TipoType"/>
    public Double TipoImpositivo; // positivo

    // <xs:element name="BaseImponibleOimporteNoSujeto" type="ccc:ImporteType"/>
    public double BaseImponibleOimporteNoSujeto;

    // <xs:element minOccurs="0" name="BaseImponibleACoste" type="ccc:ImporteType"/>
    public Double BaseImponibleACoste; // no puede ser 0 o vacío

    // <xs:element minOccurs="0" name="CuotaRepercutida" type="ccc:ImporteType"/>
    public Double CuotaRepercutida;

    // <xs:element minOccurs="0" name="TipoRecargoEquivalencia" type="ccc:TipoType"/>
    public Double TipoRecargoEquivalencia;

    // <xs:element minOccurs="0" name="CuotaRecargoEquivalencia" type="ccc:ImporteType"/>
    public Double CuotaRecargoEquivalencia;

    /**
     * Writes the elements in the order the xs:sequence lists them. ClaveRegimen has no default and
     * must be set before this call, or its serialize call throws NullPointerException. Impuesto
     * starts as IVA, so it is non-null unless reassigned. For the xs:choice, CalificacionOperacion
     * wins when both fields are set, and only it is written. When neither is set,
     * IllegalStateException is thrown before any optional element is written. The Double fields
     * are optional and skipped when null. BaseImponibleOimporteNoSujeto is a primitive and is
     * always written, 0 included. Rates go through Utils.tipo2_2 and amounts through
     * Utils.imp12_2.
     */
    public String serialize() {
        String xml = "";

        // <xs:element name="Impuesto" type="ccc:ImpuestoType" default="02"/>
        xml += "<Impuesto>" + Impuesto.serialize() + "</Impuesto>\n";

        // <xs:element name="ClaveRegimen" type="ccc:IdOperacionesTrascendenciaTributariaType"/>
        xml += "<ClaveRegimen>" + ClaveRegimen.serialize() + "</ClaveRegimen>\n";

        // <xs:choice>
        if (CalificacionOperacion != null) {
            // <xs:element name="CalificacionOperacion" type="ccc:CalificacionOperacionType"/>
            xml += "<CalificacionOperacion>" + CalificacionOperacion.serialize() + "</CalificacionOperacion>\n";
        } else if (OperacionExenta != null) {
            // <xs:element name="OperacionExenta" type="ccc:OperacionExentaType"/>
            xml += "<OperacionExenta>" + OperacionExenta.serialize() + "</OperacionExenta>\n";
        } else throw new IllegalStateException("Debe indicar CalificacionOperacion o OperacionExenta");

        // <xs:element minOccurs="0" name="TipoImpositivo" type="ccc:TipoType"/>
        if (TipoImpositivo != null) xml += "<TipoImpositivo>" + Utils.tipo2_2(TipoImpositivo) + "</TipoImpositivo>\n";

        // <xs:element name="BaseImponibleOimporteNoSujeto" type="ccc:ImporteType"/>
        xml += "<BaseImponibleOimporteNoSujeto>" + Utils.imp12_2(BaseImponibleOimporteNoSujeto) + "</BaseImponibleOimporteNoSujeto>\n";

        // <xs:element minOccurs="0" name="BaseImponibleACoste" type="ccc:ImporteType"/>
        if (BaseImponibleACoste != null) xml += "<BaseImponibleACoste>" + Utils.imp12_2(BaseImponibleACoste) + "</BaseImponibleACoste>\n";

        // <xs:element minOccurs="0" name="CuotaRepercutida" type="ccc:ImporteType"/>
        if (CuotaRepercutida != null) xml += "<CuotaRepercutida>" + Utils.imp12_2(CuotaRepercutida) + "</CuotaRepercutida>\n";

        // <xs:element minOccurs="0" name="TipoRecargoEquivalencia" type="ccc:TipoType"/>
        if (TipoRecargoEquivalencia != null) xml += "<TipoRecargoEquivalencia>" + Utils.tipo2_2(TipoRecargoEquivalencia) + "</TipoRecargoEquivalencia>\n";

        // <xs:element minOccurs="0" name="CuotaRecargoEquivalencia" type="ccc:ImporteType"/>
        if (CuotaRecargoEquivalencia != null) xml += "<CuotaRecargoEquivalencia>" + Utils.imp12_2(CuotaRecargoEquivalencia) + "</CuotaRecargoEquivalencia>\n";

        return xml;
    }

    /**
     * Uses an else-if chain, since each element matches only one name. Impuesto keeps its IVA
     * default when absent. Other absent fields stay null, or 0.0 for
     * BaseImponibleOimporteNoSujeto. If both choice elements appear, both fields are set, and
     * serialize then keeps CalificacionOperacion.
     */
    public static DetalleType parse(Node node) {
        DetalleType result = new DetalleType();

        for (int i=0; i<node.getChildNodes().getLength(); i++) {
            Node child = node.getChildNodes().item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                String localName = child.getLocalName();
                // The text is trimmed once here because CalificacionOperacionType.parse matches
                // exactly, with no trimming of its own. Empty text makes Double.parseDouble throw
                // NumberFormatException.
                String content = child.getTextContent().trim();

                // <xs:element name="Impuesto" type="ccc:ImpuestoType"/>
                if (localName.equals("Impuesto"))
                    result.Impuesto = ImpuestoType.parse(content);

                // <xs:element name="ClaveRegimen" type="ccc:IdOperacionesTrascendenciaTributariaType"/>
                else if (localName.equals("ClaveRegimen"))
                    result.ClaveRegimen = IdOperacionesTrascendenciaTributariaType.parse(content);

                // <xs:element name="CalificacionOperacion" type="ccc:CalificacionOperacionType"/>
                else if (localName.equals("CalificacionOperacion"))
                    result.CalificacionOperacion = CalificacionOperacionType.parse(content);

                // <xs:element name="OperacionExenta" type="ccc:OperacionExentaType"/>
                else if (localName.equals("OperacionExenta"))
                    result.OperacionExenta = OperacionExentaType.parse(content);

                // <xs:element minOccurs="0" name="TipoImpositivo" type="ccc:TipoType"/>
                else if (localName.equals("TipoImpositivo"))
                    result.TipoImpositivo = Double.parseDouble(content);

                // <xs:element name="BaseImponibleOimporteNoSujeto" type="ccc:ImporteType"/>
                else if (localName.equals("BaseImponibleOimporteNoSujeto"))
                    result.BaseImponibleOimporteNoSujeto = Double.parseDouble(content);

                // <xs:element minOccurs="0" name="BaseImponibleACoste" type="ccc:ImporteType"/>
                else if (localName.equals("BaseImponibleACoste"))
                    result.BaseImponibleACoste = Double.parseDouble(content);

                // <xs:element minOccurs="0" name="CuotaRepercutida" type="ccc:ImporteType"/>
                else if (localName.equals("CuotaRepercutida"))
                    result.CuotaRepercutida = Double.parseDouble(content);

                // <xs:element minOccurs="0" name="TipoRecargoEquivalencia" type="ccc:TipoType"/>
                else if (localName.equals("TipoRecargoEquivalencia"))
                    result.TipoRecargoEquivalencia = Double.parseDouble(content);

                // <xs:element minOccurs="0" name="CuotaRecargoEquivalencia" type="ccc:ImporteType"/>
                else if (localName.equals("CuotaRecargoEquivalencia"))
                    result.CuotaRecargoEquivalencia = Double.parseDouble(content);

            }
        }

        return result;
    }

}
