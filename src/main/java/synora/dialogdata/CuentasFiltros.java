/*
 * Holds the values of an accounts search filter as public fields, with every text field starting
 * empty, both dates unset and every flag off.
 */
package synora.dialogdata;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

import fenmerex.common.annotations.Export;

@Export
public class CuentasFiltros {
	public CuentasFiltros()
	{
		
	}
	
	/**
	 * Text filters start as empty strings, so they are non-null until a caller assigns one; ranges
	 * are kept as raw text in Min/Max pairs.
	 */
	@NotNull
	public String serie = "";

	@NotNull
	public String numerosSeparadosPorComa = "";

	@NotNull
	public String numerosEntreMin = "";

	@NotNull
	public String numerosEntreMax = "";

    @NotNull
    public String importeExacto = "";

    @NotNull
	public String importesEntreMin = "";

	@NotNull
	public String importesEntreMax = "";

    @NotNull
	public String nombreCuenta = "";

	public Date fechaDesde = null;

	public Date fechaHasta = null;
	
	public boolean mostrarRegistrosNoVigentes = false;

	public boolean mostrarFacturasF3 = false;
	
	public boolean mostrarSoloConErrores = false;

	public boolean mostrarSoloTerritorioDistinto = false;
	
	public boolean mostrarSoloSinExportar = false;
}
