package synora.efectivo;

/** Tupla para almacenar dos datos: importe y desglose de monedas y billetes.
 * Se usa para el "cambio inicial" de la caja. */
public class ImporteYDenominaciones {
    /**
     * Currency amount. EfectivoService never builds this with null denominaciones.
     */
    public double importe;
    public String denominaciones;

    public ImporteYDenominaciones(double importe, String denominaciones) {
        this.importe = importe;
        this.denominaciones = denominaciones;
    }
}
