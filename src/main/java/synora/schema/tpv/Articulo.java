/*
 * Maps rows of table at011997 onto Articulo objects, whose public fields mirror the columns named
 * in their @Column annotations, with id as the @Id key. fromResultSet copies the current row of a
 * JDBC ResultSet into a new instance, one column at a time. selectForCloudUploadSql builds the
 * SELECT text that fetches rows of the same table. COLUMNS lists the data columns that have fields
 * here, and ALL_COLUMNS adds version and the __dbsync_ bookkeeping columns. The class keeps no
 * shared mutable state, since every member is either static or a plain instance field.
 */
package synora.schema.tpv;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import synora.schema.annotations.Column;
import synora.schema.annotations.Id;
import synora.schema.annotations.Table;
import synora.schema.base.Uuid;

import rallera.common.utils.ResultSetUtils;

import fenmerex.common.annotations.Export;

@Table("at011997")@Export
public class Articulo {
    /**
     * id is a primitive int, so fromResultSet turns an SQL NULL in that column into 0. PK below
     * repeats its column name as a string constant.
     */
    @Id
    @Column("id")
    public int id;
    /**
     * A field is a boxed Integer or Double where fromResultSet fills it through a ResultSetUtils
     * helper, and a primitive int or double where it uses rs.getInt or rs.getDouble, which return
     * 0 for SQL NULL. Keep the field type and the reader call in step when changing either one,
     * because only the boxed fields can hold null.
     */
    @Column("referencia")
    public Integer referencia;
    @Column("referenci2")
    public String referenci2;
    @Column("descripcio")
    public String descripcio;
    @Column("coste")
    public Double coste;
    @Column("pre_vent")
    public Double pre_vent;
    @Column("marca")
    public String marca;
    @Column("articulo")
    public String articulo;
    @Column("familia")
    public Integer familia;
    @Column("des")
    public Double des;
    @Column("almacen")
    public String almacen;
    @Column("stock")
    public Double stock;
    @Column("stock_mi")
    public Double stock_mi;
    @Column("stock_ma")
    public Double stock_ma;
    @Column("ctacpra")
    public String ctacpra;
    @Column("ctavta")
    public String ctavta;
    @Column("proveedor")
    public String proveedor;
    @Column("tipo")
    public String tipo;
    @Column("vehiculo")
    public String vehiculo;
    @Column("minimo")
    public Double minimo;
    /**
     * Kept as raw bytes and read with rs.getBytes, with no conversion to text, unlike the String
     * field observa2.
     */
    @Column("observa")
    public byte[]  observa;
    @Column("serie")
    public String serie;
    @Column("numero")
    public Double numero;
    @Column("idparte")
    public Double idparte;
    @Column("tipoprov")
    public String tipoprov;
    @Column("bloqueo")
    public String bloqueo;
    @Column("comision")
    public Double comision;
    @Column("impcomision")
    public Double impcomision;
    @Column("margen")
    public Double margen;
    @Column("tiporep")
    public String tiporep;
    @Column("numrefer")
    public Integer numrefer;
    @Column("desc2")
    public Double desc2;
    @Column("nodcto_clte")
    public Integer nodcto_clte;
    @Column("pre_pre")
    public Double pre_pre;
    /**
     * horas and the other primitive numeric fields cannot tell an SQL NULL apart from a stored 0,
     * because both arrive as 0.
     */
    @Column("horas")
    public double horas;
    @Column("observa2")
    public String observa2;
    @Column("pot_frio")
    public String pot_frio;
    @Column("pot_calor")
    public String pot_calor;
    @Column("kcal_cal")
    public double kcal_cal;
    @Column("kcal_frio")
    public int kcal_frio;
    @Column("fabricante")
    public String fabricante;
    @Column("voltaje")
    public String voltaje;
    @Column("refrig")
    public String refrig;
    @Column("tipo_maq")
    public String tipo_maq;
    @Column("modelo")
    public String modelo;
    @Column("tuberia")
    public String tuberia;
    @Column("id_emp")
    public int id_emp;
    @Column("imagen")
    public String imagen;
    @Column("nombre_l1")
    public String nombre_l1;
    @Column("nombre_l2")
    public String nombre_l2;
    @Column("tiva")
    public String tiva;
    @Column("combinable")
    public String combinable;
    @Column("pre_vent2")
    public double pre_vent2;
    @Column("pre_vent3")
    public double pre_vent3;
    @Column("pre_vent4")
    public double pre_vent4;
    @Column("pre_vent5")
    public double pre_vent5;
    @Column("pre_comb")
    public double pre_comb;
    @Column("pre_comb2")
    public double pre_comb2;
    @Column("pre_comb3")
    public double pre_comb3;
    @Column("pre_comb4")
    public double pre_comb4;
    @Column("pre_comb5")
    public double pre_comb5;
    @Column("confirmarp")
    public int confirmarp;
    @Column("siempre")
    public String siempre;
    @Column("doble")
    public String doble;
    @Column("cant_comb")
    public double cant_comb;
    @Column("artpeso")
    public int artpeso;
    @Column("suplemento")
    public String suplemento;
    @Column("imp_suplem")
    public double imp_suplem;
    @Column("menu")
    public String menu;
    @Column("refprov")
    public String refprov;
    @Column("usual")
    public String usual;
    @Column("pre_bot")
    public double pre_bot;
    @Column("botella")
    public String botella;
    @Column("dcto_cpra")
    public double dcto_cpra;
    @Column("coste_bruto")
    public double coste_bruto;
    @Column("costeaut")
    public int costeaut;
    @Column("porcencosteaut")
    public double porcencosteaut;
    /**
     * Both f_mod and fecha_mod are java.util.Date values filled through
     * ResultSetUtils.getTimestamp, not through rs.getDate.
     */
    @Column("f_mod")
    public Date f_mod;
    @Column("tiva2")
    public String tiva2;
    @Column("colorlpda")
    public String colorlpda;
    @Column("colorfpda")
    public String colorfpda;
    @Column("imagen_cat")
    public String imagen_cat;
    @Column("agotado")
    public Integer agotado;
    @Column("cobrarsiempre")
    public int cobrarsiempre;
    @Column("borrado")
    public Integer borrado;
    @Column("fecha_mod")
    public Date fecha_mod;
    @Column("suferencia")
    public int suferencia;
    @Column("sugerido")
    public int sugerido;
    @Column("id_lista")
    public Integer id_lista;
    @Column("noconfirmarp0")
    public Integer noconfirmarp0;
    @Column("impsicombinado")
    public Integer impsicombinado;
    @Column("sicombimpensuimp")
    public Integer sicombimpensuimp;
    @Column("grupococina")
    public Integer grupococina;
    @Column("ptosventa")
    public String ptosventa;
    @Column("unid_medida")
    public String unid_medida;
    @Column("estadococinadefecto")
    public Integer estadococinadefecto;
    @Column("precioenlinea")
    public Integer precioenlinea;
    @Column("cantidad_empaq")
    public Double cantidad_empaq;
    @Column("noimp_encta")
    public Integer noimp_encta;
    @Column("tipo_ludo")
    public Integer tipo_ludo;
    @Column("combinadosunclick")
    public Integer combinadosunclick;
    @Column("dias_caduc")
    public Integer dias_caduc;
    @Column("alergenos")
    public String alergenos;
    /**
     * __dbsync_uuid is the only __dbsync_ column with a field. It is listed in ALL_COLUMNS but not
     * in COLUMNS.
     */
    @Column("__dbsync_uuid")
    public Uuid __dbsync_uuid;
    /**
     * version is read by fromResultSet and listed in ALL_COLUMNS, but it is absent from COLUMNS.
     */
    @Column("version")
    public int version;
    public static final String PK = "id";

    /**
     * Reads the row the cursor currently points at, so the caller must already have called
     * rs.next(). The caller keeps rs, which is neither advanced nor closed here. Columns are
     * looked up by label, so the query must return every column read below, including version and
     * __dbsync_uuid. A label the result set lacks makes the JDBC driver throw SQLException.
     * Queries from selectForCloudUploadSql select t.*, so they return every column the table has.
     */
    public static Articulo fromResultSet(ResultSet rs) throws SQLException {
        Articulo result = new Articulo();
        result.id = rs.getInt("id");
        result.referencia = ResultSetUtils.getIntegerOrNull(rs, "referencia");
        result.referenci2 = rs.getString("referenci2");
        result.descripcio = rs.getString("descripcio");
        result.coste = ResultSetUtils.getDoubleOrNull(rs, "coste");
        result.pre_vent = ResultSetUtils.getDoubleOrNull(rs, "pre_vent");
        result.marca = rs.getString("marca");
        result.articulo = rs.getString("articulo");
        result.familia = ResultSetUtils.getIntegerOrNull(rs, "familia");
        result.des = ResultSetUtils.getDoubleOrNull(rs, "des");
        result.almacen = rs.getString("almacen");
        result.stock = ResultSetUtils.getDoubleOrNull(rs, "stock");
        result.stock_mi = ResultSetUtils.getDoubleOrNull(rs, "stock_mi");
        result.stock_ma = ResultSetUtils.getDoubleOrNull(rs, "stock_ma");
        result.ctacpra = rs.getString("ctacpra");
        result.ctavta = rs.getString("ctavta");
        result.proveedor = rs.getString("proveedor");
        result.tipo = rs.getString("tipo");
        result.vehiculo = rs.getString("vehiculo");
        result.minimo = ResultSetUtils.getDoubleOrNull(rs, "minimo");
        // rs.getBytes returns null for an SQL NULL, so observa is left null rather than set to an
        // empty array.
        result.observa = rs.getBytes("observa");
        result.serie = rs.getString("serie");
        result.numero = ResultSetUtils.getDoubleOrNull(rs, "numero");
        result.idparte = ResultSetUtils.getDoubleOrNull(rs, "idparte");
        result.tipoprov = rs.getString("tipoprov");
        result.bloqueo = rs.getString("bloqueo");
        result.comision = ResultSetUtils.getDoubleOrNull(rs, "comision");
        result.impcomision = ResultSetUtils.getDoubleOrNull(rs, "impcomision");
        result.margen = ResultSetUtils.getDoubleOrNull(rs, "margen");
        result.tiporep = rs.getString("tiporep");
        result.numrefer = ResultSetUtils.getIntegerOrNull(rs, "numrefer");
        result.desc2 = ResultSetUtils.getDoubleOrNull(rs, "desc2");
        result.nodcto_clte = ResultSetUtils.getIntegerOrNull(rs, "nodcto_clte");
        result.pre_pre = ResultSetUtils.getDoubleOrNull(rs, "pre_pre");
        // From here on the primitive fields are read with plain getDouble and getInt, so an SQL
        // NULL becomes 0.0 or 0.
        result.horas = rs.getDouble("horas");
        result.observa2 = rs.getString("observa2");
        result.pot_frio = rs.getString("pot_frio");
        result.pot_calor = rs.getString("pot_calor");
        result.kcal_cal = rs.getDouble("kcal_cal");
        result.kcal_frio = rs.getInt("kcal_frio");
        result.fabricante = rs.getString("fabricante");
        result.voltaje = rs.getString("voltaje");
        result.refrig = rs.getString("refrig");
        result.tipo_maq = rs.getString("tipo_maq");
        result.modelo = rs.getString("modelo");
        result.tuberia = rs.getString("tuberia");
        result.id_emp = rs.getInt("id_emp");
        result.imagen = rs.getString("imagen");
        result.nombre_l1 = rs.getString("nombre_l1");
        result.nombre_l2 = rs.getString("nombre_l2");
        result.tiva = rs.getString("tiva");
        result.combinable = rs.getString("combinable");
        result.pre_vent2 = rs.getDouble("pre_vent2");
        result.pre_vent3 = rs.getDouble("pre_vent3");
        result.pre_vent4 = rs.getDouble("pre_vent4");
        result.pre_vent5 = rs.getDouble("pre_vent5");
        result.pre_comb = rs.getDouble("pre_comb");
        result.pre_comb2 = rs.getDouble("pre_comb2");
        result.pre_comb3 = rs.getDouble("pre_comb3");
        result.pre_comb4 = rs.getDouble("pre_comb4");
        result.pre_comb5 = rs.getDouble("pre_comb5");
        result.confirmarp = rs.getInt("confirmarp");
        result.siempre = rs.getString("siempre");
        result.doble = rs.getString("doble");
        result.cant_comb = rs.getDouble("cant_comb");
        result.artpeso = rs.getInt("artpeso");
        result.suplemento = rs.getString("suplemento");
        result.imp_suplem = rs.getDouble("imp_suplem");
        result.menu = rs.getString("menu");
        result.refprov = rs.getString("refprov");
        result.usual = rs.getString("usual");
        result.pre_bot = rs.getDouble("pre_bot");
        result.botella = rs.getString("botella");
        result.dcto_cpra = rs.getDouble("dcto_cpra");
        result.coste_bruto = rs.getDouble("coste_bruto");
        result.costeaut = rs.getInt("costeaut");
        result.porcencosteaut = rs.getDouble("porcencosteaut");
        // The timestamp helper is used here and again for fecha_mod, so both date columns are
        // converted the same way.
        result.f_mod = ResultSetUtils.getTimestamp(rs, "f_mod");
        result.tiva2 = rs.getString("tiva2");
        result.colorlpda = rs.getString("colorlpda");
        result.colorfpda = rs.getString("colorfpda");
        result.imagen_cat = rs.getString("imagen_cat");
        result.agotado = ResultSetUtils.getIntegerOrNull(rs, "agotado");
        result.cobrarsiempre = rs.getInt("cobrarsiempre");
        result.borrado = ResultSetUtils.getIntegerOrNull(rs, "borrado");
        result.fecha_mod = ResultSetUtils.getTimestamp(rs, "fecha_mod");
        result.suferencia = rs.getInt("suferencia");
        result.sugerido = rs.getInt("sugerido");
        result.id_lista = ResultSetUtils.getIntegerOrNull(rs, "id_lista");
        result.noconfirmarp0 = ResultSetUtils.getIntegerOrNull(rs, "noconfirmarp0");
        result.impsicombinado = ResultSetUtils.getIntegerOrNull(rs, "impsicombinado");
        result.sicombimpensuimp = ResultSetUtils.getIntegerOrNull(rs, "sicombimpensuimp");
        result.grupococina = ResultSetUtils.getIntegerOrNull(rs, "grupococina");
        result.ptosventa = rs.getString("ptosventa");
        result.unid_medida = rs.getString("unid_medida");
        result.estadococinadefecto = ResultSetUtils.getIntegerOrNull(rs, "estadococinadefecto");
        result.precioenlinea = ResultSetUtils.getIntegerOrNull(rs, "precioenlinea");
        result.cantidad_empaq = ResultSetUtils.getDoubleOrNull(rs, "cantidad_empaq");
        result.noimp_encta = ResultSetUtils.getIntegerOrNull(rs, "noimp_encta");
        result.tipo_ludo = ResultSetUtils.getIntegerOrNull(rs, "tipo_ludo");
        result.combinadosunclick = ResultSetUtils.getIntegerOrNull(rs, "combinadosunclick");
        result.dias_caduc = ResultSetUtils.getIntegerOrNull(rs, "dias_caduc");
        result.alergenos = rs.getString("alergenos");
        // The raw bytes of __dbsync_uuid are handed to Uuid.fromBytesMysql, which builds the Uuid
        // field from the binary column.
        result.__dbsync_uuid = Uuid.fromBytesMysql(rs.getBytes("__dbsync_uuid"));
        result.version = rs.getInt("version");
        return result;
    }
    /**
     * Holds 11 __dbsync_ columns. fromResultSet reads only __dbsync_uuid, and none of the others
     * has a field in this class.
     */
    public static final String[] ALL_COLUMNS = new String[]{"id", "referencia", "referenci2", "descripcio", "coste", "pre_vent", "marca", "articulo", "familia", "des", "almacen", "stock", "stock_mi", "stock_ma", "ctacpra", "ctavta", "proveedor", "tipo", "vehiculo", "minimo", "observa", "serie", "numero", "idparte", "tipoprov", "bloqueo", "comision", "impcomision", "margen", "tiporep", "numrefer", "desc2", "nodcto_clte", "pre_pre", "horas", "observa2", "pot_frio", "pot_calor", "kcal_cal", "kcal_frio", "fabricante", "voltaje", "refrig", "tipo_maq", "modelo", "tuberia", "id_emp", "imagen", "nombre_l1", "nombre_l2", "tiva", "combinable", "pre_vent2", "pre_vent3", "pre_vent4", "pre_vent5", "pre_comb", "pre_comb2", "pre_comb3", "pre_comb4", "pre_comb5", "confirmarp", "siempre", "doble", "cant_comb", "artpeso", "suplemento", "imp_suplem", "menu", "refprov", "usual", "pre_bot", "botella", "dcto_cpra", "coste_bruto", "costeaut", "porcencosteaut", "f_mod", "tiva2", "colorlpda", "colorfpda", "imagen_cat", "agotado", "cobrarsiempre", "borrado", "fecha_mod", "suferencia", "sugerido", "id_lista", "noconfirmarp0", "impsicombinado", "sicombimpensuimp", "grupococina", "ptosventa", "unid_medida", "estadococinadefecto", "precioenlinea", "cantidad_empaq", "noimp_encta", "tipo_ludo", "combinadosunclick", "dias_caduc", "alergenos", "version", "__dbsync_uuid", "__dbsync_pending_fk_to_uuid", "__dbsync_master_pk", "__dbsync_seq", "__dbsync_dirty", "__dbsync_pending_upload", "__dbsync_partial", "__dbsync_master_partial", "__dbsync_uploader_id", "__dbsync_inserted_flag", "__dbsync_do_not_transfer"};
    /**
     * Holds the same names as ALL_COLUMNS up to alergenos and stops before version and the
     * __dbsync_ columns. Every entry here has a field of the same name.
     */
    public static final String[] COLUMNS = new String[]{"id", "referencia", "referenci2", "descripcio", "coste", "pre_vent", "marca", "articulo", "familia", "des", "almacen", "stock", "stock_mi", "stock_ma", "ctacpra", "ctavta", "proveedor", "tipo", "vehiculo", "minimo", "observa", "serie", "numero", "idparte", "tipoprov", "bloqueo", "comision", "impcomision", "margen", "tiporep", "numrefer", "desc2", "nodcto_clte", "pre_pre", "horas", "observa2", "pot_frio", "pot_calor", "kcal_cal", "kcal_frio", "fabricante", "voltaje", "refrig", "tipo_maq", "modelo", "tuberia", "id_emp", "imagen", "nombre_l1", "nombre_l2", "tiva", "combinable", "pre_vent2", "pre_vent3", "pre_vent4", "pre_vent5", "pre_comb", "pre_comb2", "pre_comb3", "pre_comb4", "pre_comb5", "confirmarp", "siempre", "doble", "cant_comb", "artpeso", "suplemento", "imp_suplem", "menu", "refprov", "usual", "pre_bot", "botella", "dcto_cpra", "coste_bruto", "costeaut", "porcencosteaut", "f_mod", "tiva2", "colorlpda", "colorfpda", "imagen_cat", "agotado", "cobrarsiempre", "borrado", "fecha_mod", "suferencia", "sugerido", "id_lista", "noconfirmarp0", "impsicombinado", "sicombimpensuimp", "grupococina", "ptosventa", "unid_medida", "estadococinadefecto", "precioenlinea", "cantidad_empaq", "noimp_encta", "tipo_ludo", "combinadosunclick", "dias_caduc", "alergenos"};

    /**
     * Builds the query by concatenation and inserts whereSql verbatim, so any filter must refer to
     * the table through the alias t. For example, "t.id > 5" yields "SELECT\nt.*\n\nFROM
     * `at011997` t  WHERE t.id > 5", with two spaces before WHERE.
     */
    public static String selectForCloudUploadSql(String whereSql) {
        String result;
        result = "SELECT\nt.*\n\n";
        result += "FROM `at011997` t ";
        result += " WHERE";
        // A null filter becomes 1=1, so the query returns every row. This also keeps the trailing
        // WHERE valid.
        if (whereSql == null) {
            whereSql = "1=1";
        }
        result += " " + whereSql;
        return result;
    }

}
