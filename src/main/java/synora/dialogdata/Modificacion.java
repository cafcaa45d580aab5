/*
 * Carries the options of a bulk change to documents: each boolean enables one action or condition,
 * and the field after it holds that option's value. toString turns the enabled actions, then the
 * enabled conditions, into readable Spanish lines, and it reads a value only when its flag is set.
 */
package synora.dialogdata;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import synora.schema.tpv.TipoDocumento;
import synora.utils.Format;

import fenmerex.common.annotations.Export;

@Export
public class Modificacion {
	public Modificacion()
	{

	}

	/**
	 * With desplazarFechaOperacion set, both dates must be non-null or toString throws
	 * NullPointerException.
	 */
	public boolean desplazarFechaOperacion;
	public Date desplazarFechaOperacionDesde;
	public Date desplazarFechaOperacionHasta;

	public boolean asignarFechaOperacion;
	public Date asignarFechaOperacionFecha;

	public boolean cambiarTipoIva;
	public String nuevoTipoIvaCodigo = "";
	
	public boolean cambiarTipoIvaAlActual;
	
	public boolean cambiarCliente;
	public int nuevoClienteId;
	
	public boolean cambiarDatosClienteAActuales;
	public boolean cambiarDatosEmpresaAActuales;
	
	public boolean cambiarSerie;
	public String nuevaSerie;
	
	public boolean aplicarRecargoEquivalencia;
	public boolean noAplicarRecargoEquivalencia;
	
	public boolean cambiarImporteTotalACero;
	
	public boolean cambiarImporteTotal;
	public double nuevoImporteTotal = 0.0d;
	
	public boolean cambiarTipoDocumento;
	public TipoDocumento nuevoTipoDocumento;

	public boolean condicionVentaClienteActiva;
	public String condicionVentaClienteIds = "";

	public boolean condicionLineaArticuloActiva;
	public String condicionLineaArticuloIds = "";

	public boolean condicionLineaTipoIvaActiva;
	public String condicionLineaTipoIvaCodigos = "";

	@Override
	public String toString()
	{
	    String result = "";
        if (desplazarFechaOperacion) {
            // The shift is the span between the two dates, and each unit is taken off the
            // remainder before the next is computed. For example, 10:00:00 to two days later at
            // 13:30:15.500 gives 2 dias, 3 horas, 30 minutos y 15 segundos, with the 500 ms
            // dropped.
            long restoMs = desplazarFechaOperacionHasta.getTime() - desplazarFechaOperacionDesde.getTime();
            long dias = TimeUnit.MILLISECONDS.toDays(restoMs); restoMs -= TimeUnit.DAYS.toMillis(dias);
            long horas = TimeUnit.MILLISECONDS.toHours(restoMs); restoMs -= TimeUnit.HOURS.toMillis(horas);
            long minutos = TimeUnit.MILLISECONDS.toMinutes(restoMs); restoMs -= TimeUnit.MINUTES.toMillis(minutos);
            // If hasta is before desde the span is negative, and TimeUnit truncates toward zero,
            // so every part prints as zero or negative.
            long segundos = TimeUnit.MILLISECONDS.toSeconds(restoMs);

            result += "Desplazar fecha de operación sumando:\n";
            result += dias + " dias, " + horas + " horas, " + minutos + " minutos y " + segundos + " segundos\n";
            result += "(desde " + Format.fechaHora(desplazarFechaOperacionDesde) + " hasta " + Format.fechaHora(desplazarFechaOperacionHasta) + ")\n";
        }

        if (asignarFechaOperacion) {
            result += "Asignar fecha de operación a:\n";
            result += Format.fechaHora(asignarFechaOperacionFecha) + "\n";
        }

		if (cambiarTipoIva) result += "Cambiar tipo de IVA de la linea al: " + nuevoTipoIvaCodigo + "\n";

		if (cambiarTipoIvaAlActual) result += "Cambiar tipo de IVA de la linea al actual\n";
		
		if (cambiarCliente) result += "Cambiar cliente al: " + nuevoClienteId + "\n";
		
		if (cambiarSerie) result += "Cambiar serie de facturación a: " + nuevaSerie + "\n";
		
		if (cambiarDatosClienteAActuales) result += "Cambiar datos del cliente a los actuales\n";
		
		if (cambiarDatosEmpresaAActuales) result += "Cambiar datos de empresa a los actuales\n";
		
		if (aplicarRecargoEquivalencia) result += "Aplicar recargo de equivalencia\n";
		if (noAplicarRecargoEquivalencia) result += "No aplicar recargo de equivalencia\n";
		
		if (cambiarImporteTotalACero) result += "Cambiar importe total a cero\n";
		
		if (cambiarImporteTotal) result += "Cambiar importe total a: " + Format.importe(nuevoImporteTotal) + "\n";
		
		// A missing document type prints as the word null instead of failing.
		if (cambiarTipoDocumento) result += "Cambiar tipo de documento a: " + ((nuevoTipoDocumento != null) ? nuevoTipoDocumento.descripcion : null) + "\n";
		
		// Conditions are appended after every action and start with a dash, so they read as limits
		// on the actions listed above them.
		if (condicionVentaClienteActiva) result += "- Si el cliente es: " + condicionVentaClienteIds + "\n";
		if (condicionLineaArticuloActiva) result += "- Si el articulo de la linea es: " + condicionLineaArticuloIds + "\n";
		if (condicionLineaTipoIvaActiva) result += "- Si el tipo de IVA de la linea es: " + condicionLineaTipoIvaCodigos + "\n";
		
		// trim drops the final newline; with no flag set the result is an empty string.
		return result.trim();
	}
}
