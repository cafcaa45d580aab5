/*
 * Maps rows of table cobros_p1 onto CobroVenta objects and builds the query that reads them with
 * their references resolved to sync UUIDs. fromResultSet copies one row's columns into the fields.
 * selectForCloudUploadSql left-joins p1011997, cierres and res_dataf, so that each row also
 * carries an exists flag and a UUID for every reference.
 */
package synora.schema.tpv;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import synora.schema.annotations.Column;
import synora.schema.annotations.Id;
import synora.schema.annotations.Table;

import rallera.common.utils.ResultSetUtils;

import fenmerex.common.annotations.Export;

@Table("cobros_p1")@Export
public class CobroVenta {
    @Column("id")@Id
    public int id;
    @Column("n_parte")
    public Integer n_parte;
    @Column("idcobro")
    public String idcobro;
    @Column("importe")
    public Double importe;
    @Column("entrega")
    public Double entrega;
    @Column("cambio")
    public Double cambio;
    /**
     * These are named values for id_orig, and the codes are not consecutive, since 6 follows 2.
     */
    public static final int ID_ORIG_NO_DEVUELTO = 0;
    public static final int ID_ORIG_DEVUELTO = 1;
    public static final int ID_ORIG_DEVOLUCION = 2;
    public static final int ID_ORIG_DEVOLUCION_PENDIENTE_MOVER_A_ANULACION = 6;
    @Column("id_orig")
    public int id_orig;
    @Column("puntoventa")
    public int puntoventa;
    @Column("id_puesto")
    public Integer id_puesto;
    @Column("fecha")
    public Date fecha;
    @Column("id_cierre")
    public Integer id_cierre;
    @Column("id_dataf")
    public Integer id_dataf;
    /**
     * Reads the current row by column label. id_serv and sinc are listed in COLUMNS but have no
     * field and are not read. The __cloud_ columns added by selectForCloudUploadSql are not read
     * either.
     */
    public static CobroVenta fromResultSet(ResultSet rs) throws SQLException {
        CobroVenta result = new CobroVenta();
        result.id = rs.getInt("id");
        result.n_parte = ResultSetUtils.getIntegerOrNull(rs, "n_parte");
        result.idcobro = rs.getString("idcobro");
        result.importe = ResultSetUtils.getDoubleOrNull(rs, "importe");
        result.entrega = ResultSetUtils.getDoubleOrNull(rs, "entrega");
        result.cambio = ResultSetUtils.getDoubleOrNull(rs, "cambio");
        result.id_orig = rs.getInt("id_orig");
        result.puntoventa = rs.getInt("puntoventa");
        result.id_puesto = ResultSetUtils.getIntegerOrNull(rs, "id_puesto");
        result.fecha = ResultSetUtils.getTimestamp(rs, "fecha");
        result.id_cierre = ResultSetUtils.getIntegerOrNull(rs, "id_cierre");
        result.id_dataf = ResultSetUtils.getIntegerOrNull(rs, "id_dataf");
        return result;
    }
    public static final String[] ALL_COLUMNS = new String[]{"id", "n_parte", "idcobro", "importe", "entrega", "cambio", "id_orig", "puntoventa", "id_serv", "sinc", "id_puesto", "fecha", "id_cierre", "id_dataf", "version", "__dbsync_uuid", "__dbsync_pending_fk_to_uuid", "__dbsync_master_pk", "__dbsync_seq", "__dbsync_dirty", "__dbsync_pending_upload", "__dbsync_partial", "__dbsync_master_partial", "__dbsync_uploader_id", "__dbsync_inserted_flag", "__dbsync_do_not_transfer", "__dbsync_uuid_for_n_parte", "__dbsync_uuid_for_id_cierre", "__dbsync_uuid_for_id_dataf"};
    public static final String[] COLUMNS = new String[]{"id", "n_parte", "idcobro", "importe", "entrega", "cambio", "id_orig", "puntoventa", "id_serv", "sinc", "id_puesto", "fecha", "id_cierre", "id_dataf"};
    public static final String PK = "id";

    public static String selectForCloudUploadSql(String whereSql) {
        String result;
        // For each reference, a negative local value takes the UUID stored on the row itself, and
        // any other value takes the joined row's UUID. For example, id_cierre = -3 yields
        // t.__dbsync_uuid_for_id_cierre. id_cierre = 12 yields the __dbsync_uuid of cierres row
        // 12, or NULL with an exists flag of 0 when no such row exists. A NULL reference fails the
        // < 0 test and matches no joined row, so it gives 0 and NULL.
        result = "SELECT\nt.*\n,IF(join1.`n_parte` IS NOT NULL, 1, 0) AS `__cloud_n_parte_exists`\n";
        result += ",IF(t.`n_parte` < 0, t.`__dbsync_uuid_for_n_parte`, join1.__dbsync_uuid) `__cloud_n_parte_uuid`\n";
        result += ",IF(join2.`id` IS NOT NULL, 1, 0) AS `__cloud_id_cierre_exists`\n";
        result += ",IF(t.`id_cierre` < 0, t.`__dbsync_uuid_for_id_cierre`, join2.__dbsync_uuid) `__cloud_id_cierre_uuid`\n";
        result += ",IF(join3.`id` IS NOT NULL, 1, 0) AS `__cloud_id_dataf_exists`\n";
        result += ",IF(t.`id_dataf` < 0, t.`__dbsync_uuid_for_id_dataf`, join3.__dbsync_uuid) `__cloud_id_dataf_uuid`\n";
        result += "\nFROM `cobros_p1` t ";
        // LEFT JOIN keeps every cobros_p1 row even when a target is missing. p1011997 is matched
        // on n_parte, and the other two tables on id.
        result += "LEFT JOIN `p1011997` join1 ON (t.`n_parte` = join1.`n_parte`)";
        result += "\nLEFT JOIN `cierres` join2 ON (t.`id_cierre` = join2.`id`)";
        result += "\nLEFT JOIN `res_dataf` join3 ON (t.`id_dataf` = join3.`id`)";
        result += "\n WHERE";
        // A null filter means 1=1, which returns every row. A filter may refer to the alias t or
        // to join1 through join3.
        if (whereSql == null) {
            whereSql = "1=1";
        }
        result += " " + whereSql;
        return result;
    }

}
