package synora.taxreporting.aeat.xmlschema;

public class RegistroEventoType {
	/** ID de versión */
	public String IDVersion = "1.0";
	
	/** Evento */
	
	/** SistemaInformatico */
	public SistemaInformaticoType SistemaInformatico;
	
	/** Datos Informativos del Obligado a Emitir Facturas */
	public PersonaFisicaJuridicaESType ObligadoEmision;
	
	/** Fecha y hora, con huso horario, en que se genera el evento en el sistema informático de facturación del obligado a emitir */
	public XsdDateTime FechaHoraHusoGenEvento;
	
	/** Tipo de Evento */
	public TipoEventoType TipoEvento;
	/** Datos propios del evento registrado. */
	public DatosPropiosEventoType DatosPropiosEvento;
	
	/** Otros datos del evento que pueden ser aportados */
	public String OtrosDatosEvento;
	
	/** Encademaniento */
	public EncadenamientoEventoType Encadenamiento;
	
	/** Tipo de Huella */
	public TipoHuellaType TipoHuella;
	/** Huella de Registro de Evento */
	public String HuellaEvento;
	

	
	/**
	 * Builds a complete standalone document, including the XML declaration. SistemaInformatico,
	 * ObligadoEmision, FechaHoraHusoGenEvento, TipoEvento, Encadenamiento and TipoHuella must be
	 * non-null, or NullPointerException is thrown and nothing is returned.
	 */
	public String serializeAsDocument() {
		String xml = "";		

		xml += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		xml += "<RegistroEvento>\n";
		xml += "<IDVersion>" + Utils.e(this.IDVersion) + "</IDVersion>\n";
		xml += "<Evento>\n";
		xml += "<SistemaInformatico>\n";
		xml += this.SistemaInformatico.serialize();
		xml += "</SistemaInformatico>\n";
		xml += "<ObligadoEmision>\n";
		xml += this.ObligadoEmision.serialize();
		xml += "</ObligadoEmision>\n";
		xml += "<FechaHoraHusoGenEvento>" + this.FechaHoraHusoGenEvento.serialize() + "</FechaHoraHusoGenEvento>\n";
		xml += "<TipoEvento>" + this.TipoEvento.serialize() + "</TipoEvento>\n";
		// DatosPropiosEvento is the only optional block, and its element is left out when the
		// field is null.
		if (this.DatosPropiosEvento != null) {
			xml += "<DatosPropiosEvento>\n";		
			xml += this.DatosPropiosEvento.serialize();
			xml += "</DatosPropiosEvento>\n";		
		}
		// This element is written on every call, even when the field is null.
		xml += "<OtrosDatosEvento>" + Utils.text(this.OtrosDatosEvento, 100) + "</OtrosDatosEvento>\n";
		xml += "<Encadenamiento>\n";		
		xml += this.Encadenamiento.serialize();
		xml += "</Encadenamiento>\n";
		xml += "<TipoHuella>" + this.TipoHuella.serialize() + "</TipoHuella>\n";
		xml += "<HuellaEvento>" + Utils.text(this.HuellaEvento, 64) + "</HuellaEvento>\n";	
		xml += "</Evento>\n";
		xml += "</RegistroEvento>\n";
		return xml;
	}

}
