/*
 * Validates configuration parameter values against rules kept in a per-instance map. The
 * constructor registers one date parameter with its pattern, and checkParametro looks up that
 * parameter's type and dispatches to the matching check. An empty result means the value passed or
 * the parameter has no rule; any other string is a message for the user.
 */
package synora.controllers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import fenmerex.common.annotations.Export;
import fenmerex.common.log.GLog;

@Export
public class CheckParametrosController {

    /**
     * Keyed by parameter name. Each inner map holds a "tipo" that selects the check, plus settings
     * that check reads, such as "formato" for dates.
     */
    private HashMap<String, HashMap<String, String>> paramCheck = new HashMap<>();

    public CheckParametrosController() {
        paramCheck.put("TICKETBAI_ACTIVAR_EN_FECHA", new HashMap<String, String>());
        paramCheck.get("TICKETBAI_ACTIVAR_EN_FECHA").put("tipo", "fecha");
        paramCheck.get("TICKETBAI_ACTIVAR_EN_FECHA").put("formato", "dd/MM/yyyy");
    }

    private String checkFecha(String parametro, String fecha){
        String formato = paramCheck.get(parametro).get("formato");
        SimpleDateFormat sdf = new SimpleDateFormat(formato);
        // Strict parsing rejects out-of-range fields, so day 31 in a 30-day month fails instead of
        // rolling into the next month.
        sdf.setLenient(false);
        try {
            sdf.parse(fecha);
            return "";
        }
        catch (ParseException e) {
            GLog.e("Formato de fecha no valido", e);
            return String.format("El formato de la fecha no es valido, formato esperado: %s", formato);
        }
    }

    /**
     * Unknown parameters, and types without a switch case, fall through to "" and are accepted. A
     * null valor or null tipo throws inside the try and returns the generic error text.
     */
    public String checkParametro(String parametro, String valor){
        if(paramCheck.containsKey(parametro)){
            String tipo = paramCheck.get(parametro).get("tipo");
            try{
                switch (tipo){
                    case "fecha": return checkFecha(parametro, valor);
                }
            }
            catch (Exception e){
                GLog.e("Error comprobando parámetros sat", e);
                return "Se ha producido un error inesperado con los parámetros";
            }
        }
        return "";
    }
}
