/*
 * Maps each state a line of the invoice incidents screen can be in to a fixed pair of background
 * and text colours, both set once by the constructor. The Windows accessors pass those values
 * through ColorUtils.toWindows on every call and cache nothing.
 */
package synora.pantallaincidenciasfacturas;

import fenmerex.common.annotations.Export;
import fenmerex.common.utils.ColorUtils;

@Export
public enum PantallaIncidenciasFacturasController_ColorLinea {
	/**
	 * DESCONOCIDO is the value a new PantallaIncidenciasFacturasController_Linea starts with in
	 * its color field.
	 */
	DESCONOCIDO(0xFFFFFFFF, 0xFF000000),
	SIN_SUBIR(0xFFFFFFFF, 0xFF000000),
	ERROR_REINTENTABLE(0xFFFF0080, 0xFFFFFFFF),
	ACEPTADO(0xFFFFFFFF, 0xFF000000),
	ACEPTADO_CON_ERRORES(0xFFFFD10D, 0xFF000000),
	ACEPTADO_CON_ERRORES_ADMISIBLE(0xFFE6FFE6, 0xFF000000),
	RECHAZADO(0xFFFF0000, 0xFFFFFFFF),
	SUBIDO_POR_VIA_ALTERNATIVA(0xFF0080FF, 0xFFFFFFFF),
	REGION_O_ENTORNO_DISTINTO(0xFF9400D2, 0xFFFFFFFF),
	ANULADO(0xFF222222, 0xFFFFFFFF),
	SUBSANADO_O_RECTIFICADO(0xFFCCCCCC, 0xFF000000);

	// color en formato 0xAARRGGBB
	public final int colorBackground;
	public final int colorText;

	PantallaIncidenciasFacturasController_ColorLinea(int colorBackground, int colorText) {
		this.colorBackground = colorBackground;
		this.colorText = colorText;
	}

	public int colorBackgroundWindows() {
		return ColorUtils.toWindows(colorBackground);
	}

	public int colorTextWindows() {
		return ColorUtils.toWindows(colorText);
	}
}
