package synora.taxreporting.common;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;

import synora.TpvApplication;
import synora.nif.NifUtils;
import synora.utils.AlertDialogUtils;

public class TaxReportingUtils {

    private TaxReportingUtils() {}

    /**
     * Nombre fiscal para Hacienda (NombreRazon de VERI*FACTU, ApellidosNombreRazonSocial de TicketBAI):
     * "APELLIDO1 APELLIDO2 NOMBRE" si es persona física (tiene primer apellido), si no el nombre fiscal (razón social).
     */
    public static String generarNombreApellidosRazonSocial(String nombreFact, String nombreSinApellidosFact, String apellido1, String apellido2) {
        String result;
        if (StringUtils.isNotBlank(apellido1)) {
            String nombre = StringUtils.isNotBlank(nombreSinApellidosFact) ? nombreSinApellidosFact : nombreFact;
            result = StringUtils.joinWith(" ", StringUtils.trimToEmpty(apellido1), StringUtils.trimToEmpty(apellido2), StringUtils.trimToEmpty(nombre));
            result = result.replaceAll(" +", " ").trim();
        } else {
            result = StringUtils.trimToEmpty(nombreFact);
        }
        return StringUtils.left(result, 120);
    }

    /**
     * Comprueba los datos fiscales del cliente (fila de cl011997) antes de emitir una factura a su nombre.
     * Muestra un aviso y devuelve false si hay algún problema.
     * @param esVerifactu true para VERI*FACTU, false para TicketBAI (solo cambia el texto del aviso)
     * @param noComprobarClienteUsoInterno no comprobar los clientes de uso interno (internal_use)
     */
    public static boolean internoComprobarDatosDeCliente(Connection con, ResultSet cliente, boolean esVerifactu, TpvApplication app, boolean noComprobarClienteUsoInterno) throws SQLException {

        String sistema = esVerifactu ? "VERI*FACTU" : "TicketBAI";

        if (noComprobarClienteUsoInterno && cliente.getBoolean("internal_use")) {
            return true;
        }

        String cif = StringUtils.trimToEmpty(cliente.getString("cif"));
        String nombre = StringUtils.trimToEmpty(cliente.getString("nombre"));
        String nomFac = StringUtils.trimToEmpty(cliente.getString("nom_fac"));
        String apellido1 = StringUtils.trimToEmpty(cliente.getString("apellido1_fac"));
        String apellido2 = StringUtils.trimToEmpty(cliente.getString("apellido2_fac"));
        int codarti = cliente.getInt("codarti");

        if (nomFac.isEmpty()) {
            AlertDialogUtils.warning(sistema + " esta activo, y el cliente " + nombre + " no tiene nombre fiscal. Debe especificar un nombre fiscal.");
            return false;
        }

        if (codarti == 0 || codarti == 1) {
            if (!NifUtils.esNifValido(cif)) {
                AlertDialogUtils.warning(sistema + " esta activo, y el NIF del cliente " + nombre + " no es válido: " + cif + ". Debe especificar un NIF válido.");
                return false;
            }
            if (NifUtils.esNifONieDePersonaFisica(cif)) {
                if (apellido1.isEmpty()) {
                    AlertDialogUtils.warning(sistema + " esta activo, y el NIF del cliente " + nombre + " es de persona física, pero no ha especificado los apellidos. Debe especificar los apellidos.");
                    return false;
                }
            } else if (!apellido1.isEmpty() || !apellido2.isEmpty()) {
                AlertDialogUtils.warning(sistema + " esta activo, y el NIF del cliente " + nombre + " es de persona jurídica, pero ha especificado apellidos. No debe especificar apellidos.");
                return false;
            }
        } else {
            if (cif.isEmpty()) {
                AlertDialogUtils.warning(sistema + " esta activo, y el cliente " + nombre + " tiene identificación extranjera, pero no ha especificado el número de identificación.");
                return false;
            }
            if (StringUtils.trimToEmpty(cliente.getString("paisnif")).isEmpty()) {
                AlertDialogUtils.warning(sistema + " esta activo, y el cliente " + nombre + " tiene identificación extranjera, pero no ha especificado el país.");
                return false;
            }
        }

        return true;
    }
}
