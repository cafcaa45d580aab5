/*
 * Maps one row of the cl011997 table to a public-field object and offers SQL helpers around that
 * table. getById runs a query by id and hands the positioned row to fromResultSet, which copies
 * each mapped column into the matching field. ALL_COLUMNS and COLUMNS list column names as static
 * data, and selectForCloudUploadSql builds a SELECT of every column with a caller-supplied WHERE
 * clause. The table name appears both in @Table and as a literal inside the two SQL strings, so a
 * rename must touch all three.
 */
package synora.schema.tpv;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import synora.schema.annotations.Column;
import synora.schema.annotations.Id;
import synora.schema.annotations.Table;

import rallera.common.utils.ResultSetUtils;

import fenmerex.common.annotations.Export;

@Table("cl011997")
@Export
public class Tercero {

    /**
     * Constants named after the codarti column; each distinct integer identifies one kind of
     * identification document, from 0 to 6.
     */
    @Deprecated public static final int CODARTI_TIPO_NIF_NIF_ESPANYOL_0 = 0; // no se pq tiene el 1 y 0 significan nif español
    /**
     * Preferred code for a Spanish NIF; code 0 stays only for rows that already hold it.
     */
    public static final int CODARTI_TIPO_NIF_NIF_ESPANYOL = 1;
    public static final int CODARTI_TIPO_NIF_NUMERO_VAT_EUROPEO = 2;
    public static final int CODARTI_TIPO_NIF_PASAPORTE = 3;
    public static final int CODARTI_TIPO_NIF_DOCUMENTO_OFICIAL_DE_IDENTIFICACION_EXPEDIDO_POR_EL_PAIS_O_TERRITORIO_DE_RESIDENCIA = 4;
    public static final int CODARTI_TIPO_NIF_CERTIFICADO_DE_RESIDENCIA = 5;
    public static final int CODARTI_TIPO_NIF_OTRO_DOCUMENTO_PROBATORIO = 6;

    /**
     * Primary key, named again by the PK constant; read with getInt, so an SQL NULL would come
     * back as 0.
     */
    @Column("id") @Id public int id;
    @Column("codiclient") public String codiclient;
    @Column("codiemp") public String codiemp;
    @Column("nombre") public String nombre;
    @Column("contacto") public String contacto;
    @Column("direccion") public String direccion;
    @Column("localidad") public String localidad;
    @Column("provincia") public String provincia;
    @Column("telefono") public String telefono;
    @Column("fax") public String fax;
    @Column("cif") public String cif;
    @Column("cp") public String cp;
    /**
     * Boxed so that an SQL NULL stays null instead of becoming 0, as with every Integer, Double
     * and Boolean field here.
     */
    @Column("codarti") public Integer codarti;
    @Column("tipo") public String tipo;
    @Column("coddescu") public Integer coddescu;
    @Column("descuento") public Double descuento;
    @Column("codpago") public Integer codpago;
    @Column("formapago") public String formapago;
    @Column("numtalon") public Double numtalon;
    @Column("banco") public String banco;
    @Column("cod_cont") public String cod_cont;
    @Column("cuenta") public String cuenta;
    @Column("pais") public String pais;
    @Column("nbanco") public String nbanco;
    @Column("telefono2") public String telefono2;
    @Column("telefono3") public String telefono3;
    @Column("tel1") public String tel1;
    @Column("tel2") public String tel2;
    @Column("tel3") public String tel3;
    @Column("nom_fac") public String nom_fac;
    @Column("dom_fac") public String dom_fac;
    @Column("loc_fac") public String loc_fac;
    @Column("prov_fac") public String prov_fac;
    @Column("cuenta_con") public String cuenta_con;
    @Column("idcobro") public String idcobro;
    @Column("tipoprov") public String tipoprov;
    @Column("email") public String email;
    @Column("idpago") public String idpago;
    @Column("comision") public Double comision;
    @Column("predeter") public String predeter;
    @Column("obser") public String obser;
    @Column("comismanual") public Integer comismanual;
    @Column("dcto_cpra") public Double dcto_cpra;
    @Column("cobrar_cte") public Integer cobrar_cte;
    @Column("bloq") public String bloq;
    /**
     * Primitive like id and id_emp: fromResultSet reads it with getInt, which per JDBC returns 0
     * for NULL.
     */
    @Column("agenda") public int agenda;
    @Column("id_emp") public int id_emp;
    @Column("tarifa") public String tarifa;
    @Column("siempre") public String siempre;
    @Column("clave") public String clave;
    @Column("oculta") public String oculta;
    @Column("imagen") public String imagen;
    @Column("puestos") public String puestos;
    @Column("tarjeta") public String tarjeta;
    @Column("cp_fac") public String cp_fac;
    @Column("nofacttickcredito") public Integer nofacttickcredito;
    @Column("esusu") public Integer esusu;
    @Column("f_mod") public Date f_mod;
    @Column("borrado") public Integer borrado;
    @Column("fecha_mod") public Date fecha_mod;
    @Column("conrec") public Integer conrec;
    @Column("cajon") public String cajon;
    @Column("ptosventa") public String ptosventa;
    @Column("encao") public Integer encao;
    @Column("numero_socio") public String numero_socio;
    @Column("web_token") public String web_token;
    @Column("nom_sin_apellidos_fac") public String nom_sin_apellidos_fac;
    @Column("apellido2_fac") public String apellido2_fac;
    @Column("apellido1_fac") public String apellido1_fac;
    @Column("colorfondo") public String colorfondo;
    @Column("paisnif") public String paisnif;
    @Column("colorletras") public String colorletras;
    @Column("fechaentrada") public Date fechaentrada;
    /**
     * Never null after fromResultSet, which replaces a NULL column with false.
     */
    @Column(value = "internal_use") public Boolean internal_use;

    public static final String PK = "id";

    /**
     * Loads the single row whose id matches, or throws IllegalArgumentException when none does;
     * the id is an int, so it is concatenated into the SQL text as digits.
     */
    public static Tercero getById(Connection mysql, int id) throws SQLException {
        final ResultSet rs = mysql.createStatement().executeQuery("SELECT * FROM cl011997 WHERE id = " + id);
        // first() moves the cursor onto the row; fromResultSet reads whatever row the cursor is
        // on, so this must run before it.
        if(!rs.first()) {
            throw new IllegalArgumentException();
        }
        return Tercero.fromResultSet(rs);
    }

    /**
     * Reads the row the cursor currently points at and never advances it, so a caller iterating a
     * query calls next() before each call; every listed column must exist in the result, or the
     * driver throws SQLException.
     */
    public static Tercero fromResultSet(ResultSet rs) throws SQLException {
        Tercero result = new Tercero();
        result.id = rs.getInt("id");
        result.codiclient = rs.getString("codiclient");
        result.codiemp = rs.getString("codiemp");
        result.nombre = rs.getString("nombre");
        result.contacto = rs.getString("contacto");
        result.direccion = rs.getString("direccion");
        result.localidad = rs.getString("localidad");
        result.provincia = rs.getString("provincia");
        result.telefono = rs.getString("telefono");
        result.fax = rs.getString("fax");
        result.cif = rs.getString("cif");
        result.cp = rs.getString("cp");
        // Nullable numeric columns go through the ResultSetUtils helpers instead of getInt or
        // getDouble, which would turn NULL into zero.
        result.codarti = ResultSetUtils.getIntegerOrNull(rs, "codarti");
        result.tipo = rs.getString("tipo");
        result.coddescu = ResultSetUtils.getIntegerOrNull(rs, "coddescu");
        result.descuento = ResultSetUtils.getDoubleOrNull(rs, "descuento");
        result.codpago = ResultSetUtils.getIntegerOrNull(rs, "codpago");
        result.formapago = rs.getString("formapago");
        result.numtalon = ResultSetUtils.getDoubleOrNull(rs, "numtalon");
        result.banco = rs.getString("banco");
        result.cod_cont = rs.getString("cod_cont");
        result.cuenta = rs.getString("cuenta");
        result.pais = rs.getString("pais");
        result.nbanco = rs.getString("nbanco");
        result.telefono2 = rs.getString("telefono2");
        result.telefono3 = rs.getString("telefono3");
        result.tel1 = rs.getString("tel1");
        result.tel2 = rs.getString("tel2");
        result.tel3 = rs.getString("tel3");
        result.nom_fac = rs.getString("nom_fac");
        result.dom_fac = rs.getString("dom_fac");
        result.loc_fac = rs.getString("loc_fac");
        result.prov_fac = rs.getString("prov_fac");
        result.cuenta_con = rs.getString("cuenta_con");
        result.idcobro = rs.getString("idcobro");
        result.tipoprov = rs.getString("tipoprov");
        result.email = rs.getString("email");
        result.idpago = rs.getString("idpago");
        result.comision = ResultSetUtils.getDoubleOrNull(rs, "comision");
        result.predeter = rs.getString("predeter");
        result.obser = rs.getString("obser");
        result.comismanual = ResultSetUtils.getIntegerOrNull(rs, "comismanual");
        result.dcto_cpra = ResultSetUtils.getDoubleOrNull(rs, "dcto_cpra");
        result.cobrar_cte = ResultSetUtils.getIntegerOrNull(rs, "cobrar_cte");
        result.bloq = rs.getString("bloq");
        result.agenda = rs.getInt("agenda");
        result.id_emp = rs.getInt("id_emp");
        result.tarifa = rs.getString("tarifa");
        result.siempre = rs.getString("siempre");
        result.clave = rs.getString("clave");
        result.oculta = rs.getString("oculta");
        result.imagen = rs.getString("imagen");
        result.puestos = rs.getString("puestos");
        result.tarjeta = rs.getString("tarjeta");
        result.cp_fac = rs.getString("cp_fac");
        result.nofacttickcredito = ResultSetUtils.getIntegerOrNull(rs, "nofacttickcredito");
        result.esusu = ResultSetUtils.getIntegerOrNull(rs, "esusu");
        // Date columns are read with ResultSetUtils.getTimestamp and kept as java.util.Date.
        result.f_mod = ResultSetUtils.getTimestamp(rs, "f_mod");
        result.borrado = ResultSetUtils.getIntegerOrNull(rs, "borrado");
        result.fecha_mod = ResultSetUtils.getTimestamp(rs, "fecha_mod");
        result.conrec = ResultSetUtils.getIntegerOrNull(rs, "conrec");
        result.cajon = rs.getString("cajon");
        result.ptosventa = rs.getString("ptosventa");
        result.encao = ResultSetUtils.getIntegerOrNull(rs, "encao");
        result.numero_socio = rs.getString("numero_socio");
        result.web_token = rs.getString("web_token");
        result.nom_sin_apellidos_fac = rs.getString("nom_sin_apellidos_fac");
        result.apellido2_fac = rs.getString("apellido2_fac");
        result.apellido1_fac = rs.getString("apellido1_fac");
        result.colorfondo = rs.getString("colorfondo");
        result.paisnif = rs.getString("paisnif");
        result.colorletras = rs.getString("colorletras");
        result.fechaentrada = ResultSetUtils.getTimestamp(rs, "fechaentrada");
        result.internal_use = ResultSetUtils.getBooleanOrNull(rs, "internal_use");
        // Defaulting to false lets callers unbox internal_use with no null check; a row with NULL
        // there reads the same as one holding false.
        if(result.internal_use == null) result.internal_use = false;
        return result;
    }

    /**
     * Every column name in cl011997, including version, the __dbsync_ bookkeeping columns and
     * regimen_exportacion and tipo_documento, none of which has a field here; the order differs
     * from the field order (apellido1_fac comes before apellido2_fac), so no index lines up with a
     * field.
     */
    public static final String[] ALL_COLUMNS = new String[] {
        "id",
        "codiclient",
        "codiemp",
        "nombre",
        "contacto",
        "direccion",
        "localidad",
        "provincia",
        "telefono",
        "fax",
        "cif",
        "cp",
        "codarti",
        "tipo",
        "coddescu",
        "descuento",
        "codpago",
        "formapago",
        "numtalon",
        "banco",
        "cod_cont",
        "cuenta",
        "pais",
        "nbanco",
        "telefono2",
        "telefono3",
        "tel1",
        "tel2",
        "tel3",
        "nom_fac",
        "dom_fac",
        "loc_fac",
        "prov_fac",
        "cuenta_con",
        "idcobro",
        "tipoprov",
        "email",
        "idpago",
        "comision",
        "predeter",
        "obser",
        "comismanual",
        "dcto_cpra",
        "cobrar_cte",
        "bloq",
        "agenda",
        "id_emp",
        "tarifa",
        "siempre",
        "clave",
        "oculta",
        "imagen",
        "puestos",
        "tarjeta",
        "cp_fac",
        "nofacttickcredito",
        "esusu",
        "f_mod",
        "borrado",
        "fecha_mod",
        "conrec",
        "cajon",
        "ptosventa",
        "encao",
        "numero_socio",
        "web_token",
        "nom_sin_apellidos_fac",
        "apellido1_fac",
        "apellido2_fac",
        "colorletras",
        "colorfondo",
        "paisnif",
        "fechaentrada",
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
        "internal_use",
        "regimen_exportacion",
        "tipo_documento"
    };

    /**
     * Same list as ALL_COLUMNS minus version and the __dbsync_ columns, ending with internal_use,
     * regimen_exportacion and tipo_documento.
     */
    public static final String[] COLUMNS = new String[] {
        "id",
        "codiclient",
        "codiemp",
        "nombre",
        "contacto",
        "direccion",
        "localidad",
        "provincia",
        "telefono",
        "fax",
        "cif",
        "cp",
        "codarti",
        "tipo",
        "coddescu",
        "descuento",
        "codpago",
        "formapago",
        "numtalon",
        "banco",
        "cod_cont",
        "cuenta",
        "pais",
        "nbanco",
        "telefono2",
        "telefono3",
        "tel1",
        "tel2",
        "tel3",
        "nom_fac",
        "dom_fac",
        "loc_fac",
        "prov_fac",
        "cuenta_con",
        "idcobro",
        "tipoprov",
        "email",
        "idpago",
        "comision",
        "predeter",
        "obser",
        "comismanual",
        "dcto_cpra",
        "cobrar_cte",
        "bloq",
        "agenda",
        "id_emp",
        "tarifa",
        "siempre",
        "clave",
        "oculta",
        "imagen",
        "puestos",
        "tarjeta",
        "cp_fac",
        "nofacttickcredito",
        "esusu",
        "f_mod",
        "borrado",
        "fecha_mod",
        "conrec",
        "cajon",
        "ptosventa",
        "encao",
        "numero_socio",
        "web_token",
        "nom_sin_apellidos_fac",
        "apellido1_fac",
        "apellido2_fac",
        "colorletras",
        "colorfondo",
        "paisnif",
        "fechaentrada",
        "internal_use",
        "regimen_exportacion",
        "tipo_documento"
    };

    /**
     * Returns a SELECT of all columns of cl011997 aliased as t, with whereSql appended verbatim
     * after WHERE; for example "t.id > 5" gives a query ending in "WHERE t.id > 5".
     */
    public static String selectForCloudUploadSql(String whereSql) {
        String result = "SELECT\n" +
            "t.*\n" +
            "\n" +
            "FROM `cl011997` t  WHERE";
        // A null clause becomes 1=1, so passing null selects every row instead of leaving a
        // dangling WHERE.
        if(whereSql == null) whereSql = "1=1";
        result += " " + whereSql;
        return result;
    }
}
