/*
 * Holds one event type with its occurrence count and writes both as XML elements, printing the
 * count as a plain integer.
 */
package synora.taxreporting.aeat.xmlschema;

public class ResumenEventosTipoEventoType {

	// 1.1 TipoEvento
	public TipoEventoType TipoEvento;

	// 1.2 NumeroDeEventos
	public int NumeroDeEventos;


	public String serialize() {
		String v = "";
		v += "<TipoEvento>" + TipoEvento.serialize() + "</TipoEvento>\n";
		v += "<NumeroDeEventos>" + NumeroDeEventos + "</NumeroDeEventos>\n";
		return v;
	}
}
