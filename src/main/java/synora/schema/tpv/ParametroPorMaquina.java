/*
 * Holds one row of the parametros2 table as a Parametro tied to a single puntoventa number. It
 * also carries a row reader, column lists and an upload query builder. fromResultSet builds an
 * instance marked clean, with wa, valor and observaciones coalesced to "", so those three are not
 * null after loading. Every setter, setValorPorDefecto included, sets _dirty, so any edit after
 * loading marks the object as changed, even though valorPorDefecto is transient and has no column.
 */
package synora.schema.tpv;

import java.sql.ResultSet;
import java.sql.SQLException;

import synora.schema.annotations.Column;
import synora.schema.annotations.Id;
import synora.schema.annotations.Table;

import fenmerex.common.annotations.Export;
import fenmerex.common.utils.NullUtils;

@Table("parametros2")
@Export
public class ParametroPorMaquina implements Parametro {

    public transient boolean _dirty = true;

    public transient String valorPorDefecto = "";

    @Column("id")
    @Id
    public int id;

    @Column("clave")
    public String clave;

    @Column("wa")
    private String wa = "";

    @Column("activo")
    private boolean activo;

    @Column("valor")
    private String valor = "";

    @Column("oculto")
    private boolean oculto;

    @Column("observaciones")
    private String observaciones = "";

    @Column("puntoventa")
    public int puntoventa;

    @Column("clave_paso")
    public String clave_paso;

    public static final String PK = "id";

    public static ParametroPorMaquina fromResultSet(ResultSet rs) throws SQLException {
        ParametroPorMaquina result = new ParametroPorMaquina();

        // Cleared before the columns are copied, so a freshly loaded object starts out unchanged;
        // any later setter call turns it back on.
        result._dirty = false;
        result.id = rs.getInt("id");
        result.clave = rs.getString("clave");
        result.wa = NullUtils.coalesce(rs.getString("wa"), "");
        result.activo = rs.getBoolean("activo");
        result.valor = NullUtils.coalesce(rs.getString("valor"), "");
        result.oculto = rs.getBoolean("oculto");
        result.observaciones = NullUtils.coalesce(rs.getString("observaciones"), "");
        // getInt returns 0 when puntoventa is SQL NULL, so a 0 here can mean either a stored 0 or
        // no value. clave_paso is read with getString and stays null in that case instead.
        result.puntoventa = rs.getInt("puntoventa");
        result.clave_paso = rs.getString("clave_paso");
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
    public String getValorPorDefecto() {
        return this.valorPorDefecto;
    }

    @Override
    public void setValorPorDefecto(String valorPorDefecto) {
        // This value has no @Column and fromResultSet never sets it, yet changing it still marks
        // the object dirty, just like the column-backed setters do.
        this._dirty = true;
        this.valorPorDefecto = valorPorDefecto;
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

    /**
     * Extends COLUMNS with version and the __dbsync_* names. None of those has a field in this
     * class, and fromResultSet reads none of them.
     */
    public static final String[] ALL_COLUMNS = {
            "id",
            "clave",
            "wa",
            "activo",
            "valor",
            "oculto",
            "observaciones",
            "puntoventa",
            "clave_paso",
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
        "oculto",
        "observaciones",
        "puntoventa",
        "clave_paso",
    };

    /**
     * whereSql is pasted after WHERE exactly as given, so it must be a full SQL condition. Null is
     * replaced with 1=1, which returns every parametros2 row with all its columns through t.*.
     */
    public static String selectForCloudUploadSql(String whereSql) {
        String result = "SELECT\n" +
                "t.*\n" +
                "\n" +
                "FROM `parametros2` t " +
                " WHERE";

        if (whereSql == null) {
            whereSql = "1=1";
        }

        result += " " + whereSql;
        return result;
    }
}
