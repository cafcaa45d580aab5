package synora.utils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

import synora.TpvApplication;
import synora.schema.tpv.Parametro;
import synora.schema.tpv.ParametroPorPuestoOPuntoventa;

import rallera.common.utils.MysqlUtils;

import fenmerex.common.annotations.Export;
import fenmerex.common.log.GLog;
import fenmerex.common.utils.NullUtils;

/**
 * Crea y comprueba la validez de una licencia compartida (= licencia para todos los TPVs, asociada a
 * un parámetro que se autocomparte a todos los tpvs).
 * <br>Para evitar falsificarlo, el valor del parámetro tendrá una firma con esta estructura:
 * <br>{"d": "..fecha licencia...", "k": "..clavePaso del tpv donde se emitió...", "p": "..params adicionales..o vacío..", "h": "...md5 de hashPrefix:d:k:p...."}
 * <br>Se guarda la clave de paso del tpv que emitió la licencia y se comprueba que la licencia no sea demasiado vieja;
 * si lo es, se vuelve a leer el parámetro de la bbdd por si acaso cambió
 * <br>Toda licencia lleva asociado un hash, para evitar falsificaciones, y un "prefijo" que será normalmente la clave del programa
 */
@Export
public class LicenciaCompartidaUtils {

    /**
     * @param hashPrefix normalmente la clave del programa
     * @param tiempoGraciaMs antigüedad máxima de la licencia (si se cambia la hora del pc mal puede expirar antes o no expirar nunca)
     * @param params Map de textos que se rellenará con el contenido de p
     */
    public static boolean verSiHayLicenciaCompartidaValida(TpvApplication app, Connection con, Parametro parametro, String hashPrefix, int tiempoGraciaMs, Map<String, String> params) {
        // The first pass trusts the in-memory value. Only an answer of 2 (too old) rereads the row
        // from the database, since another TPV may have issued a newer licence meanwhile.
        int res = _verSiHayLicenciaCompartidaValida(app, con, parametro, hashPrefix, tiempoGraciaMs, params, false);
        if (res == 2) {
            res = _verSiHayLicenciaCompartidaValida(app, con, parametro, hashPrefix, tiempoGraciaMs, params, true);
            // After the reread, any result other than valid empties params, so values from an
            // earlier check do not survive a failed one. A first-pass 0 leaves params as they
            // were.
            if (res != 1 && params != null) {
                synchronized (params) {
                    params.clear();
                }
            }
        }
        return res == 1;
    }

    /**
     * @param recargar recargar el parametro directamente de la bbdd, por si acaso cambió
     * @return 1 valida, 0 erronea, 2 vieja
     */
    private static int _verSiHayLicenciaCompartidaValida(TpvApplication app, Connection con,
                                                         Parametro parametro, String hashPrefix, int tiempoGraciaMs, @Nullable Map<String, String> params, boolean recargar) {
        String valor = parametro.getValor();
        if (recargar) {
            if (parametro instanceof ParametroPorPuestoOPuntoventa) {
                try {
                    // Only ParametroPorPuestoOPuntoventa can be reread. If no row comes back or
                    // the query fails, valor keeps the in-memory value.
                    ResultSet rs = con.createStatement().executeQuery("SELECT valor FROM parametros WHERE id = " + ((ParametroPorPuestoOPuntoventa) parametro).id + " AND clave = " + MysqlUtils.quoteString(parametro.getNombre()));
                    if (rs.first()) {
                        valor = rs.getString(1);
                    }
                } catch (SQLException e) {
                    GLog.e("Error comprobando licencia compartida", e);
                }
            } else {
                GLog.e("Error comprobando licencia compartida: tipo de parametro no soportado para " + parametro.getNombre());
            }
        }
        // An empty or null value is invalid (0), never old (2), so it never triggers a reread.
        if (valor == null || valor.equals("")) {
            return 0;
        }
        try {
            JsonObject j = new Gson().fromJson(valor, JsonObject.class);
            JsonElement k1 = j.get("k");
            // A missing or JSON-null "k" is compared as "".
            String k = k1 != null ? NullUtils.coalesce(k1.getAsString(), "") : "";
            // A licence whose "k" is this TPV's own clavePaso is never accepted here. It is
            // blanked in memory and in the row, and 0 is returned.
            if (k.equals(app.data.clavePaso)) {
                if (parametro instanceof ParametroPorPuestoOPuntoventa) {
                    // After a reread, the in-memory value can differ from the checked one, so it
                    // is only blanked if it still holds that value.
                    if (parametro.getValor().equals(valor)) {
                        parametro.setValor("");
                    }
                    try {
                        // The "valor = checked value" condition leaves the row alone if it was
                        // rewritten after it was read.
                        con.createStatement().executeUpdate("UPDATE parametros SET valor = '' WHERE id = " + ((ParametroPorPuestoOPuntoventa) parametro).id + " AND clave = " + MysqlUtils.quoteString(parametro.getNombre()) + " AND valor = " + MysqlUtils.quoteString(valor));
                    } catch (SQLException e) {
                        GLog.e("Error comprobando licencia compartida", e);
                    }
                } else {
                    GLog.e("Error comprobando licencia compartida: tipo de parametro no soportado para " + parametro.getNombre());
                }
                return 0;
            } else {
                // A missing "d", "p" or "h", or a malformed date, throws and ends in the catch
                // below as 0.
                String d = j.get("d").getAsString();
                Date date = MysqlUtils.SQL_DATETIME_FORMAT.parse(d);
                String p = j.get("p").getAsString();
                String h = j.get("h").getAsString();
                // Must build the same string as emitirLicenciaCompartida: prefix, d, k and p
                // joined by ':'. Example: prefix "X", k "A", p "" gives md5 of "X:<d>:A:".
                String correctValue = HashUtils.md5(hashPrefix + ":" + d + ":" + k + ":" + p);
                if (!h.equalsIgnoreCase(correctValue)) {
                    return 0;
                } else {
                    // abs() makes a date in the future count as old as well. Example: with
                    // tiempoGraciaMs 60000, a licence issued 90 s ago or 90 s ahead returns 2.
                    // Exactly 60000 ms also returns 2.
                    long diff = Math.abs(new Date().getTime() - date.getTime());
                    if (diff >= tiempoGraciaMs) {
                        return 2;
                    } else {
                        if (params != null) {
                            // The map is cleared and refilled while holding its own lock, so
                            // readers locking the same map never see a half-filled set. A
                            // non-primitive value in p throws and the result is 0.
                            synchronized (params) {
                                params.clear();
                                if (p != null && !p.isEmpty()) {
                                    JsonObject j2 = new Gson().fromJson(p, JsonObject.class);
                                    for (Map.Entry<String, JsonElement> entry : j2.entrySet()) {
                                        params.put(entry.getKey(), entry.getValue().getAsString());
                                    }
                                }
                            }
                        }
                        return 1;
                    }
                }
            }
        } catch (Exception e) {
            GLog.e("Error comprobando licencia compartida", e);
            return 0;
        }
    }

    /**
     * @param hashPrefix normalmente la clave del programa
     * @param params Map de textos que se guardará en p
     */
    public static void emitirLicenciaCompartida(TpvApplication app, Connection con, Parametro parametro, String hashPrefix, @Nullable Map<String, String> params) {
        JsonObject j = new JsonObject();
        String d = MysqlUtils.SQL_DATETIME_FORMAT.format(new Date());
        // Issuing with this TPV's clavePaso means the issuing TPV itself rejects and erases the
        // licence, while the other TPVs accept it.
        String k = app.data.clavePaso;
        // A null params map is stored as "p": "", which the check treats as no extra params.
        String p = "";
        if (params != null) {
            JsonObject j2 = new JsonObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                j2.addProperty(entry.getKey(), entry.getValue());
            }
            p = j2.toString();
        }
        String h = HashUtils.md5(hashPrefix + ":" + d + ":" + k + ":" + p);
        j.addProperty("d", d);
        j.addProperty("k", k);
        j.addProperty("p", p);
        j.addProperty("h", h);
        String nuevoValor = new Gson().toJson(j);
        // Memory is updated before the database. If the UPDATE fails or the type is unsupported,
        // only this process holds the new licence.
        parametro.setValor(nuevoValor);
        if (parametro instanceof ParametroPorPuestoOPuntoventa) {
            try {
                con.createStatement().executeUpdate("UPDATE parametros SET valor = " + MysqlUtils.quoteString(nuevoValor) + " WHERE id = " + ((ParametroPorPuestoOPuntoventa) parametro).id + " AND clave = " + MysqlUtils.quoteString(parametro.getNombre()));
            } catch (SQLException e) {
                GLog.e("Error guardando licencia compartida: " + parametro.getNombre(), e);
            }
        } else {
            GLog.e("Error comprobando licencia compartida: tipo de parametro no soportado para " + parametro.getNombre());
        }

    }

}
