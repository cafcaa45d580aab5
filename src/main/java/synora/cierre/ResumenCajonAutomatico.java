/*
 * Carries two public amounts, change added and change withdrawn, which toDictForScope copies into
 * a new map keyed by the field names.
 */
package synora.cierre;

import java.util.HashMap;
import java.util.Map;

import fenmerex.common.annotations.Export;

@Export
public class ResumenCajonAutomatico
{
    public double cambio_aniadido;
    public double cambio_retirado;

    public Map<String, Object> toDictForScope()
    {
        Map<String,Object> result = new HashMap<>();
        result.put("cambio_aniadido", cambio_aniadido);
        result.put("cambio_retirado", cambio_retirado);
        return result;
    }
}
