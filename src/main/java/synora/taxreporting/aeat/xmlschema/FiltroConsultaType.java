/*
 * Builds the XML body of a query filter: PeriodoImputacion is always written, and each optional
 * criterion appears only when its field is non-null. The invoice date accepts either one exact
 * date or a range with an optional start and end, never both. Nested values delegate to their own
 * serialize methods, and the earlier elements carry a con: prefix that the last three lack.
 */
package synora.taxreporting.aeat.xmlschema;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

public class FiltroConsultaType {
    public int PeriodoImputacion_Ejercicio; // El campo Ejercicio indica el año de imputación de la factura <Ejercicio> (4)
    public int PeriodoImputacion_Periodo; // El campo Periodo indica el periodo impositivo a consultar <Periodo> (2)

    @Nullable
    public String NumSerieFactura;
    @Nullable
    public PersonaFisicaJuridicaType Contraparte;
    @Nullable
    public Date FechaExpedicionFactura_FechaExpedicionFactura;
    @Nullable
    public Date FechaExpedicionFactura_RangoFechaExpedicion_Desde;
    @Nullable
    public Date FechaExpedicionFactura_RangoFechaExpedicion_Hasta;
    @Nullable
    public SistemaInformaticoType SistemaInformatico;
    @Nullable
    public String RefExterna;
    @Nullable
    public IDFacturaType ClavePaginacion;

    public String serialize() {
        StringBuilder xml = new StringBuilder();

        // Both period fields are ints and can't be null, so this element is always emitted; an
        // unset filter writes Ejercicio 0 and Periodo 00.
        xml.append("<con:PeriodoImputacion>\n");
        xml.append("<Ejercicio>").append(PeriodoImputacion_Ejercicio).append("</Ejercicio>\n");
        // %02d pads to at least two digits: 3 gives "03" and 12 gives "12", while 123 stays "123"
        // because nothing is truncated.
        xml.append("<Periodo>").append(String.format("%02d", PeriodoImputacion_Periodo)).append("</Periodo>\n");
        xml.append("</con:PeriodoImputacion>\n");

        if (NumSerieFactura != null) {
            xml.append("<con:NumSerieFactura>").append(Utils.e(NumSerieFactura)).append("</con:NumSerieFactura>\n");
        }

        if (Contraparte != null) {
            xml.append("<con:Contraparte>\n");
            xml.append(Contraparte.serialize());
            xml.append("</con:Contraparte>\n");
        }

        // The date element is written if any of the three date fields is set, and is left out
        // entirely when all three are null.
        if (FechaExpedicionFactura_FechaExpedicionFactura != null ||
                FechaExpedicionFactura_RangoFechaExpedicion_Desde != null ||
                FechaExpedicionFactura_RangoFechaExpedicion_Hasta != null) {

            // [ FechaExpedicionFactura ] o ( [ RangoFechaExpedicion / Desde ] [ RangoFechaExpedicion / Hasta ] )
            xml.append("<con:FechaExpedicionFactura>");

            // An exact date takes precedence; when it is set, any Desde or Hasta values are
            // silently ignored.
            if (FechaExpedicionFactura_FechaExpedicionFactura != null) {
                xml.append("<FechaExpedicionFactura>").append(Utils.print_Fecha(FechaExpedicionFactura_FechaExpedicionFactura)).append("</FechaExpedicionFactura>\n");
            } else if (FechaExpedicionFactura_RangoFechaExpedicion_Desde != null || FechaExpedicionFactura_RangoFechaExpedicion_Hasta != null) {
                // Each end of the range is optional on its own, so a filter with only Desde writes
                // an open-ended range.
                xml.append("<RangoFechaExpedicion>\n");

                if (FechaExpedicionFactura_RangoFechaExpedicion_Desde != null) {
                    xml.append("<Desde>");
                    xml.append(Utils.print_Fecha(FechaExpedicionFactura_RangoFechaExpedicion_Desde));
                    xml.append("</Desde>\n");
                }

                if (FechaExpedicionFactura_RangoFechaExpedicion_Hasta != null) {
                    xml.append("<Hasta>");
                    xml.append(Utils.print_Fecha(FechaExpedicionFactura_RangoFechaExpedicion_Hasta));
                    xml.append("</Hasta>\n");
                }

                xml.append("</RangoFechaExpedicion>\n");
            }

            xml.append("</con:FechaExpedicionFactura>");
        }

        // SistemaInformatico, RefExterna and ClavePaginacion are written without the con: prefix,
        // so they fall in whatever default namespace is in scope where this output is inserted.
        if (SistemaInformatico != null) {
            xml.append("<SistemaInformatico>\n");
            xml.append(SistemaInformatico.serialize());
            xml.append("</SistemaInformatico>\n");
        }

        if (RefExterna != null) {
            xml.append("<RefExterna>").append(Utils.e(RefExterna)).append("</RefExterna>\n");
        }

        // ClavePaginacion is an IDFacturaType, so this writes its emitter, serial number and date
        // elements inside the wrapper.
        if (ClavePaginacion != null) {
            xml.append("<ClavePaginacion>\n");
            xml.append(ClavePaginacion.serialize());
            xml.append("</ClavePaginacion>\n");
        }

        return xml.toString();
    }
}
