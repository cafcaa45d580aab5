/*
 * Turns the body element of an invoice query answer into an object holding the header, imputation
 * period, pagination flag, query result, returned records and pagination key. Each direct child
 * element is dispatched by local name. Record elements are appended in document order to a list
 * created up front, so the list is empty rather than null when nothing matched. Scalar fields keep
 * their defaults of 0 or false, and object fields stay null, when their element is absent.
 */
package synora.taxreporting.aeat;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Node;

import synora.taxreporting.aeat.xmlschema.CabeceraConsultaSf;
import synora.taxreporting.aeat.xmlschema.IDFacturaType;
import synora.taxreporting.aeat.xmlschema.Utils;

public class RespuestaConsultaFactuSistemaFacturacionType {
    public CabeceraConsultaSf Cabecera;
    /**
     * Ejercicio and Periodo both come from children of one PeriodoImputacion element, and each
     * stays 0 when missing.
     */
    public int PeriodoImputacion_Ejercicio;
    public int PeriodoImputacion_Periodo;
    public boolean IndicadorPaginacion;
    public ResultadoConsultaType ResultadoConsulta;
    public List<RegistroRespuestaConsultaRegFacturacionType> RegistroRespuestaConsultaFactuSistemaFacturacion;
    @Nullable
    public IDFacturaType ClavePaginacion;


    public static RespuestaConsultaFactuSistemaFacturacionType parse(Node node) {
        RespuestaConsultaFactuSistemaFacturacionType result = new RespuestaConsultaFactuSistemaFacturacionType();
        result.RegistroRespuestaConsultaFactuSistemaFacturacion = new ArrayList<>();
        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            Node child = node.getChildNodes().item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                String localName = child.getLocalName();

                if (localName.equals("Cabecera"))
                    result.Cabecera = CabeceraConsultaSf.parse(child);

                // Integer.parseInt is applied to the untrimmed text of each period child, so a
                // non-numeric or padded value throws NumberFormatException and stops the whole
                // parse.
                if (localName.equals("PeriodoImputacion")) {
                    for (int j = 0; j < child.getChildNodes().getLength(); j++) {
                        Node periodChild = child.getChildNodes().item(j);
                        if (periodChild.getNodeType() == Node.ELEMENT_NODE) {
                            if (periodChild.getLocalName().equals("Ejercicio"))
                                result.PeriodoImputacion_Ejercicio = Integer.parseInt(periodChild.getTextContent());
                            else if (periodChild.getLocalName().equals("Periodo"))
                                result.PeriodoImputacion_Periodo = Integer.parseInt(periodChild.getTextContent());
                        }
                    }
                }

                if (localName.equals("IndicadorPaginacion"))
                    result.IndicadorPaginacion = Utils.parse_Sn(child.getTextContent());

                if (localName.equals("ResultadoConsulta"))
                    result.ResultadoConsulta = ResultadoConsultaType.parse(child.getTextContent());

                // Every occurrence adds one entry, so the list follows the order in which the
                // response lists its records.
                if (localName.equals("RegistroRespuestaConsultaFactuSistemaFacturacion"))
                    result.RegistroRespuestaConsultaFactuSistemaFacturacion.add(RegistroRespuestaConsultaRegFacturacionType.parse(child));

                if (localName.equals("ClavePaginacion"))
                    result.ClavePaginacion = IDFacturaType.parse(child);
            }
        }
        return result;
    }
}
