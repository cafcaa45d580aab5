/*
 * Holds three values and converts them to and from XML child elements. The no-argument constructor
 * lets parse fill the fields one by one, while the three-argument constructor rejects nulls.
 * FiltroConsultaType serializes an instance inside ClavePaginacion.
 */
package synora.taxreporting.aeat.xmlschema;

import java.util.Date;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Node;

public class IDFacturaType {
    public String IDEmisorFactura;
    public String NumSerieFactura;
    public Date FechaExpedicionFactura;

    /**
     * Leaves all fields null, which parse relies on; serialize on such an instance passes nulls
     * straight to Utils.
     */
    public IDFacturaType() {
    }

    public IDFacturaType(@NotNull String IDEmisorFactura, @NotNull String NumSerieFactura, @NotNull Date FechaExpedicionFactura) {
        // Each argument is checked before assignment, so a null throws NullPointerException and no
        // half-built object can escape.
        this.IDEmisorFactura = Objects.requireNonNull(IDEmisorFactura);
        this.NumSerieFactura = Objects.requireNonNull(NumSerieFactura);
        this.FechaExpedicionFactura = Objects.requireNonNull(FechaExpedicionFactura);
    }

    public static IDFacturaType parse(Node node) {
        IDFacturaType r = new IDFacturaType();

        for (int i=0; i < node.getChildNodes().getLength(); i++) {
            Node child = node.getChildNodes().item(i);
            // Only element children count, and matching uses the local name, so the DOM must be
            // namespace-aware or getLocalName returns null and equals throws.
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (child.getLocalName().equals("IDEmisorFactura")) {
                    // This text is not trimmed, unlike the date below, so any whitespace around
                    // the value stays in the field; the serial number is treated the same way.
                    r.IDEmisorFactura = child.getTextContent();
                }

                if (child.getLocalName().equals("NumSerieFactura")) {
                    r.NumSerieFactura = child.getTextContent();
                }

                // The checks are independent ifs rather than else-ifs, but the names differ so at
                // most one matches; unmatched tags are ignored.
                if (child.getLocalName().equals("FechaExpedicionFactura")) {
                    r.FechaExpedicionFactura = Utils.parse_Fecha(child.getTextContent().trim());
                }
            }
        }

        return r;
    }

    public String serialize() {
        String xml = "";
        xml += "<IDEmisorFactura>" + Utils.nif(IDEmisorFactura) + "</IDEmisorFactura>\n";
        xml += "<NumSerieFactura>" + Utils.text(NumSerieFactura, 60) + "</NumSerieFactura>\n";
        xml += "<FechaExpedicionFactura>" + Utils.print_Fecha(FechaExpedicionFactura) + "</FechaExpedicionFactura>\n";
        return xml;
    }
}
