/*
 * Holds one row of the empresas table as public fields. fromResultSet loads a row and reads the
 * five most recently added columns in a separate guarded step, so a table without them still
 * yields an object. duplicate copies the object as a new record without its key. nifValido and
 * nombreRazonAeat derive tax identity values from the stored fields through NifUtils and
 * TaxReportingUtils. selectForCloudUploadSql and the column arrays describe the table, with
 * ALL_COLUMNS also naming version and the __dbsync_ columns that COLUMNS leaves out.
 */
package synora.schema.tpv;

import java.sql.ResultSet;
import java.sql.SQLException;

import synora.nif.NifUtils;
import synora.schema.annotations.Column;
import synora.schema.annotations.Id;
import synora.schema.annotations.Table;
import synora.taxreporting.common.TaxReportingUtils;
import synora.utils.AlertDialogUtils;

import rallera.common.utils.ResultSetUtils;

import fenmerex.common.annotations.Export;

@Table(value="empresas")
@Export
public class Empresa {
	@Column(value="id")
	@Id
	public int id;
	@Column(value="nombre")
	public String nombre;
	@Column(value="imagen1")
	public byte[] imagen1;
	@Column(value="imagen2")
	public byte[] imagen2;
	@Column(value="n_imagen1")
	public String n_imagen1;
	@Column(value="n_imagen2")
	public String n_imagen2;
	@Column(value="nombre_fact")
	public String nombre_fact;
	@Column(value="nif")
	public String nif;
	@Column(value="domicilio")
	public String domicilio;
	@Column(value="localidad")
	public String localidad;
	@Column(value="provincia")
	public String provincia;
	@Column(value="cp")
	public String cp;
	@Column(value="telefono1")
	public String telefono1;
	@Column(value="telefono2")
	public String telefono2;
	@Column(value="fax")
	public String fax;
	@Column(value="email1")
	public String email1;
	@Column(value="email2")
	public String email2;
	@Column(value="www")
	public String www;
	@Column(value="slogan")
	public String slogan;
	@Column(value="serie_ped")
	public String serie_ped;
	@Column(value="serie_par")
	public String serie_par;
	@Column(value="serie_pre")
	public String serie_pre;
	@Column(value="serie_fac")
	public String serie_fac;
	@Column(value="serie_sal")
	public String serie_sal;
	@Column(value="serie_alb")
	public String serie_alb;
	@Column(value="ftp")
	public String ftp;
	@Column(value="userftp")
	public String userftp;
	@Column(value="passftp")
	public String passftp;
	@Column(value="directorio")
	public String directorio;
	@Column(value="serie_expte")
	public String serie_expte;
	@Column(value="pvp_hora")
	public double pvp_hora;
	@Column(value="slogan2")
	public String slogan2;
	@Column(value="cuentas")
	public String cuentas;
	@Column(value="perfil_impresion")
	public int perfil_impresion;
	@Column(value="test_imp")
	public String test_imp;
	@Column(value="tarifa_global")
	public int tarifa_global;
	@Column(value="ptosventa")
	public String ptosventa;
	/**
	 * Declared as Integer rather than int, so unlike the other numeric fields it can hold null
	 * instead of being forced to 0.
	 */
	@Column(value="numerac_take")
	public Integer numerac_take;
	@Column(value="yopidoonlinetextocorreoconfirmacion")
	public String yopidoonlinetextocorreoconfirmacion;
	@Column(value="webclientestextoprotecciondatos")
	public String webclientestextoprotecciondatos;
	@Column(value="nombre_sin_apellidos_fact")
	public String nombre_sin_apellidos_fact;
	@Column(value="apellido1_fact")
	public String apellido1_fact;
	@Column(value="apellido2_fact")
	public String apellido2_fact;
	static final public String PK = "id";
	/**
	 * The caller must already have moved rs onto a row. Columns up to numerac_take are read
	 * without a guard, so if one of them is missing the SQLException goes straight to the caller.
	 */
	static public Empresa fromResultSet(ResultSet rs) throws SQLException {
		Empresa result = new Empresa();
		result.id = rs.getInt("id");
		result.nombre = rs.getString("nombre");
		result.imagen1 = rs.getBytes("imagen1");
		result.imagen2 = rs.getBytes("imagen2");
		result.n_imagen1 = rs.getString("n_imagen1");
		result.n_imagen2 = rs.getString("n_imagen2");
		result.nombre_fact = rs.getString("nombre_fact");
		result.nif = rs.getString("nif");
		result.domicilio = rs.getString("domicilio");
		result.localidad = rs.getString("localidad");
		result.provincia = rs.getString("provincia");
		result.cp = rs.getString("cp");
		result.telefono1 = rs.getString("telefono1");
		result.telefono2 = rs.getString("telefono2");
		result.fax = rs.getString("fax");
		result.email1 = rs.getString("email1");
		result.email2 = rs.getString("email2");
		result.www = rs.getString("www");
		result.slogan = rs.getString("slogan");
		result.serie_ped = rs.getString("serie_ped");
		result.serie_par = rs.getString("serie_par");
		result.serie_pre = rs.getString("serie_pre");
		result.serie_fac = rs.getString("serie_fac");
		result.serie_sal = rs.getString("serie_sal");
		result.serie_alb = rs.getString("serie_alb");
		result.ftp = rs.getString("ftp");
		result.userftp = rs.getString("userftp");
		result.passftp = rs.getString("passftp");
		result.directorio = rs.getString("directorio");
		result.serie_expte = rs.getString("serie_expte");
		// pvp_hora, perfil_impresion and tarifa_global use primitive getters, so per JDBC a NULL
		// in those columns reads as 0.
		result.pvp_hora = rs.getDouble("pvp_hora");
		result.slogan2 = rs.getString("slogan2");
		result.cuentas = rs.getString("cuentas");
		result.perfil_impresion = rs.getInt("perfil_impresion");
		result.test_imp = rs.getString("test_imp");
		result.tarifa_global = rs.getInt("tarifa_global");
		result.ptosventa = rs.getString("ptosventa");
		result.numerac_take = ResultSetUtils.getIntegerOrNull(rs, "numerac_take");
		
		// Comprobación de columnas añadidas en actualizaciones
		try {
			result.yopidoonlinetextocorreoconfirmacion = rs.getString("yopidoonlinetextocorreoconfirmacion");
			result.webclientestextoprotecciondatos = rs.getString("webclientestextoprotecciondatos");
			result.nombre_sin_apellidos_fact = rs.getString("nombre_sin_apellidos_fact");
			result.apellido1_fact = rs.getString("apellido1_fact");
			result.apellido2_fact = rs.getString("apellido2_fact");
		} catch (SQLException e) {
			AlertDialogUtils.warning("Reinicie la aplicación después de que termine la actualización de los campos");
		}
		
		return result;
	}
	
	/**
	 * Passes nif to NifUtils.limpiarYValidarNif and returns its result unchanged; the stored nif
	 * itself is not modified.
	 */
	public String nifValido() {
		return NifUtils.limpiarYValidarNif(nif);
	}
	
	/**
	 * Hands the full billing name plus the separate first name and two surnames to
	 * TaxReportingUtils, which decides how to combine them. The last three may be null when
	 * fromResultSet stopped inside its guarded block.
	 */
	public String nombreRazonAeat() {
		return TaxReportingUtils.generarNombreApellidosRazonSocial(nombre_fact, nombre_sin_apellidos_fact,  apellido1_fact,  apellido2_fact);
	}

	/**
	 * Copies every field except id, which stays at its default 0. imagen1 and imagen2 are copied
	 * by reference, so the copy and the original share the same byte arrays and a change to the
	 * bytes in one shows in the other.
	 */
	public Empresa duplicate() {
		Empresa result = new Empresa();
		result.nombre = nombre;
		result.imagen1 = imagen1;
		result.imagen2 = imagen2;
		result.n_imagen1 = n_imagen1;
		result.n_imagen2 = n_imagen2;
		result.nombre_fact = nombre_fact;
		result.nif = nif;
		result.domicilio = domicilio;
		result.localidad = localidad;
		result.provincia = provincia;
		result.cp = cp;
		result.telefono1 = telefono1;
		result.telefono2 = telefono2;
		result.fax = fax;
		result.email1 = email1;
		result.email2 = email2;
		result.www = www;
		result.slogan = slogan;
		result.serie_ped = serie_ped;
		result.serie_par = serie_par;
		result.serie_pre = serie_pre;
		result.serie_fac = serie_fac;
		result.serie_sal = serie_sal;
		result.serie_alb = serie_alb;
		result.ftp = ftp;
		result.userftp = userftp;
		result.passftp = passftp;
		result.directorio = directorio;
		result.serie_expte = serie_expte;
		result.pvp_hora = pvp_hora;
		result.slogan2 = slogan2;
		result.cuentas = cuentas;
		result.perfil_impresion = perfil_impresion;
		result.test_imp = test_imp;
		result.tarifa_global = tarifa_global;
		result.ptosventa = ptosventa;
		result.numerac_take = numerac_take;
		result.yopidoonlinetextocorreoconfirmacion = yopidoonlinetextocorreoconfirmacion;
		result.webclientestextoprotecciondatos = webclientestextoprotecciondatos;
		result.nombre_sin_apellidos_fact = nombre_sin_apellidos_fact;
		result.apellido1_fact = apellido1_fact;
		result.apellido2_fact = apellido2_fact;
		return result;
	}
	
	/**
	 * ALL_COLUMNS is COLUMNS plus version and the __dbsync_ columns, none of which have fields in
	 * this class.
	 */
	static final public String[] ALL_COLUMNS = new String[] {"id","nombre","imagen1","imagen2","n_imagen1","n_imagen2","nombre_fact","nif","domicilio","localidad","provincia","cp","telefono1","telefono2","fax","email1","email2","www","slogan","serie_ped","serie_par","serie_pre","serie_fac","serie_sal","serie_alb","ftp","userftp","passftp","directorio","serie_expte","pvp_hora","slogan2","cuentas","perfil_impresion","test_imp","tarifa_global","ptosventa","numerac_take","yopidoonlinetextocorreoconfirmacion","webclientestextoprotecciondatos","nombre_sin_apellidos_fact","apellido1_fact","apellido2_fact","version","__dbsync_uuid","__dbsync_pending_fk_to_uuid","__dbsync_master_pk","__dbsync_seq","__dbsync_dirty","__dbsync_pending_upload","__dbsync_partial","__dbsync_master_partial","__dbsync_uploader_id","__dbsync_inserted_flag","__dbsync_do_not_transfer"};
	
	/**
	 * Matches the declared fields one to one and in declaration order.
	 */
	static final public String[] COLUMNS = new String[] {"id","nombre","imagen1","imagen2","n_imagen1","n_imagen2","nombre_fact","nif","domicilio","localidad","provincia","cp","telefono1","telefono2","fax","email1","email2","www","slogan","serie_ped","serie_par","serie_pre","serie_fac","serie_sal","serie_alb","ftp","userftp","passftp","directorio","serie_expte","pvp_hora","slogan2","cuentas","perfil_impresion","test_imp","tarifa_global","ptosventa","numerac_take","yopidoonlinetextocorreoconfirmacion","webclientestextoprotecciondatos","nombre_sin_apellidos_fact","apellido1_fact","apellido2_fact"};
	
	/**
	 * whereSql is placed after WHERE verbatim; passing null selects every row through 1=1.
	 */
	static public String selectForCloudUploadSql(String whereSql) {
		String result = "SELECT"
 + "\nt.*"
 + "\n\nFROM `empresas` t  WHERE";
		if (whereSql == null) whereSql = "1=1";
		result += " " + whereSql;
		return result;
	}
	
}
