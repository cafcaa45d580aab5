/*
 * Holds one cancellation record for an invoice that was already issued, writes it as XML and
 * computes its chained SHA-256 fingerprint. The hashed string contains only the cancelled
 * invoice's issuer, number and issue date, the previous record's fingerprint and the generation
 * timestamp; it has no type or totals. As with registration records, calcularHuella returns the
 * value without storing it, so Huella must be assigned before serialize. serializeAsDocument wraps
 * serialize in a declaration and a namespaced RegistroAnulacion root.
 */
package synora.taxreporting.aeat.xmlschema;

import java.security.MessageDigest;

import org.apache.commons.lang3.StringUtils;

public class RegistroFacturacionAnulacionType {

	// 1.1 Identificador cabecera
	public String IDVersion = "1.0";

	// 1.2 Identificador Factura (Sujeto a Huella)
	public IDFacturaExpedidaBajaType IDFactura;

	/**
	 * Always serialized through Utils.text with limit 60, even when null.
	 */
	public String RefExterna;

	/**
	 * Boxed Boolean: null omits the element, while true or false are written through print_Sn.
	 */
	public Boolean SinRegistroPrevio;

	public Boolean RechazoPrevio;

	public GeneradoPorType GeneradoPor;
	/**
	 * Optional; a null value omits the Generador block.
	 */
	public PersonaFisicaJuridicaType Generador;

	// 1.3 Encadenamiento
	public EncadenamientoFacturaType Encadenamiento;

	// 1.4 Sistema Informatico
	public SistemaInformaticoType SistemaInformatico;


	// Campos que entran en la huella:
	// (IDEmisorFacturaAnulada, NumSerieFacturaAnulada, FechaExpedicionFacturaAnulada,
	//  Huella anterior, FechaHoraHusoGenRegistro)


	// Fecha y hora de la generacion del registro de facturacion con el huso horario correspondiente
	public XsdDateTime FechaHoraHusoGenRegistro;


	// Huella
	public TipoHuellaType TipoHuella;
	public String Huella;




	// Calcula la huella con el algoritmo indicado
	public String calcularHuella(TipoHuellaType tipo) {
		String v = "";
		// Field order and names are fixed; a first record contributes "&Huella=" with nothing
		// after it, for example
		// "...&FechaExpedicionFacturaAnulada=...&Huella=&FechaHoraHusoGenRegistro=...".
		v += "IDEmisorFacturaAnulada=" + Utils.nif(IDFactura.IDEmisorFacturaAnulada);
		v += "&NumSerieFacturaAnulada=" + StringUtils.trim(Utils.forbidEscape(IDFactura.NumSerieFacturaAnulada));
		v += "&FechaExpedicionFacturaAnulada=" + Utils.print_Fecha(IDFactura.FechaExpedicionFacturaAnulada);
		if (Encadenamiento.PrimerRegistro)
			v += "&Huella=";
		else
			v += "&Huella=" + StringUtils.trim(Utils.forbidEscape(Encadenamiento.RegistroAnterior.Huella));
		v += "&FechaHoraHusoGenRegistro=" + StringUtils.trim(Utils.forbidEscape(FechaHoraHusoGenRegistro.serialize()));
		// Only SHA_256 is handled; other values throw IllegalArgumentException, and checked digest
		// or encoding exceptions are wrapped in RuntimeException.
		if (tipo == TipoHuellaType.SHA_256) {
			MessageDigest md;
			byte[] h;
			try {
				md = MessageDigest.getInstance("SHA-256");
				h = md.digest(v.getBytes("UTF-8"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return fenmerex.common.utils.StringUtils.hexString(h);
		} else {
			throw new IllegalArgumentException("tipo no implementado: " + tipo.name());
		}
	}

	public String serializeAsDocument() {
		String v = "";
		v += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		v += "<RegistroAnulacion xmlns=\"https://www2.agenciatributaria.gob.es/static_files/common/internet/dep/aplicaciones/es/aeat/tike/cont/ws/SuministroInformacion.xsd\" >\n";
		v += serialize();
		v += "</RegistroAnulacion>\n";
		return v;
	}


	// <RegistroAnulacion>
	public String serialize() {
		String v = "";
		v += "<IDVersion>" + Utils.e(IDVersion) + "</IDVersion>\n";
		// IDFactura content is inlined on the same line as its tags, unlike the block style used
		// for Generador.
		v += "<IDFactura>" + IDFactura.serialize() + "</IDFactura>\n";
		v += "<RefExterna>" + Utils.text(RefExterna, 60) + "</RefExterna>\n";
		if (SinRegistroPrevio != null)
			v += "<SinRegistroPrevio>" + Utils.print_Sn(SinRegistroPrevio) + "</SinRegistroPrevio>\n";
		if (RechazoPrevio != null)
			v += "<RechazoPrevio>" + Utils.print_Sn(RechazoPrevio) + "</RechazoPrevio>\n";
		if (GeneradoPor != null)
			v += "<GeneradoPor>" + GeneradoPor.serialize() + "</GeneradoPor>\n";
		if (Generador != null) {
			v += "<Generador>\n";
			v += Generador.serialize();
			v += "</Generador>\n";
		}
		v += "<Encadenamiento>\n";
		v += Encadenamiento.serialize();
		v += "</Encadenamiento>\n";
		v += "<SistemaInformatico>\n";
		v += SistemaInformatico.serialize();
		v += "</SistemaInformatico>\n";
		// Must be the same value that was hashed, since calcularHuella serializes this field too.
		v += "<FechaHoraHusoGenRegistro>" + FechaHoraHusoGenRegistro.serialize() + "</FechaHoraHusoGenRegistro>\n";
		v += "<TipoHuella>" + TipoHuella.serialize() + "</TipoHuella>\n";
		// TipoHuella and Huella come from the fields; a null TipoHuella throws
		// NullPointerException.
		v += "<Huella>" + Utils.text(Huella, 64) + "</Huella>\n";
		return v;
	}
}
