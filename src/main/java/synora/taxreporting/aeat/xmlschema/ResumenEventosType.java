/*
 * Holds a summary of events and invoicing activity for a period and writes it as XML elements in a
 * fixed order. The output has no enclosing element, so it is meant for embedding by a caller.
 */
package synora.taxreporting.aeat.xmlschema;

import java.util.ArrayList;
import java.util.List;

public class ResumenEventosType {

	// 1 TipoEvento [Lista]
	public List<ResumenEventosTipoEventoType> TipoEvento = new ArrayList<ResumenEventosTipoEventoType>();

	// 2 RegistroFacturacionInicialPeriodo  
	public IDFacturaEventoType RegistroFacturacionInicialPeriodo;

	// 3 RegistroFacturacionFinalPeriodo  
	public IDFacturaEventoType RegistroFacturacionFinalPeriodo;

	// 4 NumeroDeRegistrosFacturacionAltaGenerados  
	public int NumeroDeRegistrosFacturacionAltaGenerados;

	// 5 SumaCuotaTotalAlta  
	public double SumaCuotaTotalAlta;

	// 6 SumaImporteTotalAlta  
	public double SumaImporteTotalAlta;

	// 7 NumeroDeRegistrosFacturacionAnulacionGenerados  
	public int NumeroDeRegistrosFacturacionAnulacionGenerados;


	/**
	 * An empty TipoEvento list writes nothing for it; each entry is wrapped in its own TipoEvento
	 * element.
	 */
	public String serialize() {
		String v = "";
		for (ResumenEventosTipoEventoType te : TipoEvento) {
			v += "<TipoEvento>\n";
			v += te.serialize();
			v += "</TipoEvento>\n";
		}
		v += "<RegistroFacturacionInicialPeriodo>\n";
		// Both boundary records are required, and a null one throws NullPointerException.
		v += RegistroFacturacionInicialPeriodo.serialize();
		v += "</RegistroFacturacionInicialPeriodo>\n";
		v += "<RegistroFacturacionFinalPeriodo>\n";
		v += RegistroFacturacionFinalPeriodo.serialize();
		v += "</RegistroFacturacionFinalPeriodo>\n";
		// Counts are printed with Java's default int formatting, for example 7 as "7".
		v += "<NumeroDeRegistrosFacturacionAltaGenerados>" + NumeroDeRegistrosFacturacionAltaGenerados + "</NumeroDeRegistrosFacturacionAltaGenerados>\n";
		// The sums use the same Utils.imp12_2 formatting as CuotaTotal and ImporteTotal in
		// registration records.
		v += "<SumaCuotaTotalAlta>" + Utils.imp12_2(SumaCuotaTotalAlta) + "</SumaCuotaTotalAlta>\n";
		v += "<SumaImporteTotalAlta>" + Utils.imp12_2(SumaImporteTotalAlta) + "</SumaImporteTotalAlta>\n";
		v += "<NumeroDeRegistrosFacturacionAnulacionGenerados>" + NumeroDeRegistrosFacturacionAnulacionGenerados + "</NumeroDeRegistrosFacturacionAnulacionGenerados>\n";
		return v;
	}
}
