/*
 * Maps one row of the datafonos table to public fields and back. fromResultSet reads a row by
 * column name. toUpdateSetSql writes the editable fields as the SET part of an UPDATE.
 * selectForCloudUploadSql builds the row query used for cloud upload, and the two column arrays
 * name the table's columns for callers that need them.
 */
package synora.schema.tpv;

import java.sql.ResultSet;
import java.sql.SQLException;

import synora.schema.annotations.Column;
import synora.schema.annotations.Id;
import synora.schema.annotations.Table;

import rallera.common.utils.MysqlUtils;

import fenmerex.common.annotations.Export;

@Table(value="datafonos")
@Export
public class Datafono {
	@Column(value="id")
	@Id
	public int id;
	@Column(value="puntoventa")
	public int puntoventa;
	@Column(value="clave_paso")
	public String clave_paso;
	@Column(value="nombre")
	public String nombre;
	@Column(value="orden")
	public int orden;
	@Column(value="activo")
	public boolean activo;
	@Column(value="formas_cobro")
	public String formas_cobro;
	
	@Column(value="backend_type")
	public String backend_type;
	@Column(value="backend_connection_type")
	public String backend_connection_type;
	@Column(value="backend_host")
	public String backend_host;
	@Column(value="backend_merchant_id")
	public String backend_merchant_id;
	@Column(value="backend_terminal_id")
	public String backend_terminal_id;
	@Column(value="backend_api_key")
	public String backend_api_key;
	@Column(value="backend_access_token")
	public String backend_access_token;
	static final public String PK = "id";
	/**
	 * Reads each field by column name from the current row, so the caller must have positioned rs
	 * on a row first; per JDBC, an SQL NULL in puntoventa, orden or activo becomes 0 or false.
	 */
	static public Datafono fromResultSet(ResultSet rs) throws SQLException {
		Datafono result = new Datafono();
		result.id = rs.getInt("id");
		result.puntoventa = rs.getInt("puntoventa");
		result.clave_paso = rs.getString("clave_paso");
		result.nombre = rs.getString("nombre");
		result.orden = rs.getInt("orden");
		result.activo = rs.getBoolean("activo");
		result.formas_cobro = rs.getString("formas_cobro");
		result.backend_type = rs.getString("backend_type");
		result.backend_connection_type = rs.getString("backend_connection_type");
		result.backend_host = rs.getString("backend_host");
		result.backend_merchant_id = rs.getString("backend_merchant_id");
		result.backend_terminal_id = rs.getString("backend_terminal_id");
		result.backend_api_key = rs.getString("backend_api_key");
		result.backend_access_token = rs.getString("backend_access_token");
		return result;
	}
	
	/**
	 * Builds only the SET list, without the word UPDATE or a WHERE. id is left out so the key is
	 * never rewritten, the booleans are written as 1 or 0, and every text field goes through
	 * MysqlUtils.quoteString. For puntoventa 3, orden 1 and activo true the result starts
	 * "puntoventa = 3,clave_paso = ...".
	 */
	public String toUpdateSetSql() {
		String sql = "";
		sql += "puntoventa = " + puntoventa;
		sql += ",clave_paso = " + MysqlUtils.quoteString(clave_paso);
		sql += ",nombre = " + MysqlUtils.quoteString(nombre);
		sql += ",orden = " + orden;
		sql += ",activo = " + (activo ? 1 : 0);
		sql += ",formas_cobro = " + MysqlUtils.quoteString(formas_cobro);
		sql += ",backend_type = " + MysqlUtils.quoteString(backend_type);
		sql += ",backend_connection_type = " + MysqlUtils.quoteString(backend_connection_type);
		sql += ",backend_host = " + MysqlUtils.quoteString(backend_host);
		sql += ",backend_merchant_id = " + MysqlUtils.quoteString(backend_merchant_id);
		sql += ",backend_terminal_id = " + MysqlUtils.quoteString(backend_terminal_id);
		sql += ",backend_api_key = " + MysqlUtils.quoteString(backend_api_key);
		sql += ",backend_access_token = " + MysqlUtils.quoteString(backend_access_token);
		return sql;
	}
	
	/**
	 * Both arrays also list dojo_default_device, which has no field in this class, so
	 * fromResultSet and toUpdateSetSql neither read nor write it.
	 */
	static final public String[] ALL_COLUMNS = new String[] {"id","puntoventa","clave_paso","nombre","orden","activo","formas_cobro","backend_type","backend_connection_type","backend_host","backend_merchant_id","backend_terminal_id","backend_api_key","backend_access_token","dojo_default_device"};
	
	static final public String[] COLUMNS = new String[] {"id","puntoventa","clave_paso","nombre","orden","activo","formas_cobro","backend_type","backend_connection_type","backend_host","backend_merchant_id","backend_terminal_id","backend_api_key","backend_access_token","dojo_default_device"};
	
	/**
	 * whereSql is appended after WHERE exactly as given, with no quoting; null becomes 1=1 so
	 * every row is selected, e.g. null gives "SELECT\nt.*\n\nFROM `datafonos` t  WHERE 1=1".
	 */
	static public String selectForCloudUploadSql(String whereSql) {
		String result = "SELECT"
 + "\nt.*"
 + "\n\nFROM `datafonos` t  WHERE";
		if (whereSql == null) whereSql = "1=1";
		result += " " + whereSql;
		return result;
	}
	
}
