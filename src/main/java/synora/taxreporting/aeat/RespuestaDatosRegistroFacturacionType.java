/*
 * Builds a RespuestaDatosRegistroFacturacionType from a DOM element that describes one invoicing
 * record. parse walks the element's direct children once, matches each element child by its local
 * name, and stores the converted value in the field of the same name. Plain text is copied as is.
 * Coded values and dates go through the schema type parsers and Utils, and nested structures are
 * handed to the parse(Node) method of their own type. A field whose element is absent stays null,
 * and each list field stays empty.
 */
package synora.taxreporting.aeat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Node;

import synora.taxreporting.aeat.xmlschema.DesgloseRectificacionType;
import synora.taxreporting.aeat.xmlschema.DesgloseType;
import synora.taxreporting.aeat.xmlschema.EncadenamientoFacturaType;
import synora.taxreporting.aeat.xmlschema.GeneradoPorType;
import synora.taxreporting.aeat.xmlschema.IDFacturaType;
import synora.taxreporting.aeat.xmlschema.PersonaFisicaJuridicaType;
import synora.taxreporting.aeat.xmlschema.RechazoPrevioType;
import synora.taxreporting.aeat.xmlschema.SistemaInformaticoType;
import synora.taxreporting.aeat.xmlschema.TercerosODestinatarioType;
import synora.taxreporting.aeat.xmlschema.TipoFacturaType;
import synora.taxreporting.aeat.xmlschema.TipoHuellaType;
import synora.taxreporting.aeat.xmlschema.TipoRectificativaType;
import synora.taxreporting.aeat.xmlschema.Utils;
import synora.taxreporting.aeat.xmlschema.XsdDateTime;

/**
 * A mutable holder with public fields and no checks of its own, so callers must null-check every
 * nullable field before use.
 */
public class RespuestaDatosRegistroFacturacionType {
    // Datos identificadores
    public @Nullable String NombreRazonEmisor; //Opcional
    public @Nullable String RefExterna; //Opcional

    /**
     * Boxed Boolean rather than boolean, so an absent flag (null) stays distinct from an explicit
     * false; the other Boolean fields work the same way.
     */
    public @Nullable Boolean Subsanacion;
    public @Nullable RechazoPrevioType RechazoPrevio;
    public @Nullable Boolean SinRegistroPrevio;
    public @Nullable GeneradoPorType GeneradoPor;
    public @Nullable PersonaFisicaJuridicaType Generador;

    // Datos principales de la factura
    public @Nullable TipoFacturaType TipoFactura;
    public @Nullable TipoRectificativaType TipoRectificativa;
    /**
     * Starts as an empty list so parse can append one entry per repeated element. When no such
     * element appears it is empty, not null. FacturasSustituidas and Destinatarios follow the same
     * rule.
     */
    public List<IDFacturaType> FacturasRectificadas = new ArrayList<>();
    public List<IDFacturaType> FacturasSustituidas = new ArrayList<>();
    public @Nullable DesgloseRectificacionType ImporteRectificacion;
    public @Nullable Date FechaOperacion; //Opcional
    public @Nullable String DescripcionOperacion;
    public @Nullable Boolean FacturaSimplificadaArt7273; //Opcional
    public @Nullable Boolean FacturaSinIdentifDestinatarioArt61d; //Opcional
    public @Nullable Boolean Macrodato; //Opcional
    public @Nullable TercerosODestinatarioType EmitidaPorTerceroODestinatario;
    public @Nullable PersonaFisicaJuridicaType Tercero;
    public List<PersonaFisicaJuridicaType> Destinatarios = new ArrayList<>();
    public @Nullable Boolean Cupon;
    public @Nullable DesgloseType Desglose;
    /**
     * Held as a Double from Double.parseDouble, so the text "21.00" becomes 21.0 and its decimal
     * formatting is lost; null means the element was absent.
     */
    public @Nullable Double CuotaTotal;
    public @Nullable Double ImporteTotal;

    // Encadenamiento
    public @Nullable EncadenamientoFacturaType Encadenamiento;

    // Sistema informatico
    public @Nullable SistemaInformaticoType SistemaInformatico;

    // Datos de control
    public @Nullable XsdDateTime FechaHoraHusoGenRegistro;
    public @Nullable String NumRegistroAcuerdoFacturacion; //Opcional
    public @Nullable String IdAcuerdoSistemaInformatico; //Opcional
    public @Nullable TipoHuellaType TipoHuella;
    /**
     * Raw text content of the element, including any whitespace around it.
     */
    public @Nullable String Huella;  //Opcional

    public @Nullable String NifRepresentante; //Opcional

    // Datos de control VERI*FACTU
    public @Nullable Date FechaFinVeriFactu; //Opcional
    public @Nullable Boolean Incidencia; //Opcional

    /**
     * Only direct children are inspected; deeper elements are read by the nested types' own parse
     * methods. Element names that are not listed are ignored, and when a single-valued element
     * appears twice, the later one overwrites the earlier.
     */
    public static RespuestaDatosRegistroFacturacionType parse(Node node) {
        RespuestaDatosRegistroFacturacionType item = new RespuestaDatosRegistroFacturacionType();

        // Text, comment and other non-element children fail the type check below, so whitespace
        // between tags has no effect.
        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            Node n = node.getChildNodes().item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                // The local name drops any namespace prefix, so sf:Huella and Huella both match.
                // The DOM must be namespace-aware, because getLocalName returns null for nodes
                // built without namespace support.
                String tag = n.getLocalName();
                if (tag.equals("NombreRazonEmisor")) {
                    item.NombreRazonEmisor = n.getTextContent();
                } else if (tag.equals("RefExterna")) {
                    item.RefExterna = n.getTextContent();
                } else if (tag.equals("Subsanacion")) {
                    item.Subsanacion = Utils.parse_Sn(n.getTextContent());
                } else if (tag.equals("RechazoPrevio")) {
                    // Coded values pass only their text to the type's parse(String), while
                    // structured elements such as Generador pass the whole node.
                    item.RechazoPrevio = RechazoPrevioType.parse(n.getTextContent());
                } else if (tag.equals("SinRegistroPrevio")) {
                    item.SinRegistroPrevio = Utils.parse_Sn(n.getTextContent());
                } else if (tag.equals("GeneradoPor")) {
                    item.GeneradoPor = GeneradoPorType.parse(n.getTextContent());
                } else if (tag.equals("Generador")) {
                    item.Generador = PersonaFisicaJuridicaType.parse(n);
                } else if (tag.equals("TipoFactura")) {
                    item.TipoFactura = TipoFacturaType.parse(n.getTextContent());
                } else if (tag.equals("TipoRectificativa")) {
                    item.TipoRectificativa = TipoRectificativaType.parse(n.getTextContent());
                } else if (tag.equalsIgnoreCase("FacturasRectificadas")) {
                    // Unlike most tags, this one is matched in any letter case and appended rather
                    // than assigned, so each repeated element adds one IDFacturaType in document
                    // order.
                    item.FacturasRectificadas.add(IDFacturaType.parse(n));
                } else if (tag.equalsIgnoreCase("FacturasSustituidas")) {
                    item.FacturasSustituidas.add(IDFacturaType.parse(n));
                } else if (tag.equals("ImporteRectificacion")) {
                    item.ImporteRectificacion = DesgloseRectificacionType.parse(n);
                } else if (tag.equals("FechaOperacion")) {
                    item.FechaOperacion = Utils.parse_Fecha(n.getTextContent());
                } else if (tag.equals("DescripcionOperacion")) {
                    item.DescripcionOperacion = n.getTextContent();
                } else if (tag.equals("FacturaSimplificadaArt7273")) {
                    item.FacturaSimplificadaArt7273 = Utils.parse_Sn(n.getTextContent());
                } else if (tag.equals("FacturaSinIdentifDestinatarioArt61d")) {
                    item.FacturaSinIdentifDestinatarioArt61d = Utils.parse_Sn(n.getTextContent());
                } else if (tag.equals("Macrodato")) {
                    item.Macrodato = Utils.parse_Sn(n.getTextContent());
                } else if (tag.equals("EmitidaPorTerceroODestinatario")) {
                    item.EmitidaPorTerceroODestinatario = TercerosODestinatarioType.parse(n.getTextContent());
                } else if (tag.equals("Tercero")) {
                    item.Tercero = PersonaFisicaJuridicaType.parse(n);
                } else if (tag.equalsIgnoreCase("Destinatarios")) {
                    // Each Destinatarios element, in any letter case, adds one entry built from
                    // that whole element.
                    item.Destinatarios.add(PersonaFisicaJuridicaType.parse(n));
                } else if (tag.equals("Cupon")) {
                    item.Cupon = Utils.parse_Sn(n.getTextContent());
                } else if (tag.equals("Desglose")) {
                    item.Desglose = DesgloseType.parse(n);
                } else if (tag.equals("CuotaTotal")) {
                    // Double.parseDouble ignores surrounding whitespace but throws
                    // NumberFormatException on other non-numeric text. That exception ends the
                    // whole parse and no item is returned; "12.5" gives 12.5.
                    item.CuotaTotal = Double.parseDouble(n.getTextContent());
                } else if (tag.equals("ImporteTotal")) {
                    item.ImporteTotal = Double.parseDouble(n.getTextContent());
                } else if (tag.equals("Encadenamiento")) {
                    item.Encadenamiento = EncadenamientoFacturaType.parse(n);
                } else if (tag.equals("SistemaInformatico")) {
                    item.SistemaInformatico = SistemaInformaticoType.parse(n);
                } else if (tag.equals("FechaHoraHusoGenRegistro")) {
                    item.FechaHoraHusoGenRegistro = XsdDateTime.parse(n.getTextContent());
                } else if (tag.equals("NumRegistroAcuerdoFacturacion")) {
                    item.NumRegistroAcuerdoFacturacion = n.getTextContent();
                } else if (tag.equals("IdAcuerdoSistemaInformatico")) {
                    item.IdAcuerdoSistemaInformatico = n.getTextContent();
                } else if (tag.equals("TipoHuella")) {
                    item.TipoHuella = TipoHuellaType.parse(n.getTextContent());
                } else if (tag.equals("Huella")) {
                    item.Huella = n.getTextContent();
                } else if (tag.equals("NifRepresentante")) {
                    item.NifRepresentante = n.getTextContent();
                } else if (tag.equals("FechaFinVeriFactu")) {
                    // Only this date is trimmed before conversion; FechaOperacion above passes its
                    // text untrimmed.
                    item.FechaFinVeriFactu = Utils.parse_Fecha(n.getTextContent().trim());
                } else if (tag.equals("Incidencia")) {
                    item.Incidencia = Utils.parse_Sn(n.getTextContent());
                }
            }
        }

        // Returned even when no child matched; then every field is null and every list is empty.
        return item;
    }
}
