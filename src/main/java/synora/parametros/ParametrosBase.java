/*
 * Looks up a parameter by clave in the shared map and, if it is absent, creates one with the given
 * defaults and scope and adds it to the map, where saveAll can later insert it because its id is
 * still 0. The descriptive fields are then synced with the caller's values.
 */
package synora.parametros;

import java.util.Map;
import java.util.Objects;

import synora.TpvApplication;
import synora.schema.tpv.Parametro;
import synora.schema.tpv.ParametroPorMaquina;
import synora.schema.tpv.ParametroPorPuestoOPuntoventa;
import synora.schema.tpv.TipoParametro;

class ParametrosBase {
    TpvApplication app;
    Map<String,Parametro> map;

    public ParametrosBase(TpvApplication app, Map<String,Parametro> map) {
        this.app = app;
        this.map = map;
    }

    /**
     * Null observaciones, default value and wa become empty strings, so these three are stored as
     * empty text rather than null.
     */
    public Parametro _get(String clave, boolean activoPorDefecto, String observaciones, String valorPorDefecto, String wa, boolean oculto, TipoParametro tipoPorDefecto) {
        if (observaciones == null)
            observaciones = "";
        if (valorPorDefecto == null)
            valorPorDefecto = "";
        if (wa == null)
            wa = "";

        Parametro p = map.get(clave);
        if (p == null) {
            // POR_MAQUINA creates a machine row bound to this clavePaso; any other type creates a
            // puesto/puntoventa row, where POR_PUESTO takes puestoNum and POR_PUNTOVENTA takes
            // puesto 0.
            if (tipoPorDefecto == TipoParametro.POR_MAQUINA) {
                p = new ParametroPorMaquina();
                ((ParametroPorMaquina) p).clave = clave;
                ((ParametroPorMaquina) p).clave_paso = app.data.clavePaso;
                ((ParametroPorMaquina) p).puntoventa = app.data.puntoventaId;
            } else {
                p = new ParametroPorPuestoOPuntoventa();
                ((ParametroPorPuestoOPuntoventa) p).clave = clave;
                ((ParametroPorPuestoOPuntoventa) p).puntoventa = app.data.puntoventaId;
                if (tipoPorDefecto == TipoParametro.POR_PUESTO)
                    ((ParametroPorPuestoOPuntoventa) p).puesto = app.data.puestoNum;
                else if (tipoPorDefecto == TipoParametro.POR_PUNTOVENTA)
                    ((ParametroPorPuestoOPuntoventa) p).puesto = 0;
            }
            // activo and valor get the defaults only for a new parameter; an existing one keeps
            // the values loaded from the database.
            p.setActivo(activoPorDefecto);
            p.setValor(valorPorDefecto);
            map.put(clave, p);
        }

        // Each setter runs only on a real change, and these fields are refreshed from the caller
        // on every call.
        if (!Objects.equals(observaciones, p.getObservaciones())) p.setObservaciones(observaciones);
        if (!Objects.equals(wa, p.getWa())) p.setWa(wa);
        if (oculto != p.getOculto()) p.setOculto(oculto);
        if (!Objects.equals(valorPorDefecto, p.getValorPorDefecto())) p.setValorPorDefecto(valorPorDefecto);
        return p;
    }
}
