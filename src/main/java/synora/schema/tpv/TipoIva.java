/*
 * Maps one row of the ivas table to a public-field object and lists that table's columns.
 * fromResultSet copies the current row into the fields, ALL_COLUMNS and COLUMNS hold column names
 * as static data, and selectForCloudUploadSql builds a SELECT of every column of ivas with a
 * caller-supplied WHERE clause.
 */
package synora.schema.tpv;

import java.sql.ResultSet;
import java.sql.SQLException;

import synora.schema.annotations.Column;
import synora.schema.annotations.Id;
import synora.schema.annotations.Table;

import fenmerex.common.annotations.Export;

@Table("ivas")
@Export
public class TipoIva {
    @Column("id") @Id public int id;
    @Column("codigo") public String codigo;
    @Column("tipo") public double tipo;
    @Column("descripcio") public String descripcio;
    @Column("rec") public double rec;
    @Column("tbai_epigrafe") public String tbai_epigrafe;
    @Column("regimen_recargo_equivalencia") public int regimen_recargo_equivalencia;
    @Column("tipo_exencion") public String tipo_exencion;
    @Column("tipo_nosujecion") public String tipo_nosujecion;
    @Column("exenta") public int exenta;
    @Column("nosujeta") public int nosujeta;

    public static final String PK = "id";

    /**
     * Reads the row the cursor is already on; every field is primitive or String, so a NULL
     * numeric column comes back as 0 or 0.0 per JDBC.
     */
    public static TipoIva fromResultSet(ResultSet rs) throws SQLException {
        TipoIva result = new TipoIva();
        result.id = rs.getInt("id");
        result.codigo = rs.getString("codigo");
        result.tipo = rs.getDouble("tipo");
        result.descripcio = rs.getString("descripcio");
        result.rec = rs.getDouble("rec");
        result.tbai_epigrafe = rs.getString("tbai_epigrafe");
        result.regimen_recargo_equivalencia = rs.getInt("regimen_recargo_equivalencia");
        result.tipo_exencion = rs.getString("tipo_exencion");
        result.tipo_nosujecion = rs.getString("tipo_nosujecion");
        result.exenta = rs.getInt("exenta");
        result.nosujeta = rs.getInt("nosujeta");
        return result;
    }

    /**
     * Full column list of ivas, including deducible, cta_vta and cta_cpra, which have no field
     * here, plus version and the __dbsync_ bookkeeping columns.
     */
    public static final String[] ALL_COLUMNS = new String[] {
        "codigo",
        "tipo",
        "descripcio",
        "deducible",
        "cta_vta",
        "cta_cpra",
        "id",
        "rec",
        "tbai_epigrafe",
        "regimen_recargo_equivalencia",
        "exenta",
        "tipo_exencion",
        "nosujeta",
        "tipo_nosujecion",
        "version",
        "__dbsync_uuid",
        "__dbsync_pending_fk_to_uuid",
        "__dbsync_master_pk",
        "__dbsync_seq",
        "__dbsync_dirty",
        "__dbsync_pending_upload",
        "__dbsync_partial",
        "__dbsync_master_partial",
        "__dbsync_uploader_id",
        "__dbsync_inserted_flag",
        "__dbsync_do_not_transfer"
    };

    /**
     * ALL_COLUMNS without version and the __dbsync_ columns.
     */
    public static final String[] COLUMNS = new String[] {
        "codigo",
        "tipo",
        "descripcio",
        "deducible",
        "cta_vta",
        "cta_cpra",
        "id",
        "rec",
        "tbai_epigrafe",
        "regimen_recargo_equivalencia",
        "exenta",
        "tipo_exencion",
        "nosujeta",
        "tipo_nosujecion"
    };

    /**
     * Appends whereSql verbatim after WHERE; null becomes 1=1, so every row is selected.
     */
    public static String selectForCloudUploadSql(String whereSql) {
        String result = "SELECT\n" +
            "t.*\n" +
            "\n" +
            "FROM `ivas` t  WHERE";
        if(whereSql == null) whereSql = "1=1";
        result += " " + whereSql;
        return result;
    }
}
