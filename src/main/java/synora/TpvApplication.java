/*
 * Holds the state of one point-of-sale station: its init data, a MySQL connection per thread, the
 * loaded parameters, empresa, ivas and datafonos, and the services built on them. After
 * construction, init must run before any service or loaded data is used. It gets the current
 * thread's connection, creates parametroService before wrapping its loadAll result in params, then
 * loads empresa, ivas and datafonos and creates the sale and cash services. It then works out
 * which station does the closing and constructs the date-time check thread.
 */
package synora;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import synora.efectivo.EfectivoService;
import synora.parametros.ParametroService;
import synora.parametros.Parametros;
import synora.schema.tpv.Datafono;
import synora.schema.tpv.Empresa;
import synora.schema.tpv.TipoIva;
import synora.taxreporting.aeat.AeatIntegration;
import synora.threads.ComprobarFechaHoraThread;
import synora.venta.VentaService;

import rallera.common.utils.MysqlUtils;

import fenmerex.common.annotations.Export;
import fenmerex.common.log.GLog;
import fenmerex.common.utils.NullUtils;

@Export
public class TpvApplication
{
	
	
  
  public final TpvApplicationInitData data;

	
  /**
   * Each thread gets its own Connection here, so threads never share one through this field;
   * mysql() fills it and replaces it when needed.
   */
  private final ThreadLocal<Connection> mysql = new ThreadLocal<Connection>();
  
  
  
  public Parametros params;
	public Empresa empresa;
	public List<TipoIva> ivas = new ArrayList<TipoIva>();
  public List<Datafono> datafonos = new ArrayList<Datafono>();
  
  
  
  public ParametroService parametroService;
  public VentaService ventaService;
  public EfectivoService efectivoService;
  
  
  
  /**
   * Number of the station that performs the closing for this one, and that station's
   * puestosencierre list; both are set by init.
   */
  public int numPuestoQueHaceElCierre;
	public String puestosEnCierreDelPuestoQueHaceElCierre;
	
	
	public AeatIntegration aeatIntegration;
  
  
  
  public ComprobarFechaHoraThread comprobarFechaHoraThread;
  
  
  public String version;

  public TpvApplication(TpvApplicationInitData initData) {
    this(initData, "");
  }
  
  
  public TpvApplication(TpvApplicationInitData initData, String version)
  {
    this.data = initData;
    this.version = version;
  }
  
  public void init() throws SQLException {
    Connection con = mysql();

    parametroService = new ParametroService(this);
    params = new Parametros(this, parametroService.loadAll(con));
    loadEmpresa(con);
    loadIvas(con);
    loadDatafonos(con);
    ventaService = new VentaService(this);
    efectivoService = new EfectivoService(this);
    
    
    // Example: station 3 has an empty list and station 1 has "2,3". Then FIND_IN_SET matches
    // station 1, so numPuestoQueHaceElCierre becomes 1 and the list becomes "2,3".
    ResultSet miPuesto = con.createStatement().executeQuery("SELECT puestosencierre FROM puestos WHERE puntoventa = " + data.puntoventaId + " AND id = " + data.puestoNum);
    if (miPuesto.first()) {
      // A null column counts as empty, and trimming means a blank value also counts as no list of
      // its own.
      String miPuestosencierre = NullUtils.coalesce(miPuesto.getString("puestosencierre"), "").trim();
      
      if (miPuestosencierre.length() > 0) {
        numPuestoQueHaceElCierre = data.puestoNum;
        puestosEnCierreDelPuestoQueHaceElCierre = miPuestosencierre;
      } else {
        // buscar el puesto que tiene a este puesto en su lista de puestos en cierre
        ResultSet rs2 = con.createStatement().executeQuery("SELECT id, puestosencierre FROM puestos WHERE puntoventa = " + data.puntoventaId + " AND FIND_IN_SET(" + data.puestoNum + ", puestosencierre) > 0");
        // If several stations list this one, only the first row returned is used.
        if (rs2.first()) {
          numPuestoQueHaceElCierre = rs2.getInt("id");
          puestosEnCierreDelPuestoQueHaceElCierre = rs2.getString("puestosencierre");
        } else {
          numPuestoQueHaceElCierre = data.puestoNum;
          puestosEnCierreDelPuestoQueHaceElCierre = miPuestosencierre;
        }
      }
    } else {
      // This station has no row, so it closes for itself with an empty list.
      numPuestoQueHaceElCierre = data.puestoNum;
      puestosEnCierreDelPuestoQueHaceElCierre = "";
    }
    
    
    comprobarFechaHoraThread = new ComprobarFechaHoraThread(this);
    
  }
  
	public void loadEmpresa(Connection con) throws SQLException {
		// Picks the lowest-id empresa whose ptosventa list contains this point of sale, falling
		// back to the lowest-id empresa overall. With no rows at all, empresa becomes null.
		ResultSet rsEmpresa = con.createStatement().executeQuery("SELECT * FROM empresas WHERE FIND_IN_SET(" + data.puntoventaId + ", ptosventa) ORDER BY id LIMIT 1");
		if (!rsEmpresa.first()) {
			rsEmpresa = con.createStatement().executeQuery("SELECT * FROM empresas ORDER BY id LIMIT 1");
			if (!rsEmpresa.first()) {
				empresa = null;
				return;
			}
		}
		
		empresa = Empresa.fromResultSet(rsEmpresa);
	}
	
	private void loadIvas(Connection con) throws SQLException
	{
		// A fresh list replaces the old one, so calling this again reloads the list rather than
		// appending to it.
		ivas = new ArrayList<TipoIva>();
		ResultSet rsIvas = con.createStatement().executeQuery("SELECT * FROM ivas");
    while (rsIvas.next()) {
    	ivas.add(TipoIva.fromResultSet(rsIvas));
    }
	}
	
  public void loadDatafonos(Connection con) throws SQLException {
    try {
      // Rows are gathered in a local list and assigned only at the end. On any SQLException the
      // field is reset to an empty list first, so it never holds a partial read.
      List<Datafono> datafonos = new ArrayList();
      ResultSet rsDatafonos = con.createStatement().executeQuery("SELECT * FROM datafonos WHERE clave_paso = " + MysqlUtils.quoteString(data.clavePaso) + " ORDER BY orden");
      while (rsDatafonos.next()) {
        datafonos.add(Datafono.fromResultSet(rsDatafonos));
      }
      this.datafonos = datafonos;
    } catch (SQLException e) {
      this.datafonos = new ArrayList();
      // MySQL error 1146 means the table does not exist. That case is only logged and startup
      // continues with no datafonos; every other error is rethrown.
      if (e.getErrorCode() == 1146) {
        // si no existe la tabla datafonos se continua sin datafonos
        GLog.e("Error cargando datafonos, no existe la tabla datafonos en la BD", e);
      }
      else {
        throw e;
      }
    }
  }
  
  /**
   * True once at least one datafono row was loaded for this clavePaso, so it is false when the
   * table is missing.
   */
  public boolean usandoSistemaNuevoDatafonos2025() {
    return datafonos.size() > 0;
  }
  
  /**
   * Devuelve la conexion del hilo actual, creandola de nuevo si no existe o esta caida.
   */
  public @NotNull Connection mysql() throws SQLException {
    Connection con = mysql.get();
    
    // The replacement is stored for this thread, so later calls on the same thread reuse it until
    // it dies again.
    if (MysqlUtils.isDead(con)) {
    		con = createMysqlConnection();
        mysql.set(con);
    }

    return con;
  }
  
	public @NotNull Connection createMysqlConnection() throws SQLException {
		// One connect attempt with a connect timeout of 5000. PDA runs get a read/write timeout of
		// 20000, and all others get 0.
		int DEFAULT_CONNECT_RETRIES = 1;
    int DEFAULT_CONNECT_TIMEOUT = 5000;
    int DEFAULT_READ_WRITE_TIMEOUT = TpvRunConfig.PDA ? 20000 : 0;
    
    return MysqlUtils.createMysqlConnection(data.mysqlHost, data.mysqlPort, data.mysqlDatabaseName, data.mysqlUsername, data.mysqlPassword, DEFAULT_CONNECT_RETRIES, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_WRITE_TIMEOUT, false, false, true);
	}

  public boolean esTpvPrincipal()
  {
    if(data.mysqlHost.equals("127.0.0.1"))
      return true;
    return false;
  }
}
