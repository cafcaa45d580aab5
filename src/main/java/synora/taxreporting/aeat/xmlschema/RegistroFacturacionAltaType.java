/*
 * Holds one invoice registration record, writes it as XML text and computes its chained SHA-256
 * fingerprint. calcularHuella joins issuer, number, issue date, invoice type, both totals, the
 * previous record's fingerprint and the generation timestamp into one key=value string and hashes
 * it. calcularHuella only returns the hex value and stores nothing, so Huella and TipoHuella must
 * be set on the object before serialize runs for the output to carry the fingerprint. serialize
 * writes the child elements in a fixed order, and serializeAsDocument wraps them in an XML
 * declaration and a namespaced RegistroAlta root.
 */
package synora.taxreporting.aeat.xmlschema;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Fields are public and nothing checks them on assignment; serialize throws NullPointerException
 * if IDFactura, TipoFactura, Encadenamiento, SistemaInformatico, FechaHoraHusoGenRegistro or
 * TipoHuella is null.
 */
public class RegistroFacturacionAltaType {

	// 1.1 Identificador cabecera
	public String IDVersion = "1.0";


	// 1.2 Identificador Factura (Sujeto a Huella)
	public IDFacturaType IDFactura;


	/**
	 * Written through Utils.text with a limit of 120.
	 */
	public String NombreRazonEmisor;

	// Solo se serializa si es true
	public boolean Subsanacion;

	// Solo se serializa si es distinto de N
	public RechazoPrevioType RechazoPrevio = RechazoPrevioType.N;


	// 1.3 Clasificacion
	public TipoFacturaType TipoFactura;

	/**
	 * Null leaves out the TipoRectificativa element entirely.
	 */
	public TipoRectificativaType TipoRectificativa;

	/**
	 * Starts empty; the wrapper element is written only when the list has at least one entry, and
	 * each entry becomes its own IDFacturaRectificada.
	 */
	public List<IDFacturaType> FacturasRectificadas = new ArrayList<IDFacturaType>();

	public List<IDFacturaType> FacturasSustituidas = new ArrayList<IDFacturaType>();

	public DesgloseRectificacionType ImporteRectificacion;

	/**
	 * Optional; null omits the element, otherwise it is printed with the same date formatter used
	 * for the issue date.
	 */
	public Date FechaOperacion;

	// String 500
	public String DescripcionOperacion;


	/**
	 * Boxed Boolean so that null (element omitted) is distinct from false (element written through
	 * print_Sn).
	 */
	public Boolean FacturaSimplificadaArt7273;

	public Boolean FacturaSinIdentifDestinatarioArt61d;

	public Boolean Macrodato;

	public TercerosODestinatarioType EmitidaPorTerceroODestinatario;

	public PersonaFisicaJuridicaType Tercero;

	// Maximo 1000
	public List<PersonaFisicaJuridicaType> Destinatarios = new ArrayList<PersonaFisicaJuridicaType>();

	public Boolean Cupon;


	// 1.4 Desglose de la factura
	public DesgloseType Desglose = new DesgloseType();

	// 1.5 Cuota
	// Numero 12-2
	public double CuotaTotal;

	// Numero 12-2
	public double ImporteTotal;


	// 1.6 Encadenamiento
	public EncadenamientoFacturaType Encadenamiento;

	// 1.7 Sistema Informatico
	public SistemaInformaticoType SistemaInformatico;


	/**
	 * The same serialize() output feeds both the XML and the fingerprint, so the value must not
	 * change between calcularHuella and serialize.
	 */
	public XsdDateTime FechaHoraHusoGenRegistro;

	// Opcionales
	public String NumRegistroAcuerdoFacturacion;
	public String IdAcuerdoSistemaInformatico;

	// Huella
	// Se calcula concatenando los campos y aplicando el algoritmo indicado
	public TipoHuellaType TipoHuella;
	public String Huella;




	// Calcula la huella con el algoritmo indicado
	public String calcularHuella(TipoHuellaType tipo) {
		// For a first record the previous fingerprint is empty, giving text such as
		// "...&ImporteTotal=...&Huella=&FechaHoraHusoGenRegistro=..." with nothing between
		// "Huella=" and the next "&".
		String v = "";		
		v += "IDEmisorFactura=" + Utils.nif(IDFactura.IDEmisorFactura);
		// Trimmed after forbidEscape so that surrounding whitespace does not change the hash.
		v += "&NumSerieFactura=" + StringUtils.trim(Utils.forbidEscape(IDFactura.NumSerieFactura));
		v += "&FechaExpedicionFactura=" + Utils.print_Fecha(IDFactura.FechaExpedicionFactura);
		v += "&TipoFactura=" + TipoFactura.serialize();
		v += "&CuotaTotal=" + Utils.imp12_2(CuotaTotal);
		v += "&ImporteTotal=" + Utils.imp12_2(ImporteTotal);
		// Field names and order are part of the hashed text; changing either changes this
		// fingerprint and, through chaining, every later record that embeds it.
		if (Encadenamiento.PrimerRegistro)
			v += "&Huella=";
		else
			v += "&Huella=" + StringUtils.trim(Utils.forbidEscape(Encadenamiento.RegistroAnterior.Huella));
		v += "&FechaHoraHusoGenRegistro=" + StringUtils.trim(Utils.forbidEscape(FechaHoraHusoGenRegistro.serialize()));
		// The algorithm comes from the argument, not from the TipoHuella field; any value other
		// than SHA_256 ends in IllegalArgumentException.
		if (tipo == TipoHuellaType.SHA_256) {
			MessageDigest md;
			byte[] h;
			try {
				md = MessageDigest.getInstance("SHA-256");
				// Hashing the UTF-8 bytes keeps non-ASCII characters stable; checked exceptions
				// from getInstance or getBytes are rethrown unchecked.
				h = md.digest(v.getBytes("UTF-8"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return fenmerex.common.utils.StringUtils.hexString(h);
		} else {
			throw new IllegalArgumentException("tipo no implementado: " + tipo.name());
		}
	}




	/**
	 * Produces a standalone document; serialize alone gives only the inner elements, for embedding
	 * in a larger message.
	 */
	public String serializeAsDocument() {
		String v = "";
		v += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        v += "<RegistroAlta xmlns=\"https://www2.agenciatributaria.gob.es/static_files/common/internet/dep/aplicaciones/es/aeat/tike/cont/ws/SuministroInformacion.xsd\" >\n";
		v += serialize();
		v += "</RegistroAlta>\n";
		return v;
	}


	// <RegistroAlta>
	public String serialize() {
		String v = "";
		v += "<IDVersion>" + Utils.e(IDVersion) + "</IDVersion>\n";
		v += "<IDFactura>\n";
		v += IDFactura.serialize();
		v += "</IDFactura>\n";
		v += "\n";
		v += "<NombreRazonEmisor>" + Utils.text(NombreRazonEmisor, 120) + "</NombreRazonEmisor>\n";
		v += "\n";
		// A primitive flag with default false, so the element appears only when it has been set to
		// true.
		if (Subsanacion)
			v += "<Subsanacion>" + Utils.print_Sn(Subsanacion) + "</Subsanacion>\n";
		if (RechazoPrevio != RechazoPrevioType.N)
			v += "<RechazoPrevio>" + Utils.e(RechazoPrevio.serialize()) + "</RechazoPrevio>\n";
		v += "\n";
		v += "<TipoFactura>" + Utils.e(TipoFactura.serialize()) + "</TipoFactura>\n";
		if (TipoRectificativa != null)
			v += "<TipoRectificativa>" + Utils.e(TipoRectificativa.serialize()) + "</TipoRectificativa>\n";
		if (FacturasRectificadas.size() > 0) {
			v += "<FacturasRectificadas>";
			for (IDFacturaType x : FacturasRectificadas) {
				v += "<IDFacturaRectificada>\n";
				v += x.serialize();
				v += "</IDFacturaRectificada>\n";
			}
			v += "</FacturasRectificadas>\n";
		}
		if (FacturasSustituidas.size() > 0) {
			v += "<FacturasSustituidas>\n";
			for (IDFacturaType x : FacturasSustituidas) {
				v += "<IDFacturaSustituida>\n";
				v += x.serialize();
				v += "</IDFacturaSustituida>\n";
			}
			v += "</FacturasSustituidas>\n";
		}
		if (ImporteRectificacion != null) {
			v += "<ImporteRectificacion>\n";
			v += ImporteRectificacion.serialize();
			v += "</ImporteRectificacion>\n";
		}
		if (FechaOperacion != null)
			v += "<FechaOperacion>" + Utils.print_Fecha(FechaOperacion) + "</FechaOperacion>\n";
		// Always written, even when the description is null; the limit passed is 500.
		v += "<DescripcionOperacion>" + Utils.text(DescripcionOperacion, 500) + "</DescripcionOperacion>\n";
		if (FacturaSimplificadaArt7273 != null)
			v += "<FacturaSimplificadaArt7273>" + Utils.print_Sn(FacturaSimplificadaArt7273) + "</FacturaSimplificadaArt7273>\n";
		if (FacturaSinIdentifDestinatarioArt61d != null)
			v += "<FacturaSinIdentifDestinatarioArt61d>" + Utils.print_Sn(FacturaSinIdentifDestinatarioArt61d) + "</FacturaSinIdentifDestinatarioArt61d>\n";
		if (Macrodato != null)
			v += "<Macrodato>" + Utils.print_Sn(Macrodato) + "</Macrodato>\n";
		if (EmitidaPorTerceroODestinatario != null)
			v += "<EmitidaPorTerceroODestinatario>" + EmitidaPorTerceroODestinatario.serialize() + "</EmitidaPorTerceroODestinatario>\n";
		if (Tercero != null) {
			v += "<Tercero>\n";
			v += Tercero.serialize();
			v += "</Tercero>\n";
		}
		// Null and empty lists both skip the element; a list of 1001 or more entries throws
		// instead of returning a partial document.
		if (Destinatarios != null && Destinatarios.size() > 0) {
			v += "<Destinatarios>\n";
			if (Destinatarios.size() > 1000)
				throw new IllegalStateException("Mas de 1000 destinatarios");
			for (PersonaFisicaJuridicaType destinatario : Destinatarios) {
				v += "<IDDestinatario>\n";
				v += destinatario.serialize();
				v += "</IDDestinatario>\n";
			}
			v += "</Destinatarios>\n";
		}
		if (Cupon != null)
			v += "<Cupon>" + Utils.print_Sn(Cupon) + "</Cupon>\n";
		if (Desglose != null) {
			v += "<Desglose>\n";
			v += Desglose.serialize();
			v += "</Desglose>\n";
		}
		// Amounts are always written, and a default of 0 still produces both elements.
		v += "<CuotaTotal>" + Utils.imp12_2(CuotaTotal) + "</CuotaTotal>\n";
		v += "<ImporteTotal>" + Utils.imp12_2(ImporteTotal) + "</ImporteTotal>\n";
		v += "<Encadenamiento>\n";
		v += Encadenamiento.serialize();
		v += "</Encadenamiento>\n";
		v += "<SistemaInformatico>\n";
		v += SistemaInformatico.serialize();
		v += "</SistemaInformatico>\n";
		// Not passed through Utils.e, unlike the enum values above, so its serialize() output is
		// inserted as is.
		v += "<FechaHoraHusoGenRegistro>" + FechaHoraHusoGenRegistro.serialize() + "</FechaHoraHusoGenRegistro>\n";
		if (NumRegistroAcuerdoFacturacion != null)
			v += "<NumRegistroAcuerdoFacturacion>" + Utils.text(NumRegistroAcuerdoFacturacion, 15) + "</NumRegistroAcuerdoFacturacion>\n";
		if (IdAcuerdoSistemaInformatico != null)
			v += "<IdAcuerdoSistemaInformatico>" + Utils.text(IdAcuerdoSistemaInformatico, 16) + "</IdAcuerdoSistemaInformatico>\n";
		// Written from the field, which can differ from the algorithm passed to calcularHuella.
		v += "<TipoHuella>" + TipoHuella.serialize() + "</TipoHuella>\n";
		v += "<Huella>" + Utils.text(Huella, 64) + "</Huella>\n";

		return v;
	}
}
