/*
 * Maps one row of the impresion table: plain local columns, nullable optional columns, a version
 * number, and Uuid columns that pair local foreign-key values with cloud identifiers.
 * fromResultSet copies every mapped column from the current row, while ALL_COLUMNS and COLUMNS
 * give the wider and narrower lists of column names. selectForCloudUploadSql builds the upload
 * read: it left-joins each referenced table and, for each foreign key, reports whether the local
 * target row was found and which uuid stands for it. There are no setters or dirty flag; callers
 * change the public fields directly.
 */
package synora.schema.tpv;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.jetbrains.annotations.Nullable;

import synora.schema.annotations.CloudFk;
import synora.schema.annotations.CloudId;
import synora.schema.annotations.Column;
import synora.schema.annotations.Id;
import synora.schema.annotations.Table;
import synora.schema.base.Uuid;

import rallera.common.utils.ResultSetUtils;

import fenmerex.common.annotations.Export;

@Table("impresion")
@Export
public class TareaImpresion {
    @Id
    @Column("id")
    public int id;

    @Column("id_doc")
    public int id_doc;

    @Column("camarero")
    public int camarero;

    @Column("tipo")
    public int tipo;

    @Column("puesto")
    public int puesto;

    @Column("imp")
    public int imp;

    @Column("id_mesa")
    public int id_mesa;

    @Column("id_sala")
    public int id_sala;

    @Column("observaci2")
    @Nullable
    public String observaci2;

    /**
     * Boxed so that a missing value can be held as null, whereas the int fields receive 0 from
     * getInt when their column is SQL NULL.
     */
    @Column("id_cliente")
    public Integer id_cliente;

    @Column("comensales")
    public Double comensales;

    @Column("id_boleta")
    public Integer id_boleta;

    @Column("puntoventa")
    public int puntoventa;

    @Column("varios_ids_en_mesa")
    public Integer varios_ids_en_mesa;

    @CloudFk(table = "p1011997", localFkColumn = "id_doc")
    @Column("__dbsync_uuid_for_id_doc")
    public Uuid __dbsync_uuid_for_id_doc;

    @CloudFk(table = "mesas", localFkColumn = "id_mesa")
    @Column("__dbsync_uuid_for_id_mesa")
    public Uuid __dbsync_uuid_for_id_mesa;

    @CloudFk(table = "cl011997", localFkColumn = "camarero")
    @Column("__dbsync_uuid_for_camarero")
    public Uuid __dbsync_uuid_for_camarero;

    @CloudFk(table = "zonas", localFkColumn = "id_sala")
    @Column("__dbsync_uuid_for_id_sala")
    public Uuid __dbsync_uuid_for_id_sala;

    @Column("version")
    public int version;

    @CloudFk(table = "res_dataf", localFkColumn = "id_boleta")
    @Column("__dbsync_uuid_for_id_boleta")
    public Uuid __dbsync_uuid_for_id_boleta;

    @CloudId
    @Column("__dbsync_uuid")
    public Uuid __dbsync_uuid;

    public static final String PK = "id";

    public static TareaImpresion fromResultSet(ResultSet rs) throws SQLException {
        TareaImpresion result = new TareaImpresion();

        result.id = rs.getInt("id");
        result.id_doc = rs.getInt("id_doc");
        result.camarero = rs.getInt("camarero");
        result.tipo = rs.getInt("tipo");
        result.puesto = rs.getInt("puesto");
        result.imp = rs.getInt("imp");
        result.id_mesa = rs.getInt("id_mesa");
        result.id_sala = rs.getInt("id_sala");
        result.observaci2 = rs.getString("observaci2");
        result.id_cliente = ResultSetUtils.getIntegerOrNull(rs, "id_cliente");
        result.comensales = ResultSetUtils.getDoubleOrNull(rs, "comensales");
        result.id_boleta = ResultSetUtils.getIntegerOrNull(rs, "id_boleta");
        result.puntoventa = rs.getInt("puntoventa");
        result.varios_ids_en_mesa = ResultSetUtils.getIntegerOrNull(rs, "varios_ids_en_mesa");
        // The Uuid columns are read as raw bytes and converted with Uuid.fromBytesMysql. version,
        // in contrast, is read with getInt, so a NULL version becomes 0.
        result.__dbsync_uuid_for_id_doc = Uuid.fromBytesMysql(rs.getBytes("__dbsync_uuid_for_id_doc"));
        result.__dbsync_uuid_for_id_mesa = Uuid.fromBytesMysql(rs.getBytes("__dbsync_uuid_for_id_mesa"));
        result.__dbsync_uuid_for_camarero = Uuid.fromBytesMysql(rs.getBytes("__dbsync_uuid_for_camarero"));
        result.__dbsync_uuid_for_id_sala = Uuid.fromBytesMysql(rs.getBytes("__dbsync_uuid_for_id_sala"));
        result.version = rs.getInt("version");
        result.__dbsync_uuid_for_id_boleta = Uuid.fromBytesMysql(rs.getBytes("__dbsync_uuid_for_id_boleta"));
        result.__dbsync_uuid = Uuid.fromBytesMysql(rs.getBytes("__dbsync_uuid"));
        return result;
    }

    /**
     * Adds to COLUMNS version, the row's own __dbsync_uuid, the __dbsync_* bookkeeping names and
     * the five __dbsync_uuid_for_* columns. Several of the bookkeeping names have no field in this
     * class.
     */
    public static final String[] ALL_COLUMNS = {
            "id",
            "id_doc",
            "camarero",
            "tipo",
            "puesto",
            "imp",
            "id_mesa",
            "id_sala",
            "observaci2",
            "id_cliente",
            "comensales",
            "id_boleta",
            "puntoventa",
            "varios_ids_en_mesa",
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
            "__dbsync_do_not_transfer",
            "__dbsync_uuid_for_id_mesa",
            "__dbsync_uuid_for_id_sala",
            "__dbsync_uuid_for_camarero",
            "__dbsync_uuid_for_id_boleta",
            "__dbsync_uuid_for_id_doc",
    };

    /**
     * Only the fourteen business columns, with no version and no __dbsync_* column.
     */
    public static final String[] COLUMNS = {
        "id",
        "id_doc",
        "camarero",
        "tipo",
        "puesto",
        "imp",
        "id_mesa",
        "id_sala",
        "observaci2",
        "id_cliente",
        "comensales",
        "id_boleta",
        "puntoventa",
        "varios_ids_en_mesa",
    };

    /**
     * For each of five foreign keys, two columns are added. __cloud_X_exists is 1 when the LEFT
     * JOIN found a matching local row and 0 otherwise. __cloud_X_uuid takes the stored
     * __dbsync_uuid_for_X when the local key is negative, and otherwise the joined row's
     * __dbsync_uuid. For example, id_mesa 7 with a mesas row 7 gives 1 and that row's uuid, while
     * id_mesa 7 with no such row gives 0 and NULL. A NULL id_boleta fails both the join and the <
     * 0 test, so it yields 0 and NULL.
     */
    public static String selectForCloudUploadSql(String whereSql) {
        String result = "SELECT\n" +
                "t.*\n" +
                ",IF(join1.`id` IS NOT NULL, 1, 0) AS `__cloud_id_mesa_exists`\n" +
                ",IF(t.`id_mesa` < 0, t.`__dbsync_uuid_for_id_mesa`, join1.__dbsync_uuid) `__cloud_id_mesa_uuid`\n" +
                ",IF(join2.`id` IS NOT NULL, 1, 0) AS `__cloud_id_sala_exists`\n" +
                ",IF(t.`id_sala` < 0, t.`__dbsync_uuid_for_id_sala`, join2.__dbsync_uuid) `__cloud_id_sala_uuid`\n" +
                ",IF(join3.`id` IS NOT NULL, 1, 0) AS `__cloud_camarero_exists`\n" +
                ",IF(t.`camarero` < 0, t.`__dbsync_uuid_for_camarero`, join3.__dbsync_uuid) `__cloud_camarero_uuid`\n" +
                ",IF(join4.`id` IS NOT NULL, 1, 0) AS `__cloud_id_boleta_exists`\n" +
                ",IF(t.`id_boleta` < 0, t.`__dbsync_uuid_for_id_boleta`, join4.__dbsync_uuid) `__cloud_id_boleta_uuid`\n" +
                ",IF(join5.`n_parte` IS NOT NULL, 1, 0) AS `__cloud_id_doc_exists`\n" +
                ",IF(t.`id_doc` < 0, t.`__dbsync_uuid_for_id_doc`, join5.__dbsync_uuid) `__cloud_id_doc_uuid`\n" +
                "\n" +
                "FROM `impresion` t LEFT JOIN `mesas` join1 ON (t.`id_mesa` = join1.`id`)\n" +
                "LEFT JOIN `zonas` join2 ON (t.`id_sala` = join2.`id`)\n" +
                "LEFT JOIN `cl011997` join3 ON (t.`camarero` = join3.`id`)\n" +
                "LEFT JOIN `res_dataf` join4 ON (t.`id_boleta` = join4.`id`)\n" +
                "LEFT JOIN `p1011997` join5 ON (t.`id_doc` = join5.`n_parte`)\n" +
                " WHERE";

        // A null condition becomes 1=1 and selects every impresion row. Otherwise whereSql is
        // appended after WHERE as given, and it may refer to t or to the join aliases join1
        // through join5.
        if (whereSql == null) {
            whereSql = "1=1";
        }

        result += " " + whereSql;
        return result;
    }
}
