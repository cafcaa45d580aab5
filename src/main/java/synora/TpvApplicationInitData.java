/*
 * Settings handed to TpvApplication: MySQL connection details, the point-of-sale and station
 * numbers used in its queries, and the clavePaso that selects its datafonos.
 */
package synora;

import fenmerex.common.annotations.Export;

@Export
public class TpvApplicationInitData
{
  public String mysqlHost;
  public int mysqlPort;
  public String mysqlUsername;
  public String mysqlPassword;
  public String mysqlDatabaseName;
  
  public int puntoventaId;
  public int puestoNum;
  
  public String installUuid = "PRUEBA PRUEBA PRUEBA";
  
  public String clavePaso;
  
  public boolean isPdaSync;
  
  public boolean isStart;
}
