/*
 * Creates TicketBAI registration and cancellation records for either a p1011997 row (tipo p1) or a
 * v1011997 row. Registration is handed entirely to a Delphi callback. Cancellation is built here:
 * company and document rows are read, an AnulaTicketBai 1.2 XML is assembled and signed through
 * TicketBaiUtils.firmarXml, and the result is stored in the matching tbai_xmls row, which is
 * flagged as cancelled. The certificate must therefore be imported through
 * TicketBaiCertificateUtils before a cancellation.
 */
package synora.taxreporting.ticketbai;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import synora.TpvApplication;
import synora.TpvRunConfig;
import synora.callbacks.DelphiCallbacks;
import synora.taxreporting.common.LoadedCertificate;
import synora.taxreporting.common.TaxReportingUtils;

import rallera.common.utils.MysqlUtils;
import rallera.common.utils.ResultSetUtils;

import fenmerex.common.log.GLog;

public class TicketBaiIntegration {

    public static void crearRegistroAlta(TpvApplication app, Connection con, String tipo, int id) throws SQLException {
        // Turning auto-commit on commits any transaction already open on this connection, which is
        // a JDBC rule. Earlier work is therefore saved before the callback generates the XML.
        con.setAutoCommit(true);

        // The callback reports failure only as false, which is turned into an unchecked exception.
        boolean ok = DelphiCallbacks.generarXmlTicketBai(tipo, id);
        if (!ok) {
            throw new RuntimeException("Error en generarXmlTicketBai");
        }

    }

    public static void crearRegistroAnulacion(TpvApplication app, Connection con, String tipo, int id) throws SQLException {
        String territorio = app.params.TICKETBAI_TERRITORIO.getValor();
        String numSerieDispositivo = TpvRunConfig.NUMSERIE_PARA_TICKETBAI;
        // A missing device serial number becomes an empty string so the XML builder never receives
        // null.
        if (numSerieDispositivo == null) numSerieDispositivo = "";
        String nombreProducto = TicketBaiUtils.nombreProductoTbai(app);
        String versionProducto = TicketBaiUtils.versionProductoTbai(app);
        String licenciaTbaiProducto = TicketBaiUtils.licenciaProductoTbai(app);
        String nifDesarrolladorTpv = TicketBaiUtils.nifDesarrolladorTpvTbai(app);

        String xml;
        Date fechaExpedicion;
        String serieFactura;
        int numFactura;

        try {
            ResultSet empresa = con.createStatement().executeQuery("SELECT * FROM empresas LIMIT 1");

            ResultSet p1v1;
            // tipo p1 selects by n_parte in p1011997, and every other value selects by id in
            // v1011997. The invoice number column below differs in the same way.
            if (tipo.equals("p1")) {
                p1v1 = con.createStatement().executeQuery("SELECT * FROM p1011997 p1 WHERE n_parte = " + id);
            } else {
                p1v1 = con.createStatement().executeQuery("SELECT * FROM v1011997 v1 WHERE id = " + id);
            }

            // Only the first company row and the first document row are read.
            empresa.first();
            p1v1.first();

            String nifEmpresa = TicketBaiUtils.nif(empresa.getString("nif"));
            fechaExpedicion = ResultSetUtils.getTimestamp(p1v1, "fecha_fin");
            serieFactura = TicketBaiUtils.truncate(p1v1.getString("serie"),20);
            numFactura = tipo.equals("p1") ? p1v1.getInt("numero") // p1
                                           : p1v1.getInt("n_factura");

            String apellidosNombreRazonSocialEmpresa = TaxReportingUtils.generarNombreApellidosRazonSocial(empresa.getString("nombre_fact"), empresa.getString("nombre_sin_apellidos_fact"), empresa.getString("apellido1_fact"), empresa.getString("apellido2_fact"));

            xml =  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    "<T:AnulaTicketBai xmlns:T=\"urn:ticketbai:anulacion\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"urn:ticketbai:anulacion Anula_ticketBaiV1-2-1.xsd\">\n" +
                    "    <Cabecera>\n" +
                    "        <IDVersionTBAI>1.2</IDVersionTBAI>\n" +
                    "    </Cabecera>\n" +
                    "    \n" +
                    "    <IDFactura>\n" +
                    "        <Emisor>\n" +
                    "            <NIF>"+ TicketBaiUtils.nif(nifEmpresa)+"</NIF>\n" +
                    "            <ApellidosNombreRazonSocial>"+TicketBaiUtils.text(apellidosNombreRazonSocialEmpresa, 120)+"</ApellidosNombreRazonSocial>\n" +
                    "        </Emisor>\n" +
                    "        \n" +
                    "        <CabeceraFactura>\n" +
                    "            <SerieFactura>"+ TicketBaiUtils.text(serieFactura, 20)+"</SerieFactura>\n" +
                    "            <NumFactura>"+TicketBaiUtils.text(""+numFactura, 20)+"</NumFactura>\n" +
                    "            <FechaExpedicionFactura>"+TicketBaiUtils.fecha(fechaExpedicion)+"</FechaExpedicionFactura>\n" +
                    "        </CabeceraFactura>\n" +
                    "    </IDFactura>\n" +
                    "    \n" +
                    "    <HuellaTBAI>\n" +
                    "        <Software>\n" +
                    "            <LicenciaTBAI>"+TicketBaiUtils.text(licenciaTbaiProducto, 20)+"</LicenciaTBAI>\n" +
                    "            <EntidadDesarrolladora>\n" +
                    "                <NIF>"+TicketBaiUtils.nif(nifDesarrolladorTpv)+"</NIF>\n" +
                    "            </EntidadDesarrolladora>\n" +
                    "            <Nombre>"+TicketBaiUtils.text(nombreProducto, 120)+"</Nombre>\n" +
                    "            <Version>"+TicketBaiUtils.text(versionProducto, 20)+"</Version>\n" +
                    "        </Software>\n" +
                    "        \n" +
                    "        <NumSerieDispositivo>"+TicketBaiUtils.text(numSerieDispositivo, 30)+"</NumSerieDispositivo>\n" +
                    "    </HuellaTBAI>\n" +
                    "</T:AnulaTicketBai>\n";

        } catch (SQLException e) {
            // SQL errors while reading are logged and rethrown unchecked, so no signing or update
            // happens.
            GLog.e("Error cargando datos para XML TicketBAI", e);
            throw new RuntimeException(e);
        }

        LoadedCertificate cert = TicketBaiCertificateUtils.ticketbaiCargarCertificadoImportado();
        // Signing uses the territory setting and the document's fecha_fin as the issue date. xml
        // is replaced by the signed document, which is what gets stored.
        xml = TicketBaiUtils.firmarXml(territorio, cert, xml, fechaExpedicion);

        boolean prevAutoCommit = con.getAutoCommit();
        try {
            // A transaction is opened only if the caller had auto-commit on. Otherwise the update
            // joins the caller's transaction, and commit or rollback is left to the caller.
            if (prevAutoCommit) con.setAutoCommit(false);

            PreparedStatement pstmt = con.prepareStatement(
                    "UPDATE tbai_xmls SET " +
                    "anulado = 1," +
                    "fecha_anulacion = NOW()," +
                    "xml_anulacion = ? " +
                    "WHERE " + (tipo.equals("p1") ? "n_parte" : "id_factura") + " = " + id);
            // The signed XML is stored as UTF-8 bytes. Every Java platform must support UTF-8, so
            // the UnsupportedEncodingException branch is not expected to run.
            pstmt.setBytes(1, xml.getBytes("UTF-8"));
            int updated = pstmt.executeUpdate();
            // Exactly one tbai_xmls row must match. None or several throws, and the change is
            // rolled back when this method opened the transaction.
            if (updated != 1)
                throw new RuntimeException("updated != 1");

        } catch (UnsupportedEncodingException e) { // No puede suceder
            if (prevAutoCommit) MysqlUtils.rollbackQuietly(con);
            throw new RuntimeException(e);
        } catch (RuntimeException | SQLException e) {
            if (prevAutoCommit) MysqlUtils.rollbackQuietly(con);
            throw e;
        } finally {
            // Turning auto-commit back on commits the pending update, which is how the success
            // path commits; after a rollback there is nothing left to commit.
            if (prevAutoCommit) MysqlUtils.enableAutocommitQuietly(con);
        }
    }

}
