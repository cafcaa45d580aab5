/*
 * Maps rows of the fcobros table, turning the integer tipo column into a TipoFormaCobro.
 * allSortedByNumero loads the whole table in numero order by running one query and passing each
 * row to fromResultSet. selectForCloudUploadSql and the column arrays follow the same cloud upload
 * pattern as the other table classes.
 */
package synora.schema.tpv;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import synora.schema.annotations.Column;
import synora.schema.annotations.Id;
import synora.schema.annotations.Table;

import fenmerex.common.annotations.Export;

@Table(value="fcobros")
@Export
public class FormaCobro {
	@Id
	@Column(value="id")
	public int id;
	@Column(value="codigo")
	public String codigo;
	@Column(value="nombre")
	public String nombre;
	@Column(value="cuenta")
	public String cuenta;
	@Column(value="tipo")
	public TipoFormaCobro tipo;
	@Column(value="numero")
	public int numero;
	@Column(value="activa")
	public boolean activa;
	@Column(value="usa_periferico")
	public boolean usaPeriferico;
	static final public String PK = "id";
	static public FormaCobro fromResultSet(ResultSet rs) throws SQLException {
		FormaCobro result = new FormaCobro();
		result.id = rs.getInt("id");
		result.codigo = rs.getString("codigo");
		result.nombre = rs.getString("nombre");
		result.cuenta = rs.getString("cuenta");
		// tipo is stored as a number and mapped through TipoFormaCobro.byNum; what an unknown
		// number yields depends on byNum.
		result.tipo = TipoFormaCobro.byNum(rs.getInt("tipo"));
		result.numero = rs.getInt("numero");
		result.activa = rs.getBoolean("activa");
		result.usaPeriferico = rs.getBoolean("usa_periferico");
		return result;
	}
	
	/**
	 * The statement and result set are closed by try-with-resources even when reading fails. An
	 * empty table gives an empty list, and rows with equal numero come back in whatever order the
	 * database returns them.
	 */
	static public List<FormaCobro> allSortedByNumero(Connection con) throws SQLException {
		try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM fcobros ORDER BY numero")) {
			List<FormaCobro> result = new ArrayList<>();
			while (rs.next()) {
				result.add(fromResultSet(rs));
			}
			rs.close();
			return result;
		}
	}
	
	/**
	 * Both arrays list ptosventa, which has no field here and so is never loaded; ALL_COLUMNS also
	 * adds version and the __dbsync_ columns.
	 */
	static final public String[] ALL_COLUMNS = new String[] {"id","codigo","nombre","cuenta","tipo","numero","activa","ptosventa","usa_periferico","version","__dbsync_uuid","__dbsync_pending_fk_to_uuid","__dbsync_master_pk","__dbsync_seq","__dbsync_dirty","__dbsync_pending_upload","__dbsync_partial","__dbsync_master_partial","__dbsync_uploader_id","__dbsync_inserted_flag","__dbsync_do_not_transfer"};
	
	static final public String[] COLUMNS = new String[] {"id","codigo","nombre","cuenta","tipo","numero","activa","ptosventa","usa_periferico"};
	
	static public String selectForCloudUploadSql(String whereSql) {
		String result = "SELECT"
 + "\nt.*"
 + "\n\nFROM `fcobros` t  WHERE";
		if (whereSql == null) whereSql = "1=1";
		result += " " + whereSql;
		return result;
	}
	
}
