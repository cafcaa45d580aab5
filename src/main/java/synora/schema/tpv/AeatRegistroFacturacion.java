/*
 * Maps rows of the aeat_registros_facturacion table to objects: each public field names its
 * column, two arrays list column names, and fromResultSet copies the current row of a ResultSet
 * into a new instance. tipo and estado hold enum constants translated from stored one-letter codes
 * by the enums' parse methods. selectForCloudUploadSql builds a query returning t.*, so its rows
 * carry every column that fromResultSet reads by name.
 */
package synora.schema.tpv;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.jetbrains.annotations.Nullable;

import synora.schema.annotations.Column;
import synora.schema.annotations.Id;
import synora.schema.annotations.Table;

import rallera.common.utils.ResultSetUtils;

import fenmerex.common.annotations.Export;
import fenmerex.common.utils.StringUtils;

@Table("aeat_registros_facturacion")
@Export
public class AeatRegistroFacturacion {

    /**
     * Primary key; PK holds the same column name.
     */
    @Id
    @Column("id")
    public int id;

    /**
     * Filled from a one-letter code; a null or unknown code makes fromResultSet throw.
     */
    @Column("tipo")
    public AeatRegistroFacturacionTipo tipo;

    /**
     * Integer rather than int so a missing value can stay null.
     */
    @Column("n_parte")
    public Integer n_parte;

    @Column("id_factura")
    public Integer id_factura;

    @Column("anio")
    public int anio;

    @Column("serie")
    public String serie;

    @Column("numero")
    public int numero;

    @Column("numero_subsanacion")
    public int numero_subsanacion;

    @Column("xml")
    public String xml;

    @Column("fecha_creacion")
    public Date fecha_creacion;

    @Column("orden_encadenamiento")
    public int orden_encadenamiento;

    @Column("puntoventa")
    public int puntoventa;

    @Column("uuid_instalacion")
    public String uuid_instalacion;

    @Column("clave_paso")
    public String clave_paso;

    @Column("huella")
    public String huella;

    @Column("subsanado")
    public boolean subsanado;

    @Column("anulado")
    public boolean anulado;

    @Column("rectificado_por_sustitucion")
    public boolean rectificado_por_sustitucion;

    /**
     * Filled from a one-letter code through AeatRegistroFacturacionEstado.parse, which rejects
     * null and unknown codes.
     */
    @Column("estado")
    public AeatRegistroFacturacionEstado estado;

    @Column("error_admisible")
    public boolean error_admisible;

    @Column("fecha_envio")
    public Date fecha_envio;

    @Column("codigo_error_al_subir")
    public Integer codigo_error_al_subir;

    @Column("texto_error_al_subir")
    public String texto_error_al_subir;

    @Column("peticion_subida")
    @Nullable
    public String peticion_subida;

    @Column("respuesta_subida")
    @Nullable
    public String respuesta_subida;

    @Column("csv_subida")
    @Nullable
    public String csv_subida;

    @Column("escrito_a_fichero")
    public boolean escrito_a_fichero;

    @Column("exportado")
    public boolean exportado;

    @Column("fecha_exportacion")
    public java.util.Date fecha_exportacion;

    @Column("entorno")
    public String entorno;

    @Column("modalidad")
    public String modalidad;

    public static final String PK = "id";

    /**
     * Both arrays hold the same names in the same order.
     */
    public static final String[] ALL_COLUMNS = {
        "id",
        "tipo",
        "n_parte",
        "id_factura",
        "fecha_expedicion",
        "anio",
        "serie",
        "numero",
        "numero_subsanacion",
        "xml",
        "fecha_creacion",
        "orden_encadenamiento",
        "puntoventa",
        "clave_paso",
        "huella",
        "subsanado",
        "anulado",
        "estado",
        "fecha_envio",
        "codigo_error_al_subir",
        "texto_error_al_subir",
        "error_admisible",
        "peticion_subida",
        "respuesta_subida",
        "csv_subida",
        "escrito_a_fichero",
        "exportado",
        "fecha_exportacion",
        "entorno",
        "modalidad",
        "purgado",
    };

    public static final String[] COLUMNS = {
        "id",
        "tipo",
        "n_parte",
        "id_factura",
        "fecha_expedicion",
        "anio",
        "serie",
        "numero",
        "numero_subsanacion",
        "xml",
        "fecha_creacion",
        "orden_encadenamiento",
        "puntoventa",
        "clave_paso",
        "huella",
        "subsanado",
        "anulado",
        "estado",
        "fecha_envio",
        "codigo_error_al_subir",
        "texto_error_al_subir",
        "error_admisible",
        "peticion_subida",
        "respuesta_subida",
        "csv_subida",
        "escrito_a_fichero",
        "exportado",
        "fecha_exportacion",
        "entorno",
        "modalidad",
        "purgado"
    };

    /**
     * Reads by column name from the row the cursor currently points at, so the caller must already
     * have advanced the ResultSet; under JDBC a column absent from the result throws SQLException,
     * except the two guarded below.
     */
    public static AeatRegistroFacturacion fromResultSet(ResultSet rs) throws SQLException {
        AeatRegistroFacturacion result = new AeatRegistroFacturacion();
        result.id = rs.getInt("id");
        // parse throws IllegalArgumentException for a NULL or unrecognised code, so one bad row
        // aborts the mapping.
        result.tipo = AeatRegistroFacturacionTipo.parse(rs.getString("tipo"));
        // getInt would give 0 for SQL NULL; these Integer fields are filled through ResultSetUtils
        // instead.
        result.n_parte = ResultSetUtils.getIntegerOrNull(rs, "n_parte");
        result.id_factura = ResultSetUtils.getIntegerOrNull(rs, "id_factura");
        result.anio = rs.getInt("anio");
        result.serie = rs.getString("serie");
        result.numero = rs.getInt("numero");
        result.numero_subsanacion = rs.getInt("numero_subsanacion");
        // Read as raw bytes and converted with StringUtils.fromUtf8Bytes rather than through
        // getString.
        result.xml = StringUtils.fromUtf8Bytes(rs.getBytes("xml"));
        result.fecha_creacion = ResultSetUtils.getTimestamp(rs, "fecha_creacion");
        result.orden_encadenamiento = rs.getInt("orden_encadenamiento");
        result.puntoventa = rs.getInt("puntoventa");
        result.clave_paso = rs.getString("clave_paso");
        result.huella = rs.getString("huella");
        // JDBC getBoolean returns false for SQL NULL, so a NULL flag and a false flag end up
        // alike.
        result.subsanado = rs.getBoolean("subsanado");
        result.anulado = rs.getBoolean("anulado");
        result.estado = AeatRegistroFacturacionEstado.parse(rs.getString("estado"));
        result.fecha_envio = ResultSetUtils.getTimestamp(rs, "fecha_envio");
        result.codigo_error_al_subir = ResultSetUtils.getIntegerOrNull(rs, "codigo_error_al_subir");
        result.texto_error_al_subir = rs.getString("texto_error_al_subir");
        result.error_admisible = rs.getBoolean("error_admisible");
        // These two columns may be absent from the query; then the fields keep their default null.
        if (ResultSetUtils.hasColumn(rs, "peticion_subida")) {
            result.peticion_subida = rs.getString("peticion_subida");
        }
        if (ResultSetUtils.hasColumn(rs, "respuesta_subida")) {
            result.respuesta_subida = rs.getString("respuesta_subida");
        }
        result.csv_subida = rs.getString("csv_subida");
        result.exportado = rs.getBoolean("exportado");
        result.fecha_exportacion = ResultSetUtils.getTimestamp(rs, "fecha_exportacion");
        result.escrito_a_fichero = rs.getBoolean("escrito_a_fichero");
        result.entorno = rs.getString("entorno");
        result.modalidad = rs.getString("modalidad");
        return result;
    }

    /**
     * whereSql is appended as is after WHERE and a space, so it must be a complete SQL condition;
     * null becomes 1=1 and selects every row. Example: "estado = 'N'" ends the text with "t  WHERE
     * estado = 'N'".
     */
    public static String selectForCloudUploadSql(String whereSql) {
        String result = "SELECT\n" +
                "t.*\n" +
                "\n" +
                "FROM `aeat_registros_facturacion` t " +
                " WHERE";
        if (whereSql == null) whereSql = "1=1";
        result += " " + whereSql;
        return result;
    }
}
