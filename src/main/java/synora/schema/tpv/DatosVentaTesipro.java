/*
 * Maps rows of the tesipro_p1 table: fromResultSet fills the public fields from the current row,
 * and selectForCloudUploadSql builds the query that selects rows for cloud upload.
 */
package synora.schema.tpv;

import java.sql.ResultSet;
import java.sql.SQLException;

import synora.schema.annotations.Column;
import synora.schema.annotations.Id;
import synora.schema.annotations.Table;

import fenmerex.common.annotations.Export;

@Table(value="tesipro_p1")
@Export
public class DatosVentaTesipro {
	@Column(value="id")
	@Id
	public int id;
	@Column(value="n_parte")
	public int n_parte;
	@Column(value="puntoventa")
	public int puntoventa;
	@Column(value="folio_id")
	public String folio_id;
	@Column(value="folio_code")
	public String folio_code;
	@Column(value="folio_name")
	public String folio_name;
	@Column(value="importe")
	public double importe;
	static final public String PK = "id";
	/**
	 * Per JDBC, a NULL importe reads as 0.0 and a NULL id, n_parte or puntoventa reads as 0, so a
	 * missing value cannot be told apart from zero.
	 */
	static public DatosVentaTesipro fromResultSet(ResultSet rs) throws SQLException {
		DatosVentaTesipro result = new DatosVentaTesipro();
		result.id = rs.getInt("id");
		result.n_parte = rs.getInt("n_parte");
		result.puntoventa = rs.getInt("puntoventa");
		result.folio_id = rs.getString("folio_id");
		result.folio_code = rs.getString("folio_code");
		result.folio_name = rs.getString("folio_name");
		result.importe = rs.getDouble("importe");
		return result;
	}
	
	static final public String[] ALL_COLUMNS = new String[] {"id","n_parte","puntoventa","folio_id","folio_code","folio_name","importe"};
	
	static final public String[] COLUMNS = new String[] {"id","n_parte","puntoventa","folio_id","folio_code","folio_name","importe"};
	
	/**
	 * The caller's condition is appended after WHERE as is; null selects every row through 1=1.
	 */
	static public String selectForCloudUploadSql(String whereSql) {
		String result = "SELECT"
 + "\nt.*"
 + "\n\nFROM `tesipro_p1` t  WHERE";
		if (whereSql == null) whereSql = "1=1";
		result += " " + whereSql;
		return result;
	}
	
}
