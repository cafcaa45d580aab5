/*
 * Builds the VAT breakdown and VAT regime-key XML fragments for a TicketBAI invoice from the
 * p2011997 lines that match a WHERE clause supplied by the caller. generarDatosIva resolves the
 * configured regime key, runs one grouped query joined to ivas, and reads its result set several
 * times. The first pass sorts the groups into subject non-exempt, subject exempt and not subject,
 * and each XML section that has rows gets its own later pass. The regime keys to emit are then
 * chosen from the configured key and the surcharge flags found in the first pass, and everything
 * is returned in one TicketBaiDatosIva.
 */
package synora.taxreporting.ticketbai;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang3.ArrayUtils;

import synora.TpvApplication;

import rallera.common.utils.MysqlUtils;

/**
 * Result holder whose package-private fields are filled only at the end of generarDatosIva. The
 * two xml fields are indented fragments, not complete documents.
 */
public class TicketBaiDatosIva {
    String xmlClavesRegimenIva;
    String xmlDesglose;
    boolean hayAlMenosUnArticuloConRegimenRecargoEquivalencia;
    boolean hayAlMenosUnArticuloSinRegimenRecargoEquivalencia;
    String claveRegimenIva;
    boolean regimenPrincipalEsRecargoEquivalencia;
    boolean regimenPrincipalEsRecargoEquivalenciaOSimplificado;

    /**
     * p2Where is pasted as it stands into the query's WHERE clause, so it must be valid SQL over
     * alias p2 and may also use alias i. lroe1_2 only changes the tag name used for the
     * not-subject cause.
     */
    public static TicketBaiDatosIva generarDatosIva(TpvApplication app, Connection con, String p2Where, boolean lroe1_2) throws SQLException {
        TicketBaiDatosIva result = new TicketBaiDatosIva();

        // A blank setting falls back to 01, the general regime. Any other value must appear in
        // TicketBaiUtils.CLAVES_REGIMEN_IVA_CLAVES, or the method fails before it touches the
        // database.
        String claveRegimenIva = app.params.TICKETBAI_CLAVE_REGIMEN_IVA.getValor().trim();
        if (claveRegimenIva.isEmpty()) {
            claveRegimenIva = "01"; // Operacion de regimen general
        }
        if (!ArrayUtils.contains(TicketBaiUtils.CLAVES_REGIMEN_IVA_CLAVES, claveRegimenIva))
            throw new RuntimeException("TICKETBAI: La clave del regimen de iva seleccionada (" + claveRegimenIva + ") no es valida.");
        // With key 51, items that have no surcharge flag of their own count as surcharge items.
        // With key 51 or 52, the same happens for the per-group S/N regime column. Both flags are
        // spliced into the SQL as 1 or 0.
        boolean regimenPrincipalEsRecargoEquivalencia = claveRegimenIva.equals("51");
        boolean regimenPrincipalEsRecargoEquivalenciaOSimplificado = claveRegimenIva.equals("51") || claveRegimenIva.equals("52");

        // Groups lines by VAT rate, surcharge rate and exempt/not-subject status, and exempt or
        // not-subject groups are not split further by regime. When ivainc is set, neto removes the
        // VAT already included: importe 121 and impoiva 21 give neto 100, and with rec 5.2 that
        // makes imporec 5.2 and total 126.2. The MIN and MAX columns show whether the group holds
        // at least one line whose effective surcharge flag is 0 or 1. A line without its own ivas
        // flag takes the value from the main regime.
        ResultSet p2iva = con.createStatement().executeQuery(
                "SELECT \n" +
                        "SUM(IF(p2.ivainc, p2.importe - p2.impoiva, p2.importe)) neto, \n" +
                        "p2.iva, \n" +
                        "SUM(p2.impoiva) impoiva, \n" +
                        "p2.rec, \n" +
                        "p2.rec*SUM(IF(p2.ivainc, p2.importe - p2.impoiva, p2.importe))/100 imporec, \n" +
                        "SUM(IF(p2.ivainc, p2.importe - p2.impoiva, p2.importe)) + SUM(p2.impoiva) + p2.rec*SUM(IF(p2.ivainc, p2.importe - p2.impoiva, p2.importe))/100 total, \n" +
                        "i.exenta AS exenta, \n" +
                        "COALESCE(i.tipo_exencion, '') AS tipo_exencion, \n" +
                        "i.nosujeta AS nosujeta, \n" +
                        "COALESCE(i.tipo_nosujecion, '') AS tipo_nosujecion, \n" +
                        "IF(i.regimen_recargo_equivalencia, 1, " + (regimenPrincipalEsRecargoEquivalenciaOSimplificado ? 1 : 0) + ") regimen_recargo_equivalencia_o_simplificado, \n" +
                        "IF(MIN(IF(i.regimen_recargo_equivalencia, 1, " + (regimenPrincipalEsRecargoEquivalencia ? 1 : 0) + ")) = 0, 1, 0) hay_al_menos_un_articulo_sin_regimen_recargo_equivalencia, \n" +
                        "IF(MAX(IF(i.regimen_recargo_equivalencia, 1, " + (regimenPrincipalEsRecargoEquivalencia ? 1 : 0) + ")) = 1, 1, 0) hay_al_menos_un_articulo_con_regimen_recargo_equivalencia \n" +
                        "FROM p2011997 p2 \n" +
                        "LEFT JOIN ivas i ON (i.codigo = p2.tipo) \n" +
                        "WHERE (" + p2Where + ") \n" +
                        "GROUP BY p2.iva, p2.rec, IF(i.exenta OR i.nosujeta, 0, IF(i.regimen_recargo_equivalencia, 1, " + (regimenPrincipalEsRecargoEquivalenciaOSimplificado ? 1 : 0) + ")), i.exenta, IF(i.exenta, i.tipo_exencion, 0), i.nosujeta, IF(i.nosujeta, i.tipo_nosujecion, 0) \n"
        );

        // These two flags are collected over all groups. They are stored in the result and also
        // decide which regime keys are written further down.
        boolean hayAlMenosUnArticuloSinRegimenRecargoEquivalencia = false;
        boolean hayAlMenosUnArticuloConRegimenRecargoEquivalencia = false;
        {
            boolean hayAlMenosUnTipoIvaSujetoNoExento = false; // Sujeto, no exento
            boolean hayAlMenosUnTipoIvaSujetoExento = false; // Sujeto, exento
            boolean hayAlMenosUnTipoIvaNoSujeto = false; // No sujeto

            // The result set is rewound before each pass because it is read once here and again
            // for every section that is written.
            p2iva.beforeFirst();
            while (p2iva.next()) {
                if (p2iva.getInt("hay_al_menos_un_articulo_sin_regimen_recargo_equivalencia") == 1) hayAlMenosUnArticuloSinRegimenRecargoEquivalencia = true;
                if (p2iva.getInt("hay_al_menos_un_articulo_con_regimen_recargo_equivalencia") == 1) hayAlMenosUnArticuloConRegimenRecargoEquivalencia = true;

                if (p2iva.getInt("exenta") == 0 && p2iva.getInt("nosujeta") == 0)
                    hayAlMenosUnTipoIvaSujetoNoExento = true;
                if (p2iva.getInt("exenta") == 1 && p2iva.getInt("nosujeta") == 0)
                    hayAlMenosUnTipoIvaSujetoExento = true;
                if (p2iva.getInt("exenta") == 0 && p2iva.getInt("nosujeta") == 1)
                    hayAlMenosUnTipoIvaNoSujeto = true;
                // A group that is both exempt and not subject stops the whole breakdown. A NULL
                // from an unmatched ivas row reads as 0 through getInt, so such lines are treated
                // as subject and not exempt.
                if (p2iva.getInt("exenta") == 1 && p2iva.getInt("nosujeta") == 1)
                    throw new RuntimeException("Tipo de IVA invalido: exento y no sujeto al mismo tiempo");
            }

            String xml = "";
            // Sujeta wraps both the Exenta and NoExenta blocks, so it is opened here and closed
            // after both, and only if at least one of them will be written.
            if (hayAlMenosUnTipoIvaSujetoExento || hayAlMenosUnTipoIvaSujetoNoExento) {
                xml += ("                <Sujeta>\n");
            }
            if (hayAlMenosUnTipoIvaSujetoExento) {
                xml += ("                    <Exenta>\n");
                p2iva.beforeFirst();
                while (p2iva.next()) {
                    if (p2iva.getInt("exenta") == 1) {
                        xml += ("                        <DetalleExenta>\n");
                        // Only exemption causes E1 to E6 are accepted. Any other value, including
                        // a missing cause, throws and aborts the breakdown.
                        if (p2iva.getString("tipo_exencion").equals("E1"))
                            xml += ("                            <CausaExencion>E1</CausaExencion>\n");
                        else if (p2iva.getString("tipo_exencion").equals("E2"))
                            xml += ("                            <CausaExencion>E2</CausaExencion>\n");
                        else if (p2iva.getString("tipo_exencion").equals("E3"))
                            xml += ("                            <CausaExencion>E3</CausaExencion>\n");
                        else if (p2iva.getString("tipo_exencion").equals("E4"))
                            xml += ("                            <CausaExencion>E4</CausaExencion>\n");
                        else if (p2iva.getString("tipo_exencion").equals("E5"))
                            xml += ("                            <CausaExencion>E5</CausaExencion>\n");
                        else if (p2iva.getString("tipo_exencion").equals("E6"))
                            xml += ("                            <CausaExencion>E6</CausaExencion>\n");
                        else
                            throw new RuntimeException("Tipo de exencion no implementado: " + p2iva.getString("tipo_exencion"));
                        // The exempt base is the net amount, without VAT or surcharge.
                        xml += ("                            <BaseImponible>"+TicketBaiUtils.imp12_2(p2iva.getFloat("neto"))+"</BaseImponible>\n");
                        xml += ("                        </DetalleExenta>\n");
                    }
                }
                xml += ("                    </Exenta>\n");
                xml += ("                    \n");
            }
            // All subject non-exempt groups share one DetalleNoExenta of type S1, with one
            // DetalleIVA for each VAT/surcharge rate group.
            if (hayAlMenosUnTipoIvaSujetoNoExento) {
                xml += ("                    <NoExenta>\n");
                xml += ("                        <DetalleNoExenta>\n");
                xml += ("                            <TipoNoExenta>S1</TipoNoExenta>\n");
                xml += ("                            <DesgloseIVA>\n");
                p2iva.beforeFirst();
                while (p2iva.next()) {
                    if (p2iva.getInt("exenta") == 0 && p2iva.getInt("nosujeta") == 0) {
                        xml += ("                        <DetalleIVA>\n" +
                                "                            <BaseImponible>"+TicketBaiUtils.imp12_2(p2iva.getDouble("neto"))+"</BaseImponible>\n" +
                                "                            <TipoImpositivo>"+TicketBaiUtils.imp12_2(p2iva.getDouble("iva"))+"</TipoImpositivo>\n" +
                                "                            <CuotaImpuesto>"+TicketBaiUtils.imp12_2(p2iva.getDouble("impoiva"))+"</CuotaImpuesto>\n");
                        // The surcharge rate and amount are written only when the computed
                        // surcharge is not zero, so a group with rec 0 gets no surcharge tags.
                        if (p2iva.getDouble("imporec") != 0) {
                            xml += (
                                    "                           <TipoRecargoEquivalencia>"+TicketBaiUtils.imp12_2(p2iva.getDouble("rec"))+"</TipoRecargoEquivalencia>\n" +
                                    "                            <CuotaRecargoEquivalencia>"+TicketBaiUtils.imp12_2(p2iva.getDouble("imporec"))+"</CuotaRecargoEquivalencia>\n"
                            );
                        }
                        // Writes S when the item's ivas flag is set or the main key is 51 or 52,
                        // and N otherwise.
                        xml += (
                                        "                               <OperacionEnRecargoDeEquivalenciaORegimenSimplificado>" + (p2iva.getInt("regimen_recargo_equivalencia_o_simplificado") != 0 ? "S" : "N") + "</OperacionEnRecargoDeEquivalenciaORegimenSimplificado>\n" +
                                        "                           </DetalleIVA>\n"
                        );
                    }
                }
                xml += ("");
                xml += ("                            </DesgloseIVA>\n");
                xml += ("                        </DetalleNoExenta>\n");
                xml += ("                    </NoExenta>\n");
            }
            if (hayAlMenosUnTipoIvaSujetoExento || hayAlMenosUnTipoIvaSujetoNoExento) {
                xml += ("                </Sujeta>\n");
            }
            xml += ("                \n");
            if (hayAlMenosUnTipoIvaNoSujeto) {
                xml += ("                <NoSujeta>\n");
                p2iva.beforeFirst();
                while (p2iva.next()) {
                    if (p2iva.getInt("nosujeta") == 1) {
                        xml += ("                    <DetalleNoSujeta>\n");
                        // The cause element is named CausaNoSujecion when lroe1_2 is true and
                        // Causa otherwise. The opening and closing tags are picked by the same
                        // flag, so they must be kept in step.
                        if (lroe1_2) {
                            xml += ("                        <CausaNoSujecion>"); // En el ticketbai 1.2 es distinto al 1.1
                        } else {
                            xml += ("                        <Causa>"); // En el ticketbai 1.1 es distinto al 1.2
                        }
                        // Only N1 and N2 are accepted, mapped to OT and RL respectively; any other
                        // value throws.
                        if (p2iva.getString("tipo_nosujecion").equals("N1"))
                            xml += ("OT");
                        else if (p2iva.getString("tipo_nosujecion").equals("N2"))
                            xml += ("RL");
                        else
                            throw new RuntimeException("Tipo de no sujecion no implementado: " + p2iva.getString("tipo_nosujecion"));
                        if (lroe1_2) {
                            xml += ("</CausaNoSujecion>\n"); // En el ticketbai 1.2 es distinto al 1.1
                        } else {
                            xml += ("</Causa>\n"); // En el ticketbai 1.1 es distinto al 1.2
                        }
                        // Unlike the exempt base, the not-subject amount uses total, which already
                        // includes VAT and surcharge.
                        xml += ("                        <Importe>"+TicketBaiUtils.imp12_2(p2iva.getFloat("total"))+"</Importe>\n");
                        xml += ("                    </DetalleNoSujeta>\n");
                    }
                }
                xml += ("                </NoSujeta>\n");
            }
            result.xmlDesglose = xml;

        }

        {
            String xml = "";

            // Keys are chosen in this order. Main key 51 always emits just 51. Main key 52 emits
            // 52 and 51 when some item carries the surcharge flag. Main key 01 with such an item
            // emits only 51. Anything else emits the configured key, so for example key 52 with no
            // flagged item falls through and emits 52 alone.
            if (claveRegimenIva.equals("51")) {   // Operaciones sujetas al Regimen especial del recargo de equivalencia
                xml += ("                   <IDClave>\n");
                xml += ("                       <ClaveRegimenIvaOpTrascendencia>51</ClaveRegimenIvaOpTrascendencia>\n");
                xml += ("                   </IDClave>\n");
            } else if (claveRegimenIva.equals("52") && hayAlMenosUnArticuloConRegimenRecargoEquivalencia) {  // Regimen simplificado con articulos sujetos tambien al recargo de equivalencia
                xml += ("                   <IDClave>\n");
                xml += ("                       <ClaveRegimenIvaOpTrascendencia>52</ClaveRegimenIvaOpTrascendencia>\n");
                xml += ("                   </IDClave>\n");
                xml += ("                   <IDClave>\n");
                xml += ("                       <ClaveRegimenIvaOpTrascendencia>51</ClaveRegimenIvaOpTrascendencia>\n");
                xml += ("                   </IDClave>\n");
            } else if (claveRegimenIva.equals("01") && hayAlMenosUnArticuloConRegimenRecargoEquivalencia) {  // regimen general en la tienda, pero hay articulos sujetos al regimen especial de recargo de equivalencia
                xml += ("                   <IDClave>\n");
                xml += ("                       <ClaveRegimenIvaOpTrascendencia>51</ClaveRegimenIvaOpTrascendencia>\n");
                xml += ("                   </IDClave>\n");
            } else {
                xml += ("                   <IDClave>\n");
                xml += ("                       <ClaveRegimenIvaOpTrascendencia>"+claveRegimenIva+"</ClaveRegimenIvaOpTrascendencia>\n");
                xml += ("                   </IDClave>\n");
            }
            result.xmlClavesRegimenIva = xml;

        }

        result.hayAlMenosUnArticuloSinRegimenRecargoEquivalencia = hayAlMenosUnArticuloSinRegimenRecargoEquivalencia;
        result.hayAlMenosUnArticuloConRegimenRecargoEquivalencia = hayAlMenosUnArticuloConRegimenRecargoEquivalencia;
        result.claveRegimenIva = claveRegimenIva;
        result.regimenPrincipalEsRecargoEquivalencia = regimenPrincipalEsRecargoEquivalencia;
        result.regimenPrincipalEsRecargoEquivalenciaOSimplificado = regimenPrincipalEsRecargoEquivalenciaOSimplificado;

        // The result set is closed only after the last pass, because every section above rewinds
        // and rereads it.
        MysqlUtils.closeQuietly(p2iva);

        return result;
    }
}
