/*
 * Holds one row of the parametros table as a Parametro that carries both a puesto and a puntoventa
 * number. It also carries a row reader, column lists and an upload query builder. A new instance
 * leaves wa, valor and observaciones null, but fromResultSet coalesces those three to "" and marks
 * the result clean. Every setter, setValorPorDefecto included, sets _dirty, so edits made after
 * loading can be detected.
 */
package synora.schema.tpv;

import java.sql.ResultSet;
import java.sql.SQLException;

import synora.schema.annotations.Column;
import synora.schema.annotations.Id;
import synora.schema.annotations.Table;

import fenmerex.common.annotations.Export;
import fenmerex.common.utils.NullUtils;

@Table("parametros")
@Export
public class ParametroPorPuestoOPuntoventa implements Parametro {

    public transient boolean _dirty = true;

    public transient String valorPorDefecto = "";

    @Column("id")
    @Id
    public int id;

    @Column("clave")
    public String clave;

    /**
     * No initializer, unlike the sibling fields in the other Parametro classes. wa, valor and
     * observaciones are null on an instance made with new until a setter or fromResultSet assigns
     * them, so their getters can return null on such an instance.
     */
    @Column("wa")
    private String wa;

    @Column("activo")
    private boolean activo;

    @Column("valor")
    private String valor;

    @Column("observaciones")
    private String observaciones;

    @Column("oculto")
    private boolean oculto;

    @Column("puesto")
    public int puesto;

    @Column("puntoventa")
    public int puntoventa;

    public static final String PK = "id";

    public static ParametroPorPuestoOPuntoventa fromResultSet(ResultSet rs) throws SQLException {
        ParametroPorPuestoOPuntoventa result = new ParametroPorPuestoOPuntoventa();

        result._dirty = false;
        result.id = rs.getInt("id");
        result.clave = rs.getString("clave");
        result.wa = NullUtils.coalesce(rs.getString("wa"), "");
        // activo is read as an integer, so any nonzero value counts as true: 2 gives true, while
        // 0, or SQL NULL (which getInt reports as 0), gives false.
        result.activo = rs.getInt("activo") != 0;
        result.valor = NullUtils.coalesce(rs.getString("valor"), "");
        result.observaciones = NullUtils.coalesce(rs.getString("observaciones"), "");
        // Both location columns are ints, so a SQL NULL in either one reads as 0.
        result.puesto = rs.getInt("puesto");
        result.puntoventa = rs.getInt("puntoventa");
        result.oculto = rs.getBoolean("oculto");
        return result;
    }

    @Override
    public String getNombre() {
        return this.clave;
    }

    @Override
    public boolean getActivo() {
        return this.activo;
    }

    @Override
    public void setActivo(boolean activo) {
        this._dirty = true;

        this.activo = activo;
    }

    @Override
    public String getValor() {
        return this.valor;
    }

    @Override
    public void setValor(String valor) {
        this._dirty = true;

        this.valor = valor;
    }

    @Override
    public String getWa() {
        return this.wa;
    }

    @Override
    public void setWa(String wa) {
        this._dirty = true;

        this.wa = wa;
    }

    @Override
    public boolean getOculto() {
        return this.oculto;
    }

    @Override
    public void setOculto(boolean oculto) {
        this._dirty = true;

        this.oculto = oculto;
    }

    @Override
    public String getObservaciones() {
        return this.observaciones;
    }

    @Override
    public void setObservaciones(String observaciones) {
        this._dirty = true;

        this.observaciones = observaciones;
    }

    @Override
    public String getValorPorDefecto() {
        return this.valorPorDefecto;
    }

    @Override
    public void setValorPorDefecto(String valorPorDefecto) {
        this._dirty = true;

        this.valorPorDefecto = valorPorDefecto;
    }

    /**
     * The first nine names follow COLUMNS exactly, with oculto last after puntoventa. The
     * remaining names are version and the __dbsync_* columns, none of which has a field in this
     * class.
     */
    public static final String[] ALL_COLUMNS = {
            "id",
            "clave",
            "wa",
            "activo",
            "valor",
            "observaciones",
            "puesto",
            "puntoventa",
            "oculto",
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
    };

    public static final String[] COLUMNS = {
        "id",
        "clave",
        "wa",
        "activo",
        "valor",
        "observaciones",
        "puesto",
        "puntoventa",
        "oculto",
    };

    /**
     * A null condition becomes 1=1 and selects every parametros row. Otherwise whereSql is
     * appended after WHERE unchanged, so it must be a complete SQL condition.
     */
    public static String selectForCloudUploadSql(String whereSql) {
        String result = "SELECT\n" +
                "t.*\n" +
                "\n" +
                "FROM `parametros` t " +
                " WHERE";

        if (whereSql == null) {
            whereSql = "1=1";
        }

        result += " " + whereSql;
        return result;
    }
}
