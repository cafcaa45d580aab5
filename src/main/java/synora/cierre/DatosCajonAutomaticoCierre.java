/*
 * Holds the automatic cash drawer's change and takings amounts and their quantity strings, for
 * CierreService to write into cajonaut at closing.
 */
package synora.cierre;

import java.util.HashMap;
import java.util.Map;

import fenmerex.common.annotations.Export;
import fenmerex.common.utils.ParseUtils;

@Export
public class DatosCajonAutomaticoCierre {
  public double importe_cambio;
  public double importe_recaudacion;
  public String quantities_cambio;
  public String quantities_recaudacion;

  public DatosCajonAutomaticoCierre() {}

  /**
   * Reads res_ini[1] to res_ini[4] and ignores index 0, so the array needs at least five items.
   * Unparseable amounts fall back to 0.
   */
  public DatosCajonAutomaticoCierre(String[] res_ini) {
    this.importe_cambio = ParseUtils.tryParseDouble(res_ini[3], 0d);
    this.importe_recaudacion = ParseUtils.tryParseDouble(res_ini[4], 0d);
    this.quantities_cambio = res_ini[1];
    this.quantities_recaudacion = res_ini[2];
  }

  /**
   * Exposes only the two amounts and leaves out the quantity strings.
   */
  public Map<String, Object> toDictForScope(){
    Map<String, Object> result = new HashMap<>();
    result.put("importe_cambio", importe_cambio);
    result.put("importe_recaudacion", importe_recaudacion);
    return result;
  }
}
