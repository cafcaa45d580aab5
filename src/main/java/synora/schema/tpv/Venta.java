/*
 * Loads a sale row from table p1011997 and its line rows from p2011997 over JDBC, and recomputes
 * the sale's amounts from its lines. getById runs both queries and hands the result sets to
 * fromResultSet, which fills the column fields and then reads line rows for as long as their
 * n_parte matches the sale. recalcular first re-links the total-discount and per-line discount
 * lines. It then adds up each line's amounts in BigDecimal and writes the results back onto both
 * the lines and the sale. duplicate produces an unsaved copy, and the API v3 JSON methods exchange
 * a small set of summary fields.
 */
package synora.schema.tpv;

import static rallera.common.utils.ResultSetUtils.eof;
import static rallera.common.utils.ResultSetUtils.getDoubleOrNull;
import static rallera.common.utils.ResultSetUtils.getIntegerOrNull;
import static rallera.common.utils.ResultSetUtils.getTimestamp;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

import synora.TpvApplication;
import synora.schema.annotations.CloudFk;
import synora.schema.annotations.CloudId;
import synora.schema.annotations.Column;
import synora.schema.annotations.Id;
import synora.schema.annotations.Table;
import synora.schema.base.Uuid;
import fenmerex.common.utils.RoundUtils;
import synora.venta.VentaUtils;

import fenmerex.common.annotations.Export;
import fenmerex.common.utils.StringUtils;

@Table("p1011997")
@Export
public class Venta {
	/**
	 * Shared with VentaUtils so that every BigDecimal division here rounds with the same precision
	 * as the helper code it calls.
	 */
	final private static MathContext MC = VentaUtils.MC;
	
	/**
	 * Not a column: it is filled by the two-result-set fromResultSet or by duplicate. recalcular
	 * changes these entries in place and only flags unwanted ones as _borrada, so deleted lines
	 * stay in the list.
	 */
	public List<LineaVenta> lineas = new ArrayList<>();

	/**
	 * Read from raw column bytes through Uuid.fromBytesMysql. toApiV3Json calls toString on it, so
	 * it must be set before that call.
	 */
	@Column("__dbsync_uuid")
	@CloudId
	public Uuid __dbsync_uuid;
	
	/**
	 * Primary key n_parte; fromResultSet also compares each line row's n_parte against it to
	 * decide which lines belong to this sale, and duplicate resets it to 0.
	 */
	@Column("n_parte")
	@Id
	public int id;
	/**
	 * After recalcular this is the only amount rounded to 2 decimals; neto, importeIva and
	 * importeRecargoEquivalencia keep their full calculated precision.
	 */
	@Column("total")
	public double total = 0;
	@Column("neto")
	public double neto = 0;
	@Column("iva")
	public double importeIva = 0;
	/**
	 * compatCorregirUsaRecargoEquivalencia can switch this on when any line carries a recargo
	 * rate, but nothing in this class switches it back off.
	 */
	@Column("conrec")
	public boolean usaRecargoEquivalencia;
	@Column("imporec")
	public double importeRecargoEquivalencia = 0.0;
	
	/**
	 * When true, recalcular zeroes each line's IVA and recargo rates and, for IVA-included lines,
	 * reduces the amount to its base before storing it.
	 */
	@Column("regimen_exportacion")
	public boolean regimenExportacion = false;
	/**
	 * Sale-level flag that recalcular never reads: each line's own ivaIncluido decides how that
	 * line's base and IVA are split.
	 */
	@Column("ivainc")
	public boolean ivaIncluido;
	/**
	 * Stored and exchanged through JSON only; recalcular takes the total discount from the
	 * descriptive total-discount line's descuento instead of this field.
	 */
	@Column("descuento")
	public double porcentajeDescuentoTotal = 0;
	
	/**
	 * Values for tipo; they are not contiguous (16, 17, 20 and 32 follow 0 to 8), and this class
	 * only stores and copies the value without branching on it.
	 */
	public static final int TIPO_NORMAL = 0;
	public static final int TIPO_ANULACION = 1;
	public static final int TIPO_ANULACION_SUSTITUIDA = 17;
	public static final int TIPO_ANULADA = 2;
	public static final int TIPO_PEDIDO = 3;
	public static final int TIPO_SUSTITUCION_DOS_PASOS = 4;
	public static final int TIPO_SUSTITUCION_DOS_PASOS_ANULADA = 6;
	public static final int TIPO_SUSTITUCION_DOS_PASOS_SUSTITUIDA = 20;
	public static final int TIPO_SUSTITUCION_DOS_PASOS_NEGATIVA = 8;
	public static final int TIPO_SUSTITUIDA = 16;
	
	public static final int TIPO_BORRADOR_SUSTITUCION = 32;
	@Column("tipo") // one of TIPO_X
	public int tipo;
	
	/**
	 * Parsed with parseOrNull, so unknown or null column text leaves it null; duplicate always
	 * clears it.
	 */
	@Column("tipo_rectificativa")
	public TipoRectificativa tipo_rectificativa;
	
	/**
	 * The default only applies to objects built in code: fromResultSet overwrites it with
	 * parseOrNull, so a loaded sale can hold null, and esFacturaSimplificadaSinCliente then
	 * returns false.
	 */
	@Column("tipo_documento")
	public TipoDocumento tipo_documento = TipoDocumento.F2_FACTURA_SIMPLIFICADA;
	
	/**
	 * hayCliente and muestraClienteEnFactura treat only values above 1 as a customer, so 0 and 1
	 * both count as no customer.
	 */
	@Column("codcliente")
	public int clienteId;
	
	@Column("fecha_fac")
	public Date fecha_fac;
	@Column("importe")
	public double importe;
	@Column("impocoste")
	public double impocoste;
	@Column("enlazado")
	public String enlazado;
	@Column("nif")
	public String nif;
	@Column("localidad")
	public String localidad;
	@Column("proveedor")
	public String proveedor;
	@Column("observaci")
	public String observaci;
	/**
	 * Read as bytes and decoded as ISO-8859-1 rather than through getString; it stays null when
	 * the column is NULL.
	 */
	@Column("observaci2")
	public String observaci2;
	@Column("direccion")
	public String direccion;
	@Column("fecha_fin")
	public Date fecha_fin;
	/**
	 * Stored column value, separate from the lineas list; neither fromResultSet nor recalcular
	 * derives it from the number of lines.
	 */
	@Column("lineas")
	public Integer _lineas;
	@Column("matricula")
	public String matricula;
	@Column("kilometros")
	public Double kilometros;
	@Column("vehiculo")
	public String vehiculo;
	@Column("codigodep")
	public String codigodep;
	@Column("codigorep")
	public Double codigorep;
	
	@Column("codagente")
	public String codagente;
	@Column("comision")
	public Double comision;
	@Column("ctaabono")
	public String ctaabono;
	@Column("mes")
	public Integer mes;
	@Column("telefono")
	public String telefono;
	@Column("pago")
	public String pago;
	@Column("numero")
	public Integer numero;
	@Column("serie")
	public String serie;
	@Column("nom_fac")
	public String nom_fac;
	@Column("loc_fac")
	public String loc_fac;
	@Column("dom_fac")
	public String dom_fac;
	@Column("prov_fac")
	public String prov_fac;
	@Column("n_presup")
	public Double n_presup;
	@Column("cp")
	public String cp;
	@Column("n_project")
	public Double n_project;
	@Column("cuenta_con")
	public String cuenta_con;
	@Column("idcobro")
	public String idcobro;
	@Column("formacobro")
	public String formacobro;
	/**
	 * Raw bytes; duplicate assigns the same array to the copy, so changing its contents affects
	 * both sales.
	 */
	@Column("observaci3")
	public byte[] observaci3;
	@Column("fecha_ent")
	public Date fecha_ent;
	@Column("fecha_int")
	public Date fecha_int;
	
	@Column("id_factura")
	public Integer id_factura;
	@Column("asignado")
	public Integer asignado;
	@Column("fecha_en")
	public Date fecha_en;
	@Column("usuario")
	public String usuario;
	@Column("s_project")
	public String s_project;
	/**
	 * muestraClienteEnFactura hides the customer only when this equals 1; null or any other value
	 * keeps the customer visible.
	 */
	@Column("archivado")
	public Integer archivado;
	@Column("id_project")
	public Integer id_project;
	@Column("comenzado")
	public Integer comenzado;
	@Column("estado")
	public String estado;
	@Column("id_sintoma")
	public Integer id_sintoma;
	@Column("id_defecto")
	public Integer id_defecto;
	@Column("numerac_take")
	public Integer numerac_take;
	@Column("id_seccion")
	public Integer id_seccion;
	@Column("codtercerofac")
	public String codtercerofac;
	@Column("cp_fac")
	public String cp_fac;
	@Column("provincia")
	public String provincia;
	@Column("nom_sin_apellidos_fac")
	public String nom_sin_apellidos_fac;
	@Column("apellido1_fac")
	public String apellido1_fac;
	@Column("apellido2_fac")
	public String apellido2_fac;
	@Column("cif_fac")
	public String cif_fac;
	@Column("tiporep")
	public String tiporep;
	@Column("marcado")
	public Integer marcado;
	@Column("telefono2")
	public String telefono2;
	@Column("anulada")
	public Integer anulada;
	@Column("fecha_asig")
	public Date fecha_asig;
	@Column("imp")
	public String imp;
	@Column("interv_real")
	public byte[] interv_real;
	@Column("zona")
	public String zona;
	@Column("id_emp")
	public int id_emp;
	@Column("tarifa")
	public String tarifa;
	@Column("entrega")
	public double entrega;
	@Column("cambio")
	public double cambio;
	/**
	 * duplicate resets this to 0. selectForCloudUploadSql treats a negative value as a reference
	 * that must be resolved through __dbsync_uuid_for_id_cierre.
	 */
	@Column("id_cierre")
	public int id_cierre;
	@Column("id_puesto")
	public int id_puesto;
	@Column("f_mod")
	public Date f_mod;
	@Column("bote")
	public Double bote;
	@Column("norden2")
	public Integer norden2;
	@Column("borrado")
	public Integer borrado;
	@Column("fecha_mod")
	public Date fecha_mod;
	@Column("cambiomoneda")
	public Double cambiomoneda;
	@Column("moneda")
	public String moneda;
	@Column("mixto")
	public Double mixto;
	@Column("ordenpcocina")
	public Integer ordenpcocina;
	@Column("puntoventa")
	public int puntoventa;
	@Column("pagadores")
	public Integer pagadores;
	@Column("sonado") 
	public int sonado;
	@Column("importado")
	public int importado;
	@Column("id_cierre_orig")
	public Integer id_cierre_orig;
	@Column("imp_ticket_veces")
	public Integer imp_ticket_veces;
	@Column("leido_os")
	public Integer leido_os; 
	@Column("sinc")
	public int sinc;
	@Column("tipodcto")
	public Integer tipodcto;
	@Column("pdaconflicto")
	public boolean pdaconflicto;
	@Column("n_parte_orig")
	public int n_parte_orig;
	@Column("n_parte_serv")
	public int n_parte_serv;
	@Column("importecobrado")
	public Double importecobrado;
	
	@Column("tipoventa")
	public Integer tipoventa;
	
	@Column("localizador")
	public String localizador;
	
	/**
	 * duplicate clears this together with tbai_id and tbai_qr, so the copy carries no signature
	 * data from the original.
	 */
	@Column("tbai_signature_value")
	public String tbai_signature_value;
	
	@Column("sinqro_market_name")
	public String sinqro_market_name;

	@Column("tbai_id")
	public String tbai_id;
	
	@Column("sinqro_market_id")
	public Integer sinqro_market_id;
	
	@Column("sinqro_id")
	public Integer sinqro_id;
	
	@Column("tbai_qr")
	public String tbai_qr;
			
	@Column("email")
	public String email;
	
	@Column("empresa_nif")
	public String empresa_nif;

	@Column("empresa_nombre_fact")
	public String empresa_nombre_fact;

	@Column("empresa_nombre_sin_apellidos_fact")
	public String empresa_nombre_sin_apellidos_fact;

	@Column("empresa_apellido1_fact")
	public String empresa_apellido1_fact;

	@Column("empresa_apellido2_fact")
	public String empresa_apellido2_fact;
	
	/**
	 * Cloud identity of the referenced cierres row; selectForCloudUploadSql returns it in place of
	 * a join result when id_cierre is negative.
	 */
	@CloudFk(table="cierres", localFkColumn = "id_cierre")
	@Column("__dbsync_uuid_for_id_cierre")
	public Uuid __dbsync_uuid_for_id_cierre;
	
	@Column("version")
	public int version;
	
	@CloudFk(table = "mesas", localFkColumn = "id_sintoma")
	@Column("__dbsync_uuid_for_id_sintoma")
	public Uuid __dbsync_uuid_for_id_sintoma;
	
	@CloudFk(table = "zonas", localFkColumn = "id_seccion")
	@Column("__dbsync_uuid_for_id_seccion")
	public Uuid __dbsync_uuid_for_id_seccion;

	@CloudFk(table = "v1011997", localFkColumn = "id_factura")
	@Column("__dbsync_uuid_for_id_factura")
	public Uuid __dbsync_uuid_for_id_factura;
	
	// fields that are never loaded
	public double _totalDescuento1 = 0;
	/**
	 * These two fields hold the sums of every contributing line's first and second discount
	 * amounts, written at the end of recalcular. Both are copied by duplicate.
	 */
	public double _totalDescuento2 = 0;
	
	/**
	 * Reassigned at the start of each recalcular through VentaUtils.buscarLineaDescuentoTotal, and
	 * its unit price is overwritten at the end. duplicate copies the reference as is, so on a copy
	 * it still points at the original's line until recalcular runs on the copy.
	 */
	private LineaVenta lineaDescuentoTotal = null;
	
	public String _serieNegativaParaRectificacion;
	
	/**
	 * Divisor that turns the percentage fields (IVA, recargo, discounts) into fractions in
	 * recalcular and calcularImporteDescuento.
	 */
	private static final BigDecimal CIEN = VentaUtils.CIEN;
	
	/**
	 * Bit tested by getById; when set, both queries end in FOR UPDATE, so inside a transaction the
	 * sale and line rows stay locked until it ends.
	 */
	public static final int FLAG_FOR_UPDATE = 1 << 0;
	
	/**
	 * Key column used in getById's WHERE clause for the sale row.
	 */
	public final static String PK = "n_parte";
	
	/**
	 * Holds the same names as COLUMNS plus version, the __dbsync_ bookkeeping columns and the
	 * __dbsync_uuid_for_ reference columns; nothing in this class reads it.
	 */
	public static final String ALL_COLUMNS[] = {
			"n_parte",
			"codcliente",
			"fecha_fac",
			"importe",
			"impocoste",
			"iva",
			"total",
			"enlazado",
			"descuento",
			"nif",
			"localidad",
			"proveedor",
			"observaci",
			"observaci2",
			"tipo",
			"neto",
			"direccion",
			"fecha_fin",
			"lineas",
			"matricula",
			"kilometros",
			"vehiculo",
			"codigodep",
			"codigorep",
			"codagente",
			"comision",
			"ctaabono",
			"mes",
			"telefono",
			"pago",
			"numero",
			"serie",
			"nom_fac",
			"loc_fac",
			"dom_fac",
			"prov_fac",
			"n_presup",
			"cp",
			"n_project",
			"cuenta_con",
			"idcobro",
			"formacobro",
			"observaci3",
			"fecha_ent",
			"fecha_int",
			"id_factura",
			"asignado",
			"fecha_en",
			"usuario",
			"s_project",
			"archivado",
			"id_project",
			"comenzado",
			"estado",
			"id_sintoma",
			"id_defecto",
			"numerac_take",
			"id_seccion",
			"codtercerofac",
			"cp_fac",
			"provincia",
			"cif_fac",
			"tiporep",
			"marcado",
			"telefono2",
			"anulada",
			"fecha_asig",
			"imp",
			"interv_real",
			"zona",
			"id_emp",
			"tarifa",
			"entrega",
			"cambio",
			"id_cierre",
			"id_puesto",
			"ivainc",
			"f_mod",
			"bote",
			"norden2",
			"borrado",
			"fecha_mod",
			"cambiomoneda",
			"moneda",
			"mixto",
			"ordenpcocina", 
			"puntoventa",
			"pagadores",
			"sonado",
			"importado",
			"id_cierre_orig",
			"imp_ticket_veces",
			"leido_os",
			"sinc",
			"tipodcto",
			"pdaconflicto",
			"n_parte_orig",
			"n_parte_serv",
			"importecobrado",
			"tipoventa",
			"localizador",
			"tbai_signature_value",
			"sinqro_market_name",
			"tbai_id",
			"sinqro_market_id",
			"sinqro_id",
			"tbai_qr",
			"email",
			
			"version", 
			
			// special dbsync fields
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
			
			"__dbsync_uuid_for_id_cierre",
			"__dbsync_uuid_for_id_seccion",
			"__dbsync_uuid_for_id_sintoma",
			"__dbsync_uuid_for_id_factura",
		 	"conrec",
			"imporec",
		 	"tipo_documento",
			"tipo_rectificativa",
			"regimen_exportacion"
	};

	/**
	 * Business columns only, without version or any __dbsync_ column; nothing in this class reads
	 * it.
	 */
	public static final String COLUMNS[] = {
			"n_parte",
			"codcliente",
			"fecha_fac",
			"importe",
			"impocoste",
			"iva",
			"total",
			"enlazado",
			"descuento",
			"nif",
			"localidad",
			"proveedor",
			"observaci",
			"observaci2",
			"tipo",
			"neto",
			"direccion",
			"fecha_fin",
			"lineas",
			"matricula",
			"kilometros",
			"vehiculo",
			"codigodep",
			"codigorep",
			"codagente",
			"comision",
			"ctaabono",
			"mes",
			"telefono",
			"pago",
			"numero",
			"serie",
			"nom_fac",
			"loc_fac",
			"dom_fac",
			"prov_fac",
			"n_presup",
			"cp",
			"n_project",
			"cuenta_con",
			"idcobro",
			"formacobro",
			"observaci3",
			"fecha_ent",
			"fecha_int",
			"id_factura",
			"asignado",
			"fecha_en",
			"usuario",
			"s_project",
			"archivado",
			"id_project",
			"comenzado",
			"estado",
			"id_sintoma",
			"id_defecto",
			"numerac_take",
			"id_seccion",
			"codtercerofac",
			"cp_fac",
			"provincia",
			"cif_fac",
			"tiporep",
			"marcado",
			"telefono2",
			"anulada",
			"fecha_asig",
			"imp",
			"interv_real",
			"zona",
			"id_emp",
			"tarifa",
			"entrega",
			"cambio",
			"id_cierre",
			"id_puesto",
			"ivainc",
			"f_mod",
			"bote",
			"norden2",
			"borrado",
			"fecha_mod",
			"cambiomoneda",
			"moneda",
			"mixto",
			"ordenpcocina",
			"puntoventa",
			"pagadores",
			"sonado",
			"importado",
			"id_cierre_orig",
			"imp_ticket_veces",
			"leido_os",
			"sinc",
			"tipodcto",
			"pdaconflicto",
			"n_parte_orig",
			"n_parte_serv",
			"importecobrado",
			"tipoventa",
			"localizador",
			"tbai_signature_value",
			"sinqro_market_name",
			"tbai_id",
			"sinqro_market_id",
			"sinqro_id",
			"tbai_qr",
			"email",
			
			"conrec",
			"imporec",
			"tipo_documento",
			"tipo_rectificativa",
			"regimen_exportacion"
	};

	/**
	 * Loads without row locking by passing no flags.
	 */
	public static Venta getById(Connection c, int n_parte) throws SQLException {
		return getById(c, n_parte, 0);
	}

	/**
	 * Runs the sale query and the line query on two statements of the same connection. Both
	 * statements are closed by try-with-resources only after fromResultSet returns, which matters
	 * because their result sets cannot be read once the statements close. A missing sale raises
	 * IllegalArgumentException with no message, and the line query is then never run.
	 */
	public static Venta getById(Connection c, int n_parte, int flags) throws SQLException {
		String forUpdateSql = "";
		if ((flags & FLAG_FOR_UPDATE) != 0)
			forUpdateSql = "FOR UPDATE";
		
		try (Statement stVenta = c.createStatement();
				Statement stLineas = c.createStatement()) {
			ResultSet rsVenta = stVenta
				.executeQuery("SELECT * FROM p1011997"
					+ " WHERE " + PK + " = " + n_parte + " " + forUpdateSql);

			// first moves onto the single matching row; when there is none, the method ends here.
			if (!rsVenta.first())
				throw new IllegalArgumentException();

			// Every row returned shares this n_parte, so the matching loop in fromResultSet reads
			// all of them, in the order the database returns them.
			ResultSet rsLineas = stLineas
				.executeQuery("SELECT * FROM p2011997"
					+ " WHERE n_parte = " + n_parte + " " + forUpdateSql);
			
			return fromResultSet(rsVenta, rsLineas);
		}
	}

	public static Venta fromResultSet(ResultSet rsVenta, ResultSet rsLineas)
			throws SQLException {
		
		final Venta venta = fromResultSet(rsVenta);
		
		// A fresh result set starts before its first row and must be moved onto it. On later calls
		// the cursor already sits on the next sale's first line and is left there.
		if (rsLineas.isBeforeFirst())
			rsLineas.first();
		// hay que filtrar por las que tengan el mismo n_parte
		while (!eof(rsLineas) && rsLineas.getInt("n_parte") == venta.id) {
			final LineaVenta linea = LineaVenta.fromResultSet(rsLineas);
			venta.lineas.add(linea);
			// Advancing after the read makes the loop test the following row; the row that ends
			// the loop is left current for the next call.
			rsLineas.next();
		}

		return venta;
	}

	/**
	 * Reads only the current row and does not move the cursor; lineas stays empty. Nullable
	 * numeric columns go through getIntegerOrNull and getDoubleOrNull, so SQL NULL becomes null
	 * for them. The primitive fields use getInt, getDouble and getBoolean, which give 0 or false
	 * for NULL under JDBC.
	 */
	public static Venta fromResultSet(ResultSet rs) throws SQLException {
		final Venta result = new Venta();
		
		result.id = rs.getInt("n_parte");
		result.__dbsync_uuid = Uuid.fromBytesMysql(rs.getBytes("__dbsync_uuid"));
		result.clienteId = rs.getInt("codcliente");
		result.fecha_fac = getTimestamp(rs, "fecha_fac");
					
		result.importe = rs.getDouble("importe");
		result.impocoste = rs.getDouble("impocoste");
		result.importeIva = rs.getDouble("iva");
		result.usaRecargoEquivalencia = rs.getBoolean("conrec");
		result.importeRecargoEquivalencia = rs.getDouble("imporec");
		result.regimenExportacion = rs.getBoolean("regimen_exportacion");
		result.total = rs.getDouble("total");
		
		result.enlazado = rs.getString("enlazado");
		result.porcentajeDescuentoTotal = rs.getDouble("descuento"); 
		result.nif = rs.getString("nif");
		result.localidad = rs.getString("localidad");
		result.proveedor = rs.getString("proveedor");
		result.observaci = rs.getString("observaci");
		final byte[] blob = rs.getBytes("observaci2");
		if (blob != null)
			try {
				// ISO-8859-1 maps each byte to exactly one char, so every byte value decodes
				// without replacement characters.
				result.observaci2 = new String(blob, "ISO-8859-1");
			} catch (UnsupportedEncodingException e) {
				// jamas deberia pasar
				throw new RuntimeException(e);
			}
		
		result.tipo = rs.getInt("tipo");
		// A null result from parseOrNull replaces the field's default.
		result.tipo_documento = TipoDocumento.parseOrNull(rs.getString("tipo_documento"));
		result.tipo_rectificativa = TipoRectificativa.parseOrNull(rs.getString("tipo_rectificativa"));
		
		result.neto = rs.getDouble("neto");
		result.direccion = rs.getString("direccion");
		result.fecha_fin = getTimestamp(rs, "fecha_fin");
		result._lineas = getIntegerOrNull(rs, "lineas");
		result.matricula = rs.getString("matricula");
		result.kilometros = getDoubleOrNull(rs, "kilometros");
		result.vehiculo = rs.getString("vehiculo");
		result.codigodep = rs.getString("codigodep");
		result.codigorep = getDoubleOrNull(rs, "codigorep");
		result.codagente = rs.getString("codagente");
		result.comision = getDoubleOrNull(rs, "comision");
		result.ctaabono = rs.getString("ctaabono");
		result.mes = getIntegerOrNull(rs, "mes");
		result.telefono = rs.getString("telefono");
		result.pago = rs.getString("pago");
		result.numero = getIntegerOrNull(rs, "numero");
		result.serie = rs.getString("serie");
		result.nom_fac = rs.getString("nom_fac");
		result.loc_fac = rs.getString("loc_fac");
		result.dom_fac = rs.getString("dom_fac");
		result.prov_fac = rs.getString("prov_fac");
		result.n_presup = getDoubleOrNull(rs, "n_presup");
		result.cp = rs.getString("cp");
		result.n_project = getDoubleOrNull(rs, "n_project");
		result.cuenta_con = rs.getString("cuenta_con");
		result.idcobro = rs.getString("idcobro");
		result.formacobro = rs.getString("formacobro");
		result.observaci3 = rs.getBytes("observaci3");
		result.fecha_ent = getTimestamp(rs, "fecha_ent");
		result.fecha_int = getTimestamp(rs, "fecha_int");
		
		result.id_factura = getIntegerOrNull(rs, "id_factura");
		result.asignado = getIntegerOrNull(rs, "asignado");
		result.fecha_en = getTimestamp(rs, "fecha_en");
		result.usuario = rs.getString("usuario");
		result.s_project = rs.getString("s_project");
		result.archivado = getIntegerOrNull(rs, "archivado");
		result.id_project = getIntegerOrNull(rs, "id_project");
		result.comenzado = getIntegerOrNull(rs, "comenzado");
		result.estado = rs.getString("estado");
		result.id_sintoma = getIntegerOrNull(rs, "id_sintoma");
		result.id_defecto = getIntegerOrNull(rs, "id_defecto");
		result.numerac_take = getIntegerOrNull(rs, "numerac_take");
		result.id_seccion = getIntegerOrNull(rs, "id_seccion");
		result.codtercerofac = rs.getString("codtercerofac");
		result.cp_fac = rs.getString("cp_fac");
		result.provincia = rs.getString("provincia");
		result.nom_sin_apellidos_fac = rs.getString("nom_sin_apellidos_fac");
		result.apellido1_fac = rs.getString("apellido1_fac");
		result.apellido2_fac = rs.getString("apellido2_fac");
		result.cif_fac = rs.getString("cif_fac");
		result.tiporep = rs.getString("tiporep");
		result.marcado = getIntegerOrNull(rs, "marcado");
		result.telefono2 = rs.getString("telefono2");
		result.anulada = getIntegerOrNull(rs, "anulada");
		result.fecha_asig = getTimestamp(rs, "fecha_asig");
		result.imp = rs.getString("imp");
		result.interv_real = rs.getBytes("interv_real");
		result.zona = rs.getString("zona");
		
		result.id_emp = rs.getInt("id_emp");
		result.tarifa = rs.getString("tarifa");
		result.entrega = rs.getDouble("entrega");
		result.cambio = rs.getDouble("cambio");
		result.id_cierre = rs.getInt("id_cierre");
		result.id_puesto = rs.getInt("id_puesto");
		result.ivaIncluido = rs.getBoolean("ivainc");
		result.f_mod = getTimestamp(rs, "f_mod");
		result.bote = getDoubleOrNull(rs, "bote");
		result.norden2 = getIntegerOrNull(rs, "norden2");
		result.borrado = getIntegerOrNull(rs, "borrado");
		result.fecha_mod = getTimestamp(rs, "fecha_mod");
		result.cambiomoneda = getDoubleOrNull(rs, "cambiomoneda");
		result.moneda = rs.getString("moneda");
		
		result.mixto= getDoubleOrNull(rs, "mixto");
		result.ordenpcocina = getIntegerOrNull(rs, "ordenpcocina");
		result.puntoventa = rs.getInt("puntoventa");
		result.pagadores = getIntegerOrNull(rs, "pagadores");
		result.sonado = rs.getInt("sonado");
		result.importado = rs.getInt("importado");
		result.id_cierre_orig = getIntegerOrNull(rs, "id_cierre_orig");
		result.imp_ticket_veces = getIntegerOrNull(rs, "imp_ticket_veces");
		result.leido_os = getIntegerOrNull(rs, "leido_os");
		result.sinc = rs.getInt("sinc");
		result.tipodcto = getIntegerOrNull(rs, "tipodcto");
		result.pdaconflicto = rs.getBoolean("pdaconflicto");
		result.n_parte_orig= rs.getInt("n_parte_orig");
		result.n_parte_serv= rs.getInt("n_parte_serv");
		result.importecobrado= getDoubleOrNull(rs, "importecobrado");
		result.tipoventa= getIntegerOrNull(rs, "tipoventa");
		result.localizador = rs.getString("localizador");
		
		result.tbai_signature_value = rs.getString("tbai_signature_value");
		result.sinqro_market_name = rs.getString("sinqro_market_name");
		result.tbai_id = rs.getString("tbai_id");
		result.sinqro_market_id = getIntegerOrNull(rs, "sinqro_market_id");
		result.sinqro_id = getIntegerOrNull(rs, "sinqro_id");
		result.tbai_qr = rs.getString("tbai_qr");
		result.email = rs.getString("email");
		result.empresa_nif = rs.getString("empresa_nif");
		result.empresa_nombre_fact = rs.getString("empresa_nombre_fact");
		result.empresa_nombre_sin_apellidos_fact = rs.getString("empresa_nombre_sin_apellidos_fact");
		result.empresa_apellido1_fact = rs.getString("empresa_apellido1_fact");
		result.empresa_apellido2_fact = rs.getString("empresa_apellido2_fact");
		return result;
	}
	
	/**
	 * Only ever sets the flag to true, and it checks every line, including those flagged _borrada
	 * and those that are not normal lines. recalcular calls it after its discount pre-pass and
	 * before the amount loop, so rates already stored on the lines turn on the recargo
	 * calculation.
	 */
	public void compatCorregirUsaRecargoEquivalencia() {
		for (LineaVenta linea : lineas) {
			if (linea.porcentajeTipoRec > 0)
				usaRecargoEquivalencia = true;
		}
	}
	
	/**
	 * Builds an unsaved copy: id 0, enlazado "N", and serie, numero, fecha_fin, closure, invoice
	 * and project links, tbai data and tipo_rectificativa all cleared. Lines are copied through
	 * LineaVenta.duplicate. Other fields are assigned directly, so Date and byte[] objects are
	 * shared. __dbsync_uuid and the __dbsync_uuid_for_ fields are not assigned and stay null on
	 * the copy.
	 */
	public Venta duplicate() {
		final Venta result = new Venta();
		
		result.id = 0;
		
		result.enlazado = "N";
		result.serie = null;
		result.numero = null;
		result.fecha_fin = null;
		result.id_cierre = 0;
		result.id_factura = null;
		result.id_project = null;
		result.tbai_id = null;
		result.tbai_qr = null;
		result.tbai_signature_value = null;
		result.tipo_rectificativa = null;
		
		// A fresh list means adding or removing lines on the copy leaves the original's list
		// untouched.
		result.lineas = new ArrayList<>();
		for (LineaVenta linea : lineas)
			result.lineas.add(linea.duplicate());
		
		result.total = total;
		result.neto = neto;
		result.importeIva = importeIva;
		result.importeRecargoEquivalencia = importeRecargoEquivalencia;
		result.regimenExportacion = regimenExportacion;
		result.ivaIncluido = ivaIncluido;
		result.porcentajeDescuentoTotal = porcentajeDescuentoTotal;
		
		result.tipo = tipo;
		result.tipo_documento = tipo_documento;
		result.clienteId = clienteId;
		result.fecha_fac = fecha_fac;
		result.importe = importe;
		result.impocoste = impocoste;
		result.nif = nif;
		result.localidad = localidad;
		result.proveedor = proveedor;
		result.observaci = observaci;
		result.observaci2 = observaci2;
		result.direccion = direccion;
		result._lineas = _lineas;
		result.matricula = matricula;
		result.kilometros = kilometros;
		result.vehiculo = vehiculo;
		result.codigodep = codigodep;
		result.codigorep = codigorep;
		result.codagente = codagente;
		result.comision = comision;
		result.ctaabono = ctaabono;
		result.mes = mes;
		result.telefono = telefono;
		result.pago = pago;
		result.nom_fac = nom_fac;
		result.loc_fac = loc_fac;
		result.dom_fac = dom_fac;
		result.prov_fac = prov_fac;
		result.n_presup = n_presup;
		result.cp = cp;
		result.n_project = n_project;
		result.cuenta_con = cuenta_con;
		result.idcobro = idcobro;
		result.formacobro = formacobro;
		result.observaci3 = observaci3;
		result.fecha_ent = fecha_ent;
		result.fecha_int = fecha_int;
		result.asignado = asignado;
		result.fecha_en = fecha_en;
		result.usuario = usuario;
		result.s_project = s_project;
		result.archivado = archivado;
		result.comenzado = comenzado;
		result.estado = estado;
		result.id_sintoma = id_sintoma;
		result.id_defecto = id_defecto;
		result.numerac_take = numerac_take;
		result.id_seccion = id_seccion;
		
		result.codtercerofac = codtercerofac;
		result.cp_fac = cp_fac;
		result.provincia = provincia;
		result.nom_sin_apellidos_fac = nom_sin_apellidos_fac;
		result.apellido1_fac = apellido1_fac;
		result.apellido2_fac = apellido2_fac;
		result.cif_fac = cif_fac;
		result.tiporep = tiporep;
		result.marcado = marcado;
		result.telefono2 = telefono2;
		result.anulada = anulada;
		result.fecha_asig = fecha_asig;
		result.imp = imp;
		result.interv_real = interv_real;
		result.zona = zona;
		
		result.id_emp = id_emp;
		result.tarifa = tarifa;
		result.entrega = entrega;
		result.cambio = cambio;
		result.id_puesto = id_puesto;
		result.f_mod = f_mod;
		result.bote = bote;
		result.norden2 = norden2;
		result.borrado = borrado;
		result.fecha_mod = fecha_mod;
		result.cambiomoneda = cambiomoneda;
		result.moneda = moneda;
		
		result.mixto= mixto;

		result.ordenpcocina = ordenpcocina;
		result.puntoventa = puntoventa;
		result.pagadores = pagadores;
		result.sonado = sonado;
		result.importado = importado;
		result.id_cierre_orig = id_cierre_orig;
		result.imp_ticket_veces = imp_ticket_veces;
		result.leido_os = leido_os;
		result.sinc = sinc;
		result.tipodcto= tipodcto;
		result.pdaconflicto = pdaconflicto;
		result.n_parte_orig= n_parte_orig;
		result.n_parte_serv= n_parte_serv;
		result.importecobrado= importecobrado;
		result.tipoventa= tipoventa;
		result.localizador = localizador;
		result.sinqro_market_name = sinqro_market_name;
		result.sinqro_market_id = sinqro_market_id;
		result.sinqro_id = sinqro_id;
		result.email = email;
		result.empresa_nif = empresa_nif;
		result.empresa_nombre_fact = empresa_nombre_fact;
		result.empresa_nombre_sin_apellidos_fact = empresa_nombre_sin_apellidos_fact;
		result.empresa_apellido1_fact = empresa_apellido1_fact;
		result.empresa_apellido2_fact = empresa_apellido2_fact;
		
		result.version = version;
		result._totalDescuento1 = _totalDescuento1;
		result._totalDescuento2 = _totalDescuento2;
		result.usaRecargoEquivalencia = usaRecargoEquivalencia;
		result.lineaDescuentoTotal = lineaDescuentoTotal;
		return result;
	}
	
	/**
	 * Snapshots the sale totals and each line's importe and importeIva, runs recalcular, and
	 * throws IllegalArgumentException with the before and after values on the first figure that
	 * differs after rounding to 2 decimals. The sale and its lines keep the recalculated values
	 * even when it throws.
	 */
	public void recalcularYComprobarQueCoincida(TpvApplication a) {
		// si hay algun error aqui, hay un error en el código de recalcular que hay que arreglar
		
		final double totalAntes = this.total;
		final double netoAntes = this.neto;
		final double importeIvaAntes = this.importeIva;
		final boolean hayRecargoEquivalenciaAntes = this.usaRecargoEquivalencia;
		final double importeRecargoEquivalenciaAntes = this.importeRecargoEquivalencia;
		
		final List<Double> lineaImporteAntes = new ArrayList<Double>();
		final List<Double> lineaImporteIvaAntes = new ArrayList<Double>();
		for (LineaVenta linea : lineas) {
			lineaImporteAntes.add(linea.importe);
			lineaImporteIvaAntes.add(linea.importeIva);
		}
		
		recalcular(a);

		// importes de la venta
		if (RoundUtils.round(totalAntes, 2) != RoundUtils.round(total, 2))
			throw new IllegalArgumentException("venta.total no coincide con despues de recalcular, antes: " + totalAntes + ", despues: " + total);
		if (RoundUtils.round(netoAntes, 2) != RoundUtils.round(neto, 2))
			throw new IllegalArgumentException("venta.neto no coincide con despues de recalcular, antes: " + netoAntes + ", despues: " + neto);
		if (RoundUtils.round(importeIvaAntes, 2) != RoundUtils.round(importeIva, 2))
			throw new IllegalArgumentException("venta.importeIva no coincide con despues de recalcular, antes: " + importeIvaAntes + ", despues: " + importeIva);
		// The recargo check only fails when the sale already had the flag or a non-zero stored
		// amount. For example, flag false and 0.0 before, then
		// compatCorregirUsaRecargoEquivalencia enables it and 1.05 is calculated: no exception.
		if (RoundUtils.round(importeRecargoEquivalenciaAntes, 2) != RoundUtils.round(importeRecargoEquivalencia, 2)
				&& (hayRecargoEquivalenciaAntes || importeRecargoEquivalenciaAntes != 0))
			throw new IllegalArgumentException("venta.importeRecargoEquivalencia no coincide con despues de recalcular, antes: " + importeRecargoEquivalenciaAntes + ", despues: " + importeRecargoEquivalencia);
		
		// importes de las líneas
		for (int i = 0; i < lineas.size(); i++) {
			// Index i matches the snapshot because recalcular in this class only flags lines
			// _borrada and never adds or removes them; skipped lines keep their old importe, so
			// they compare equal.
			if (RoundUtils.round(lineaImporteAntes.get(i).doubleValue(), 2) != RoundUtils.round(lineas.get(i).importe, 2))
				throw new IllegalArgumentException("linea.importe no coincide con despues de recalcular, descripcion: " + lineas.get(i).descripcion + ", antes: " + lineaImporteAntes.get(i) + ", despues: " + lineas.get(i).importe);
			if (RoundUtils.round(lineaImporteIvaAntes.get(i).doubleValue(), 2) != RoundUtils.round(lineas.get(i).importeIva, 2))
				throw new IllegalArgumentException("linea.importeIva no coincide con despues de recalcular, descripcion: " + lineas.get(i).descripcion + ", antes: " + lineaImporteIvaAntes.get(i) + ", despues: " + lineas.get(i).importeIva);
		}
	}
	
	// redondea con Math.round a 1-4 decimales (2 para cualquier otro valor no negativo)
	public static double redondear5up(double value, int places) {
		// Math.round rounds halves toward positive infinity: 1.25 with 1 place gives 12.5, then
		// 13, then 1.3, while -1.25 gives -12.5, then -12, then -1.2.
		double decim = 100;
		
		if (places == 1)
			decim = 10;
		if (places == 2)
			decim = 100;
		if (places == 3)
			decim = 1000;
		if (places == 4)
			decim = 10000;
		if (places < 0)
			throw new IllegalArgumentException();
		
		// Dividing by decim yields the nearest double, not an exact decimal, so results such as
		// 1.3 carry the usual binary representation.
		return Math.round(value * decim) / decim;
	}
	
	public void recalcular(TpvApplication a) {
		recalcular(a, false);
	}

	/**
	 * Amounts are rounded to VentaUtils.decimalesImportes(a) places, or to 8 when
	 * usar8DecimalesParaRectificacion is true. Only lines that are not _borrada and pass
	 * esLineaNormal add to the sums. Each such line's importe and importeIva are rewritten, and
	 * descriptive discount lines receive their negative amount as precioVentaUnidad. The sale's
	 * total, neto, IVA, recargo and discount sums are replaced at the end.
	 */
	public void recalcular(TpvApplication a, boolean usar8DecimalesParaRectificacion) {
		int decimalesImportes = VentaUtils.decimalesImportes(a);
		if (usar8DecimalesParaRectificacion)
			decimalesImportes = 8;
		
		// With APDCTOT inactive, discounts on IVA-included lines are worked out on the amount
		// without IVA (see calcularImporteDescuento).
		final boolean descuentoSobreBaseImponible = !a.params.APDCTOT.getActivo();
		
		// The order matters: the total-discount line must be found before lines are assigned to
		// it, and removing line discounts that lack a descriptive line sets descuento to 0, which
		// is the condition the orphan step then uses to flag the descriptive line as deleted.
		lineaDescuentoTotal = VentaUtils.buscarLineaDescuentoTotal(lineas);
		asignarODesasignarDescuentoTotalALineas();
		quitarDescuentosLineaSinLineaDescriptiva();
		borrarLineasDescriptivasDescuentoLineaHuerfanas();
		
		BigDecimal total = BigDecimal.ZERO;
		BigDecimal neto = BigDecimal.ZERO;
		BigDecimal importeIva = BigDecimal.ZERO;
		BigDecimal importeRecargoEquivalencia = BigDecimal.ZERO;
		
		BigDecimal totalDescuento1 = BigDecimal.ZERO;
		BigDecimal totalDescuento2 = BigDecimal.ZERO;
		
		compatCorregirUsaRecargoEquivalencia();
				
		for (LineaVenta linea : lineas) {
			// se ignoran las lineas borradas
			if (linea._borrada)
				continue;

			if (!linea.esLineaNormal()) {
				continue;
			}

			// buscar iva correspondiente
			TipoIva ivaLinea = null;
			// The first rate whose codigo equals the line's codigoIva wins.
			for (TipoIva iva : a.ivas)
				if (iva.codigo.equals(linea.codigoIva)) {
					ivaLinea = iva;
					break;
				}
			
			// A missing rate only fails under regimenExportacion with a non-blank code; otherwise
			// the line keeps the porcentajeTipoIva and porcentajeTipoRec it already had.
			if (ivaLinea == null && !StringUtils.isBlank(linea.codigoIva) && this.regimenExportacion)
				throw new RuntimeException("No se encuentra el tipo de IVA al recalcular la cuenta: " + linea.codigoIva);

			if (ivaLinea != null) {
				linea.porcentajeTipoIva = ivaLinea.tipo;
				// el recargo de equivalencia solo se asigna si la venta lo usa
				if (this.usaRecargoEquivalencia)
					linea.porcentajeTipoRec = ivaLinea.rec;
			}
			
			final BigDecimal lineaPorcentajeTipoIva = BigDecimal.valueOf(linea.porcentajeTipoIva);
			// BigDecimal.valueOf goes through the double's shortest decimal text, so 0.1 stays
			// 0.1. Example with 2 decimals: quantity 3 times 1.115 is 3.345, which rounds half-up
			// to 3.35.
			BigDecimal lineaImporte = BigDecimal.valueOf(linea.cantidad).multiply(BigDecimal.valueOf(linea.precioVentaUnidad));
			lineaImporte = lineaImporte.setScale(decimalesImportes, BigDecimal.ROUND_HALF_UP);
			
			// se redondea tras aplicar cada uno de los descuentos
			final BigDecimal lineaImporteDescuento1 = calcularImporteDescuento(lineaImporte, descuentoSobreBaseImponible, linea.ivaIncluido, lineaPorcentajeTipoIva, BigDecimal.valueOf(linea.descuento), decimalesImportes);
			// The second discount applies to the amount left after the first: 100 with 10% then 5%
			// gives 90.00, then 4.50 off, so 85.50, not 85.00.
			lineaImporte = lineaImporte.subtract(lineaImporteDescuento1);
			lineaImporte = lineaImporte.setScale(decimalesImportes, BigDecimal.ROUND_HALF_UP);
			
			final BigDecimal lineaImporteDescuento2 = calcularImporteDescuento(lineaImporte, descuentoSobreBaseImponible, linea.ivaIncluido, lineaPorcentajeTipoIva, BigDecimal.valueOf(linea.descuento2), decimalesImportes);
			lineaImporte = lineaImporte.subtract(lineaImporteDescuento2);
			lineaImporte = lineaImporte.setScale(decimalesImportes, BigDecimal.ROUND_HALF_UP);
			
			totalDescuento1 = totalDescuento1.add(lineaImporteDescuento1);
			totalDescuento2 = totalDescuento2.add(lineaImporteDescuento2);
			
			BigDecimal lineaFraccionTipoIva = lineaPorcentajeTipoIva.divide(CIEN, MC);
			
			// Under export with IVA included, the amount is reduced to its base: 121 at 21%
			// becomes 100. The fraction is then zeroed, so the later IVA-included split divides by
			// 1.
			if (linea.ivaIncluido && regimenExportacion)
				lineaImporte = lineaImporte.divide(BigDecimal.ONE.add(lineaFraccionTipoIva), MC);

			if (regimenExportacion) {
				// en régimen de exportación no se aplica IVA ni recargo
				lineaFraccionTipoIva = BigDecimal.ZERO;
				linea.porcentajeTipoIva = 0;
				linea.porcentajeTipoRec = 0;
			}
			
			// Stored after both discounts; under export with IVA included it is the unrounded base
			// from the division above.
			linea.importe = lineaImporte.doubleValue();
			
			// The matching descriptive line gets the negative sum of both discounts as its unit
			// price: in the 10% plus 5% example on 100, that is -14.50.
			LineaVenta descuentoLineaAsociado = VentaUtils.buscarDescuentoLineaOLineaAsociada(lineas, linea);
			if (descuentoLineaAsociado != null)
				descuentoLineaAsociado.precioVentaUnidad = -lineaImporteDescuento1.add(lineaImporteDescuento2).doubleValue();
			
			BigDecimal lineaImporteBaseImponible = null, lineaImporteIva = null, lineaImporteTotal = null;
			
			// With IVA included: 121 at 21% gives base 100, IVA 21 and total 121. Without it: 100
			// gives IVA 21 and total 121. Under export the fraction is 0, so IVA is 0 either way.
			if (linea.ivaIncluido){
				lineaImporteBaseImponible = lineaImporte.divide(BigDecimal.ONE.add(lineaFraccionTipoIva), MC);
				lineaImporteIva = lineaImporte.subtract(lineaImporteBaseImponible);
				lineaImporteTotal = lineaImporte;
			} else {
				lineaImporteBaseImponible = lineaImporte;
				lineaImporteIva = lineaImporte.multiply(lineaFraccionTipoIva);
				lineaImporteTotal = lineaImporteBaseImponible.add(lineaImporteIva);
			}
			
			linea.importeIva = lineaImporteIva.doubleValue();

			// Recargo is taken on the base: base 100 at a 5.2 rate adds 5.2 to the line total.
			// Under export the rate was zeroed, so this adds 0.
			BigDecimal lineaImporteRecargoEquivalencia = BigDecimal.ZERO;
			if (usaRecargoEquivalencia) {
				final BigDecimal fraccionTipoRecargoEquivalencia = BigDecimal.valueOf(linea.porcentajeTipoRec).divide(CIEN, MC);
				lineaImporteRecargoEquivalencia = lineaImporteBaseImponible.multiply(fraccionTipoRecargoEquivalencia);  
				lineaImporteTotal = lineaImporteTotal.add(lineaImporteRecargoEquivalencia);
			}
			
			// is compatible for both cases
			total = total.add(lineaImporteTotal);
			neto = neto.add(lineaImporteBaseImponible);
			importeIva = importeIva.add(lineaImporteIva);
			importeRecargoEquivalencia = importeRecargoEquivalencia.add(lineaImporteRecargoEquivalencia);
		} // for (LineaVenta l : lineas) {
		
		// si estamos en el modo de descuento total, escribimos la línea descriptiva del descuento con su descuento (importe negativo)
		if (lineaDescuentoTotal != null)
			lineaDescuentoTotal.precioVentaUnidad = -totalDescuento1.add(totalDescuento2).doubleValue();

		// Only the total is rounded, half-up to 2 decimals (12.345 becomes 12.35), so neto plus
		// importeIva plus the recargo can differ from total by rounding.
		final BigDecimal totalRedondeado2Decimales = total.setScale(2, BigDecimal.ROUND_HALF_UP);
		
		this.total = totalRedondeado2Decimales.doubleValue();

		this.neto = neto.doubleValue();
		this.importeIva = importeIva.doubleValue();
		this.importeRecargoEquivalencia = importeRecargoEquivalencia.doubleValue();
		
		// Sums of the rounded per-line discounts, kept for callers alongside the negative price
		// written on the total-discount line.
		this._totalDescuento1 = totalDescuento1.doubleValue();
		this._totalDescuento2 = totalDescuento2.doubleValue();
	}
	
	/**
	 * A normal line still flagged as carrying a line discount, whose descriptive line no longer
	 * exists, is turned back into a plain line with descuento 0.
	 */
	private void quitarDescuentosLineaSinLineaDescriptiva() {
		for (int i = 0; i < lineas.size(); i++) {
			final LineaVenta linea = lineas.get(i);
			
			if (!linea._borrada && linea.esLineaNormal() && linea.esSujetaADescuentoLinea()) {
				// si ya no existe la línea descriptiva del descuento, hay que quitar el descuento de linea
				final LineaVenta lineaDescriptiva = VentaUtils.buscarDescuentoLineaOLineaAsociada(lineas, linea);
				if (lineaDescriptiva == null) {
					linea.tipoLinea = LineaVenta.TIPOLINEA_NORMAL;
					linea.descuento = 0;
				}
			}
		}
	}
	
	/**
	 * A descriptive line-discount line whose associated line is gone, or has descuento 0, is
	 * flagged _borrada and _noDeshacerBorrado. It stays in the list, and the amount loop skips it.
	 */
	private void borrarLineasDescriptivasDescuentoLineaHuerfanas() {
		for (int i = 0; i < lineas.size(); i++) {
			final LineaVenta lineaDescriptiva = lineas.get(i);
			
			if (!lineaDescriptiva._borrada && lineaDescriptiva.esDescuentoLinea()) {
				final LineaVenta lineaAsociada = VentaUtils.buscarDescuentoLineaOLineaAsociada(lineas, lineaDescriptiva);
				if (lineaAsociada == null || lineaAsociada.descuento == 0) { // el 0 es cuando han quitado el descuento de la línea asociada
					lineaDescriptiva._borrada = true;
					lineaDescriptiva._noDeshacerBorrado = true;
				}
			}
		}
	}
	
	/**
	 * Returns the discount amount, rounded half-up to decimalesImportes places. When both flags
	 * are true, IVA is removed first: 121 at 21% IVA with a 10% discount gives 100, then 10.00;
	 * otherwise the result is 12.10. porcentajeIvaIncluido is dereferenced in that branch, so it
	 * must be non-null there.
	 */
	public static BigDecimal calcularImporteDescuento(
			BigDecimal importe, boolean descuentoSobreBaseImponible, boolean importeEsIvaIncluido,
			@Nullable BigDecimal porcentajeIvaIncluido, BigDecimal porcentajeDescuento, int decimalesImportes) {

		if (descuentoSobreBaseImponible && importeEsIvaIncluido) {
			// (21 + 100) / 100 gives the multiplier 1.21.
			final BigDecimal multiplicadorIva = porcentajeIvaIncluido.add(CIEN).divide(CIEN, MC);
			importe = importe.divide(multiplicadorIva, MC);
		}

		BigDecimal result = importe.multiply(porcentajeDescuento.divide(CIEN, MC), MC);
		result = result.setScale(decimalesImportes, BigDecimal.ROUND_HALF_UP);
		return result;
	}
	
	/**
	 * For each non-deleted normal line that esPrincipalCombinacion accepts: if a total-discount
	 * line exists, the line copies that line's discount, replacing its own. If none exists, lines
	 * still marked as subject to a total discount go back to normal with descuento 0. A
	 * total-discount line of any other tipoLinea leaves the type unchanged but still passes its
	 * descuento on.
	 */
	private void asignarODesasignarDescuentoTotalALineas() {
		for (int i = 0; i < lineas.size(); i++) {
			final LineaVenta linea = lineas.get(i);
			
			if (!linea._borrada && linea.esLineaNormal() && linea.esPrincipalCombinacion()) {
				if (lineaDescuentoTotal != null) {
					// el tipo de la línea depende del tipo de la línea de descuento total (3 -> 13, 5 -> 15)
					if (lineaDescuentoTotal.tipoLinea == LineaVenta.TIPOLINEA_DESCRIPTIVA_DESCUENTO_TOTAL)
						linea.tipoLinea = LineaVenta.TIPOLINEA_NORMAL_SUJETA_A_DESCUENTO_TOTAL;
					else if (lineaDescuentoTotal.tipoLinea == LineaVenta.TIPOLINEA_DESCRIPTIVA_DESCUENTO_TOTAL_CONSUMICION_PERSONAL)
						linea.tipoLinea = LineaVenta.TIPOLINEA_NORMAL_SUJETA_A_DESCUENTO_TOTAL_CONSUMICION_PERSONAL;
						
					linea.descuento = lineaDescuentoTotal.descuento;
				} else {
					if (linea.esSujetaADescuentoTotal()) {
						// ya no hay descuento total: se desasocia la línea
						linea.tipoLinea = LineaVenta.TIPOLINEA_NORMAL;
						linea.descuento = 0;
					}
				}
			}
		}
	}
	
	@Nullable
	private LineaVenta getLineaDescuentoTotal() {
		return lineaDescuentoTotal;
	}

	/**
	 * Requires __type to be "Venta", otherwise it throws IllegalArgumentException. Gson's get
	 * returns null for an absent member, so a missing key ends in a NullPointerException. Only the
	 * uuid and six amount and customer fields are read; lineas stays empty and every other field
	 * keeps its default.
	 */
	public static Venta fromApiV3Json(JsonObject j) {
		final Venta venta = new Venta();
		
		if (!j.get("__type").getAsString().equals("Venta"))
			throw new IllegalArgumentException();
		
		venta.__dbsync_uuid = Uuid.parse(j.get("uuid").getAsString());
		venta.clienteId = j.get("clienteId").getAsInt();
		
		venta.total = j.get("total").getAsDouble();
		venta.neto = j.get("neto").getAsDouble();
		venta.importeIva = j.get("importeIva").getAsDouble();
		venta.ivaIncluido = j.get("ivaIncluido").getAsBoolean();
		venta.porcentajeDescuentoTotal = j.get("porcentajeDescuentoTotal").getAsDouble();

		return venta;
	}

	/**
	 * Writes the same seven fields that fromApiV3Json reads back; __dbsync_uuid must be non-null
	 * here.
	 */
	public JsonObject toApiV3Json() {
		final JsonObject j = new JsonObject();

		j.addProperty("__type", "Venta");
		j.addProperty("uuid", __dbsync_uuid.toString());
		j.addProperty("clienteId", clienteId);
		
		j.addProperty("total", total );
		j.addProperty("neto", neto );
		j.addProperty("importeIva", importeIva );
		j.addProperty("ivaIncluido", ivaIncluido );
		j.addProperty("porcentajeDescuentoTotal", porcentajeDescuentoTotal);
		
		return j;
	}
	
	/**
	 * True only for an F2 document with no visible customer: clienteId 1 gives true, clienteId 5
	 * with archivado 1 gives true, and clienteId 5 with archivado null gives false.
	 */
	public boolean esFacturaSimplificadaSinCliente() {
		return tipo_documento == TipoDocumento.F2_FACTURA_SIMPLIFICADA && !muestraClienteEnFactura();
	}
	
	/**
	 * LEFT JOINs p1011997 to cierres, zonas, mesas and v1011997. For each reference it returns an
	 * _exists flag (1 when a row with that id is found) and a uuid. A negative local id takes the
	 * uuid from the stored __dbsync_uuid_for_ column; any other id takes the joined row's
	 * __dbsync_uuid. whereSql is appended after WHERE as given.
	 */
	public static String selectForCloudUploadSql(String whereSql) {
		String result = "SELECT\n" +
				"t.*\n" +
				",IF(join1.`id` IS NOT NULL, 1, 0) AS `__cloud_id_cierre_exists`\n" +
				",IF(t.`id_cierre` < 0, t.`__dbsync_uuid_for_id_cierre`, join1.__dbsync_uuid) `__cloud_id_cierre_uuid`\n" +
				",IF(join2.`id` IS NOT NULL, 1, 0) AS `__cloud_id_seccion_exists`\n" +
				",IF(t.`id_seccion` < 0, t.`__dbsync_uuid_for_id_seccion`, join2.__dbsync_uuid) `__cloud_id_seccion_uuid`\n" +
				",IF(join3.`id` IS NOT NULL, 1, 0) AS `__cloud_id_sintoma_exists`\n" +
				",IF(t.`id_sintoma` < 0, t.`__dbsync_uuid_for_id_sintoma`, join3.__dbsync_uuid) `__cloud_id_sintoma_uuid`\n" +
				",IF(join4.`id` IS NOT NULL, 1, 0) AS `__cloud_id_factura_exists`\n" +
				",IF(t.`id_factura` < 0, t.`__dbsync_uuid_for_id_factura`, join4.__dbsync_uuid) `__cloud_id_factura_uuid`\n" +
				"\n" +
				"FROM `p1011997` t LEFT JOIN `cierres` join1 ON (t.`id_cierre` = join1.`id`)\n" +
				"LEFT JOIN `zonas` join2 ON (t.`id_seccion` = join2.`id`)\n" +
				"LEFT JOIN `mesas` join3 ON (t.`id_sintoma` = join3.`id`)\n" +
				"LEFT JOIN `v1011997` join4 ON (t.`id_factura` = join4.`id`)\n" +
				" WHERE";
		
		// Substitutes an always-true condition so the trailing WHERE still forms valid SQL and
		// every row is selected.
		if (whereSql == null)
			whereSql = "1=1";
		
		result += " " + whereSql;
		
		return result;
	}
	
	public boolean muestraClienteEnFactura() {
		// Objects.equals lets a null archivado count as "not equal to 1" without unboxing.
		return this.clienteId > 1 && !Objects.equals(this.archivado, Integer.valueOf(1));
	}
	
	public boolean hayCliente() {
		// Unlike muestraClienteEnFactura, this ignores archivado.
		return this.clienteId > 1;
	}
}
