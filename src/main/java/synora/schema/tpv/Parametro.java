/*
 * Exposes a named setting whose value is stored as a string, with default methods that read and
 * write it as an int, double, color or date. Each typed getter tries the stored value first, then
 * getValorPorDefecto, then a fixed fallback. Implementations therefore only need to supply the
 * plain string accessors.
 */
package synora.schema.tpv;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

import fenmerex.common.annotations.Export;
import fenmerex.common.utils.ColorUtils;
import fenmerex.common.utils.ParseUtils;

@Export
public interface Parametro {
	public String getNombre();
	
	public boolean getActivo();
	
	public void setActivo(boolean activo);
	
	public String getValor();
	
	public void setValor(String valor);
	
	/**
	 * For a valor of "abc" and a default of "5" this returns 5; if neither string parses it
	 * returns 0.
	 */
	default public int getValorInt() {
		Integer result = ParseUtils.tryParseInt(getValor());
		if (result == null) result = ParseUtils.tryParseInt(getValorPorDefecto());
		if (result == null) result = 0;
		return result;
	};
	
	default public void setValorInt(int valor) {
		setValor("" + valor);
	};
	
	default public double getValorDouble() {
		Double result = ParseUtils.tryParseDouble(getValor());
		if (result == null) result = ParseUtils.tryParseDouble(getValorPorDefecto());
		if (result == null) result = 0.0;
		return result;
	};
	
	default public void setValorDouble(double valor) {
		setValor("" + valor);
	};
	
	/**
	 * Uses the same fallback order as getValorInt and ends at 0 when neither string parses.
	 */
	default public int getValorColor() {
		Integer result = ParseUtils.tryParseColor(getValor());
		if (result == null) result = ParseUtils.tryParseColor(getValorPorDefecto());
		if (result == null) result = 0;
		return result;
	};
	
	default public void setValorColor(int valor) {
		setValor("" + ColorUtils.toString(valor));
	};
	
	public static final FastDateFormat FORMAT_DATETIME = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss.SSS");
	public static final FastDateFormat FORMAT_DATETIME_2 = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");
	public static final FastDateFormat FORMAT_DATETIME_3 = FastDateFormat.getInstance("yyyy-MM-dd");
	
	/**
	 * Makes two passes, the stored value and then the default, and in each pass tries the three
	 * formats from most to least precise. The first successful parse is returned; if nothing
	 * parses, the result stays null.
	 */
	default public Date getValorDateTime() {
		Date result = null;
		for (int i = 0; i < 2; i++) {
			String valor;
			if (i == 0) {
				valor = getValor();
			} else {
				valor = getValorPorDefecto();
			}
			try {
				result = FORMAT_DATETIME.parse(valor);
				if (result != null) return result;
			} catch (ParseException e) {
			}
			try {
				result = FORMAT_DATETIME_2.parse(valor);
				if (result != null) return result;
			} catch (ParseException e) {
			}
			try {
				result = FORMAT_DATETIME_3.parse(valor);
				if (result != null) return result;
			} catch (ParseException e) {
			}
		}
		return result;
	};
	
	/**
	 * Always writes the millisecond format, which is the first one getValorDateTime tries; a null
	 * date stores an empty string.
	 */
	default public void setValorDateTime(Date date) {
		if (date != null) {
			setValor(FORMAT_DATETIME.format(date));
		} else {
			setValor("");
		}
	};
	
	public String getWa();
	
	public void setWa(String wa);
	
	public boolean getOculto();
	
	public void setOculto(boolean oculto);
	
	public String getObservaciones();
	
	public void setObservaciones(String observaciones);
	
	public String getValorPorDefecto();
	
	public void setValorPorDefecto(String valorPorDefecto);
}
