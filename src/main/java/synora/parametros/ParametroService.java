/*
 * Reads this terminal's configuration parameters into a map keyed by clave, refreshes a single
 * parameter from its table, and writes changed parameters back. loadAll fills the map from the
 * parametros table (point-of-sale rows, then the current puesto's rows) and from parametros2 (rows
 * for this machine's clave_paso), so the last scope read wins for a repeated clave. reload and
 * saveAll pick the table by the parameter's subclass, and saveAll handles only the
 * puesto/puntoventa and machine subclasses. The scope values all come from app.data.
 */
package synora.parametros;

import static rallera.common.utils.MysqlUtils.quoteString;
import static rallera.common.utils.MysqlUtils.rollbackAndEnableAutocommitQuietly;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import synora.TpvApplication;
import synora.schema.tpv.Parametro;
import synora.schema.tpv.ParametroPorGrupo;
import synora.schema.tpv.ParametroPorMaquina;
import synora.schema.tpv.ParametroPorPuestoOPuntoventa;

import rallera.common.utils.MysqlUtils;

public class ParametroService {
    /**
     * Supplies puntoventaId, puestoNum and clavePaso, which scope the queries in loadAll.
     */
    TpvApplication app;
    public ParametroService(TpvApplication app) {
        this.app = app;
    }

    /**
     * Put order sets precedence: a machine row replaces a puesto row, which replaces a
     * point-of-sale row with the same clave. For example, clave X stored with puesto 0 and with
     * puesto 3 yields the puesto 3 row when puestoNum is 3; if puestoNum is 0, both of the first
     * two queries return the same rows. Empty tables give an empty map.
     */
    public Map<String,Parametro> loadAll(Connection con) throws SQLException {
        Map<String,Parametro> result = new HashMap<>();
        ResultSet parametrosPuntoventa = con.createStatement().executeQuery("SELECT * FROM parametros WHERE puntoventa = "+app.data.puntoventaId+" AND puesto = 0");
        ResultSet parametrosPuesto = con.createStatement().executeQuery("SELECT * FROM parametros WHERE puntoventa = "+app.data.puntoventaId+" AND puesto = "+app.data.puestoNum);
        ResultSet parametrosMaquina = con.createStatement().executeQuery("SELECT * FROM parametros2 WHERE clave_paso = "+ MysqlUtils.quoteString(app.data.clavePaso));
        while (parametrosPuntoventa.next()) {
            ParametroPorPuestoOPuntoventa p = ParametroPorPuestoOPuntoventa.fromResultSet(parametrosPuntoventa);
            result.put(p.clave, p);
        }
        while (parametrosPuesto.next()) {
            ParametroPorPuestoOPuntoventa p = ParametroPorPuestoOPuntoventa.fromResultSet(parametrosPuesto);
            result.put(p.clave, p);
        }
        while (parametrosMaquina.next()) {
            ParametroPorMaquina p = ParametroPorMaquina.fromResultSet(parametrosMaquina);
            result.put(p.clave, p);
        }
        return result;
    }

    /**
     * Overwrites only activo and valor of p, using the row that matches its id, clave and scope
     * columns, and throws RuntimeException when no such row exists; a p of any other subclass is
     * left unchanged.
     */
    public void reload(Connection con, Parametro p) throws SQLException {
        if (p instanceof ParametroPorPuestoOPuntoventa) {
            ResultSet rs = con.createStatement().executeQuery("SELECT valor, activo FROM parametros WHERE id = " + ((ParametroPorPuestoOPuntoventa) p).id + " AND clave = " + MysqlUtils.quoteString(p.getNombre()) + " AND puntoventa = "+((ParametroPorPuestoOPuntoventa) p).puntoventa+" AND puesto = "+((ParametroPorPuestoOPuntoventa) p).puesto);
            if (!rs.first())
                throw new RuntimeException("Parametro no encontrado: "+p.getNombre());
            p.setActivo(rs.getBoolean("activo"));
            p.setValor(rs.getString("valor"));
        } else if (p instanceof ParametroPorMaquina) {
            ResultSet rs = con.createStatement().executeQuery("SELECT valor, activo FROM parametros2 WHERE id = " + ((ParametroPorMaquina) p).id + " AND clave = " + MysqlUtils.quoteString(p.getNombre()) + " AND clave_paso = " + MysqlUtils.quoteString(((ParametroPorMaquina) p).clave_paso));
            if (!rs.first())
                throw new RuntimeException("Parametro no encontrado: "+p.getNombre());
            p.setActivo(rs.getBoolean("activo"));
            p.setValor(rs.getString("valor"));
        } else if (p instanceof ParametroPorGrupo) {
            ResultSet rs = con.createStatement().executeQuery("SELECT valor, activo FROM parametros_por_grupo WHERE id = " + ((ParametroPorGrupo) p).id + " AND clave = " + MysqlUtils.quoteString(p.getNombre()) + " AND grupo_parametros_id = " + ((ParametroPorGrupo) p).grupo_parametros_id);
            if (!rs.first())
                throw new RuntimeException("Parametro no encontrado: " + p.getNombre());
            p.setActivo(rs.getBoolean("activo"));
            p.setValor(rs.getString("valor"));
        }
    }

    /**
     * When the connection was in auto-commit mode, all inserts and updates run as one transaction.
     * Switching auto-commit back on in finally commits it, and any SQLException or
     * RuntimeException rolls it back before being rethrown. When auto-commit was already off,
     * nothing is committed or rolled back here and the caller's transaction decides.
     */
    public void saveAll(Connection con, Map<String,Parametro> map) throws SQLException {
        boolean prevAutoCommit = con.getAutoCommit();
        try {
            if (prevAutoCommit)
                con.setAutoCommit(false);

            Statement stmt = con.createStatement();
            for (Map.Entry<String, Parametro> entry : map.entrySet()) {
                Parametro p = entry.getValue();
                if (p instanceof ParametroPorPuestoOPuntoventa) {
                    ParametroPorPuestoOPuntoventa pp = (ParametroPorPuestoOPuntoventa) p;
                    // Only parameters flagged _dirty are written; the others cost no statement.
                    if (pp._dirty) {
                        // id 0 marks a row not yet in the table: it is inserted with its scope
                        // columns, and the generated id is stored so that a later save updates
                        // that row instead of inserting it again.
                        if (pp.id == 0) {
                            stmt.executeUpdate("INSERT INTO parametros SET clave = " + quoteString(pp.clave) + " ,wa = " + quoteString(pp.getWa()) + " ,activo = " + (pp.getActivo() ? 1 : 0) + " ,valor = " + quoteString(pp.getValor()) + " ,observaciones = " + quoteString(pp.getObservaciones()) + " ,oculto = " + (pp.getOculto() ? 1 : 0) + " ,puesto = " + pp.puesto + " ,puntoventa = " + pp.puntoventa + " ");
                            pp.id = MysqlUtils.getLastInsertId(stmt);
                        } else {
                            // The update leaves clave and the scope columns as stored and changes
                            // only the editable fields.
                            stmt.executeUpdate("UPDATE parametros SET wa = " + quoteString(pp.getWa()) + " ,activo = " + (pp.getActivo() ? 1 : 0) + " ,valor = " + quoteString(pp.getValor()) + " ,observaciones = " + quoteString(pp.getObservaciones()) + " ,oculto = " + (pp.getOculto() ? 1 : 0) + " WHERE id = " + pp.id);
                        }
                    }
                }

                if (p instanceof ParametroPorMaquina) {
                    ParametroPorMaquina pm = (ParametroPorMaquina) p;
                    if (pm._dirty) {
                        if (pm.id == 0) {
                            stmt.executeUpdate("INSERT INTO parametros2 SET clave = " + quoteString(pm.clave) + " ,wa = " + quoteString(pm.getWa()) + " ,activo = " + (pm.getActivo() ? 1 : 0) + " ,valor = " + quoteString(pm.getValor()) + " ,observaciones = " + quoteString(pm.getObservaciones()) + " ,oculto = " + (pm.getOculto() ? 1 : 0) + " ,clave_paso = " + quoteString(pm.clave_paso) + " ,puntoventa = " + pm.puntoventa + " ");
                            pm.id = MysqlUtils.getLastInsertId(stmt);
                        } else {
                            stmt.executeUpdate("UPDATE parametros2 SET wa = " + quoteString(pm.getWa()) + " ,activo = " + (pm.getActivo() ? 1 : 0) + " ,valor = " + quoteString(pm.getValor()) + " ,observaciones = " + quoteString(pm.getObservaciones()) + " ,oculto = " + (pm.getOculto() ? 1 : 0) + " WHERE id = " + pm.id);
                        }
                    }
                }
            }
        } catch (SQLException | RuntimeException e) {
            if (prevAutoCommit)
                rollbackAndEnableAutocommitQuietly(con);

            throw e;
        } finally {
            if (prevAutoCommit)
                con.setAutoCommit(true);
        }
    }
}
