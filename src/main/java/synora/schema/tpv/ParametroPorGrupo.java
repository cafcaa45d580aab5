/*
 * Holds one row of the parametros_por_grupo table as a Parametro. It also carries a row reader,
 * column-name lists and an upload query builder for the same table. fromResultSet fills every
 * mapped field from the current row. The Parametro setters then change activo, valor, wa, oculto
 * and observaciones and set the shared _dirty flag, so callers can tell that the object was
 * edited. valorPorDefecto lives only in memory: it has no @Column, and its setter leaves _dirty
 * alone.
 */
package synora.schema.tpv;

import java.sql.ResultSet;
import java.sql.SQLException;

import synora.schema.annotations.Column;
import synora.schema.annotations.Id;
import synora.schema.annotations.Table;

import fenmerex.common.annotations.Export;
import fenmerex.common.utils.NullUtils;

@Table("parametros_por_grupo")
@Export
public class ParametroPorGrupo implements Parametro {

    /**
     * Starts true, so a newly constructed object counts as changed. fromResultSet does not clear
     * it, and every setter except setValorPorDefecto sets it again.
     */
    public transient boolean _dirty = true;

    public transient String valorPorDefecto = "";

    @Column("id")
    @Id
    public int id;

    @Column("clave")
    public String clave;

    /**
     * The empty-string default holds only for objects built with new and never loaded.
     * fromResultSet overwrites wa and observaciones with rs.getString, which gives null for a SQL
     * NULL; only valor is coalesced to "".
     */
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

    /**
     * A String column read with getString, so a SQL NULL stays null here rather than becoming 0.
     */
    @Column("ptosventa")
    public String ptosventa;

    @Column("grupo_parametros_id")
    public int grupo_parametros_id;

    public static final String PK = "id";

    /**
     * Reads the row the cursor is on, so the caller must already have positioned rs, for example
     * with next(). Integer and boolean columns holding SQL NULL come back as 0 and false,
     * following JDBC.
     */
    public static ParametroPorGrupo fromResultSet(ResultSet rs) throws SQLException {
        ParametroPorGrupo result = new ParametroPorGrupo();

        result.id = rs.getInt("id");
        result.clave = rs.getString("clave");
        result.wa = rs.getString("wa");
        result.activo = rs.getBoolean("activo");
        result.valor = NullUtils.coalesce(rs.getString("valor"), "");
        result.oculto = rs.getBoolean("oculto");
        result.observaciones = rs.getString("observaciones");
        result.ptosventa = rs.getString("ptosventa");
        result.grupo_parametros_id = rs.getInt("grupo_parametros_id");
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

    public static final String[] ALL_COLUMNS = {
            "id",
            "clave",
            "wa",
            "activo",
            "valor",
            "oculto",
            "observaciones",
            "ptosventa",
            "grupo_parametros_id",
    };

    public static final String[] COLUMNS = {
        "id",
        "clave",
        "wa",
        "activo",
        "valor",
        "oculto",
        "observaciones",
        "ptosventa",
        "grupo_parametros_id",
    };

    /**
     * whereSql is appended unchanged after WHERE, so it must be a complete SQL condition, and null
     * becomes 1=1, which selects every row. For example, "id = 4" produces a query ending in "t
     * WHERE id = 4".
     */
    public static String selectForCloudUploadSql(String whereSql) {
        String result = "SELECT\n" +
                "t.*\n" +
                "\n" +
                "FROM `parametros_por_grupo` t " +
                " WHERE";

        if (whereSql == null) {
            whereSql = "1=1";
        }

        result += " " + whereSql;
        return result;
    }
}
