/*
 * Declares the application's settings as public final Parametro fields, each built by calling the
 * inherited _get with the same seven arguments: a text key, a boolean, a description, a default
 * value string, a flag string of W, A or WA, a second boolean, and a TipoParametro scope. The
 * constructor hands the application object and a String-to-Parametro map to ParametrosBase. Java
 * runs every field initialiser only after that super call returns, and in the order the fields are
 * written, so every _get call can rely on whatever the base constructor set up and sees the keys
 * in declaration order. Most arguments are written as TpvRunConfig.TPV ? x : y, usually with equal
 * branches, so only a handful of settings change with the run mode. The scope argument, not the
 * section banners in the comments, decides whether a setting is POR_MAQUINA, POR_PUESTO or
 * POR_PUNTOVENTA.
 */
package synora.parametros;
import static synora.TpvRunConfig.TPV;

import java.util.Map;

import synora.TpvApplication;
import synora.TpvRunConfig;
import synora.schema.tpv.Parametro;
import synora.schema.tpv.TipoParametro;

import fenmerex.common.annotations.Export;

	/**
	 * The class is final and every field is public final, so each Parametro reference is fixed
	 * once construction ends and callers read settings through these named fields rather than
	 * through the key strings. Whatever the Parametro objects hold internally is managed by _get
	 * and ParametrosBase, not here.
	 */
	@Export
	public final class Parametros extends ParametrosBase {
		
		/**
		 * Argument order used by every field below: key, a boolean, description, default value,
		 * flag string, a second boolean, scope. This setting passes false for both booleans and an
		 * empty default, a combination many later settings share, so a new setting that copies it
		 * starts with an empty value.
		 */
		public final Parametro DATAF = _get("DATAF", false, "HAY DISPOSITIVO PINPAD PARA COBROS POR DATAFONO", "", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * The second argument is the negation of TpvRunConfig.TPV: false when TPV is true, true
		 * otherwise. VZMM on the next line passes TPV itself, so in either run mode these two
		 * settings start with opposite booleans.
		 */
		public final Parametro NMPCB = _get("NMPCB", !TpvRunConfig.TPV, "NO MOSTRAR PANTALLA DE CAMBIO AL ARRANCAR LA APLICACION", "", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * Passes TpvRunConfig.TPV unchanged as the second argument, so this boolean follows the
		 * run mode directly. The static import at the top names the same field, so later calls
		 * written with the bare TPV behave identically to those spelled TpvRunConfig.TPV.
		 */
		public final Parametro VZMM = _get("VZMM", TpvRunConfig.TPV, "VER ZONAS CON MAPA MESAS, NO LISTA", "", "W", false, TipoParametro.POR_MAQUINA);
		/**
		 * The key is VERSIONPARAMETROSMAQUINA while the field is camelCase; Java code reaches the
		 * setting through the field, but _get only ever receives the quoted key, so renaming the
		 * field is harmless while editing the key string hands _get a different name. The default
		 * is the string "0", not empty, and the sixth argument is true; versionParametros further
		 * down is its POR_PUNTOVENTA counterpart with the same "0" default.
		 */
		public final Parametro versionParametrosMaquina = _get("VERSIONPARAMETROSMAQUINA", false, "", "0", "A", true, TipoParametro.POR_MAQUINA);	
		public final Parametro modoTienda = _get("MODOTIENDA", false, "MODO TIENDA ACTIVO", "", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * SERV_IMP and SERV_PDA on the next line are short keys under long camelCase field names;
		 * when searching for where a key is used, search the quoted text, not the field name.
		 */
		public final Parametro servidorImpresion = _get("SERV_IMP", false, "SERVIDOR DE IMPRESIÓN ACTVO", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro servidorPda = _get("SERV_PDA", false, "SERVIDOR DE COMANDEROS ACTIVO", "", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * Activation-key settings are not handled alike: this one, CLVACT_STKAV, CLVACT_CJAUT,
		 * CLVACT_FABRIC and CLVACT_DBSYNC pass true as the sixth argument, while CLVACT_APDF,
		 * CLVACT_FIDELIZACION and CLVACT_TICKETBAI pass false, and their flag strings vary between
		 * W, A and WA. When adding another, copy the exact arguments of the neighbour you mean to
		 * match rather than assuming a shared pattern.
		 */
		public final Parametro claveActivacionArticulosPorTiempo = _get("CLVACT_ARTTMPO", false, "CLAVE ACTIVACIÓN ARTICULOS POR TIEMPO", "", "W", true, TipoParametro.POR_MAQUINA);
		public final Parametro claveActivacionStockAvanzado = _get("CLVACT_STKAV", false, "CLAVE ACTIVACIÓN STOCK AVANZADO", "", "WA", true, TipoParametro.POR_MAQUINA);
		public final Parametro claveActivacionCajonAutomatico = _get("CLVACT_CJAUT", false, "CLAVE ACTIVACIÓN CAJON AUTOMATICO", "", "WA", true, TipoParametro.POR_MAQUINA);
		/**
		 * The four button-size defaults are numeric strings: families 80 by 80, articles 80 wide
		 * by 75 high. They are stored as text, so any parsing happens wherever the value is read;
		 * nothing in this class checks that an entered value is a number.
		 */
		public final Parametro ANCHO_BOT_FAM = _get("ANCHO_BOT_FAM", false, "ANCHO BOTONES FAMILIAS", "80", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ALTO_BOT_FAM = _get("ALTO_BOT_FAM", false, "ALTO BOTONES FAMILIAS", "80", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ANCHO_BOT_ART = _get("ANCHO_BOT_ART", false, "ANCHO BOTONES ARTICULOS", "80", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ALTO_BOT_ART = _get("ALTO_BOT_ART", false, "ALTO BOTONES ARTICULOS", "75", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro TBOTON = _get("TBOTON", false, "TIPO DE BOTON", "10", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * Colour defaults use the #RRGGBB hex form; #000000 is black, the same default
		 * COLOR_TEXTOS uses further down.
		 */
		public final Parametro COLOR_TEXTO_LISTAS = _get("COLOR_TEXTO_LISTAS", false, "COLOR TEXTOS LISTAS", "#000000", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * The field name is lower-case with underscores while the key is upper-case; only the
		 * quoted key reaches _get.
		 */
		public final Parametro tipo_cajon_aut = _get("TIPO_CAJON_AUT", false, "TIPO DE CAJON AUTOMATICO", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro IPCAJONAUT = _get("IPCAJONAUT", false, "IP DE CONEXIÓN A CAJÓN AUTOMÁTICO", "127.0.0.1", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * Empty port default, unlike the address setting just above, which carries a non-empty
		 * default; a value read before anyone configures this port is the empty string.
		 */
		public final Parametro PUERTOCAJONAUT = _get("PUERTOCAJONAUT", false, "PUERTO DE CONEXIÓN A CAJÓN AUTOMÁTICO", "", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * Each \\ in the Java literal is a single backslash in the actual string, and the literal
		 * ends with one, so the default path ends in a separator character.
		 */
		public final Parametro PATHAPPCAJONAUT = _get("PATHAPPCAJONAUT", false, "RUTA APLICACIÓN CAJÓN AUTOMÁTICO", "C:\\Cashlogy\\CashlogyConnector\\", "W", false, TipoParametro.POR_MAQUINA);
		/**
		 * This and the next setting have non-empty literal defaults written into the source; any
		 * machine that never overrides them keeps exactly these values.
		 */
		public final Parametro USERCASHGUARD = _get("USERCASHGUARD", false, "USUARIO CASHGUARD", "user", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro PASSCASHGUARD = _get("PASSCASHGUARD", false, "CONTRASEÑA CASHGUARD", "1234", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * Passes a literal true as the second argument rather than a TPV ternary, as do
		 * SONIDOPANTALLA, CALCULADORA, IMP_COCINA_SIN_GUARDAR and COPIAENCIERRE below, so its
		 * starting boolean is the same in every run mode.
		 */
		public final Parametro SEGUNESTRPTLLA = _get("SEGUNESTRPTLLA", true, "SEGUNDA ESTRUCTURA DE PANTALLA", "", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * Unlike most switches, the default is a number, "3", and the description says the value
		 * carries a modality, so this setting is meant to be read through both its boolean and its
		 * value.
		 */
		public final Parametro modoBackOffice = _get("MODOBACKOFFICE", false, "MODO BACKOFFICE ACTIVO Y MODALIDAD BACKOFFICE EN VALOR", "3", "W", false, TipoParametro.POR_MAQUINA);
		public final Parametro claveActivacionFabricacion = _get("CLVACT_FABRIC", false, "CLAVE DE ACTIVACION MODULO FABRICACIÓN", "", "W", true, TipoParametro.POR_MAQUINA);
		public final Parametro ludoteca = _get("LUDOTECA", false, "MODO ARTICULOS POR TIEMPO", "", "W", false, TipoParametro.POR_MAQUINA);
		/**
		 * Flag string A here, while the other text-size settings such as TAM_TEXTOS_MESAS and
		 * TAM_TEXTOS_PLU use WA; defaults are 14 here and for mesas, 13 for PLU.
		 */
		public final Parametro tamTextos = _get("TAMTEXTOS", false, "TAMAÑO TEXTOS APLICACIÓN", "14", "A", false, TipoParametro.POR_MAQUINA);
		public final Parametro SONIDOPANTALLA = _get("SONIDOPANTALLA", true, "SONIDO AL PULSAR ALGUNAS TECLAS", "", "A", false, TipoParametro.POR_MAQUINA);
		public final Parametro CALCULADORA = _get("CALCULADORA", true, "CALCULADORA VISIBLE EN PANTALLA PRINCIPAL", "", "A", false, TipoParametro.POR_MAQUINA);
		/**
		 * Function-button defaults: 80 wide, 60 high, with a spacing of 2 from ESP_BOT_APP two
		 * lines down, so a row of four buttons takes 4 × 80 + 3 × 2 = 326 units if the spacing is
		 * applied between them only.
		 */
		public final Parametro ANCHO_BOT_APP = _get("ANCHO_BOT_APP", false, "ANCHO BOTONES FUNCION", "80", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ALTO_BOT_APP = _get("ALTO_BOT_APP", false, "ALTO BOTONES FUNCION", "60", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ESP_BOT_APP = _get("ESP_BOT_APP", false, "ESPACION ENTRE BOTONES DE FUNCION", "2", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * The default is 500 and the description does not state the unit; check the code that
		 * reads it before changing the number.
		 */
		public final Parametro retardoImp = _get("RETARDOIMP", false, "RETARDO EN IMPRESION (SOLO SAT)", "500", "A", false, TipoParametro.POR_MAQUINA);
		/**
		 * Key TAM_TEXTOS_MESAS under field TAM_LETRAS_MESAS; TAM_LETRAS_PLU and TAM_LETRAS_LISTAS
		 * follow the same pattern with TEXTOS in their keys, while TAM_LETRAS_CUENTA and
		 * TAM_LETRAS_CUENTAS_ABIERTAS keep LETRAS in both.
		 */
		public final Parametro TAM_LETRAS_MESAS = _get("TAM_TEXTOS_MESAS", false, "TAMAÑOS DE LOS TEXTOS DE LAS MESAS EN EL MAPA DE MESAS", "14", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ALTO_LISTAS_ZONA_OPER = _get("ALTO_LISTAS_ZONA_OPER", false, "ALTO DE LISTAS DE ZONAS Y OPERARIOS", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro IMP_COCINA_SIN_GUARDAR = _get("IMP_COCINA_SIN_GUARDAR", true, "ENVIAR A COCINA AL COBRAR CUENTA NO GUARDADA ANTERIORMENTE", "", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * Spacing between PLU buttons defaults to 2, the same as ESP_BOT_APP and
		 * ESP_BORDES_PANELES, so all three spacings start equal.
		 */
		public final Parametro ESP_BOT_PLU = _get("ESP_BOT_PLU", false, "ESPACIO ENTRE LOS BOTONES DE FAMILIAS, ARTICULOS, FRACCIONES, CAOMBINADOS...", "2", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * The three floating-panel settings default to the value "1" while their booleans are
		 * false.
		 */
		public final Parametro PANFRACCFLOT = _get("PANFRACCFLOT", false, "PANEL FRACCIONES FLOTANTE", "1", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro PANCOMBFLOT = _get("PANCOMBFLOT", false, "PANEL COMBINADOS FLOTANTE", "1", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro PANOPERARIOS = _get("PANOPERARIOS", false, "PANEL OPERARIOS FLOTANTE", "1", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * ZONVISNICIO and ZONVISNICIO_ID on the next line form a pair, one described as the zone
		 * and the other as its ID; both default to empty.
		 */
		public final Parametro ZONVISNICIO = _get("ZONVISNICIO", false, "ZONA/SALA VISIBLE POR DEFECTO", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ZONVISNICIO_ID = _get("ZONVISNICIO_ID", false, "ID DE ZONA/SALA VISIBLE POR DEFECTO", "", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * Default 50 with no unit stated; MMAV further down is a separate low-storage warning
		 * whose description gives megabytes and a default of 300.
		 */
		public final Parametro MMST = _get("MMST", false, "LIMITE DE MEMORIA BAJA, NO SE PERMITE SEGUIR TRABAJANDO SI SE SUPERA ESTE LÍMITE", "50", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * Station number as text, default "1"; SINQRO_PUESTO_PEDIDOS, YOPIDO_ONLINE_PUESTO and
		 * USAR_FAMILIAS_DE_PUESTO also hold a station number with the same "1" default, while
		 * YOPIDO_PUESTO defaults to empty.
		 */
		public final Parametro PUESTO = _get("PUESTO", false, "NUMERO DE PUESTO QUE USA ESTA MAQUINA", "1", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro COLOR_TEXTOS = _get("COLOR_TEXTOS", false, "COLOR TEXTOS SOBRE FONDO PRINCIPAL", "#000000", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * Unlike the # colour defaults around it, this default is the plain signed number "-10",
		 * and COLOR_BORDES uses the same; the meaning of that number is not given here.
		 */
		public final Parametro COLOR_TEXTOS_SECUNDARIOS = _get("COLOR_TEXTOS_SECUNDARIOS", false, "COLOR TEXTOS SOBRE FONDOS SECUNDARIOS", "-10", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * #D9D9D9 has 217 in each channel and #B3B3B3 on the next line has 179, so the principal
		 * default is the lighter grey of the two; COLOR_LISTAS defaults to #FFFFFF, white.
		 */
		public final Parametro COLOR_PRINCIPAL = _get("COLOR_PRINCIPAL", false, "COLOR PRINCIPAL", "#D9D9D9", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro COLOR_SECUNDARIO = _get("COLOR_SECUNDARIO", false, "COLOR SECUNDARIO", "#B3B3B3", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro COLOR_LISTAS = _get("COLOR_LISTAS", false, "COLOR LISTAS", "#FFFFFF", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro COLOR_BORDES = _get("COLOR_BORDES", false, "COLOR BORDES SEPARACIONES", "-10", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * Key CLVACT_APDF with flag A and sixth argument false, unlike CLVACT_FABRIC just above
		 * it, which uses W and true.
		 */
		public final Parametro claveActivacionModuloPdf = _get("CLVACT_APDF", false, "CLAVE DE ACTIVACION MODULO PDF", "", "A", false, TipoParametro.POR_MAQUINA);
		public final Parametro GRCC_INIC = _get("GRCC_INIC", false, "GRUPO DE COCINA INICIAL", "0", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * The only machine setting here whose default value depends on the run mode: with TPV true
		 * the default is "0", otherwise "1". Per the description's own legend, a TPV run therefore
		 * starts with independent printing and any other run with the print server.
		 */
		public final Parametro modoTrabajo = _get("MODO_TRABAJO", false, "MODO IMPRESIÓN (0: Impresion independiente, 1: Impresion por servidor de impresion)",TpvRunConfig.TPV ? "0" : "1", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * Default "0" rather than empty, while HAYBALANZA, HAYPULSERAS and other presence switches
		 * below default to empty; code comparing the value to an empty string would treat these
		 * differently.
		 */
		public final Parametro HAYDISPLAY = _get("HAYDISPLAY", false, "HAY DISPLAY VISOR CLIENTE CONECTADO", "0", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro PUERTODISPLAY = _get("PUERTODISPLAY", false, "PUERTO DE CONEXIÓN DEL DISPLAY VISOR", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro HAYBALANZA = _get("HAYBALANZA", false, "HAY BALANZA CONECTADA", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro PROTOCOLOBALANZA = _get("PROTOCOLOBALANZA", false, "PROTOCOLO DE CONEXIÓN DE LA BALANZA", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro PUERTOBALANZA = _get("PUERTOBALANZA", false, "PUERTO DE CONEXIÓN DE LA BALANZA", "", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * HAYPULSERAS and PULSERA_PROX_PUERTO on the next line go together with PULSERA_PROX_VEL
		 * and PULSERA_PROX_TIPO further down; only the speed has a non-empty default.
		 */
		public final Parametro HAYPULSERAS = _get("HAYPULSERAS", false, "HAY DISPOSITIVO PULSERAS DE PROXIMIDAD CONECTADO", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro PULSERA_PROX_PUERTO = _get("PULSERA_PROX_PUERTO", false, "PUERTO SERIE DONDE ESTÁ CONECTO EL LECTOR DE PULSERAS DE PROXIMIDAD", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro REPARTO_DOMICILIO = _get("REPARTO_DOMICILIO", false, "REPARTO A DOMICILIO ACTIVO", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro TLL_COL = _get("TLL_COL", false, "TALLAS Y COLORES ACTIVO", "", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * Literal true as the second argument; NCSCD and RUTACOPIAS further down describe the
		 * folder layout and path of the same close-time backup.
		 */
		public final Parametro COPIAENCIERRE = _get("COPIAENCIERRE", true, "HACER COPIA DE SEGURIDAD EN CIERRE DE CAJA", "", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * The key CBPRECBTF shares nothing with the field name;
		 * CAMBIAR_PRECIOS_POR_TARIFA_EN_TRASPASOS later covers price changes on transfers and is a
		 * separate POR_PUNTOVENTA setting.
		 */
		public final Parametro cambiarPreciosAlCambiarDeTarifa = _get("CBPRECBTF", false, "CAMBIAR PRECIOS AL CAMBIAR DE TARIFA", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ALTO_PAN_COMBINADOS = _get("ALTO_PAN_COMBINADOS", false, "ALTO PANEL COMBINADOS CUANDO SE MUESTRA DEBAJO DE PANEL DE ARTÍCULOS", "350", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro NC_CTABI = _get("NC_CTABI", false, "NO PERMITIR HACER EL CIERRE SI HAY CUENTAS ABIERTAS", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro IMP_PORZONAS = _get("IMP_PORZONAS", false, "IMPRESIÓN EN COCINA EN FUNCIÓN DE ZONA (NO DE PUESTO)", "", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * A POR_MAQUINA setting; IMP_AGRUPAR_IGUALES_DIFERENTES_MENUS_DISTINTOS near the end is a
		 * separate key, described as unused and passing true as the sixth argument.
		 */
		public final Parametro IMP_AGRUPAR_IGUALES_DIFERENTES_MENUS = _get("IMP_AGRUPAR_IGUALES_DIFERENTES_MENUS", false, "AGRUPAR ARTÍCULOS IGUALES DE MENU AL IMPRIMIR PETICIÓN EN COCINA", "", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * Layout defaults of 350 wide and 380 high for the account, and 400 for the article panel
		 * on the next line but one; the description notes that in vertical mode this width is used
		 * as the family height.
		 */
		public final Parametro ANCHO_CUENTA = _get("ANCHO_CUENTA", false, "ANCHO DE LA CUENTA (Alto familias en modo vertical)", "350", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ALTO_CUENTA = _get("ALTO_CUENTA", false, "ALTURA DE LA CUENTA", "380", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ANCHO_ARTICULOS = _get("ANCHO_ARTICULOS", false, "ANCHO PANEL DE ARTÍCULOS", "400", "WA", false, TipoParametro.POR_MAQUINA);
		/**
		 * Key TAM_TEXTOS_PLU under field TAM_LETRAS_PLU; default 13, one less than the 14 used for
		 * tables and lists.
		 */
		public final Parametro TAM_LETRAS_PLU = _get("TAM_TEXTOS_PLU", false, "TAMAÑO TEXTOS DE FAMILIAS, ARTICULOS", "13", "WA", false, TipoParametro.POR_MAQUINA);
		

    /**
     * From here the arguments are laid out in aligned TpvRunConfig.TPV ? a : b columns; here both
     * branches are false and "", so the run mode changes nothing, and the alignment spaces inside
     * the call have no effect. NLTVTA further down is a separate per-station switch about lots in
     * sales.
     */
    public final Parametro LOTES = _get("LOTES", TpvRunConfig.TPV ?               false : false,                                          "ACTIVA GESTION DE LOTES", TpvRunConfig.TPV ?                            ""                                          :                               "", "W", false, TipoParametro.POR_MAQUINA);
    /**
     * Large-button text defaults to 20 and TAM_TEXTOS_BOT_PEQ further down to 9, so the large text
     * starts a little over twice the small one.
     */
    public final Parametro TAM_TEXTOS_BOT_GRANDE = _get("TAM_TEXTOS_BOT_GRANDE", TpvRunConfig.TPV ?               false : false,                                          "TAMAÑO DEL TEXTO GRANDE DE LOS BOTONES DE LA BOTONERA PRINCIPAL", TpvRunConfig.TPV ?                "20"                                          :                              "20", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro RUTACOPIAS = _get("RUTACOPIAS", TpvRunConfig.TPV ?               false : false,                                          "RUTA PARA COPIAS DE SEGURIDAD DEL CIERRE DE CAJA", TpvRunConfig.TPV ?                                       ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro PREVIS_INFORMES = _get("PREVIS_INFORMES", TpvRunConfig.TPV ?               false : false,                                          "PREVISUALIZAR INFORMES ANTES DE IMPRIMIRLOS", TpvRunConfig.TPV ?                    ""                                          :                               "", "W", false, TipoParametro.POR_MAQUINA);
    public final Parametro PREVIS_INFORMES_CIERRE = _get("PREVIS_INFORMES_CIERRE", TpvRunConfig.TPV ?               false : false,                                          "PREVISUALIZAR INFORMES DE CIERRE ANTES DE IMPRIMIRLOS", TpvRunConfig.TPV ?          ""                                          :                               "", "W", false, TipoParametro.POR_MAQUINA);
    /**
     * This setting and the three main-printer settings after it all default to empty, so a fresh
     * machine has no printer address, type or speed configured until values are entered.
     */
    public final Parametro IMP_PRI_IP = _get("IMP_PRI_IP", TpvRunConfig.TPV ?               false : false,                                          "IP DE LA IMPRESORA PRINCIPAL", TpvRunConfig.TPV ?                                                           ""                                          :                               "", "A", false, TipoParametro.POR_MAQUINA);
    public final Parametro IMP_PRI_TIPO = _get("IMP_PRI_TIPO", TpvRunConfig.TPV ?               false : false,                                          "TIPO DE LA IMPRESORA PRINCIPAL (0= Ethernet, 1=Bluetooth, 2=Puerto Serie, 10=USB, 11=Interna NCR-ORDERMAN T1000, 98= Puerto Serie Casio, 99=Interna Casio V-X100, 100=Panel Cocina sin impresora)", TpvRunConfig.TPV ?           ""                                          :                               "", "A", false, TipoParametro.POR_MAQUINA);
    public final Parametro IMP_PRI_VELOCIDAD = _get("IMP_PRI_VELOCIDAD", TpvRunConfig.TPV ?               false : false,                                          "VELOCIDAD DE LA IMPRESORA PRINCIPAL", TpvRunConfig.TPV ?                                                    ""                                          :                               "", "A", false, TipoParametro.POR_MAQUINA);
    public final Parametro IMP_PRI_ID_CODESCAPE = _get("IMP_PRI_ID_CODESCAPE", TpvRunConfig.TPV ?               false : false,                                          "ID DE LOS CODIGOS DE ESCAPE A USAR CON LA IMPRESORA PRINCIPAL", TpvRunConfig.TPV ?                          ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    /**
     * Default is empty, while IMP_PRETICKETS further down defaults to "0"; both are
     * auxiliary-printer numbers, and code that tests for "no printer" has to accept both forms.
     */
    public final Parametro IMP_TICKETS = _get("IMP_TICKETS", TpvRunConfig.TPV ?               false : false,                                          "NUMERO IMPRESORA AUXILIAR A USAR PARA FACTURAS SIMPLIFICADAS / TICKETS (NO ES NECESARIO ACTIVAR ESTA OPCIÓN PARA QUE SE IMPRIMA POR ESTA IMPRESORA, SOLAMENTE ASIGNANDO UN VALOR)", TpvRunConfig.TPV ? ""   :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro IMP_ETIQUETAS = _get("IMP_ETIQUETAS", TpvRunConfig.TPV ?               false : false,                                          "NUMERO IMPRESORA AUXILIAR A USAR PARA ETIQUETAS", TpvRunConfig.TPV ?                                        ""                                          :                               "", "A", false, TipoParametro.POR_MAQUINA);
    /**
     * Both branches true; VZMM above covers a related choice between map and list but with a
     * TPV-dependent boolean.
     */
    public final Parametro NO_LISTA_ZONAS = _get("NO_LISTA_ZONAS", TpvRunConfig.TPV ?               true  : true,                                           "NO VER LISTA DE ZONAS", TpvRunConfig.TPV ?                                     ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    /**
     * The default "2" selects, per the description's own legend, the option that shows quantity,
     * description, price and amount together.
     */
    public final Parametro INF_LINEAS_CUENTA = _get("INF_LINEAS_CUENTA", TpvRunConfig.TPV ?               false : false,                                          "Ver CANTIDAD, DESCRIPCION y (0=PRECIO, 1=IMPORTE, 2=PRECIO e IMPORTE, 3=PRECIO y HORA, 4=IMPORTE y HORA, 5=PRECIO, IMPORTE y OTROS, 6=PRECIO, IMPORTE y GRUPO COC.)", TpvRunConfig.TPV ? "2"          :                                "2", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro PREVIS_FRA_A4 = _get("PREVIS_FRA_A4", TpvRunConfig.TPV ?               true  : true,                                           "PREVISUALIZAR FACTURAS A4 ANTES DE IMPRIMIR", TpvRunConfig.TPV ?                           ""                                          :                               "", "W", false, TipoParametro.POR_MAQUINA);
    public final Parametro IMP_ART_PRI_MENUS_SOLOS = _get("IMP_ART_PRI_MENUS_SOLOS", TpvRunConfig.TPV ?               false : false,                                          "IMPRIMIR PRINCIPALES DE MENUS SOLOS", TpvRunConfig.TPV ?                                 ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro LINANT_CORTE = _get("LINANT_CORTE", TpvRunConfig.TPV ?               false : false,                                          "LINEAS ANTES DE ENVIAR EL CORTE DE PAPEL DE LA IMPRESORA", TpvRunConfig.TPV ?                               ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro CORTAR_PAP = _get("CORTAR_PAP", TpvRunConfig.TPV ?               false : false,                                          "CORTAR PAPEL DESPUÉS DE IMPRESIONES", TpvRunConfig.TPV ?                                          ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    /**
     * The sixth argument is true here, unlike the surrounding printing options.
     */
    public final Parametro ORDENPORENTRADA = _get("ORDENPORENTRADA", TpvRunConfig.TPV ?               false : false,                                          "ORDEN EN IMP. AUX. SEGUN SE AÑADEN A LA CUENTA (No agrupa)", TpvRunConfig.TPV ? ""   :                               "", "WA", true, TipoParametro.POR_MAQUINA);
    /**
     * Both branches true; SEPAR_GRCOC and IMP_COC_ORGRCC in the per-station block also deal with
     * kitchen groups, the latter also defaulting to true.
     */
    public final Parametro PRIMEROSSEGUNDOS = _get("PRIMEROSSEGUNDOS", TpvRunConfig.TPV ?               true  : true,                                           "COMANDA COCINA CLASIFICANDO POR GRUPOS DE COCINA (Entrantes, Primeros, Segundos...)", TpvRunConfig.TPV ?    ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro TF_HORARIAS = _get("TF_HORARIAS", TpvRunConfig.TPV ?               false : false,                                          "TARIFAS HORARIAS ACTIVAS", TpvRunConfig.TPV ?                                                             ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro RUTAINFORMES = _get("RUTAINFORMES", TpvRunConfig.TPV ?               false : false,                                          "RUTA INFORMES", TpvRunConfig.TPV ?                                                                        ""                                          :                               "", "A", false, TipoParametro.POR_MAQUINA);
    /**
     * Copy-count defaults of "1": this, NUM_PRETICKETS, NUM_FACTURAS and NUM_ETIQUETAS all start
     * at one copy, but this setting alone uses flag A while the other three use WA.
     */
    public final Parametro NUM_TICKETS = _get("NUM_TICKETS", TpvRunConfig.TPV ?               false : false,                                          "NUMERO DE COPIAS A IMPRIMIR CADA VEZ QUE SE IMPRIME UNA FACTURAS SIMPLIFICADA /  TICKET", TpvRunConfig.TPV ?        "1"                                          :                              "1", "A", false, TipoParametro.POR_MAQUINA);
    public final Parametro NUM_PRETICKETS = _get("NUM_PRETICKETS", TpvRunConfig.TPV ?               false : false,                                          "NUMERO DE COPIAS A IMPRIMIR CADA VEZ QUE SE IMPRIME UN PRETICKET", TpvRunConfig.TPV ?               "1"                                          :                              "1", "WA", false, TipoParametro.POR_MAQUINA);
    /**
     * The default 100 sits at the top of the 0..100 range the description gives, so unless
     * changed, staff consumption gets a 100 percent discount: a 12.00 consumption would come to
     * 0.00 if the value is applied as described.
     */
    public final Parametro DCTO_PERSONAL = _get("DCTO_PERSONAL", TpvRunConfig.TPV ?               false : false,                                          "PORCENTAJE DESCUENTO POR CONSUMICION DEL PERSONAL (0..100)", TpvRunConfig.TPV ?                      "100"                                          :                              "100", "WA", false, TipoParametro.POR_MAQUINA);
    /**
     * The default contains ñ, and many descriptions contain accented letters, so the source must
     * be compiled with the encoding it was saved in; a mismatched encoding would silently change
     * this default string.
     */
    public final Parametro IDIOMA = _get("IDIOMA", TpvRunConfig.TPV ?               false : false,                                          "IDIOMA", TpvRunConfig.TPV ?                                                                                    "español"                                          :                           "español", "W", false, TipoParametro.POR_MAQUINA);
    /**
     * Default depends on the run mode: empty when TPV is true, a fixed four-digit literal
     * otherwise; the boolean is false either way.
     */
    public final Parametro CLAVE_ACTIVACION = _get("CLAVE_ACTIVACION", TpvRunConfig.TPV ?               false : false,                                          "CLAVE DE ACTIVACIÓN", TpvRunConfig.TPV ?                                                                  ""                                          :                               "2222", "WA", false, TipoParametro.POR_MAQUINA);
    /**
     * Default speed 9600, a standard serial rate; PS115 further down concerns 115200, which is
     * exactly 12 × 9600.
     */
    public final Parametro PULSERA_PROX_VEL = _get("PULSERA_PROX_VEL", TpvRunConfig.TPV ?               false : false,                                          "VELOCIDAD DE PUERTO PARA LECTOR DE PULSERAS DE PROXIMADAD", TpvRunConfig.TPV ?                              "9600"                                          :                              "9600", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro PULSERA_PROX_TIPO = _get("PULSERA_PROX_TIPO", TpvRunConfig.TPV ?               false : false,                                          "DEJAR VACIO, PARA EQUIPOS ORDERMAN CON LECTOR INCORPORADO EN VALOR INDICAR ORDERMAN", TpvRunConfig.TPV ?                                            ""                                          :                               "", "W", false, TipoParametro.POR_MAQUINA);
    /**
     * Key PMT_BRRCIE is shorter than the field name PMT_BRRCIERRES; _get only receives the key.
     */
    public final Parametro PMT_BRRCIERRES = _get("PMT_BRRCIE", TpvRunConfig.TPV ?               false : false,                                          "PERMITR MOSTRAR BOTON DE BORRAR CIERRES", TpvRunConfig.TPV ?                                               ""                                          :                               "", "W", false, TipoParametro.POR_MAQUINA);
    public final Parametro IMP_ETIQ_A4 = _get("IMP_ETIQ_A4", TpvRunConfig.TPV ?               false : false,                                          "IMPRESORA PARA ETIQUETAS A4", TpvRunConfig.TPV ?                                                           ""                                          :                               "", "W", false, TipoParametro.POR_MAQUINA);
    /**
     * Start marker for keyboard-read operator identification, paired with FICB_OP on the next
     * line; both defaults are single characters and differ from each other.
     * DALLAS_CADENA_RETIRADA_LLAVE further down is a third single-character marker for the same
     * reader.
     */
    public final Parametro IICB_OP = _get("IICB_OP", TpvRunConfig.TPV ?               false : false,                                          "INICIO IDENTIFICACIÓN OPERARIOS POR CÓDIGOS DE BARRAS / DALLAS POR TECLADO", TpvRunConfig.TPV ?           "n"                                          :                              "n", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro FICB_OP = _get("FICB_OP", TpvRunConfig.TPV ?               false : false,                                          "FIN IDENTIFICACIÓN OPERARIOS POR CÓDIGOS DE BARRAS / DALLAS POR TECLADO", TpvRunConfig.TPV ?                "j"                                          :                              "j", "WA", false, TipoParametro.POR_MAQUINA);
    /**
     * Default "0"; the unit of the reconnection time is not stated in the description.
     */
    public final Parametro TPO_RECONX = _get("TPO_RECONX", TpvRunConfig.TPV ?               false : false,                                         "TIEMPO RECONEXIÓN A SERVIDOR BASE DE DATOS", TpvRunConfig.TPV ? "0"                               :                        "0", "W", false, TipoParametro.POR_MAQUINA);
    public final Parametro ALTEXT_LISTA = _get("ALTEXT_LISTA", TpvRunConfig.TPV ?               false : false,                                         "ALTO EXTRA ITEMS DE LISTA DE OPERARIOS Y ZONAS", TpvRunConfig.TPV ? "30"                               :                        "30", "W", false, TipoParametro.POR_MAQUINA);
    /**
     * Fraction panel height defaults to 200 and ALTO_PAN_COMBINADOS above to 350, both for when
     * the panel is shown under the article panel.
     */
    public final Parametro ALTO_PAN_FRACCIONES = _get("ALTO_PAN_FRACCIONES", TpvRunConfig.TPV ?               false : false,                                          "ALTO PANEL FRACCIONES CUANDO SE MUESTRA DEBAJO DE PANEL DE ARTÍCULOS", TpvRunConfig.TPV ?                  "200"                               :                        "200", "W", false, TipoParametro.POR_MAQUINA);
    /**
     * Both branches true; TAMANO_MESA_OCUPADA further down sets the text size for the same time
     * and amount, default 12.
     */
    public final Parametro HOR_IMP_MESAS = _get("HOR_IMP_MESAS", TpvRunConfig.TPV ?               true : true,          "MOSTRAR HORA E IMPORTE EN LAS MESAS DEL MAPA DE MESAS", TpvRunConfig.TPV ?                               ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro ACT_INF_WEB = _get("ACT_INF_WEB", TpvRunConfig.TPV ?               false : false,          "INFORMAR A INFORMES WEB DE IP DEL EQUIPO", TpvRunConfig.TPV ?                                           ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro GCTA_CBOP = _get("GCTA_CBOP", TpvRunConfig.TPV ?               false : false,          "GUARDAR CUENTA AL CAMBIAR DE OPERARIO", TpvRunConfig.TPV ?                                                      ""                                          :                               "", "W", false, TipoParametro.POR_MAQUINA);
    /**
     * Receipts on cash collections and payments (this and the next line) both default to true,
     * while the matching drawer-opening switches ABCJCOB and ABCJPAG further down default to
     * false.
     */
    public final Parametro IMP_COB_CAJA = _get("IMP_COB_CAJA", TpvRunConfig.TPV ?               true  : true,           "IMPRIMIR RECIBO EN COBROS DE CAJA", TpvRunConfig.TPV ?                                 ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro IMP_PAG_CAJA = _get("IMP_PAG_CAJA", TpvRunConfig.TPV ?               true  : true,           "IMPRIMIR RECIBO EN PAGOS DE CAJA", TpvRunConfig.TPV ?                                 ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    /**
     * Sixth argument true; the description ties its value to PKG in the point-of-sale block, so
     * removing this field would affect that value's movement into PKG as the description warns.
     */
    public final Parametro PESO_KILO = _get("PESO_KILO", TpvRunConfig.TPV ?               false : false,           "YA NO SE USA, SOLO EN VERSIONES ANTIGUAS (si se quita controlar que se siga moviendo el valor a PKG correctamente)", TpvRunConfig.TPV ?                                 ""                                          :                               "", "WA", true, TipoParametro.POR_MAQUINA);
    /**
     * Card-terminal settings: DATAF above is the switch, this key has a non-empty literal default,
     * and DATAF_PTO, DATAF_IP and DATAF_TIPO complete the group; only DATAF_TIPO and this one have
     * defaults.
     */
    public final Parametro DATAF_CLAVE = _get("DATAF_CLAVE", TpvRunConfig.TPV ?               false : false,           "CLAVE PARA DISPOSITIVO COBROS DATÁFONO", TpvRunConfig.TPV ?                                "123456789"                                          :                               "123456789", "W", false, TipoParametro.POR_MAQUINA);
    public final Parametro DATAF_PTO = _get("DATAF_PTO", TpvRunConfig.TPV ?               false : false,           "PUERTO PARA DISPOSITIVO COBROS DATÁFONO", TpvRunConfig.TPV ?                                ""                                          :                               "", "W", false, TipoParametro.POR_MAQUINA);
    public final Parametro DATAF_IP = _get("DATAF_IP", TpvRunConfig.TPV ?               false : false,           "IP PARA DISPOSITIVO COBROS DATÁFONO", TpvRunConfig.TPV ?                                ""                                          :                               "", "W", false, TipoParametro.POR_MAQUINA);
    public final Parametro ID_INF_FAM = _get("ID_INF_FAM", TpvRunConfig.TPV ?               false : false,           "ECIMALE", TpvRunConfig.TPV ?                                                           ""                                          :                               "", "W", false, TipoParametro.POR_MAQUINA);
    /**
     * Empty default, so no articles are selected for the determined-articles close report until
     * IDs are entered.
     */
    public final Parametro ID_INF_ART = _get("ID_INF_ART", TpvRunConfig.TPV ?               false : false,           "IDS DE ARTICULOS A IMPRIMIR EN INFORME DE CIERRE DE VENTAS DE ARTICULOS DETERMINADOS", TpvRunConfig.TPV ?                                ""                                          :                               "", "W", false, TipoParametro.POR_MAQUINA);
    /**
     * Every IC_ setting takes a value code from its description (1, 2 or 3). This one and
     * IC_PTE_COBRO are the only IC_ settings in the whole class passed true as the boolean, both
     * with value "2", which per the legend prints them in the Z report only.
     */
    public final Parametro IC_COBROS_PAGOS = _get("IC_COBROS_PAGOS", TpvRunConfig.TPV ?               true  : true,                 "INFORME EN CIERRE DE COBRO Y PAGOS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", TpvRunConfig.TPV ?                        "2"                                          :                              "2", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro IC_ARTICULOS = _get("IC_ARTICULOS", TpvRunConfig.TPV ?               false : false,                 "INFORME EN CIERRE DE VENTA DE ARTÍCULOS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", TpvRunConfig.TPV ?                        ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro IC_ARTC_FAMILIA = _get("IC_ARTC_FAMILIA", TpvRunConfig.TPV ?               false : false,             "INFORME EN CIERRE DE ARTÍCULOS POR FAMILIA (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", TpvRunConfig.TPV ?                            ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro IC_VTAS_ZONAS = _get("IC_VTAS_ZONAS", TpvRunConfig.TPV ?               false : false,              "INFORME EN CIERRE DE VENTAS POR ZONAS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", TpvRunConfig.TPV ?                            ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro IC_PROD_OPERAR = _get("IC_PROD_OPERAR", TpvRunConfig.TPV ?               false : false,              "INFORME EN CIERRE DE PRODUCCION DE OPERARIOS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", TpvRunConfig.TPV ?                             ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro IC_PROD_OPERAR_DETALLE = _get("IC_PROD_OPERAR_DETALLE", TpvRunConfig.TPV ?               false : false,   "INFORME EN CIERRE DE PRODUCCION DE OPERARIOS CON DETALLE (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", TpvRunConfig.TPV ?    ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro IC_RESUMEN_IVA = _get("IC_RESUMEN_IVA", TpvRunConfig.TPV ?               false : false,              "INFORME EN CIERRE DE RESUMEN DE IVA (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", TpvRunConfig.TPV ?                            ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro IC_VENTAS_HORAS = _get("IC_VENTAS_HORAS", TpvRunConfig.TPV ?               false : false,             "INFORME EN CIERRE DE VENTAS POR HORAS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", TpvRunConfig.TPV ?                             ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro IC_VTAS_OPERAR = _get("IC_VTAS_OPERAR", TpvRunConfig.TPV ?               false : false,              "INFORME EN CIERRE DE VENTAS POR OPERARIO (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", TpvRunConfig.TPV ?                           ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro IC_REPARTI = _get("IC_REPARTI", TpvRunConfig.TPV ?               false : false,                  "INFORME EN CIERRE DE REPARTIDORES (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", TpvRunConfig.TPV ?                            ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro IC_VENTAS_FAMILIAS = _get("IC_VENTAS_FAMILIAS", TpvRunConfig.TPV ?               false : false,          "INFORME EN CIERRE DE VENTAS POR FAMILIA (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", TpvRunConfig.TPV ?                             ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    /**
     * Field spelling IC_ART_EN_FAMILAIS differs from its key IC_ART_EN_FAMILIAS; code must use the
     * field, and anything matching by text must use the key.
     */
    public final Parametro IC_ART_EN_FAMILAIS = _get("IC_ART_EN_FAMILIAS", TpvRunConfig.TPV ?               false : false,        "INFORME EN CIERRE DE ARTICULOS EN DETERMINADAS FAMILIAS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", TpvRunConfig.TPV ?                       ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    /**
     * IC_ART_MAS_VEND and IC_FAM_MAS_VEND on the next line use flag A, while the IC_ settings
     * around them use WA.
     */
    public final Parametro IC_ART_MAS_VEND = _get("IC_ART_MAS_VEND", TpvRunConfig.TPV ?               false : false,                "INFORME EN CIERRE DE ARTICULOS MAS VENDIDOS (En Android: 1= Imprime en X, 2= Imprime en Z, 3=Imprime en los dos)", TpvRunConfig.TPV ?                            ""                                          :                               "", "A", false, TipoParametro.POR_MAQUINA);
    public final Parametro IC_FAM_MAS_VEND = _get("IC_FAM_MAS_VEND", TpvRunConfig.TPV ?               false : false,                 "INFORME EN CIERRE DE FAMILIAS MAS VENDIDAS (En Android: 1= Imprime en X, 2= Imprime en Z, 3=Imprime en los dos)", TpvRunConfig.TPV ?                           ""                                          :                               "", "A", false, TipoParametro.POR_MAQUINA);
    public final Parametro IC_GRUPOS_FAM = _get("IC_GRUPOS_FAM", TpvRunConfig.TPV ?               false : false,                   "INFORME EN CIERRE DE GRUPOS DE FAMILIAS  (En Android: 1= Imprime en X, 2= Imprime en Z, 3=Imprime en los dos)", TpvRunConfig.TPV ?                           ""                                          :                               "", "WA", false, TipoParametro.POR_MAQUINA);
    public final Parametro IC_PTE_COBRO = _get("IC_PTE_COBRO", TpvRunConfig.TPV ?               true  : true,                        "INFORME EN CIERRE DE PENDIENTE DE COBRO  (En Android: 1= Imprime en X, 2= Imprime en Z, 3=Imprime en los dos)", TpvRunConfig.TPV ?                         "2"                                          :                              "2", "A", false, TipoParametro.POR_MAQUINA);

	/**
	 * Same ternary pattern as above with parentheses added; parentheses do not change the result,
	 * and both branches are still equal.
	 */
	public final Parametro IC_FAMILIAS_RESTO 				= _get("IC_FAMILIAS_RESTO", (TpvRunConfig.TPV ? false : false), "INFORME EN CIERRE DE ARTICULOS NO EN DETERMINADAS FAMILIAS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro IC_VTAS_ART_DETERM 				= _get("IC_VTAS_ART_DETERM", (TpvRunConfig.TPV ? false : false), "INFORME EN CIERRE DE DETERMINADOS ARTÍCULOS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro IC_VTAS_ART_DETERM2 				= _get("IC_VTAS_ART_DETERM2", (TpvRunConfig.TPV ? false : false), "INFORME EN CIERRE DE ARTICULOS NO EN DETERMINADOS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro IC_BORRADOS 						= _get("IC_BORRADOS", (TpvRunConfig.TPV ? false : false), "INFORME EN CIERRE DE BORRADOS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro IC_DESCUENTOS 					= _get("IC_DESCUENTOS", (TpvRunConfig.TPV ? false : false), "INFORME EN CIERRE DE DESCUENTOS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro IC_INVITAC 						= _get("IC_INVITAC", (TpvRunConfig.TPV ? false : false), "INFORME EN CIERRE DE INVITACIONES (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro IC_ANULACIONES					= _get("IC_ANULACIONES", (TpvRunConfig.TPV ? false : false), "INFORME EN CIERRE DE ANULACIONES DE CUENTAS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro IC_ROT_MESAS					= _get("IC_ROT_MESAS", (TpvRunConfig.TPV ? false : false), "INFORME EN CIERRE DE ROTACION DE MESAS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro IC_COMIDAS_BEBIDAS					= _get("IC_COMIDAS_BEBIDAS", (TpvRunConfig.TPV ? false : false), "INFORME EN CIERRE DE COMIDAS Y MEBIDAS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	/**
	 * Empty default and false boolean; one of several account-transfer options together with
	 * ASASC, PPTCTA and NOTRSPSIPRTK.
	 */
	public final Parametro TRCTANUMERO                           = _get("TRCTANUMERO", (TpvRunConfig.TPV ? false : false), "SELECCION DE DESTINO DE LOS TRASPASOS DE CUENTA USANDO CALCULADORA Y NUMERO DE MESA", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);

	/**
	 * Empty default, so a machine reports no name until one is set.
	 */
	public final Parametro NOMBRE_EQUIPO                         = _get("NOMBRE_EQUIPO", (TpvRunConfig.TPV ? false : false), "NOMBRE DE ESTE EQUIPO", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro NVTXSPBTSIG                           = _get("NVTXSPBTSIG", (TpvRunConfig.TPV ? true : true), "NO MOSTRAR TEXTO SUPERIOR DE BOTONES DE LA APLICACIÓN SI TIENEN IMAGEN", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro BOTONES_APP_IGUALES                   = _get("BOTONES_APP_IGUALES", (TpvRunConfig.TPV ? true : true), "ASPECTO Y POSICIÓN DE BOTONES IGUAL EN TODOS LOS EQUIPOS", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	/**
	 * Flag A and sixth argument true; starts false with an empty value.
	 */
	public final Parametro PRIMER_ARRANQUE_MYSQL                 = _get("PRIMER_ARRANQUE_MYSQL", (TpvRunConfig.TPV ? false : false), "REALIZADO PRIMER ARRANQUE DE ESTA MAQUINA EN ESTA BASE DE DATOS", (TpvRunConfig.TPV ? "" : ""), "A", true, TipoParametro.POR_MAQUINA);
	/**
	 * The second argument differs by run mode: true when TPV is true, false otherwise, so the
	 * feature starts enabled only in TPV runs.
	 */
	public final Parametro ACT_RESERVAS								= _get("ACT_RESERVAS", (TpvRunConfig.TPV ? true : false), "ACTIVAR FUNCIONALIDAD DE RESERVAS", (TpvRunConfig.TPV ? "" : ""), "A", false, TipoParametro.POR_MAQUINA);

	/**
	 * Key AGRUPARTTODASFACTURAS does not match the lower-case field name.
	 */
	public final Parametro agrup_art_todas_facturas     			= _get("AGRUPARTTODASFACTURAS", (TpvRunConfig.TPV ? false : false), "EN FACTURAS COMPLETAS AGRUPAR LOS ARTICULOS DE TODAS LAS FACTURAS SIMPLIFICADAS", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);

	/**
	 * The APP_ records here pass true as the sixth argument, while APP_ULTIMA_ACTUALIZACION and
	 * APP_FECHA_ANULADO_AVISO_VERSION further down pass false, so the group is not handled alike.
	 */
	public final Parametro APP_PRODUCTO_VERSION                      = _get("APP_PRODUCTO_VERSION", (TpvRunConfig.TPV ? false : false), "NOMBRE PRODUCTO Y VERSION DE LA APLICACION EJECUTADA POR ULTIMA VEZ EN ESTA MAQUINA", (TpvRunConfig.TPV ? "" : ""), "WA", true, TipoParametro.POR_MAQUINA);
	public final Parametro APP_ULTIMA_EJECUCION                      = _get("APP_ULTIMA_EJECUCION", (TpvRunConfig.TPV ? false : false), "FECHA DE LA ULTIMA EJECUCION DE LA APLICACION EN ESTA MAQUINA", (TpvRunConfig.TPV ? "" : ""), "WA", true, TipoParametro.POR_MAQUINA);
	/**
	 * Default 9 against 20 for TAM_TEXTOS_BOT_GRANDE; flag WA for both.
	 */
	public final Parametro TAM_TEXTOS_BOT_PEQ                        = _get("TAM_TEXTOS_BOT_PEQ", (TpvRunConfig.TPV ? false : false), "TAMAÑO DEL TEXTO PEQUEÑO DE LOS BOTONES DE LA BOTONERA PRINCIPAL", (TpvRunConfig.TPV ? "9" : "9"), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro APP_PLATAFORMA                            = _get("APP_PLATAFORMA", (TpvRunConfig.TPV ? false : false), "PLATAFORMA DE LA APLICACION EJECUTADA POR ULTIMA VEZ EN ESTA MAQUINA", (TpvRunConfig.TPV ? "" : ""), "WA", true, TipoParametro.POR_MAQUINA);
	public final Parametro APP_ULTIMA_COPIA                          = _get("APP_ULTIMA_COPIA", (TpvRunConfig.TPV ? false : false), "FECHA DE LA ULTIMA COPIA DE SEGURIDAD REALIZADA POR ESTA MAQUINA", (TpvRunConfig.TPV ? "" : ""), "WA", true, TipoParametro.POR_MAQUINA);
	/**
	 * Web-report user and key here are POR_MAQUINA, while the INF_WEB_ token, role, organisation
	 * and pass-key settings near the end are POR_PUNTOVENTA.
	 */
	public final Parametro INF_WEB_USU                               = _get("INF_WEB_USU", (TpvRunConfig.TPV ? false : false), "USUARIO DE ACCESO A INFORMES WEB", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro INF_WEB_CLAVE                             = _get("INF_WEB_CLAVE", (TpvRunConfig.TPV ? false : false), "CONTRASEÑA DE ACCESO A INFORMES WEB", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);

	/**
	 * Both branches true; pairs with COPIAENCIERRE, which decides whether the close-time backup
	 * happens at all.
	 */
	public final Parametro NCSCD                                     = _get("NCSCD", (TpvRunConfig.TPV ? true : true), "COPIA SEGURIDAD EN CIERRE DE CAJA EN CARPETA POR CADA DIA", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro menuInicio       						= _get("MENUINICIO", (TpvRunConfig.TPV ? false : false), "MENU AL ARRANCAR LA APLICACIÓN, NO ENTRA DIRECTAMENTE EN PANTALLA DE VENTAS", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	/**
	 * This and PDATICKETSINCON on the next line apply, per their descriptions, only in offline
	 * mode; both default to false with empty values.
	 */
	public final Parametro PDACONFL2                                 = _get("PDACONFL2", (TpvRunConfig.TPV ? false : false), "(SOLO MODO SIN CONEXION) EN CASO DE QUE SE HAGA UN CAMBIO DESDE LA PDA QUE ENTRE EN CONFLICTO CON OTRO CAMBIO, DUPLICAR LA CUENTA Y MARCAR COMO CONFLICTO (EN ROJO) EN LUGAR DE SOBREESCRIBIR", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro PDATICKETSINCON                           = _get("PDATICKETSINCON", (TpvRunConfig.TPV ? false : false), "(SOLO MODO SIN CONEXION) PERMITE COBRAR O IMPRIMIR PRETICKETS (SI VAN NUMERADOS) AUNQUE ESTE DESCONECTADO. IMPRESCINDIBLE TENER UNA SERIE DISTINTA PARA CADA PDA, SI NO ES POSIBLE QUE HAYA FACTURAS CON NUMERO DUPLICADO", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);

	/**
	 * Key spelled PULS_LARGAGA as written; a lookup by text must match it exactly.
	 */
	public final Parametro PULS_LARGAGA                              = _get("PULS_LARGAGA", (TpvRunConfig.TPV ? false : false), "PULSACION LARGA/BOTON DERECHO RATON PARA CREAR/MODIFICAR FAMILIAS Y ARTICULOS", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro NUM_FACTURAS                              = _get("NUM_FACTURAS", (TpvRunConfig.TPV ? false : false), "NUMERO DE COPIAS A IMPRIMIR CADA VEZ QUE SE IMPRIME UNA FACTURA COMPLETA", (TpvRunConfig.TPV ? "1" : "1"), "WA", false, TipoParametro.POR_MAQUINA);

	public final Parametro NUM_ETIQUETAS                             = _get("NUM_ETIQUETAS", (TpvRunConfig.TPV ? false : false), "NUMERO DE COPIAS A IMPRIMIR CADA VEZ QUE SE IMPRIME UNA ETIQUETA", (TpvRunConfig.TPV ? "1" : "1"), "WA", false, TipoParametro.POR_MAQUINA);
	/**
	 * Related to OBSERVACIONES_OBLIGATORIAS_PARA_MOVIMIENTOS_CAMBIO near the end, which covers the
	 * same add/withdraw cash screen.
	 */
	public final Parametro IC_MOVIMIENTOS_CAMBIO                     = _get("IC_MOVIMIENTOS_CAMBIO", (TpvRunConfig.TPV ? false : false), "INFORME EN CIERRE DE ENTRADAS SALIDAS EFECTIVO (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	/**
	 * BUSCARCLIENTECACULADORA, DESCUENTOPORDEFECTO and RECARGOPORDEFECTO also interpret what is
	 * typed into the main calculator, so enabling several at once changes how one entry is read.
	 */
	public final Parametro CALCULADORAPRECIO                         = _get("CALCULADORAPRECIO", (TpvRunConfig.TPV ? false : false), "LO INTRODUCIDO EN LA CALCULADORA PRINCIPAL ES EL PRECIO, NO LA CANTIDAD", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);

	/**
	 * The boolean depends on the run mode: false when TPV is true, true otherwise. The description
	 * expects a value of five comma-separated numbers in a fixed order, such as
	 * 3,1000,2000,1000,5000 in that layout, yet the default is empty, so the enabled non-TPV case
	 * starts with no values supplied.
	 */
	public final Parametro DETECWIFI2                                = _get("DETECWIFI2", (TpvRunConfig.TPV ?  false : true), "USAR METODO 2 PARA DETECTAR FALTA DE RED EN PDA, VALOR: NUM_REINTENTOS,TIEMPO_ENTRE_PINGS,TIMEOUT_CONNECT,TIMEOUT_PING,TIMEOUT_READWRITE", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	/**
	 * Lower-case field name, upper-case key.
	 */
	public final Parametro clickarticuloyticket         = _get("CLICKARTICULOYTICKET", (TpvRunConfig.TPV ? false : false), "AL PULSAR EN UN ARTÍCULO SE EMITE EL TICKET DIRECTAMENTE", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	/**
	 * Key TAM_TEXTOS_LISTAS under field TAM_LETRAS_LISTAS; default 14 with flag W.
	 */
	public final Parametro TAM_LETRAS_LISTAS                         = _get("TAM_TEXTOS_LISTAS", (TpvRunConfig.TPV ? false : false), "TAMAÑOS DE LOS TEXTOS DE LA LISTA DE OPERARIOS Y ZONAS SI ESTÁN VISIBLES", (TpvRunConfig.TPV ? "14" : "14"), "W", false, TipoParametro.POR_MAQUINA);
	public final Parametro MESAS_MOSTRAR_NOMBRE_CLIENTE              = _get("MESAS_MOSTRAR_NOMBRE_CLIENTE", (TpvRunConfig.TPV ? false : false), "MOSTRAR NOMBRE DE CLIENTE EN PANTALLA DE SELECCION DE MESAS", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	/**
	 * Default "1", which the description's legend maps to the specified order rather than
	 * alphabetical.
	 */
	public final Parametro ORDENARTICULOSPLU                         = _get("ORDENARTICULOSPLU", (TpvRunConfig.TPV ? false : false), "ORDEN DE LOS ARTICULOS EN PANTALLA PARA SELECCIONAROS (1 ORDEN ESPECIFICADO, 2 ALFABETICO)", (TpvRunConfig.TPV ? "1" : "1"), "WA", false, TipoParametro.POR_MAQUINA);
	/**
	 * Sixth argument true; starts false with no value.
	 */
	public final Parametro SOPORTE_SUBIR_LOGS_AHORA = _get("SOPORTE_SUBIR_LOGS_AHORA", (TpvRunConfig.TPV ? false : false), "SUBIR LOGS A SOPORTE IMMEDIATAMENTE", (TpvRunConfig.TPV ? "" : ""), "WA", true, TipoParametro.POR_MAQUINA);
	/**
	 * Default "0" with the boolean false.
	 */
	public final Parametro HUELLA                                    = _get("HUELLA", (TpvRunConfig.TPV ? false : false), "HAY LECTOR DE HUELLAS", (TpvRunConfig.TPV ? "0" : "0"), "WA", false, TipoParametro.POR_MAQUINA);
	/**
	 * Default "0" here against empty for IMP_TICKETS; the two auxiliary-printer settings start
	 * with different representations of no assignment.
	 */
	public final Parametro IMP_PRETICKETS                            = _get("IMP_PRETICKETS", (TpvRunConfig.TPV ? false : false), "NUMERO IMPRESORA AUXILIAR A USAR PARA PRE-TICKETS (NO ES NECESARIO ACTIVAR ESTA OPCIÓN PARA QUE SE IMPRIMA POR ESTA IMPRESORA, SOLAMENTE ASIGNANDO UN VALOR)", (TpvRunConfig.TPV ? "0" : "0"), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro BOTONSOLOPARAMEDIAS                       = _get("BOTONSOLOPARAMEDIAS", (TpvRunConfig.TPV ? false : false), "BOTON SOLO (DE COMBINACIONES) PARA MEDIAS PIZZAS", (TpvRunConfig.TPV ? "0" : "0"), "WA", false, TipoParametro.POR_MAQUINA);

	/**
	 * Same 1/2/3 code as the other IC_ settings, though its description omits the Android prefix
	 * they carry.
	 */
	public final Parametro IC_CONS_PERSONAL                          = _get("IC_CONS_PERSONAL", (TpvRunConfig.TPV ? false : false), "INFORME EN CIERRE DE CONSUMICIONES DE PERSONAL (1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro PEDIR_NOMBRE_AL_SEPARAR                   = _get("PEDIR_NOMBRE_AL_SEPARAR", (TpvRunConfig.TPV ? false : false), "PEDIR NOMBRE DE CUENTA AL SEPARAR UNA CUENTA O TENER MÁS DE UNA CUENTA EN UNA MESA", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	/**
	 * The value is a comma-separated list of payment-method codes; a value such as A,D names two
	 * codes, and the default empty list names none.
	 */
	public final Parametro CAMBIO_CAJON_AUT_EN_FC_EFECTIVO           = _get("CAMBIO_CAJON_AUT_EN_FC_EFECTIVO", (TpvRunConfig.TPV ? false : false), "CUANDO HAYA CAMBIO EN UNA OPERACION DE COBRO CON FORMA DE COBRO TIPO EFECTIVO, DISPENSAR ESA CANTIDAD DESDE EL CAJON AUTOMATICO. (Valor: Codigos de las formas de cobro de tipo efectivo en las que se debe dispensar, separados por comas)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	/**
	 * Both this username and the password on the next line carry non-empty literal defaults and
	 * flag W.
	 */
	public final Parametro CASHDRO_USERNAME                          = _get("CASHDRO_USERNAME", (TpvRunConfig.TPV ? false : false), "NOMBRE DE USUARIO CASHDRO", (TpvRunConfig.TPV ? "admin" : "admin"), "W", false, TipoParametro.POR_MAQUINA);
	public final Parametro CASHDRO_PASSWORD                          = _get("CASHDRO_PASSWORD", (TpvRunConfig.TPV ? false : false), "CONTRASEÑA CASHDRO", (TpvRunConfig.TPV ? "1234" : "1234"), "W", false, TipoParametro.POR_MAQUINA);
	/**
	 * Flag A; IMPRIMIR_MARCADOR_PLATO_POR_UNIDAD further down controls how many markers are
	 * printed.
	 */
	public final Parametro MARCADOR_PLATO_CON_IMAGEN                 = _get("MARCADOR_PLATO_CON_IMAGEN", (TpvRunConfig.TPV ? false : false), "PERMITIR IMPRIMIR IMAGEN EN MARCADOR DE PLATO", (TpvRunConfig.TPV ? "" : ""), "A", false, TipoParametro.POR_MAQUINA);
	
	/**
	 * This key and the one on the next line have empty descriptions and empty defaults.
	 */
	public final Parametro GSTOCK_CLIENT_ID                			= _get("GSTOCK_CLIENT_ID", (TpvRunConfig.TPV ? false : false), "", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro GSTOCK_CLIENT_SECRET               		= _get("GSTOCK_CLIENT_SECRET", (TpvRunConfig.TPV ? false : false), "", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro MODO_KIOSKO                              = _get("MODO_KIOSKO", (TpvRunConfig.TPV ? false : false), "ACTIVA EL MODO KIOSKO", (TpvRunConfig.TPV ? "" : ""), "W", false, TipoParametro.POR_MAQUINA);

	/**
	 * This and the next two settings pass literal-equal true branches; CAMBIAR_OPERARIO_AL_ANULAR
	 * uses flag A while the other two use WA.
	 */
	public final Parametro RESUMEN_CUENTA_MOSTRAR_BOTE_DATAFONO  = _get("RESUMEN_CUENTA_MOSTRAR_BOTE_DATAFONO", (TpvRunConfig.TPV ? true : true), "MUESTRA EL BOTE DEL DATAFONO EN EL RESUMEN DE LA CUENTA MOSTRADO DESPUES DE COBRAR", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro TEXTOPLU_BAJO_IMAGEN                 = _get("TEXTOPLU_BAJO_IMAGEN", (TpvRunConfig.TPV ? true : true), "SE MUESTRA EL TEXTO DE LOS BOTONES DE FAMILIAS Y ARTICULOS BAJO LA IMAGEN SI LA TIENE", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro CAMBIAR_OPERARIO_AL_ANULAR           = _get("CAMBIAR_OPERARIO_AL_ANULAR", (TpvRunConfig.TPV ? true : true), "AL ANULAR UN TICKET, POR DEFECTO CAMBIAR EL OPERARIO AL ASOCIADO CON LA CUENTA QUE SE ESTA ANULANDO", (TpvRunConfig.TPV ? "" : ""), "A", false, TipoParametro.POR_MAQUINA);

	public final Parametro PANTALLA_COMPLETA                    = _get("PANTALLA_COMPLETA", (TpvRunConfig.TPV ? false : false), "(EXPERIMENTAL) ACTIVA MODO PANTALLA COMPLETA AL ABRIR LA APLICACION", (TpvRunConfig.TPV ? "" : ""), "A", false, TipoParametro.POR_MAQUINA);
	public final Parametro CLVACT_FIDELIZACION = _get("CLVACT_FIDELIZACION", (TpvRunConfig.TPV ? false : false), "CLAVE ACTIVACIÓN MODULO DE FIDELIZACIÓN", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	/**
	 * The default is the first of the two values the description allows; any other text is outside
	 * what the description lists.
	 */
	public final Parametro DATAF_TIPO                           = _get("DATAF_TIPO", (TpvRunConfig.TPV ? false : false), "TIPO DE DATAFONO (valor debe ser ECOPAYNET o PAYTEF_LEGACY)", (TpvRunConfig.TPV ? "ECOPAYNET" : "ECOPAYNET"), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro PERMITIR_MODIFICAR_CUENTAS_CON_COBROS = _get("PERMITIR_MODIFICAR_CUENTAS_CON_COBROS", (TpvRunConfig.TPV ? false : false), "PERMITIR HACER ALGUNAS MODIFICACIONES A CUENTAS QUE YA TENGA COBROS", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	
/**
 * Merchant copy defaults to true and the customer copy on the next line to false, so the customer
 * copy is, per that description, asked about rather than printed automatically.
 */
public final Parametro IMPRIMIR_COPIA_BOLETA_DATAFONO_COMERCIO = _get("IMPRIMIR_COPIA_BOLETA_DATAFONO_COMERCIO", TpvRunConfig.TPV ? true:true, "IMPRIME O NO LA COPIA DEL COMERCIO DE LA BOLETA DEL DATAFONO", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro IMPRIMIR_COPIA_BOLETA_DATAFONO_CLIENTE = _get("IMPRIMIR_COPIA_BOLETA_DATAFONO_CLIENTE", TpvRunConfig.TPV ? false:false, "IMPRIME O NO LA COPIA DEL CLIENTE DE LA BOLETA DEL DATAFONO AUTOMATICAMENTE. SI SE DESACTIVA SE PREGUNTARA AL OPERARIO.", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
/**
 * The default is a two-digit string, matching the two digits the description asks for;
 * RUTA_CB_FICH on the next line supplies the folder for those files.
 */
public final Parametro IICB_FICH = _get("IICB_FICH", TpvRunConfig.TPV ? false:false, "2 PRIMEROS DÍGITOS DE IDENTIFICACIÓN FICHEROS DE CÓDIGOS DE BARRAS (ACTIVAR PARA QUE TENGA EFECTO)", TpvRunConfig.TPV ? "93":"93", "W", false, TipoParametro.POR_MAQUINA);
public final Parametro RUTA_CB_FICH = _get("RUTA_CB_FICH", TpvRunConfig.TPV ? false:false, "RUTA DE UBICACIÓN DE FICHEROS DE CÓDIGOS DE BARRAS", TpvRunConfig.TPV ? "":"", "W", false, TipoParametro.POR_MAQUINA);
public final Parametro APP_VISORCLIENTE_ACTIVA = _get("APP_VISORCLIENTE_ACTIVA", TpvRunConfig.TPV ? false:false, "INICIA LA APP VISORCLIENTE AL ARRANCAR Y LA MANTIENE INICIADA", TpvRunConfig.TPV ? "":"", "A", false, TipoParametro.POR_MAQUINA);

/**
 * TICKETBAI_ machine settings start here; this one passes true as the sixth argument while the
 * others in the group pass false, and TICKETBAI_ACTIVO itself is POR_PUNTOVENTA further down.
 */
public final Parametro TICKETBAI_LROE_ACTIVO = _get("TICKETBAI_LROE_ACTIVO", TpvRunConfig.TPV ? false:false, "(TICKETBAI) PERMITIR SUBIDAS AL LROE", TpvRunConfig.TPV ? "":"", "WA", true, TipoParametro.POR_MAQUINA);
/**
 * The description allows 140 or 240, but the default is empty, so a model must be set before it
 * means anything; TICKETBAI_LROE_EPIGRAFE on the next line applies only to 140.
 */
public final Parametro TICKETBAI_LROE_MODELO = _get("TICKETBAI_LROE_MODELO", TpvRunConfig.TPV ? false:false, "(TICKETBAI) NUMERO DEL MODELO A USAR PARA LROE (140 o 240)", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro TICKETBAI_LROE_EPIGRAFE = _get("TICKETBAI_LROE_EPIGRAFE", TpvRunConfig.TPV ? false:false, "(TICKETBAI) EPIGRAFE A UTILIZAR PARA EL MODELO 140", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro CLVACT_TICKETBAI = _get("CLVACT_TICKETBAI", TpvRunConfig.TPV ? false:false, "CLAVE ACTIVACIÓN MODULO DE TICKETBAI", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro TICKETBAI_RUTA_EXPORTAR = _get("TICKETBAI_RUTA_EXPORTAR", TpvRunConfig.TPV ? false:false, "(TICKETBAI) SI SE CONFIGURA, SE EXPORTARAN LOS FICHEROS TICKETBAI A ESTA RUTA SIN PREGUNTAR, CON EL NOMBRE DE FICHERO POR DEFECTO", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro TICKETBAI_EXPORTAR_EN_CIERRE = _get("TICKETBAI_EXPORTAR_EN_CIERRE", TpvRunConfig.TPV ? false:false, "(TICKETBAI) EXPORTAR AUTOMATICAMENTE LOS FICHEROS TICKETBAI EN CADA CIERRE", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro TICKETBAI_ENVIO_GIPUZKOA_ACTIVO = _get("TICKETBAI_ENVIO_GIPUZKOA_ACTIVO", TpvRunConfig.TPV ? false:false, "(TICKETBAI) ENVIAR FICHEROS XML AUTOMATICAMENTE EN TIEMPO REAL (FUNCIONA PARA TODOS LOS TERRRITORIOS, NO SOLO GIPUZKOA)", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);

/**
 * Sixth argument true, unlike the date-driven setting after it, which passes false and takes its
 * date from the value.
 */
public final Parametro TICKETBAI_ACTIVAR_EN_ENERO_2022 = _get("TICKETBAI_ACTIVAR_EN_ENERO_2022", TpvRunConfig.TPV ? false:false, "(TICKETBAI) SI SE ACTIVA ESTE PARAMETRO, EL 1 DE ENERO DE 2022 SE ACTIVARA TICKETBAI Y SE REINICIARA LA APLICACION", TpvRunConfig.TPV ? "":"", "WA", true, TipoParametro.POR_MAQUINA);
/**
 * The value must follow the dd/mm/aaaa layout stated in the description: two-digit day, two-digit
 * month, four-digit year, slash-separated; the default is empty, so no date is set.
 * ANTIFRAUDE_VERIFACTU_ACTIVAR_EN_FECHA uses the same layout.
 */
public final Parametro TICKETBAI_ACTIVAR_EN_FECHA = _get("TICKETBAI_ACTIVAR_EN_FECHA", TpvRunConfig.TPV ? false:false, "(TICKETBAI) SI SE ACTIVA ESTE PARAMETRO, EN LA FECHA INDICADA EN EL VALOR (formato dd/mm/aaaa) SE ACTIVARA TICKETBAI Y SE REINICIARA LA APLICACION", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);


/**
 * Empty default and false, so accounts with a zero total are printed like any other unless this is
 * enabled.
 */
public final Parametro NO_IMPRIMIR_CUENTAS_CON_TOTAL_CERO = _get("NO_IMPRIMIR_CUENTAS_CON_TOTAL_CERO", TpvRunConfig.TPV ? false:false, "NO IMPRIMIR AUTOMATICAMENTE CUENTAS CON TOTAL CERO", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);


/**
 * Key spelled BUSCARCLIENTECACULADORA as written; anything matching by text must use this exact
 * spelling.
 */
public final Parametro BUSCARCLIENTECACULADORA = _get("BUSCARCLIENTECACULADORA", TpvRunConfig.TPV ? false:false, "BUSCAR CLIENTE (POR Nº DE TARJETA) CON EL NÚMERO INTRODUCIDO EN LA CALCULADORA PRINCIPAL", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
/**
 * Flag A; the description limits the retry to Android and notes that pending prints are dropped
 * when the application closes.
 */
public final Parametro REINTENTAR_IMPRESIONES_FALLIDAS = _get("REINTENTAR_IMPRESIONES_FALLIDAS", TpvRunConfig.TPV ? false:false, "REINTENTAR IMPRESIONES FALLIDAS. SOLO ANDROID. LAS IMPRESIONES PENDIENTES SE DESCARTAN AL CERRAR LA APLICACION.", TpvRunConfig.TPV ? "":"", "A", false, TipoParametro.POR_MAQUINA);
/**
 * Default "0" for this size and for TAM_LETRAS_CUENTAS_ABIERTAS on the next line, unlike the other
 * text sizes, which default to 13 or 14.
 */
public final Parametro TAM_LETRAS_CUENTA = _get("TAM_LETRAS_CUENTA", TpvRunConfig.TPV ? false:false, "TAMAÑOS DE LOS TEXTOS DE LAS LÍNEAS DE LA CUENTA", TpvRunConfig.TPV ? "0":"0", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro TAM_LETRAS_CUENTAS_ABIERTAS = _get("TAM_LETRAS_CUENTAS_ABIERTAS", TpvRunConfig.TPV ? false:false, "TAMAÑOS DE LOS TEXTOS DE LISTA CUENTAS ABIERTAS", TpvRunConfig.TPV ? "0":"0", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro USAR_CAJON_INTERNO = _get("USAR_CAJON_INTERNO", TpvRunConfig.TPV ? false:false, "USAR CONECTOR DE CAJON PORTAMONEDAS INTERNO DE LA MÁQUINA SI EXISTE", TpvRunConfig.TPV ? "1":"1", "WA", false, TipoParametro.POR_MAQUINA);
/**
 * Per its description it only takes effect when IMP_PORZONAS is active, so enabling it alone
 * changes nothing.
 */
public final Parametro IMPRESORAS_T_P_POR_ZONA = _get("IMPRESORAS_T_P_POR_ZONA", TpvRunConfig.TPV ? false:false, "PERMITE ASIGNAR IMPRESORA A FACTURAS SIMPLIFICADAS Y PRETICKETS PARA CADA ZONA (SOLAMENTE FUNCIONA SI ESTÁ ACTIVO IMPRIMIR POR ZONAS)", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);

/**
 * Default 2, the same spacing as ESP_BOT_APP and ESP_BOT_PLU.
 */
public final Parametro ESP_BORDES_PANELES = _get("ESP_BORDES_PANELES", TpvRunConfig.TPV ? false:false, "ESPACIO ENTRE LOS BORDES DE LOS PANELES DE LA PANTALLA PRINCIPAL DE LA APLICACIÓN", TpvRunConfig.TPV ? "2":"2", "WA", false, TipoParametro.POR_MAQUINA);

/**
 * Empty default and false.
 */
public final Parametro PRECIO_BOTON_ARTICULO = _get("PRECIO_BOTON_ARTICULO", TpvRunConfig.TPV ? false:false, "MOSTRAR EL PRECIO DE LOS ARTÍCULOS EN SU BOTÓN", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
/**
 * SUNDAY_ settings follow; SUNDAY_API_KEY and SUNDAY_ULTIMA_COMPROBACION_COBROS are described as
 * managed internally yet pass false as the sixth argument.
 */
public final Parametro SUNDAY_ACTIVO = _get("SUNDAY_ACTIVO", TpvRunConfig.TPV ? false:false, "ACTIVAR INTEGRACION CON SUNDAY", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro SUNDAY_VENUE_CODE = _get("SUNDAY_VENUE_CODE", TpvRunConfig.TPV ? false:false, "VENUE CODE QUE DEBE PROPORCIONARLE SUNDAY", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro SUNDAY_API_KEY = _get("SUNDAY_API_KEY", TpvRunConfig.TPV ? false:false, "PARAMETRO INTERNO GESTIONADO POR LA APLICACION", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
/**
 * Default "D"; the description requires this code to be a card-terminal type payment method, the
 * same requirement MONEI_FORMA_COBRO states.
 */
public final Parametro SUNDAY_FORMA_COBRO = _get("SUNDAY_FORMA_COBRO", TpvRunConfig.TPV ? false:false, "FORMA DE COBRO USADA POR SUNDAY. DEBE SER TIPO DATAFONO.", TpvRunConfig.TPV ? "D":"D", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro SUNDAY_ULTIMA_COMPROBACION_COBROS = _get("SUNDAY_ULTIMA_COMPROBACION_COBROS", TpvRunConfig.TPV ? false:false, "PARAMETRO INTERNO GESTIONADO POR LA APLICACION", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
/**
 * Sixth argument true; described as kept only for older versions.
 */
public final Parametro CLVACT_DBSYNC = _get("CLVACT_DBSYNC", TpvRunConfig.TPV ? false:false, "NO SE USA. ESTE PARAMETRO EXISTE SOLO PARA COMPATIBILIDAD CON VERSIONES ANTIGUAS", TpvRunConfig.TPV ? "":"", "WA", true, TipoParametro.POR_MAQUINA);
/**
 * Both branches true.
 */
public final Parametro AVISOS_VER_TODOS_CAMAREROS = _get("AVISOS_VER_TODOS_CAMAREROS", TpvRunConfig.TPV ? true:true, "MOSTRAR AVISOS DIRIGIDOS A TODOS LOS CAMAREROS", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
/**
 * Default 100; if the value scales widths as the description says, 100 leaves a width of 200 at
 * 200, while 50 would turn it into 100.
 */
public final Parametro PORCENTAJEDISENOZONAS = _get("PORCENTAJEDISENOZONAS", TpvRunConfig.TPV ? false:false, "PORCENTAJE DE LOS VALORES QUE SE USARÁN EN LOS ANCHOS/ALTOS DE DEL MAPA DE DISEÑO DE ZONAS ", TpvRunConfig.TPV ? "100":"100", "WA", false, TipoParametro.POR_MAQUINA);

/**
 * Same 1/2/3 code as the other IC_ settings; starts off.
 */
public final Parametro IC_DETALLE_DATAF = _get("IC_DETALLE_DATAF", TpvRunConfig.TPV ? false:false, "INFORME EN CIERRE DE DETALLE DE COBROS CON DATÁFONO (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);


/**
 * Both branches true, so the button starts shown.
 */
public final Parametro MOSTRAR_BOTON_ENTREGA_PANTALLA_COBRO = _get("MOSTRAR_BOTON_ENTREGA_PANTALLA_COBRO", TpvRunConfig.TPV ? true:true, "MOSTRAR O OCULTAR BOTON COBRAR/ENTREGA EN PANTALLA DE COBRO", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);

/**
 * Empty default and false.
 */
public final Parametro PREZO_TOKEN = _get("PREZO_TOKEN", TpvRunConfig.TPV ? false:false, "TOKEN PARA INTEGRACION CON PREZO", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);


/**
 * Ten seconds by default; the description makes 0 mean the display is never cleared.
 */
public final Parametro DISPLAY_TIEMPO_LIMPIAR = _get("DISPLAY_TIEMPO_LIMPIAR", TpvRunConfig.TPV ? false:false, "TIEMPO EN SEGUNDOS A ESPERAR ANTES DE LIMPIAR EL VISOR CLIENTE. 0 PARA NO LIMPIAR.", TpvRunConfig.TPV ? "10":"10", "W", false, TipoParametro.POR_MAQUINA);

/**
 * Starts off, so the drawer does not open on close unless enabled.
 */
public final Parametro ABRIR_CAJON_EN_CIERRE = _get("ABRIR_CAJON_EN_CIERRE", TpvRunConfig.TPV ? false:false, "SI ESTÁ ACTIVO, SE ABRIRÁ EL CAJÓN PORTAMONEDAS AL PULSAR SOBRE HACER UN CIERRE DE CAJA.", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);

/**
 * Ten seconds by default, the same duration as VISORCLIENTE_TIEMPO_INACTIVIDAD_MS, whose 10000 is
 * in milliseconds; units differ between the two even though the durations match.
 */
public final Parametro TIEMPO_INACTIVIDAD_MOSTRAR_OPERARIOS = _get("TIEMPO_INACTIVIDAD_MOSTRAR_OPERARIOS", TpvRunConfig.TPV ? false:false, "TIEMPO DE INACTIVIDAD (EN SEGUNDOS) TRAS EL CUAL SE MOSTRARÁ AUTOMÁTICAMENTE EL PANEL DE SELECCIÓN DE OPERARIOS.", TpvRunConfig.TPV ? "10":"10", "WA", false, TipoParametro.POR_MAQUINA);

/**
 * Related to MESAS_MOSTRAR_NOMBRE_CLIENTE above, which shows the client name on the same screen.
 */
public final Parametro MESAS_MOSTRAR_OBSERVACIONES = _get("MESAS_MOSTRAR_OBSERVACIONES", TpvRunConfig.TPV ? false:false, "MOSTRAR OBSERVACIONES / NOMBRE DE LA CUENTA EN PANTALLA DE SELECCION DE MESAS", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);

/**
 * Its description excludes saving and pre-tickets; IMP_COCINA_SIN_GUARDAR above covers kitchen
 * sending when charging an unsaved account, so the two interact on the charge path.
 */
public final Parametro IMPRIMIR_COCINA_SOLO_AL_COBRAR_CUENTA = _get("IMPRIMIR_COCINA_SOLO_AL_COBRAR_CUENTA", TpvRunConfig.TPV ? false:false, "SI ESTÁ ACTIVO, SOLO SE IMPRIMIRÁ LA COMANDA POR COCINA AL COBRAR LA CUENTA. NO AL GUARDARLA NI AL EMITIR PRETICKET.", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);

/**
 * Flag W and false, so by default the ports are attempted on every start.
 */
public final Parametro NO_INTENTAR_ABRIR_PUERTOS = _get("NO_INTENTAR_ABRIR_PUERTOS", TpvRunConfig.TPV ? false:false, "SI ESTÁ ACTIVO, NO SE INTENTARÁN ABRIR LOS PUERTOS 3306 Y 4665 DEL EQUIPO WINDOWS CADA VEZ QUE SE ARRANQUE LA APLICACIÓN", TpvRunConfig.TPV ? "":"", "W", false, TipoParametro.POR_MAQUINA);

/**
 * TESIPRO_ settings here all use flag A, empty defaults and false booleans;
 * TESIPRO_PERMITIR_COBRAR_SIN_CREDITO and TESIPRO_MOSTRAR_FOLIOS_SIN_HABITACION below differ by
 * passing true.
 */
public final Parametro TESIPRO_ACTIVO = _get("TESIPRO_ACTIVO", TpvRunConfig.TPV ? false:false, "ACTIVAR INTEGRACION CON TESIPRO", TpvRunConfig.TPV ? "":"", "A", false, TipoParametro.POR_MAQUINA);
public final Parametro TESIPRO_USUARIO = _get("TESIPRO_USUARIO", TpvRunConfig.TPV ? false:false, "USUARIO PARA INTEGRACION CON TESIPRO", TpvRunConfig.TPV ? "":"", "A", false, TipoParametro.POR_MAQUINA);
public final Parametro TESIPRO_PASSWORD = _get("TESIPRO_PASSWORD", TpvRunConfig.TPV ? false:false, "CONTRASEÑA PARA INTEGRACION CON TESIPRO", TpvRunConfig.TPV ? "":"", "A", false, TipoParametro.POR_MAQUINA);
public final Parametro TESIPRO_CHAIN_ID = _get("TESIPRO_CHAIN_ID", TpvRunConfig.TPV ? false:false, "CHAIN ID PARA INTEGRACION CON TESIPRO", TpvRunConfig.TPV ? "":"", "A", false, TipoParametro.POR_MAQUINA);
public final Parametro TESIPRO_PROPERTY_ID = _get("TESIPRO_PROPERTY_ID", TpvRunConfig.TPV ? false:false, "PROPERTY ID PARA INTEGRACION CON TESIPRO", TpvRunConfig.TPV ? "":"", "A", false, TipoParametro.POR_MAQUINA);
public final Parametro TESIPRO_SERVICE_CODE = _get("TESIPRO_SERVICE_CODE", TpvRunConfig.TPV ? false:false, "SERVICE CODE A ENVIAR EN LOS POSTINGS", TpvRunConfig.TPV ? "":"", "A", false, TipoParametro.POR_MAQUINA);
public final Parametro TESIPRO_SERIE_FACTURACION = _get("TESIPRO_SERIE_FACTURACION", TpvRunConfig.TPV ? false:false, "SERIE FACTURACION PARA LAS CUENTAS COBRADAS CON TESIPRO", TpvRunConfig.TPV ? "":"", "A", false, TipoParametro.POR_MAQUINA);
public final Parametro TESIPRO_URL = _get("TESIPRO_URL", TpvRunConfig.TPV ? false:false, "URL BASE DE TESIPRO. POR EJEMPLO: https://publicapi-providers.ulysescloud.com", TpvRunConfig.TPV ? "":"", "A", false, TipoParametro.POR_MAQUINA);

/**
 * Both branches true; the description limits tips to card-terminal charges.
 */
public final Parametro PERMITIR_PROPINA = _get("PERMITIR_PROPINA", TpvRunConfig.TPV ? true:true, "SI ESTA ACTIVO SE PERMITE COBRAR PROPINA (ACTUALMENTE SOLO CON DATAFONO)", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);

/**
 * Cash pre-fill defaults to false while the card-terminal pre-fill on CALCULAR_DINERO_DATAFONO
 * defaults to true, so by default only the terminal amount is pre-filled on the close screen.
 */
public final Parametro CALCULAR_DINERO_EFECTIVO = _get("CALCULAR_DINERO_EFECTIVO", TpvRunConfig.TPV ? false:false, "SI ESTA ACTIVO, CUANDO SE VAYA HACIA LA PANTALLA DEL CIERRE DE CAJA, LA CANTIDAD CONTADA EN CAJÓN SE RELLENARÁ SOLA CON LO QUE LA APLIACIÓN CALCULA QUE DEBERÍA HABER(SE PODRÁ MODIFICAR ANTES DE REALIZAR EL CIERRE)", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);

public final Parametro CALCULAR_DINERO_DATAFONO = _get("CALCULAR_DINERO_DATAFONO", TpvRunConfig.TPV ? true:true, "SI ESTA ACTIVO, CUANDO SE VAYA HACIA LA PANTALLA DEL CIERRE DE CAJA, LA CANTIDAD CONTADA EN DATÁFONO SE RELLENARÁ SOLA CON LO QUE LA APLIACIÓN CALCULA QUE DEBERÍA HABER(SE PODRÁ MODIFICAR ANTES DE REALIZAR EL CIERRE)", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);

/**
 * Sixth argument false, unlike APP_PRODUCTO_VERSION and the other APP_ records above, which pass
 * true.
 */
public final Parametro APP_ULTIMA_ACTUALIZACION = _get("APP_ULTIMA_ACTUALIZACION", TpvRunConfig.TPV ? false:false, "FECHA DE LA ULTIMA VEZ QUE SE ACTUALIZO ESTA MAQUINA", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
/**
 * The description compares the value with this machine's update date, which
 * APP_ULTIMA_ACTUALIZACION on the previous line holds.
 */
public final Parametro APP_FECHA_ANULADO_AVISO_VERSION = _get("APP_FECHA_ANULADO_AVISO_VERSION", TpvRunConfig.TPV ? false:false, "SI ESTA RELLENO CON UNA FECHA Y ES MAYOR A LA FECHA ACTUALIZACION DE LA MAQUINA COMPROBANTE, NO AVISA DE QUE LA VERSION ES OBSOLETA AUNQUE PROCEDA", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
/**
 * Parámetros de configuración específicos del TPV
 *
 */
	public final Parametro TESIPRO_PERMITIR_COBRAR_SIN_CREDITO=
			_get("TESIPRO_PERMITIR_COBRAR_SIN_CREDITO",
					TPV? true:true,
					"PERMITIR AÑADIR POSTING EN TESIPRO AUNQUE NO HAYA CREDITO DISPONIBLE EN EL FOLIO",
					TPV? "":"",
					
					"A",
					false, 
					TipoParametro.POR_MAQUINA);

	/**
	 * Uses the statically imported TPV, the same field as TpvRunConfig.TPV; both branches are
	 * true, so the setting starts on in every run mode.
	 */
	public final Parametro TESIPRO_MOSTRAR_FOLIOS_SIN_HABITACION=
			_get("TESIPRO_MOSTRAR_FOLIOS_SIN_HABITACION",
					TPV? true:true,
					"MOSTRAR FOLIOS SIN HABITACION AL ELEGIR FOLIO PARA HACER POSTING",
					TPV? "":"",
					
					"A",
					false, 
					TipoParametro.POR_MAQUINA);

	/**
	 * The default is a Unicode escape that Java resolves in the source text itself, so the default
	 * is a single character; it is the third one-character marker alongside IICB_OP and FICB_OP.
	 */
	public final Parametro DALLAS_CADENA_RETIRADA_LLAVE=
			_get("DALLAS_CADENA_RETIRADA_LLAVE", 
					TPV? false:false, 
					"CADENA QUE ENVIA EL LECTOR DALLAS POR TECLADO CUANDO SE RETIRA LA LLAVE", 
							TPV? "\u005E":"\u005E", 
							
					"A", 
					false, 
					TipoParametro.POR_MAQUINA);
	
	/**
	 * The anticipo settings here and on IMPRIMIR_AL_VENDER_ANTICIPOS and
	 * COBRAR_AL_APLICAR_ANTICIPO rely on a family of type anticipo; ID_FAMILIA_ANTICIPOS in the
	 * point-of-sale block defaults to -1, which its description reserves for having no such
	 * family.
	 */
	public final Parametro CREAR_CLIENTE_CON_ANTICIPOS=
			_get("CREAR_CLIENTE_CON_ANTICIPOS", 
					TPV? false:false, 
					"CREAR UN CLIENTE AL VENDER UN ARTÍCULO DE FAMILIA TIPO ANTICIPO", 
							TPV? "":"", 
					"W", 
					false, 
					TipoParametro.POR_MAQUINA);
	
	/**
	 * Flag W and false, like its anticipo neighbours.
	 */
	public final Parametro IMPRIMIR_AL_VENDER_ANTICIPOS=
			_get("IMPRIMIR_AL_VENDER_ANTICIPOS", 
					TPV? false:false,
					"IMPRIMIR AL VENDER AL VENDER UN ARTÍCULO DE FAMILIA TIPO ANTICIPO", 
					TPV? "":"", 
					"W", 
					false, 
					TipoParametro.POR_MAQUINA);

	/**
	 * Default 12, two below the 14 used for table texts by TAM_TEXTOS_MESAS.
	 */
	public final Parametro TAMANO_MESA_OCUPADA=
			_get("TAMANO_MESA_OCUPADA", 
					TPV? false:false,
					"TAMAÑO DE HORA E IMPORTE DE UNA CUENTA EN EL MAPA DE MESAS, CUANDO DICHA MESA ESTÁ OCUPADA.", 
							TPV? "12":"12", 
					"WA", 
					false, 
					TipoParametro.POR_MAQUINA);

	/**
	 * Flag W and false, starting off like the other anticipo switches.
	 */
	public final Parametro COBRAR_AL_APLICAR_ANTICIPO=
			_get("COBRAR_AL_APLICAR_ANTICIPO", 
					TPV? false:false,
					"INTENTAR FINALIZAR / COBRAR LA CUENTA AL APLICAR ANTICIPOS", 
					TPV? "":"", 
					"W", 
					false, 
					TipoParametro.POR_MAQUINA);
	
	/**
	 * The description limits this to one territory; the default is empty, so no interval is set.
	 */
	public final Parametro TICKETBAI_MINUTOS_ENTRE_AVISOS_CONEXION =
			_get("TICKETBAI_MINUTOS_ENTRE_AVISOS_CONEXION", 
					TPV? false:false, 
					"TIEMPO EN MINUTOS ENTRE AVISOS DE FALTA DE CONEXION DE TICKETBAI. SOLO VALIDO PARA BIZKAIA YA QUE EN GIPUZKOA Y ARABA ES OBLIGATORIO POR LEY ENVIAR LOS DATOS DE FORMA IMMEDIATA", 
					TPV? "":"", 
					"WA", 
					false, 
					TipoParametro.POR_MAQUINA);

	/**
	 * Counterpart of TICKETBAI_RUTA_EXPORTAR for the other anti-fraud system; empty default.
	 */
	public final Parametro ANTIFRAUDE_VERIFACTU_RUTA_EXPORTAR=
			_get("ANTIFRAUDE_VERIFACTU_RUTA_EXPORTAR", 
					TPV? false:false, 
					"ANTIFRAUDE VERIFACTU RUTA DE EXPORTACION DE FICHEROS", 
					TPV? "":"", 
					"WA", 
					false, 
					TipoParametro.POR_MAQUINA);

	/**
	 * Separate from VISORCLIENTE_MODO_OSCURO, which covers the customer display.
	 */
	public final Parametro MODOOSCURO=
			_get("MODOOSCURO", 
					TPV? false:false,
					"MODO OSCURO PARA PANTALLAS DE CONFIGURACIÓN / GESTIÓN", 
					TPV? "":"", 
					"WA", 
					false, 
					TipoParametro.POR_MAQUINA);
	
	public final Parametro IMPRIMIR_FACTURA_GENERADA_DESDE_WEB=
			_get("IMPRIMIR_FACTURA_GENERADA_DESDE_WEB", 
					TPV? true:true,
					"NO IMPRIMIR FACTURA SIMPLIFICADA GENERADA DESDE WEB (API)", 
					TPV? "":"",
					"WA", 
					false, 
					TipoParametro.POR_MAQUINA);
	
	// ************************************************
	// ************** GRUPO_ASPECTO *******************
	// ************************************************
	
	public final Parametro GRUPO_PARAMETROS_ASPECTO =
			_get("GRUPO_PARAMETROS_ASPECTO", 
					TPV? false:false, 
					"", 
					TPV? "":"",
					"WA", 
					false, 
					TipoParametro.POR_MAQUINA);
		/**
		 * The indentation under GRUPO_PARAMETROS_ASPECTO is only layout; each resolution field
		 * calls _get on its own, and nothing in this class links it to the group field.
		 */
		public final Parametro RESOLUCION_PANTALLA_ANCHO =
				_get("RESOLUCION_PANTALLA_ANCHO",
						TPV? false:false, 
						"",
						TPV? "":"",
						"WA", 
						false, 
						TipoParametro.POR_MAQUINA);
		/**
		 * Empty description and default, like its width counterpart.
		 */
		public final Parametro RESOLUCION_PANTALLA_ALTO =
				_get("RESOLUCION_PANTALLA_ALTO",
						TPV? false:false, 
						"",
						TPV? "":"",
						"WA", 
						false, 
						TipoParametro.POR_MAQUINA);
		/**
		 * Empty description and default.
		 */
		public final Parametro RESOLUCION_PANTALLA_DENSITY =
				_get("RESOLUCION_PANTALLA_DENSITY",
						TPV? false:false, 
						"",
						TPV? "":"",
						"WA", 
						false, 
						TipoParametro.POR_MAQUINA);
		/**
		 * Empty description and default; last of the four resolution values.
		 */
		public final Parametro RESOLUCION_PANTALLA_SCALED_DENSITY =
				_get("RESOLUCION_PANTALLA_SCALED_DENSITY",
						TPV? false:false, 
						"",
						TPV? "":"",
						"WA", 
						false, 
						TipoParametro.POR_MAQUINA);
		public final Parametro DIMENSIONES_RELATIVAS_ASPECTO =
				_get("DIMENSIONES_RELATIVAS_ASPECTO", 
						TPV? false:false, 
						"", 
						TPV? "":"",
						"WA", 
						true, // OCULTO, solo para guardar datos
						TipoParametro.POR_MAQUINA);
		public final Parametro REALIZADO_CAMBIO_A_PERFIL_ASPECTO =
				_get("REALIZADO_CAMBIO_A_PERFIL_ASPECTO", 
						TPV? false:false,
						"",
						TPV? "":"",
						"WA", 
						true, // OCULTO, solo para guardar datos
						TipoParametro.POR_MAQUINA);
	
	/**
	 * Default 0 milliseconds, so no wait happens after a QR code unless a value is set.
	 */
	public final Parametro TIEMPO_ESPERA_MS_DESPUES_DE_QR=
			_get("TIEMPO_ESPERA_MS_DESPUES_DE_QR", 
					TPV? false:false, 
					"TIEMPO DE ESPERA, EN MILISEGUNDOS, DESPUES DE IMPRIMIR UN CODIGO QR, PARA EVITAR EN ALGUNAS IMPRESORAS QUE IGNORE LO QUE SE ENVIE DESPUES",
							TPV? "0":"0", 
					
					"A", 
					false, 
					TipoParametro.POR_MAQUINA);	
	
	/**
	 * Same dd/mm/aaaa layout as TICKETBAI_ACTIVAR_EN_FECHA; empty default, so no date is set.
	 */
	public final Parametro ANTIFRAUDE_VERIFACTU_ACTIVAR_EN_FECHA=
			_get("ANTIFRAUDE_VERIFACTU_ACTIVAR_EN_FECHA",
					TPV? false:false,
					"(VERIFACTU) SI SE ACTIVA ESTE PARAMETRO, EN LA FECHA INDICADA EN EL VALOR (formato dd/mm/aaaa) SE ACTIVARA VERIFACTU Y SE REINICIARA LA APLICACION", 
					TPV? "":"",
					
					"WA",
					false, 
					TipoParametro.POR_MAQUINA);
	
	// ************************************************
	// ************ INICIO DATAFONOS ******************
	// ************************************************
	
	public final Parametro DOJO_PAC_TERMINAL_POR_DEFECTO=
			_get("DOJO_PAC_TERMINAL_POR_DEFECTO", 
					TPV? false:false,
					"TERMINAL POR DEFECTO PARA DOJO PAC. SOLO WINDOWS. EN ANDROID SE GUARDA EN EL APK DE DATAFONO.",
							TPV? "":"",
					
					"WA", 
					false,  
					TipoParametro.POR_MAQUINA);
	
	/**
	 * Flag W here, while DOJO_PAC_TERMINAL_POR_DEFECTO just above uses WA, although both
	 * descriptions limit them to the same platform.
	 */
	public final Parametro DOJO_PAC_INSTALLER_ID=
			_get("DOJO_PAC_INSTALLER_ID", 
					TPV? false:false, 
					"INSTALLER ID PARA DOJO PAC. SOLO WINDOWS. EN ANDROID SE GUARDA EN EL APK DE DATAFONO.",
							TPV? "":"",
					
					"W",
					false,  
					TipoParametro.POR_MAQUINA);
	
	// ************************************************
	// ************** FIN DATAFONOS *******************
	// ************************************************
	
	// ************* INICIO WEB ***********************
	
	public final Parametro ESCALA_WEBVIEW=
			_get("ESCALA_WEBVIEW", 
					TPV? false:false, 
					"MULTIPLICA EL TAMAÑO DEL WEBVIEW POR EL VALOR INDICADO",
							TPV? "1":"1",
					
					"A",
					false,  
					TipoParametro.POR_MAQUINA);
	
	// ************** FIN WEB *************************
	
	// ****************************************
	// ** INICIO VISOR CLIENTE*****************
	// ****************************************
	
	public final Parametro VISORCLIENTE_MOSTRAR_IMAGEN_ARTICULOS=
			_get("VISORCLIENTE_MOSTRAR_IMAGEN_ARTICULOS", 
					TPV? false:false, 
					"",
					TPV? "":"",
					"A",
					false, 
					TipoParametro.POR_MAQUINA);
	
	/**
	 * Customer-display text sizes step down by 2: 18 here, 16 and 14 on the next two.
	 */
	public final Parametro VISORCLIENTE_TAM_TEXTOS_1=
			_get("VISORCLIENTE_TAM_TEXTOS_1", 
					TPV? false:false, 
					"",
							TPV? "18":"18", 
					"A",
					false, 
					TipoParametro.POR_MAQUINA);
	
	/**
	 * Middle of the 18/16/14 sequence.
	 */
	public final Parametro VISORCLIENTE_TAM_TEXTOS_2=
			_get("VISORCLIENTE_TAM_TEXTOS_2", 
					TPV? false:false, 
					"",
							TPV? "16":"16", 
					"A",
					false, 
					TipoParametro.POR_MAQUINA);
	
	/**
	 * Smallest of the three, equal to the default text size of the main application.
	 */
	public final Parametro VISORCLIENTE_TAM_TEXTOS_3=
			_get("VISORCLIENTE_TAM_TEXTOS_3", 
					TPV? false:false, 
					"",
							TPV? "14":"14", 
					"A",
					false, 
					TipoParametro.POR_MAQUINA);
	
	/**
	 * 1500 milliseconds is 1.5 seconds per transition.
	 */
	public final Parametro VISORCLIENTE_DURACION_TRANSICION_MS=
			_get("VISORCLIENTE_DURACION_TRANSICION_MS", 
					TPV? false:false, 
					"",
							TPV? "1500":"1500",
					"A",
					false,
					TipoParametro.POR_MAQUINA);
	
	/**
	 * Empty default and false.
	 */
	public final Parametro VISORCLIENTE_PAGINACION_MANUAL=
			_get("VISORCLIENTE_PAGINACION_MANUAL", 
					TPV? false:false, 
					"",
					TPV? "":"",
					"A",
					false, 
					TipoParametro.POR_MAQUINA);
	
	/**
	 * Volume defaults to 0 and VISORCLIENTE_REPRODUCIR_VIDEOS on the next field starts off, so
	 * enabling playback alone still starts at volume 0.
	 */
	public final Parametro VISORCLIENTE_VIDEOS_VOLUMEN=
			_get("VISORCLIENTE_VIDEOS_VOLUMEN", 
					TPV? false:false, 
					"",
							TPV? "0":"0",
					"A",
					false, 
					TipoParametro.POR_MAQUINA);
	
	/**
	 * Starts off.
	 */
	public final Parametro VISORCLIENTE_REPRODUCIR_VIDEOS=
			_get("VISORCLIENTE_REPRODUCIR_VIDEOS", 
					TPV? false:false, 
					"",
					TPV? "":"",
					"A",
					false, 
					TipoParametro.POR_MAQUINA);
	
	/**
	 * Default "1"; the description is empty, so the meaning of the code is not given here.
	 */
	public final Parametro VISORCLIENTE_TIPO_TRANSICION=
			_get("VISORCLIENTE_TIPO_TRANSICION", 
					TPV? false:false, 
					"",
							TPV? "1":"1",
					"A",
					false, 
					TipoParametro.POR_MAQUINA);
	
	/**
	 * 5000 milliseconds, so the display waits up to 5 seconds for loading.
	 */
	public final Parametro VISORCLIENTE_TIEMPO_ESPERA_CARGA_MS=
			_get("VISORCLIENTE_TIEMPO_ESPERA_CARGA_MS", 
					TPV? false:false, 
					"",
							TPV? "5000":"5000",
					"A",
					false, 
					TipoParametro.POR_MAQUINA);	
	
	/**
	 * Empty description; MODOOSCURO above covers the configuration screens separately.
	 */
	public final Parametro VISORCLIENTE_MODO_OSCURO=			
			_get("VISORCLIENTE_MODO_OSCURO", 
					TPV? false:false,
					"", 
					TPV? "":"", 
							
					"A", 
					false, 
					TipoParametro.POR_MAQUINA); 
	
	/**
	 * 10000 milliseconds is 10 seconds, the same duration as TIEMPO_INACTIVIDAD_MOSTRAR_OPERARIOS,
	 * which is given in seconds.
	 */
	public final Parametro VISORCLIENTE_TIEMPO_INACTIVIDAD_MS=
			_get("VISORCLIENTE_TIEMPO_INACTIVIDAD_MS", 
					TPV? false:false, 
					"",
							TPV? "10000":"10000",
					"A",
					false, 
					TipoParametro.POR_MAQUINA);	
	
	// ****************************************
	// ** FIN VISOR CLIENTE *******************
	// ****************************************
	
	// ****************************************
	// ***** INICIO LOOMIS WEBLINK PAY ********
	// ****************************************
	
	public final Parametro LOOMIS_WEBLINK_TERMINAL_ID=
			_get("LOOMIS_WEBLINK_TERMINAL_ID", 
					TPV? false:false,
					"",
							TPV? "":"",
							
					"W", 
					false, 
					TipoParametro.POR_MAQUINA);
	
	/**
	 * Flag W with empty description, like the terminal ID field before it.
	 */
	public final Parametro LOOMIS_WEBLINK_AUTHORIZATION_TOKEN=
			_get("LOOMIS_WEBLINK_AUTHORIZATION_TOKEN", 
					TPV? false:false,
					"",
							TPV? "":"",
							
					"W", 
					false, 
					TipoParametro.POR_MAQUINA);
	
	/**
	 * Flag W; the only one of the three fields in this group that passes true as the sixth
	 * argument.
	 */
	public final Parametro LOOMIS_MOSTRAR_CUENTAS_ABIERTAS=
			_get("LOOMIS_MOSTRAR_CUENTAS_ABIERTAS",
					TPV? false:false,
					"",
							TPV? "":"",
							
					"W", 
					true,// OCULTO, solo para guardar estados visuales 
					TipoParametro.POR_MAQUINA);
	
	// ****************************************
	// ****** FIN LOOMIS WEBLINK PAY **********
	// ****************************************
	
	// **************************************************************
	// *********** INICIO PARÁMETROS POR PUESTO *********************
	// **************************************************************
	
	public final Parametro NCPN = _get("NCPN", TPV? false:false, "NO PERMITIR CAMBIAR PRECIOS NUNCA", TPV? "":"", "WA", false, TipoParametro.POR_PUESTO);
	/**
	 * The default "0" chooses, per the description's legend, the first sale as the basis of the
	 * close date.
	 */
	public final Parametro DPDCC = _get("DPDCC", TPV? false:false, "DIA / FECHA PARA CIERRE CAJA, ACTIVAR Y VALOR (0 Primera Venta, 1 En función de Hora Cierre, 2 Última Venta)",TPV? "0":"0", "WA", false, TipoParametro.POR_PUESTO);
	/**
	 * Literal-equal true branches and flag A.
	 */
	public final Parametro AIMPT=_get("AIMPT", TPV? true:true, "AGRUPAR AL IMPRIMIR PRETICKETS Y FACTURAS SIMPLIFICADAS / TICKETS",TPV? "":"", "A", false, TipoParametro.POR_PUESTO);
	/**
	 * The description makes this depend on BQCAB, which defaults to true, so the dependency is met
	 * on a default setup.
	 */
	public final Parametro DELCUVAC=_get("DELCUVAC", TPV? false:false, "ELIMINAR CUENTAS VACIAS (SOLO SI BLOQUEO DE CUENTAS AL ABRIRSE ESTA ACTIVADO, EXPERIMENTAL: BAJO SU PROPIA RESPONSABILIDAD)", TPV? "":"", "WA", false, TipoParametro.POR_PUESTO);
	/**
	 * Starts off, so simplified invoices print by default.
	 */
	public final Parametro NIFSPD = _get("NIFSPD", TPV? false:false, "NO IMPRIMIR FACTURAS SIMPLIFICADAS POR DEFECTO", TPV? "":"", "WA", false, TipoParametro.POR_PUESTO);
	/**
	 * The key starts with a digit, which a Java identifier cannot, so the field carries a leading
	 * underscore; the key passed to _get keeps the digit.
	 */
	public final Parametro _4CLBOT= _get("4CLBOT", TPV? false:false, "4 COLUMNAS DE BOTONES APLICACIÓN Y LOGOTIPO", TPV? "":"", "WA", false, TipoParametro.POR_PUESTO);
	/**
	 * Default "0" with false; PRSTOCK in the point-of-sale block separately forbids a full
	 * recalculation from the start.
	 */
	public final Parametro RCLCSTK= _get("RCLCSTK", TPV? false:false, "RECALCULAR TODO EL STOCK AL HACER CIERRE DE CAJA", TPV? "0":"0", "WA", false, TipoParametro.POR_PUESTO);
	/**
	 * CSTKCL1, CSTKCL2 on the next line and CSTKCL3 further down form a sequence of stock checks
	 * on each sale, all starting off.
	 */
	public final Parametro CSTKCL1=_get("CSTKCL1", TPV? false:false, "AVISOS DE STOCK EN CADA VENTA DE ARTICULO", TPV? "":"", "WA", false, TipoParametro.POR_PUESTO);
	public final Parametro CSTKCL2=_get("CSTKCL2", TPV? false:false, "CALCULAR STOCK EN CADA VENTA DE ARTICULO", TPV? "":"", "WA", false, TipoParametro.POR_PUESTO);
	/**
	 * The description asks for 2 digits here and 4 for CSCCB on the next line; both defaults are
	 * empty.
	 */
	public final Parametro IICCB=_get("IICCB", TPV? false:false, "INICIO IDENTIFICACION DE CLIENTES POR CODIGO DE BARRAS (2 DÍGITOS)", TPV? "":"", "A", false, TipoParametro.POR_PUESTO);
	public final Parametro CSCCB=_get("CSCCB", TPV? false:false, "CODIGO SEG. LOCAL IDENTIFICACION DE CLIENTES POR CODIGO DE BARRAS  (4 DÍGITOS)", TPV? "":"", "A", false, TipoParametro.POR_PUESTO);
	/**
	 * Both branches are negated literals: TPV ? !true : !false yields false when TPV is true and
	 * true otherwise, so the operator panel starts on only outside TPV runs.
	 */
	public final Parametro VPOIN=_get("VPOIN", TPV? !true:!false, "MOSTRAR PANEL OPERARIOS TRAS INICIAR LA APLICACION", TPV? "" :"", "WA", false, TipoParametro.POR_PUESTO);
	public final Parametro RAVSA=_get("RAVSA", TPV? false:false, "RECEPTOR AVISADOR ACTIVADO",TPV? "":"", "WA", false, TipoParametro.POR_PUESTO);
	/**
	 * Same negated pattern as VPOIN: false under TPV, true otherwise.
	 */
	public final Parametro VPCS_E = _get("VPCS_E", TPV? !true: !false, "NO MOSTRAR PANEL CON,SIN,SOLO, ETC PARA COMBINADOS", TPV? "" :"", "WA", false, TipoParametro.POR_PUESTO);
	/**
	 * Flag A and false.
	 */
	public final Parametro NPCASP = _get("NPCASP", TPV? false:false, "NO PEDIR CONTRASEÑA AL SELECCIONAR OPERARIO", TPV? "" :"", "A", false, TipoParametro.POR_PUESTO);
	/**
	 * Separate from LOTES, the machine-level lot switch above; this one is per station.
	 */
	public final Parametro NLTVTA=_get("NLTVTA", TPV? false:false, "NO USAR LOTES Y CADUCIDAD EN LAS VENTAS", TPV? "" :"", "W", false, TipoParametro.POR_PUESTO);
	/**
	 * Both branches true with flag W.
	 */
	public final Parametro VER_CTAS_OTRPTOS = _get("VER_CTAS_OTRPTOS", TPV? true:true, "VER CUENTAS DE OTROS PUESTOS", TPV? "" :"", "W", false, TipoParametro.POR_PUESTO);
	/**
	 * Starts off; IMP_COC_ORGRCC on the next line starts on.
	 */
	public final Parametro SEPAR_GRCOC = _get("SEPAR_GRCOC", TPV? false:false, "IMPRIMIR UNA PETICIÓN POR CADA GRUPO DE COCINA EN LAS PETICIONES A COCINA", TPV? "":"","WA", false, TipoParametro.POR_PUESTO);
	/**
	 * Both branches true, so kitchen requests start ordered by kitchen group.
	 */
	public final Parametro IMP_COC_ORGRCC = _get("IMP_COC_ORGRCC", TPV? true:true, "ORDENAR POR GRUPO DE COCINA EN PETICIONES A COCINA", TPV? "":"", "WA", false, TipoParametro.POR_PUESTO);

	/**
	 * Default "1", naming station 1 as the source of family configuration.
	 */
	public final Parametro USAR_FAMILIAS_DE_PUESTO=
			_get("USAR_FAMILIAS_DE_PUESTO",
					TPV? false:false,
					"USAR LA CONFIGURACIÓN DE FAMILIAS DEL NÚMERO DE PUESTO ESPECIFICADO",
					TPV? "1":"1", 
					"WA",
					false,  
					TipoParametro.POR_PUESTO);
	
	/**
	 * PERMITIDO_GUARDAR_BARRA near the end is a separate point-of-sale setting described in
	 * similar terms.
	 */
	public final Parametro PERMITIR_GUARDAR_CUENTA_CON_NOMBRE_VACIO_EN_BARRA=_get("PERMITIR_GUARDAR_CUENTA_CON_NOMBRE_VACIO_EN_BARRA", TPV? true:true, "PERMITIR GUARDAR CUENTA CON NOMBRE VACIO EN ZONAS DE TIPO BARRA", TPV? "":"", "WA", false, TipoParametro.POR_PUESTO);
	
	/**
	 * Empty default, so there is no last locator number until one is set.
	 */
	public final Parametro PASATURNOS_LOCALIZADOR_NUMERICO_ULTIMO=
			_get("PASATURNOS_LOCALIZADOR_NUMERICO_ULTIMO", 
					TPV? false:false, 
					"NUMERO DEL ULTIMO LOCALIZADOR NUMERICO QUE SE EMITIRA DESDE EL PASATURNOS",
					TPV? "":"", 
					
					"WA", 
					true, // OCULTO, solo para guardar datos
					TipoParametro.POR_PUESTO);
	
	/**
	 * Default 0, so no discount applies when the calculator gives none; RECARGOPORDEFECTO below
	 * mirrors it for surcharges.
	 */
	public final Parametro DESCUENTOPORDEFECTO=
			_get("DESCUENTOPORDEFECTO", 
					TPV? false:false, 
					"PORCENTAJE DE DESCUENTO A APLICAR POR DEFECTO SI NO SE ESPECIFICA EN LA CALCULADORA",
							TPV? "0":"0", 
					
					"WA", 
					false, 
					TipoParametro.POR_PUESTO);
	
	/**
	 * Default 0, mirroring DESCUENTOPORDEFECTO.
	 */
	public final Parametro RECARGOPORDEFECTO=
			_get("RECARGOPORDEFECTO", 
					TPV? false:false, 
					"PORCENTAJE DE RECARGO A APLICAR POR DEFECTO SI NO SE ESPECIFICA EN LA CALCULADORA",
							TPV? "0":"0", 
					
					"WA", 
					false, 
					TipoParametro.POR_PUESTO);


	// ************************************************************
	// *************** FIN PARÁMETROS POR PUESTO ******************
	// ************************************************************
/**
 * Point-of-sale configuration parameters, each created through the inherited _get method.
 */

  public final Parametro PEDIR_OPERARIO_BOTON_MESA = _get("PEDIR_OPERARIO_BOTON_MESA", TpvRunConfig.TPV ? false : false, "SI ESTÁ ACTIVO, Y SI ESTÁN ACTIVOS LOS PERMISOS DE OPERARIO, SE MOSTRARÁ EL PANEL DE SELECCIONAR UN OPERARIO AL PULSAR SOBRE EL BOTÓN SELECCIONAR MESA.", TpvRunConfig.TPV ? "" : "", "WA", true, TipoParametro.POR_PUESTO);
  /**
   * Like PEDIR_OPERARIO_BOTON_MESA above, this and the next three fields sit after the closing
   * banner of the per-station section yet still pass TipoParametro.POR_PUESTO; the scope comes
   * only from the last argument.
   */
  public final Parametro MOSTRAR_OPERARIOS_ABRIR_CAJON = _get("MOSTRAR_OPERARIOS_ABRIR_CAJON", TpvRunConfig.TPV ? false : false, "SI ESTÁ ACTIVO, Y ADEMÁS ESTÁ ACTIVO MOSTRAR PANEL DE OPERARIOS TRAS CADA OPERACIÓN, SE MOSTRARÁ DICHO PANEL AL PULSAR EL BOTÓN ABRIR CAJÓN.", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUESTO);
  public final Parametro MOSTRAR_ARTICULOS_OCULTOS_AL_BUSCAR = _get("MOSTRAR_ARTICULOS_OCULTOS_AL_BUSCAR", TpvRunConfig.TPV ? false : false, "SI ESTÁ ACTIVO, CUANDO SE BUSQUE UN ARTÍCULO EN LA PANTALLA DE VENTAS CON EL BOTÓN DE BUSCAR ARTÍCULO, SE MOSTRARÁN TAMBIÉN LOS ARTÍCULOS OCULTOS.", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUESTO);
  /**
   * Third of the CSTKCL checks; starts off.
   */
  public final Parametro CSTKCL3 = _get("CSTKCL3", TpvRunConfig.TPV ? false : false, "IMPEDIR VENTA DE ARTICULO SI STOCK MINIMO", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUESTO);
  /**
   * Starts off, so accounts can be charged without a client.
   */
  public final Parametro CLIENTE_OBLIGATORIO_PARA_FINALIZAR_VENTA = _get("CLIENTE_OBLIGATORIO_PARA_FINALIZAR_VENTA", TpvRunConfig.TPV ? false : false, "SI ESTA ACTIVO, ES OBLIGATORIO INDICAR UN CLIENTE PARA COBRAR LA CUENTA", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUESTO);

  /**
   * From here most fields pass TipoParametro.POR_PUNTOVENTA, though some later fields pass
   * POR_MAQUINA and are interleaved with them.
   */
  public final Parametro L7YU = _get("L7YU", TpvRunConfig.TPV ? false : false, "LOG DE SERVIDOR DE IMPRESION", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro NOGCPT = _get("NOGCPT", TpvRunConfig.TPV ? false : false, "NO ORDENAR POR GRUPO DE COCINA LOS ARTICULOS DE LAS CUENTAS AL IMPRIMIR PRETICKETS Y FACTURAS SIMPLIFICADAS", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro FRDT = _get("FRDT", TpvRunConfig.TPV ? false : false, "MOSTRAR NOMBRE DE FRACCION DETRAS DEL DE EL ARTICULO EN LAS CUENTAS", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  /**
   * Both branches true.
   */
  public final Parametro ICD = _get("ICD", TpvRunConfig.TPV ? true : true, "IMPRIMIR COBROS DIRECTOS", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro HORA = _get("HORA", TpvRunConfig.TPV ? false : false, "MOSTRAR HORA EN LA PANTALLA PRINCIPAL", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro ITC = _get("ITC", TpvRunConfig.TPV ? false : false, "IMPRIMIR INFORMACIÓN DE TRASPASOS DE CUENTAS AL REALIZAR UN TRASPASO", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro CAO = _get("CAO", TpvRunConfig.TPV ? false : false, "CUENTA A OPERARIO, RECUPERAR CUENTA DE OPERARIO AL SELECCIONARLO", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  /**
   * Flag A and sixth argument true.
   */
  public final Parametro IGIC = _get("IGIC", TpvRunConfig.TPV ? false : false, "MOSTRAR TEXTO DE IGIC EN VEZ DE IVA", TpvRunConfig.TPV ? "" : "", "A", true, TipoParametro.POR_PUNTOVENTA);
  /**
   * PESO_KILO above is described as older and its value as moved here.
   */
  public final Parametro PKG = _get("PKG", TpvRunConfig.TPV ? false : false, "PESO AL INTRODUCIRLO MANUALMENTE EN KG", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro SIV = _get("SIV", TpvRunConfig.TPV ? false : false, "INVITACION COMO FORMA DE COBRO", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro NOFRAC = _get("NOFRAC", TpvRunConfig.TPV ? false : false, "NO PERMITIDO TRABAJAR CON FRACCIONES", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  /**
   * Sixth argument true; NPRTK below is described as incompatible with this setting, and both pass
   * true.
   */
  public final Parametro NOBLOQ = _get("NOBLOQ", TpvRunConfig.TPV ? false : false, "NO BLOQUEOS DE CUENTAS", TpvRunConfig.TPV ? "" : "", "A", true, TipoParametro.POR_PUNTOVENTA);
  public final Parametro CCSG = _get("CCSG", TpvRunConfig.TPV ? false : false, "COMPRIMIR COPIAS DE SEGURIDAD", TpvRunConfig.TPV ? "" : "", "A", true, TipoParametro.POR_PUNTOVENTA);
  /**
   * The default contains the literal markers XX and YY, and the same text is used in both run
   * modes.
   */
  public final Parametro LSEKA = _get("LSEKA", TpvRunConfig.TPV ? false : false, "TEXTO TIPO: LE SALE EL KILO A EN ETIQUETAS ", TpvRunConfig.TPV ? "LE SALE EL XX A YY" : "LE SALE EL XX A YY", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro ABCJPAG = _get("ABCJPAG", TpvRunConfig.TPV ? false : false, "ABRIR CAJON EN PAGOS DE CAJA", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro ABCJCOB = _get("ABCJCOB", TpvRunConfig.TPV ? false : false, "ABRIR CAJON EN COBROS DE CAJA", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  /**
   * 115200 is 12 times the 9600 default of PULSERA_PROX_VEL.
   */
  public final Parametro PS115 = _get("PS115", TpvRunConfig.TPV ? false : false, "PUERTO SERIE IMP. PRINCIPAL A 115200 BAUDIOS EN KT700", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  /**
   * Both branches true, so accounts start locked on open; DELCUVAC depends on this.
   */
  public final Parametro BQCAB = _get("BQCAB", TpvRunConfig.TPV ? true : true, "BLOQUEAR CUENTAS AL ABRIRSE, PARA QUE NO SE PUEDAN USAR DESDE OTROS PUESTOS", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro PFIA = _get("PFIA", TpvRunConfig.TPV ? false : false, "PERFILES PARA IMPRESORAS AUXILIARES", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro BTASPECTO = _get("BTASPECTO", TpvRunConfig.TPV ? false : false, "PERFILES DE ASPECTOS DE LAS APLICACION", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro XDTCX = _get("XDTCX", TpvRunConfig.TPV ? false : false, "VISIBLES DATOS DE CONEXION A BASE DE DATOS", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro TLAC = _get("TLAC", TpvRunConfig.TPV ? false : false, "TODOS LOS ARTICULOS COMBINAN", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  /**
   * Both booleans true with a numeric default of 1400.
   */
  public final Parametro NVIMPR = _get("NVIMPR", TpvRunConfig.TPV ? true : true, "NUEVA IMPRESION PLANTILLAS 2016", TpvRunConfig.TPV ? "1400" : "1400", "WA", true, TipoParametro.POR_PUNTOVENTA);
  public final Parametro NICC = _get("NICC", TpvRunConfig.TPV ? false : false, "NO IMPRIMIR CIERRE DE CAJA", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro OFRO = _get("OFRO", TpvRunConfig.TPV ? false : false, "ORDENAR FRACCIONES POR CASILLA ORDEN", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  /**
   * 5500 milliseconds is 5.5 seconds.
   */
  public final Parametro TSIMP = _get("TSIMP", TpvRunConfig.TPV ? false : false, "TIEMPO ESPERA SERVIDOR DE IMPRESION (MILISEGUNDOS)", TpvRunConfig.TPV ? "5500" : "5500", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro GCEPTK = _get("GCEPTK", TpvRunConfig.TPV ? true : true, "GUARDAR CUENTA AL EMITIR EL PRETICKET", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  /**
   * Separate key from CAO above.
   */
  public final Parametro CAO2 = _get("CAO2", TpvRunConfig.TPV ? false : false, "CUENTA A OPERARIO 2", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  /**
   * 300 megabytes; MMST above is the separate limit, default 50.
   */
  public final Parametro MMAV = _get("MMAV", TpvRunConfig.TPV ? true : true, "AVISO DE MEMORIA BAJA DE ALMACENAMIENTO (MB)", TpvRunConfig.TPV ? "300" : "300", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro SPFA = _get("SPFA", TpvRunConfig.TPV ? false : false, "SONIDO AL PULSAR FAMILIAS Y ARTICULOS", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro NCPIC = _get("NCPIC", TpvRunConfig.TPV ? false : false, "NO CORTAR PAPEL EN IMPRESORAS DE COCINA", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  /**
   * Both branches true.
   */
  public final Parametro NCCNNE = _get("NCCNNE", TpvRunConfig.TPV ? true : true, "NO CREAR CUENTAS CON NUMERO DE MESA SI LA MESA NO EXISTE", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  /**
   * Both booleans true with flag A.
   */
  public final Parametro ASASC = _get("ASASC", TpvRunConfig.TPV ? true : true, "ABRIR SELECTOR DE ZONAS AL TRASPASAR CUENTAS", TpvRunConfig.TPV ? "" : "", "A", true, TipoParametro.POR_PUNTOVENTA);
  /**
   * Sixth argument true; its description names NOBLOQ as incompatible.
   */
  public final Parametro NPRTK = _get("NPRTK", TpvRunConfig.TPV ? false : false, "NUMERAR FACTURAS SIMPLIFICADAS AL EMITIR EL PRETICKET (NO COMPATIBLE CON NO BLOQUEOS DE CUENTAS!!!)", TpvRunConfig.TPV ? "" : "", "A", true, TipoParametro.POR_PUNTOVENTA);
  /**
   * SGIMSI further down also concerns the second printer; both start off.
   */
  public final Parametro SGDIPRS = _get("SGDIPRS", TpvRunConfig.TPV ? false : false, "SEGUNDA IMPRESORA (BETA)", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  /**
   * Button texts default to the same word they describe; TX____ below defaults to three spaces
   * rather than an empty string.
   */
  public final Parametro TX_CON = _get("TX_CON", TpvRunConfig.TPV ? false : false, "TEXTO BOTON (CON)", TpvRunConfig.TPV ? "CON" : "CON", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro TX_SIN = _get("TX_SIN", TpvRunConfig.TPV ? false : false, "TEXTO BOTON (SIN)", TpvRunConfig.TPV ? "SIN" : "SIN", "WA", false, TipoParametro.POR_PUNTOVENTA);
  /**
   * The default is three spaces, not empty, so trimming it would change the default button text.
   */
  public final Parametro TX____ = _get("TX____", TpvRunConfig.TPV ? false : false, "TEXTO BOTON (   )", TpvRunConfig.TPV ? "   " : "   ", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro TX_SOLO = _get("TX_SOLO", TpvRunConfig.TPV ? false : false, "TEXTO BOTON (SOLO)", TpvRunConfig.TPV ? "SOLO" : "SOLO", "WA", false, TipoParametro.POR_PUNTOVENTA);

  /**
   * NPETKSPKMS further down applies the same rule only to zones with a table map.
   */
  public final Parametro NPETKSPK = _get("NPETKSPK", TpvRunConfig.TPV ? false : false, "NO PERMITIDO EMITIR FACTURAS SIMPLIFICADAS / TICKETS SIN HABER EMITIDO EL PRETICKET", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro ANACC = _get("ANACC", TpvRunConfig.TPV ? false : false, "AÑADIR NUEVOS ARTICULOS A CUENTA DE CLIENTE QUE HAYA ABIERTA", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro PPTCTA = _get("PPTCTA", TpvRunConfig.TPV ? false : false, "PANTALLA PARA TRASPASOS DE CUENTAS", TpvRunConfig.TPV ? "" : "", "WA", true, TipoParametro.POR_PUNTOVENTA);
  public final Parametro SGIMSI = _get("SGIMSI", TpvRunConfig.TPV ? false : false, "IMPRIMIR AUNQUE SOLO POR SEGUNDA IMPRESORA", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro APDCTOT = _get("APDCTOT", TpvRunConfig.TPV ? true : true, "APLICAR DESCUENTOS SOBRE EL TOTAL IVA INCLUIDO", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro OPNOOP = _get("OPNOOP", TpvRunConfig.TPV ? false : false, "LOS OPERARIOS NO PUEDEN ABRIR CUENTAS DE OTROS OPERARIOS", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  /**
   * This and NOCLIMP_COCINA pass true as the sixth argument and start off.
   */
  public final Parametro NOCLIMP = _get("NOCLIMP", TpvRunConfig.TPV ? false : false, "DESACTIVAR NUEVA COLA IMPRESION", TpvRunConfig.TPV ? "" : "", "A", true, TipoParametro.POR_PUNTOVENTA);
  public final Parametro NOCLIMP_COCINA = _get("NOCLIMP_COCINA", TpvRunConfig.TPV ? false : false, "DESACTIVAR NUEVA COLA IMPRESION EN COCINA", TpvRunConfig.TPV ? "" : "", "A", true, TipoParametro.POR_PUNTOVENTA);
  /**
   * Defaults are short words used in printing; TXDESEC on the next line follows the same pattern.
   */
  public final Parametro TXINVIT = _get("TXINVIT", TpvRunConfig.TPV ? false : false, "TEXTO INVITACION EN IMPRESION (texto_invitaciones)", TpvRunConfig.TPV ? "Invit." : "Invit.", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro TXDESEC = _get("TXDESEC", TpvRunConfig.TPV ? false : false, "TEXTO DESECHO EN IMPRESION (texto_desechos)", TpvRunConfig.TPV ? "Desecho" : "Desecho", "WA", false, TipoParametro.POR_PUNTOVENTA);
  /**
   * Both booleans true; TICKNODESEC below names this setting's key in its description as a
   * requirement.
   */
  public final Parametro A2018 = _get("A2018", TpvRunConfig.TPV ? true : true, "ACTIVAR NUEVA AGRUPACION EN IMPRESION 2018", TpvRunConfig.TPV ? "" : "", "WA", true, TipoParametro.POR_PUNTOVENTA);
  public final Parametro A2018_COCINA = _get("A2018_COCINA", TpvRunConfig.TPV ? true : true, "ACTIVAR NUEVA AGRUPACION EN IMPRESION 2018 PARA COCINA", TpvRunConfig.TPV ? "" : "", "WA", true, TipoParametro.POR_PUNTOVENTA);
  /**
   * This and IICAPS on the next line are each described as two digits, like IICCB in the station
   * block; all three default to empty.
   */
  public final Parametro IICAPR = _get("IICAPR", TpvRunConfig.TPV ? false : false, "INICIO IDENTIFICACION CODIGOS DE BARRAS CON PRECIO (2 DÍGITOS)", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro IICAPS = _get("IICAPS", TpvRunConfig.TPV ? false : false, "INICIO IDENTIFICACION CODIGOS DE BARRAS CON PESO  (2 DÍGITOS)", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro TICKNODESEC = _get("TICKNODESEC", TpvRunConfig.TPV ? false : false, "OCULTA DESECHOS EN IMPRESION PRETICKET Y FACTURAS SIMPLIFICADAS / TICKETS, ACTUALMENTE REQUIERE `A2018`", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro NPETKSPKMS = _get("NPETKSPKMS", TpvRunConfig.TPV ? false : false, "NO PERMITIDO EMITIR FACTURAS SIMPLIFICADAS / TICKETS SIN HABER EMITIDO PRETICKET (EN ZONAS CON MAPA DE MESAS)", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  /**
   * Flag A and false.
   */
  public final Parametro LOGXML = _get("LOGXML", TpvRunConfig.TPV ? false : false, "LOG DE PLANTILLAS XML (INCOMPLETO)", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro SCSFC = _get("SCSFC", TpvRunConfig.TPV ? false : false, "SECUNDARIOS DE COMBINACIONES EN SU FAMILIA EN INFORMES DE CIERRE", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  /**
   * Both branches true, so deleted lines start hidden rather than struck through.
   */
  public final Parametro OLBC = _get("OLBC", TpvRunConfig.TPV ? true : true, "OCULTAR LINEAS AL BORRAR EN LA CUENTA EN VEZ DE TACHAR", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  /**
   * PS0CM_AF further down depends on this one, per its description.
   */
  public final Parametro PS0CM = _get("PS0CM", TpvRunConfig.TPV ? false : false, "PERMITIR QUE SE INTRODUZCAN 0 COMENSALES", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro PSPFCC = _get("PSPFCC", TpvRunConfig.TPV ? false : false, "PREGUNTAR SIEMPRE POR FECHA DE CIERRE DE CAJA", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  /**
   * Both branches true. Per the description, the ID range is 100000 times the point-of-sale
   * number, so point of sale 3 would start at 300000.
   */
  public final Parametro NID100000 = _get("NID100000", TpvRunConfig.TPV ? true : true, "NO ID EN RANGO DE 100000 X Nº DE PUNTO DE VENTA", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  /**
   * Default 2 decimals, so if applied as described an amount of 12.5 would show as 12.50.
   */
  public final Parametro DCMIMPTE = _get("DCMIMPTE", TpvRunConfig.TPV ? false : false, "NUMERO DE DECIMALES EN IMPORTES", TpvRunConfig.TPV ? "2" : "2", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro PRSTOCK = _get("PRSTOCK", TpvRunConfig.TPV ? false : false, "PROHIBIDO HACER RECÁLCULO DE STOCK DESDE INICIO", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);


  /**
   * This and FEM on the next line default to "0" while their booleans are false.
   */
  public final Parametro PLTXMLDEF = _get("PLTXMLDEF", TpvRunConfig.TPV ? false : false, "FORZAR USO DE PLANTILLAS POR DEFECTO", TpvRunConfig.TPV ? "0" : "0", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro FEM = _get("FEM", TpvRunConfig.TPV ? false : false, "PERMITIDO USAR FRACCIONES EN MENUS", TpvRunConfig.TPV ? "0" : "0", "WA", false, TipoParametro.POR_PUNTOVENTA);



	/**
	 * Default "0"; LOGJDBCSLOW below uses its value as a minimum time, whose unit is not stated.
	 */
	public final Parametro LOGJDBCALL = _get("LOGJDBCALL",TpvRunConfig.TPV?false:false, 
			"LOG DE JDBC (TODAS)", 
			TpvRunConfig.TPV?"0":"0", "A", false, TipoParametro.POR_PUNTOVENTA);

	/**
	 * Default "0" as the minimum time threshold.
	 */
	public final Parametro LOGJDBCSLOW = _get("LOGJDBCSLOW",TpvRunConfig.TPV?false:false, 
			"LOG DE JDBC (VALOR TIEMPO MINIMO)", 
			TpvRunConfig.TPV?"0":"0", "A", false, TipoParametro.POR_PUNTOVENTA);
	
	
	
	
	
	/**
	 * Flag A and default "0".
	 */
	public final Parametro GCAQIOP = _get("GCAQIOP",TpvRunConfig.TPV?false:false,
			"GUARDAR CUENTA AL QUITAR IDENTIFICACION OPERARIO: LLAVE DALLAS, PULSERA, ETC", 
			TpvRunConfig.TPV?"0":"0", "A", false, TipoParametro.POR_PUNTOVENTA);	


	/**
	 * Flag WA and default "0".
	 */
	public final Parametro PPCSPS = _get("PPCSPS",TpvRunConfig.TPV?false:false,
			"PRECIO DE PRINCIPAL DE COMBINACION SIEMPRE USAR PRECIO SOLO (NO PRECIO COMBINADO)", 
			TpvRunConfig.TPV?"0":"0", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	
	
	/**COPIA SQL**/
	public final Parametro COPIASQL = _get("COPIASQL",TpvRunConfig.TPV?true:true,
			"HACER COPIA DE SEGURIDAD COMPATIBLE CON WINDOWS", 
			TpvRunConfig.TPV?"0":"0", "A", true, TipoParametro.POR_PUNTOVENTA);
	

	
	
	/**OPERARIOS : ver desglose de formas de cobro en el informe de ventas por operario**/
	public final Parametro VODFC = _get("VODFC",TpvRunConfig.TPV?false:false,
			"INFORME DE VENTAS POR OPERARIO EN CIERRE CON DESGLOSE DE FORMAS DE COBRO", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);

	
	
	/**CIERRE DE CAJA**/
	public final Parametro CIERRECAJAUT = _get("CIERRECAJAUT",TpvRunConfig.TPV?false:false,
			"IR A LA PANTALLA DE CIERRE DE CAJA DEL CAJÓN AUTOMÁTICO AL HACER EL CIERRE", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**COBROS**/
	public final Parametro COBDIRFC = _get("COBDIRFC",TpvRunConfig.TPV?false:false,
			"REALIZAR COBRO DIRECTO CON LA FORMA DE COBRO ESPECIFICADA", 
			TpvRunConfig.TPV?"A":"A", "A", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**CAJON AUTOMATICO**/
	public final Parametro DDCAAN = _get("DDCAAN",TpvRunConfig.TPV?false:false,
			"DEVOLVER DINERO POR CAJÓN AUTOMATICO EN ANULACIONES DE CUENTAS COBRADAS POR CAJÓN AUT.", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	/**
	 * Starts off; per the description, the initial float then covers only the change drawer.
	 */
	public final Parametro CAMINICAJTOT = _get("CAMINICAJTOT",TpvRunConfig.TPV?false:false,
			"CAMBIO INICIAL IGUAL A TOTAL DEL CAJON AUTOMATICO INCLUYENDO RECAUDACION (SI NO ESTÁ ACTIVO, SERÁ SOLO IGUAL AL CAJÓN DE CAMBIO).", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**PUESTO**/
	public final Parametro NADCF = _get("NADCF",TpvRunConfig.TPV?false:false,
			"NO AVISAR DE DIFERENTES CONFIGURACIONES DE PUESTOS", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	
	/**MULTICOBRO**/
	public final Parametro EDCMLTC = _get("EDCMLTC",TpvRunConfig.TPV?true:true,
			"ESPACIOS EN DESGLOSE DE COBRO EN MULTICOBRO AL IMPRIMIR", 
			TpvRunConfig.TPV?"20":"20", "WA", false, TipoParametro.POR_PUNTOVENTA);
	

	
	/**CAJON AUTOMATICO**/
	public final Parametro NONEGCAJON = _get("NONEGCAJON",TpvRunConfig.TPV?false:false,
			 "(OBSOLETO) NO COBROS NEGATIVOS CAJON AUTOMATICO", 
			TpvRunConfig.TPV?"":"", "W", true, TipoParametro.POR_PUNTOVENTA);
	
	
	
	/**CONFIGURACION**/
	public final Parametro versionParametros = _get("VERSIONPARAMETROS",TpvRunConfig.TPV?false:false,
			"", 
			TpvRunConfig.TPV?"0":"0", "WA", true, TipoParametro.POR_PUNTOVENTA);
	
	
	/**Los operarios se pueden usar como clientes**/
	public final Parametro OPER_SON_CLTES = _get("OPER_SON_CLTES",TpvRunConfig.TPV?false:false,
			"LOS OPERARIOS PUEDEN SER UTILIDADOS COMO CLIENTES", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**RETIRADO : EN FUNCION DEL CAMBIO**/
	public final Parametro RETIR_CAMBIO = _get("RETIR_CAMBIO",TpvRunConfig.TPV?false:false,
			"RETIRADO EN FUNCIÓN DEL CAMBIO", 
			TpvRunConfig.TPV?"":"", "W", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**GRUPO COCINA POR DEFECTO AL CREAR ARTICULOS**/
	public final Parametro GCPF_ARTICULOS = _get("GCPF_ARTICULOS",TpvRunConfig.TPV?false:false,
			"GRUPO DE COCINA POR DEFECTO AL CREAR ARTÍCULOS", 
			TpvRunConfig.TPV?"-1":"-1", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**TIPOS DE ARTICULO AL CREAR ARTICULOS**/
	public final Parametro TPPF_ARTICULOS = _get("TPPF_ARTICULOS",TpvRunConfig.TPV?false:false,
			"TIPO DE ARTÍCULO POR DEFECTO AL CREAR ARTÍCULOS", 
			TpvRunConfig.TPV?"12":"12", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**RANGO INICIO  EAN13 PARA ARTICULOS**/
	public final Parametro RANGO_EAN13 = _get("RANGO_EAN13",TpvRunConfig.TPV?false:false,
			"RANGO INICIO  EAN13 PARA ARTICULOS", 
			TpvRunConfig.TPV?"21":"21", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**OBLIGATORIO MARCAR FRACCION EN LOS ARTICULOS CON FRACCIONES**/
	public final Parametro FRAC_OBLIGAT = _get("FRAC_OBLIGAT",TpvRunConfig.TPV?false:false,
			"OBLIGATORIO MARCAR FRACCIÓN EN LOS ARTÍCULOS CON FRACCIONES (CUANDO SE USA PANEL FLOTANTE PARA FRACCIONES)", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**OBLIGATORIO INTRODUCIR LO ENTREGADO AL COBRAR**/
	public final Parametro ENTR_OBLIGATORIA = _get("ENTR_OBLIGATORIA",TpvRunConfig.TPV?false:false,
			"OBLIGATORIO INTRODUCIR LO ENTREGADO POR EL CLIENTE AL COBRAR PARA CALCULAR EL CAMBIO", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**
	 * Starts off.
	 */
	public final Parametro OFERTAS = _get("OFERTAS",TpvRunConfig.TPV?false:false,
			"OFERTAS ACTIVAS", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	/**
	 * Starts off.
	 */
	public final Parametro DCTOTV = _get("DCTOTV",TpvRunConfig.TPV?false:false,
			"VARIOS DESCUENTOS / TIPOS VENTA", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**
	 * COVERMANAGER_ settings follow, all POR_PUNTOVENTA with flag WA.
	 */
	public final Parametro COVERMANAGER_ACTIVO = _get("COVERMANAGER_ACTIVO",TpvRunConfig.TPV?false:false,
			"ACTIVAR INTEGRACION CON COVERMANAGER", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**
	 * Empty default.
	 */
	public final Parametro COVERMANAGER_API_KEY = _get("COVERMANAGER_API_KEY",TpvRunConfig.TPV?false:false,
			"API KEY DE COVERMANAGER", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**
	 * Default 5000, against 15000 for RESTOO_INTERVALO, so this refresh runs three times as often
	 * if both use the same unit; the unit is not stated.
	 */
	public final Parametro COVERMANAGER_INTERVALO = _get("COVERMANAGER_INTERVALO",TpvRunConfig.TPV?false:false,
			"INTERVALO DE REFRESCO CON COVERMANAGER", 
			TpvRunConfig.TPV?"5000":"5000", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**
	 * Empty default.
	 */
	public final Parametro COVERMANAGER_RESTAURANTE = _get("COVERMANAGER_RESTAURANTE",TpvRunConfig.TPV?false:false,
			"NOMBRE DEL RESTAURANTE DE COVERMANAGER", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**
	 * This and NO_AVISAR_CONF_FAC on the next setting start off, so mismatches are reported by
	 * default.
	 */
	public final Parametro NO_AVISAR_CONF_IVA = _get("NO_AVISAR_CONF_IVA",TpvRunConfig.TPV?false:false,
			"NO AVISAR SI LA CONFIGURACION DE IVA NO COINCIDE EN TODOS LOS PUESTOS", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**
	 * Starts off.
	 */
	public final Parametro NO_AVISAR_CONF_FAC = _get("NO_AVISAR_CONF_FAC",TpvRunConfig.TPV?false:false,
			"NO AVISAR SI LA CONFIGURACION DE FACTURAS NO COINCIDE EN TODOS LOS PUESTOS", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**
	 * Separate from cambiarPreciosAlCambiarDeTarifa, which is POR_MAQUINA.
	 */
	public final Parametro CAMBIAR_PRECIOS_POR_TARIFA_EN_TRASPASOS = _get("CAMBIAR_PRECIOS_POR_TARIFA_EN_TRASPASOS",TpvRunConfig.TPV?false:false,
			"CAMBIAR PRECIOS SEGUN LA TARIFA DE LA ZONA DESTINO AL TRASPASAR", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**
	 * Flag W and false.
	 */
	public final Parametro GENERAR_CSV_STOCK_EN_CIERRE = _get("GENERAR_CSV_STOCK_EN_CIERRE",TpvRunConfig.TPV?false:false,
			"GENERAR CSV STOCK EN CIERRE", 
			TpvRunConfig.TPV?"":"", "W", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**
	 * Zone ID default "1"; SINQRO_ZONA_PEDIDOS_DOMICILIO below defaults to empty.
	 */
	public final Parametro SINQRO_ZONA_PEDIDOS = _get("SINQRO_ZONA_PEDIDOS",TpvRunConfig.TPV?false:false,
			"ID DE LA ZONA EN LA QUE SE AÑADIRAN LOS PEDIDOS DE SINQRO", 
			TpvRunConfig.TPV?"1":"1", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**
	 * Starts off.
	 */
	public final Parametro SINQRO_IMPRIMIR_PEDIDOS = _get("SINQRO_IMPRIMIR_PEDIDOS",TpvRunConfig.TPV?false:false,
			"IMPRIMIR PEDIDOS DE SINQRO AUTOMATICAMENTE", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**
	 * Default station "1".
	 */
	public final Parametro SINQRO_PUESTO_PEDIDOS = _get("SINQRO_PUESTO_PEDIDOS",TpvRunConfig.TPV?false:false,
			"NUMERO DEL PUESTO EN EL QUE SE AÑADIRAN LOS PEDIDOS DE SINQRO", 
			TpvRunConfig.TPV?"1":"1", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**
	 * Both branches true.
	 */
	public final Parametro SINQRO_AUTO_ACEPTAR_PEDIDOS = _get("SINQRO_AUTO_ACEPTAR_PEDIDOS",TpvRunConfig.TPV?true:true,
			"ACEPTAR PEDIDOS DE SINQRO AUTOMATICAMENTE, SI NO SE ACEPTARAN AL TRASPASARLO FUERA DE ZONA DE PEDIDOS", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**
	 * Empty default.
	 */
	public final Parametro SINQRO_API_KEY = _get("SINQRO_API_KEY",TpvRunConfig.TPV?false:false,
			"API KEY DEL USUARIO EN SINQRO", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	/**
	 * Default "1"; code reading it must parse the text as a number.
	 */
	public final Parametro VALORCONVMONEDA = _get("VALORCONVMONEDA",TpvRunConfig.TPV?false:false,
			"VALOR PARA CONVERSIÓN E MONEDA PARA MOSTRAR EN IMPRESION PRETICKETS Y FACT. SIMPLIF.", 
			TpvRunConfig.TPV?"1":"1", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	/**
	 * Default -1, which the description reserves for having no anticipo family.
	 */
	public final Parametro ID_FAMILIA_ANTICIPOS = _get("ID_FAMILIA_ANTICIPOS",TpvRunConfig.TPV?false:false,
			"ID DE LA FAMILIA QUE CONTENGA LOS ARTÍCULOS DE ANTICIPOS (SI NO HAY ANTICIPOS EL VALOR DEBE SER -1)", 
			TpvRunConfig.TPV?"-1":"-1", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	/**
	 * Empty default, unlike SINQRO_ZONA_PEDIDOS.
	 */
	public final Parametro SINQRO_ZONA_PEDIDOS_DOMICILIO = _get("SINQRO_ZONA_PEDIDOS_DOMICILIO",TpvRunConfig.TPV?false:false,
			"ID DE LA ZONA EN LA QUE SE AÑADIRAN LOS PEDIDOS A DOMICILIO DE SINQRO", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	/**
	 * Empty default.
	 */
	public final Parametro WEB_ORGANIZATION_ID = _get("WEB_ORGANIZATION_ID",TpvRunConfig.TPV?false:false,
			"ID DE LA ORGANIZACION EN LA APLICACION WEB, PARA EMISION DE ENLACES / LOCALIZADORES PARA CLIENTES", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	/**
	 * Empty default, unlike YOPIDO_ONLINE_PUESTO, which defaults to "1".
	 */
	public final Parametro YOPIDO_PUESTO = _get("YOPIDO_PUESTO",TpvRunConfig.TPV?false:false,
			"PUESTO USADO PARA PEDIDOS DESDE  YOPEDIRE", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	/**
	 * Empty default.
	 */
	public final Parametro YOPIDO_OPERARIO = _get("YOPIDO_OPERARIO",TpvRunConfig.TPV?false:false,
			"ID DE OPERARIO USADO PARA PEDIDOS DESDE YOPEDIRE", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	/**
	 * Empty default.
	 */
	public final Parametro YOPIDO_KIOSK_KEY = _get("YOPIDO_KIOSK_KEY",TpvRunConfig.TPV?false:false,
			"CLAVE DE ACCESO AL SISTEMA DE KIOSKO", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	/**
	 * Empty default.
	 */
	public final Parametro YOPIDO_KIOSK_ZONA = _get("YOPIDO_KIOSK_ZONA",TpvRunConfig.TPV?false:false,
			"ID DE LA ZONA USADA PARA PEDIDOS PARA RECOGER DESDE YOPEDIRE ", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	/**
	 * Starts off.
	 */
	public final Parametro FIDELIZACION_ACTIVO = _get("FIDELIZACION_ACTIVO",TpvRunConfig.TPV?false:false,
			"MODULO DE FIDELIZACION ACTIVO", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	/**
	 * Default 0, the value the description uses to disable the feature.
	 */
	public final Parametro FIDELIZACION_MULTIPLICADOR_TOTAL = _get("FIDELIZACION_MULTIPLICADOR_TOTAL",TpvRunConfig.TPV?false:false,
			"CUANTOS PUNTOS SE DAN POR CADA EURO GASTADO EN UNA FACTURA (PARA DESACTIVAR, VALOR = 0)", 
			TpvRunConfig.TPV?"0":"0", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	/**
	 * Default 100 points per euro: a 5 euro payment with the loyalty method would take 500 points,
	 * as described.
	 */
	public final Parametro FIDELIZACION_MULTIPLICADOR_COBRO = _get("FIDELIZACION_MULTIPLICADOR_COBRO",TpvRunConfig.TPV?false:false,
			"CUANTOS PUNTOS SE COBRAN POR CADA EURO A PAGAR USANDO FORMA DE COBRO FIDELIZACION", 
			TpvRunConfig.TPV?"100":"100", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	/**
	 * Starts off.
	 */
	public final Parametro NO_MOSTRAR_LINEAS_DESCUENTO = _get("NO_MOSTRAR_LINEAS_DESCUENTO",TpvRunConfig.TPV?false:false,
			"NO MOSTRAR LAS LINEAS INFORMATIVAS DE DESCUENTO A LINEAS EN PANTALLA", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**
	 * Starts off.
	 */
	public final Parametro YOPIDO_ONLINE_ACTIVO = _get("YOPIDO_ONLINE_ACTIVO",TpvRunConfig.TPV?false:false,
			"PERMITIR REALIZAR PEDIDOS DESDE LA WEB DE CLIENTES", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**
	 * Default "1".
	 */
	public final Parametro YOPIDO_ONLINE_PUESTO = _get("YOPIDO_ONLINE_PUESTO",TpvRunConfig.TPV?false:false,
			"PUESTO USADO PARA PEDIDOS DE LA WEB DE CLIENTES (A EFECTOS DE IMPRESION, ETC)", 
			TpvRunConfig.TPV?"1":"1", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**
	 * Default "3" meaning both order types per the description.
	 */
	public final Parametro YOPIDO_ONLINE_TIPO_PEDIDO = _get("YOPIDO_ONLINE_TIPO_PEDIDO",TpvRunConfig.TPV?false:false,
			"TIPO DE PEDIDO PERMITIDO PARA PEDIDOS DE LA WEB DE CLIENTES: 1 = ENTREGA A DOMICILIO, 2 = RECOGIDA EN TIENDA, 3 = AMBOS", 
			TpvRunConfig.TPV?"3":"3", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**
	 * Default "3" meaning both charge types per the description.
	 */
	public final Parametro YOPIDO_ONLINE_TIPO_COBRO = _get("YOPIDO_ONLINE_TIPO_COBRO",TpvRunConfig.TPV?false:false,
			"TIPO DE COBRO PERMITIDO PARA PEDIDOS DE LA WEB DE CLIENTES: 1 = COBRO EN TIENDA, 2 = COBRO ONLINE, 3 = AMBOS", 
			TpvRunConfig.TPV?"3":"3", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**
	 * Default "1", the in-store pickup option per the description.
	 */
	public final Parametro YOPIDO_FIN_LOCALIZADOR = _get("YOPIDO_FIN_LOCALIZADOR",TpvRunConfig.TPV?false:false,
			"PERMITIR QUE LOS CLIENTES PUEDAN FINALIZAR LOS PEDIDOS DESDE SU MOVIL / NAVEGADOR. VALOR: 1 = RECOGIDA EN TIENDA, 2 = PERMITIR ELEGIR TIPO DE PEDIDO AL CLIENTE", 
			TpvRunConfig.TPV?"1":"1", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**
	 * Empty default.
	 */
	public final Parametro WEB_CLIENTES_CLAVE_REGISTRO = _get("WEB_CLIENTES_CLAVE_REGISTRO",TpvRunConfig.TPV?false:false,
			"NOMBRE o CLAVE PARA URL DE PEDIDOS DE LA WEB DE CLIENTES", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**
	 * Starts off.
	 */
	public final Parametro YOPIDO_ONLINE_PARAR_PEDIDOS = _get("YOPIDO_ONLINE_PARAR_PEDIDOS",TpvRunConfig.TPV?false:false,
			"PROHIBIR TEMPORALMENTE CREAR NUEVOS PEDIDOS", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	/**
	 * Empty default.
	 */
	public final Parametro WEB_CLIENTES_MENSAJE_INICIAL = _get("WEB_CLIENTES_MENSAJE_INICIAL",TpvRunConfig.TPV?false:false,
			"MENSAJE QUE SE MUESTRA EN LA PANTALLA INICIAL DE LA WEB CLIENTES", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	/**
	 * Sixth argument true with empty default.
	 */
	public final Parametro WEB_CLIENTES_PATRON_HORARIO = _get("WEB_CLIENTES_PATRON_HORARIO",TpvRunConfig.TPV?false:false,
			"PATRON HORARIO EN QUE LOS PEDIDOS DESDE WEB/APP CLIENTES ESTÁN PERMITIDOS", 
			TpvRunConfig.TPV?"":"", "WA", true, TipoParametro.POR_PUNTOVENTA);
	
	/**
	 * Sixth argument true; its description falls back to WEB_CLIENTES_PATRON_HORARIO when empty.
	 */
	public final Parametro WEB_CLIENTES_PATRON_HORARIO_DOMICILIO = _get("WEB_CLIENTES_PATRON_HORARIO_DOMICILIO",TpvRunConfig.TPV?false:false,
			"PATRON HORARIO EN QUE LOS PEDIDOS A DOMICILIO DESDE WEB/APP CLIENTES ESTÁN PERMITIDOS, SI ESTA VACIO SE USARA EL PATRON HORARIO NORMAL", 
			TpvRunConfig.TPV?"":"", "WA", true, TipoParametro.POR_PUNTOVENTA);
	
    /**
     * Sixth argument true; the description makes the name ignored once
     * YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_ID_ARTICULO is set.
     */
    public final Parametro YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_NOMBRE = _get("YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_NOMBRE", TpvRunConfig.TPV ? false : false, "NOMBRE / TEXTO PARA EL RECARGO POR ENTREGA A DOMICILIO. SE IGNORARA SI SE ESPECIFICA EL ID ARTICULO.", TpvRunConfig.TPV ? "" : "", "WA", true, TipoParametro.POR_PUNTOVENTA);
    /**
     * Sixth argument true with empty default.
     */
    public final Parametro YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_IMPORTE = _get("YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_IMPORTE", TpvRunConfig.TPV ? false : false, "IMPORTE DEL RECARGO POR ENTREGA A DOMICILIO", TpvRunConfig.TPV ? "" : "", "WA", true, TipoParametro.POR_PUNTOVENTA);
    /**
     * Sixth argument true with empty default.
     */
    public final Parametro YOPIDO_ONLINE_ENTREGA_DOMICILIO_IMPORTE_MINIMO = _get("YOPIDO_ONLINE_ENTREGA_DOMICILIO_IMPORTE_MINIMO", TpvRunConfig.TPV ? false : false, "IMPORTE MÍNIMO DE LOS PEDIDOS PARA ENTREGA A DOMICILIO", TpvRunConfig.TPV ? "" : "", "WA", true, TipoParametro.POR_PUNTOVENTA);
    /**
     * Starts off.
     */
    public final Parametro YOPIDO_ONLINE_IMPRIMIR_PEDIDOS = _get("YOPIDO_ONLINE_IMPRIMIR_PEDIDOS", TpvRunConfig.TPV ? false : false, "IMPRIMIR PEDIDOS DE YOPEDIRE ONLINE AUTOMATICAMENTE", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Empty default.
     */
    public final Parametro YOPIDO_KIOSK_ZONA_SDOMICILIO = _get("YOPIDO_KIOSK_ZONA_SDOMICILIO", TpvRunConfig.TPV ? false : false, "ID DE LA ZONA USADA PARA PEDIDOS A DOMICILIO DESDE YOPEDIRE", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Empty default.
     */
    public final Parametro YOPIDO_ONLINE_EMAIL_COPIA_CONFIRMACIONES_PEDIDOS = _get("YOPIDO_ONLINE_EMAIL_COPIA_CONFIRMACIONES_PEDIDOS", TpvRunConfig.TPV ? false : false, "CORREO ELECTRONICO AL CUAL SE ENVIARA UNA COPIA (BCC) DE LAS CONFIRMACIONES DE LOS PEDIDOS", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Starts off.
     */
    public final Parametro YOPEDIRE_NO_FRACCIONES = _get("YOPEDIRE_NO_FRACCIONES", TpvRunConfig.TPV ? false : false, "NO PERMITIR USAR FRACCIONES EN YOPEDRE (PEDIDOS WEB)", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Starts off.
     */
    public final Parametro YOPEDIRE_NO_COMBINADOS = _get("YOPEDIRE_NO_COMBINADOS", TpvRunConfig.TPV ? false : false, "NO PERMITIR USAR COMBINACIONES EN YOPEDRE (PEDIDOS WEB)", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Empty default.
     */
    public final Parametro WEB_CLIENTES_MENSAJE_INFERIOR = _get("WEB_CLIENTES_MENSAJE_INFERIOR", TpvRunConfig.TPV ? false : false, "MENSAJE QUE SE MUESTRA EN LA PANTALLA INICIAL (PARTE INFERIOR) DE LA WEB CLIENTES", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Default depends on the run mode: "1800" when TPV is true, empty otherwise. 1800 seconds is
     * 30 minutes.
     */
    public final Parametro YOPIDO_ONLINE_INTERVALO_TASA_PEDIDOS = _get("YOPIDO_ONLINE_INTERVALO_TASA_PEDIDOS", TpvRunConfig.TPV ? false : false, "INTERVALO EN SEGUNDOS SOBRE EL QUE SE CALCULA LA TASA MAXIMA DE PEDIDOS ONLINE DEL HORARIO. POR EJEMPLO, SI ESTE VALOR ES 1800, Y EL HORARIO PERMITE UNA TASA DE 3 PEDIDOS, SOLO SE PERMITIRAN 3 PEDIDOS ABIERTO EN CADA MEDIA HORA", TpvRunConfig.TPV ? "1800" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Default "1".
     */
    public final Parametro WEB_CLIENTES_IDIOMAS_PERMITIDOS = _get("WEB_CLIENTES_IDIOMAS_PERMITIDOS", TpvRunConfig.TPV ? false : false, "IDIOMAS PERMITIDOS EN WEB CLIENTES", TpvRunConfig.TPV ? "1" : "1", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Starts off.
     */
    public final Parametro YOPIDO_ONLINE_NO_FECHA_ENTREGA_RECOGIDA = _get("YOPIDO_ONLINE_NO_FECHA_ENTREGA_RECOGIDA", TpvRunConfig.TPV ? false : false, "NO PERMITIR ESPECIFICAR UNA FECHA DE ENTREGA O RECOGIDA", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Both branches true with default 48 hours, that is two days.
     */
    public final Parametro YOPIDO_ONLINE_BORRAR_CUENTAS_ANTIGUAS = _get("YOPIDO_ONLINE_BORRAR_CUENTAS_ANTIGUAS", TpvRunConfig.TPV ? true : true, "AL REALIZAR EL CIERRE DE CAJA, BORRAR CUALQUIER CUENTA ABIERTA DE YOPIDO CON ANTIGUEDAD MAYOR A LAS HORAS ESPECIFICADAS EN EL VALOR", TpvRunConfig.TPV ? "48" : "48", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Starts off.
     */
    public final Parametro YOPIDO_ONLINE_FECHA_ENTREGA_RECOGIDA_DIA_ACTUAL = _get("YOPIDO_ONLINE_FECHA_ENTREGA_RECOGIDA_DIA_ACTUAL", TpvRunConfig.TPV ? false : false, "SI SE ACTIVA LA FECHA DE ENTREGA O RECOGIDA DEBE SER DEL DIA ACTUAL", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Empty default.
     */
    public final Parametro YOPIDO_ONLINE_ENTREGA_DOMICILIO_CODIGOS_POSTALES_PERMITIDOS = _get("YOPIDO_ONLINE_ENTREGA_DOMICILIO_CODIGOS_POSTALES_PERMITIDOS", TpvRunConfig.TPV ? false : false, "CODIGOS POSTALES PERMITIDOS Y SUS GASTOS DE ENVIO. RECOMENDABLE CONFIGURAR VIA WEB.", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Default "0"; the description makes a set ID override the name.
     */
    public final Parametro YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_ID_ARTICULO = _get("YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_ID_ARTICULO", TpvRunConfig.TPV ? false : false, "ID ARTICULO PARA EL RECARGO POR ENTREGA A DOMICILIO. SI SE ESPECIFICA SE IGNORARA EL NOMBRE.", TpvRunConfig.TPV ? "0" : "0", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Default 20; unit not stated.
     */
    public final Parametro YOPIDO_ONLINE_TIEMPO_PREPARACION_RECOGIDA_EN_TIENDA = _get("YOPIDO_ONLINE_TIEMPO_PREPARACION_RECOGIDA_EN_TIENDA", TpvRunConfig.TPV ? false : false, "TIEMPO MINIMO DE PREPARACION PARA PEDIDOS ONLINE CUANDO EL TIPO DE PEDIDO ES RECOGIDA EN TIENDA", TpvRunConfig.TPV ? "20" : "20", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Default 20, the same as for in-store pickup.
     */
    public final Parametro YOPIDO_ONLINE_TIEMPO_PREPARACION_ENTREGA_A_DOMICILIO = _get("YOPIDO_ONLINE_TIEMPO_PREPARACION_ENTREGA_A_DOMICILIO", TpvRunConfig.TPV ? false : false, "TIEMPO MINIMO DE PREPARACION PARA PEDIDOS ONLINE CUANDO EL TIPO DE PEDIDO ES ENTREGA A DOMICILIO", TpvRunConfig.TPV ? "20" : "20", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Starts off.
     */
    public final Parametro YOPIDO_MESA_QR_ACTIVO = _get("YOPIDO_MESA_QR_ACTIVO", TpvRunConfig.TPV ? false : false, "PERMITIR REALIZAR PEDIDOS POR QR EN LAS MESAS", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Empty default.
     */
    public final Parametro YOPIDO_MESA_QR_KEY = _get("YOPIDO_MESA_QR_KEY", TpvRunConfig.TPV ? false : false, "CLAVE DEL ENLACE PARA REALIZAR PEDIDOS POR QR EN LAS MESAS", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Both branches true; per the description a line with quantity 3 yields 3 markers instead of
     * 1.
     */
    public final Parametro IMPRIMIR_MARCADOR_PLATO_POR_UNIDAD = _get("IMPRIMIR_MARCADOR_PLATO_POR_UNIDAD", TpvRunConfig.TPV ? true : true, "IMPRIMIR UN MARCADOR DE COCINA POR CADA UNIDAD EN LUGAR DE IMPRIMIR UNO POR CADA LINEA", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Starts off.
     */
    public final Parametro FACTURA_COMPLETA_AUTOMATICA = _get("FACTURA_COMPLETA_AUTOMATICA", TpvRunConfig.TPV ? false : false, "CREAR UNA FACTURA COMPLETA AUTOMATICAMENTE AL COBRAR UNA CUENTA CON CLIENTES QUE NO SEAN DE CONTADO", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Empty default.
     */
    public final Parametro WEB_CLIENTES_FORMA_COBRO = _get("WEB_CLIENTES_FORMA_COBRO", TpvRunConfig.TPV ? false : false, "CODIGO DE LA FORMA DE COBRO QUE USARA LA WEB DE CLIENTES PARA VENTAS", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Starts off; the next two set its origin and destination warehouse.
     */
    public final Parametro YOPIDO_ONLINE_PEDIDO_Y1_CREAR = _get("YOPIDO_ONLINE_PEDIDO_Y1_CREAR", TpvRunConfig.TPV ? false : false, "CREAR UN PEDIDO A CENTRAL AUTOMATICAMENTE CUANDO SE FINALIZA UN PEDIDO DESDE YOPEDIRE", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Empty default.
     */
    public final Parametro YOPIDO_ONLINE_PEDIDO_Y1_ALMACEN_ORIGEN = _get("YOPIDO_ONLINE_PEDIDO_Y1_ALMACEN_ORIGEN", TpvRunConfig.TPV ? false : false, "ID ALMACEN DE ORIGEN PARA EL PEDIDO A CENTRAL", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Empty default.
     */
    public final Parametro YOPIDO_ONLINE_PEDIDO_Y1_ALMACEN_DESTINO = _get("YOPIDO_ONLINE_PEDIDO_Y1_ALMACEN_DESTINO", TpvRunConfig.TPV ? false : false, "ID ALMACEN DE DESTINO PARA EL PEDIDO A CENTRAL", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Default text for discounts.
     */
    public final Parametro TEXTO_DESCUENTOS = _get("TEXTO_DESCUENTOS", TpvRunConfig.TPV ? false : false, "TEXTO QUE SE UTILIZARÁ PARA LOS DESCUENTOS EN LAS CUENTAS", TpvRunConfig.TPV ? "DESCUENTO" : "DESCUENTO", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Default text for surcharges.
     */
    public final Parametro TEXTO_RECARGOS = _get("TEXTO_RECARGOS", TpvRunConfig.TPV ? false : false, "TEXTO QUE SE UTILIZARÁ PARA LOS RECARGOS EN LAS CUENTAS", TpvRunConfig.TPV ? "RECARGO" : "RECARGO", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * POR_PUNTOVENTA, while the other TICKETBAI_ settings are POR_MAQUINA.
     */
    public final Parametro TICKETBAI_ACTIVO = _get("TICKETBAI_ACTIVO", TpvRunConfig.TPV ? false : false, "ACTIVA LA INTEGRACION CON EL SISTEMA TICKETBAI", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    public final Parametro SCOMB202103 = _get("SCOMB202103", TpvRunConfig.TPV ? false : false, "USAR NUEVO SISTEMA DE COMBINACIONES 03 2021", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Default "1" with flag W.
     */
    public final Parametro COPIAS_PEDIDO_CLIENTE = _get("COPIAS_PEDIDO_CLIENTE", TpvRunConfig.TPV ? false : false, "NÚMERO DE IMPRESIONES DE LOS PEDIDOS DE CLIENTES", TpvRunConfig.TPV ? "1" : "1", "W", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Flag W.
     */
    public final Parametro PREGUNTAR_COPIAS_PEDIDO_CLIENTE = _get("PREGUNTAR_COPIAS_PEDIDO_CLIENTE", TpvRunConfig.TPV ? false : false, "PREGUNTAR NÚMERO DE IMPRESIONES AL REIMPRIMIR PEDIDOS DE CLIENTES", TpvRunConfig.TPV ? "" : "", "W", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Starts off, unlike RESTOO_WALK_IN_AL_CREAR_CUENTA, which starts on.
     */
    public final Parametro COVERMANAGER_WALK_IN_AL_CREAR_CUENTA = _get("COVERMANAGER_WALK_IN_AL_CREAR_CUENTA", TpvRunConfig.TPV ? false : false, "CREAR RESERVA TIPO WALKIN EN COVERMANAGER CUANDO SE CREA UNA CUENTA", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Starts off; IMPRIMIR_PEDIDOS_CLIENTE2 further down starts on.
     */
    public final Parametro IMPRIMIR_PEDIDOS_CLIENTE1 = _get("IMPRIMIR_PEDIDOS_CLIENTE1", TpvRunConfig.TPV ? false : false, "IMPRIMIR PEDIDOS DE CLIENTES CREADOS DESDE TPV POR COCINA AL CREARLOS", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Sixth argument true with empty description.
     */
    public final Parametro TICKETBAI_LICENCIA_COMPARTIDA = _get("TICKETBAI_LICENCIA_COMPARTIDA", TpvRunConfig.TPV ? false : false, "", TpvRunConfig.TPV ? "" : "", "WA", true, TipoParametro.POR_PUNTOVENTA);
    /**
     * Default territory text ends in _TEST.
     */
    public final Parametro TICKETBAI_TERRITORIO = _get("TICKETBAI_TERRITORIO", TpvRunConfig.TPV ? false : false, "(TICKETBAI) NOMBRE DEL TERRITORIO", TpvRunConfig.TPV ? "BIZKAIA_TEST" : "BIZKAIA_TEST", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Empty default.
     */
    public final Parametro TICKETBAI_CLAVE_REGIMEN_IVA = _get("TICKETBAI_CLAVE_REGIMEN_IVA", TpvRunConfig.TPV ? false : false, "(TICKETBAI) CLAVE DEL REGIMEN ESPECIAL DE IVA", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Default 100; per the description a barcode weight of 1250 divided by it gives 12.50.
     */
    public final Parametro DECBARRASPESO = _get("DECBARRASPESO", TpvRunConfig.TPV ? false : false, "NUMERO DE DECIMALES POR EL QUE DIVIDIR EL PESO INDICADO EN CODIGO DE BARRAS CON PESO", TpvRunConfig.TPV ? "100" : "100", "A", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Default "1".
     */
    public final Parametro SINQRO_TARIFA = _get("SINQRO_TARIFA", TpvRunConfig.TPV ? false : false, "TARIFA QUE UTILIZARAN LOS ARTICULOS SUBIDOS A SINQRO", TpvRunConfig.TPV ? "1" : "1", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * RESTOO_ settings follow, flag WA.
     */
    public final Parametro RESTOO_ACTIVO = _get("RESTOO_ACTIVO", TpvRunConfig.TPV ? false : false, "ACTIVAR INTEGRACION CON RESTOO", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Empty default.
     */
    public final Parametro RESTOO_API_KEY = _get("RESTOO_API_KEY", TpvRunConfig.TPV ? false : false, "API KEY DE RESTOO", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Default 15000, three times COVERMANAGER_INTERVALO.
     */
    public final Parametro RESTOO_INTERVALO = _get("RESTOO_INTERVALO", TpvRunConfig.TPV ? false : false, "INTERVALO DE REFRESCO CON RESTOO", TpvRunConfig.TPV ? "15000" : "15000", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Empty default.
     */
    public final Parametro RESTOO_RESTAURANTE = _get("RESTOO_RESTAURANTE", TpvRunConfig.TPV ? false : false, "NOMBRE DEL RESTAURANTE DE RESTOO", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Both branches true.
     */
    public final Parametro RESTOO_WALK_IN_AL_CREAR_CUENTA = _get("RESTOO_WALK_IN_AL_CREAR_CUENTA", TpvRunConfig.TPV ? true : true, "HACER WALKIN EN RESTOO AL CREAR UNA CUENTA", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Empty default.
     */
    public final Parametro SHIPDAY_API_KEY = _get("SHIPDAY_API_KEY", TpvRunConfig.TPV ? false : false, "API KEY DE SHIPDAY", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Both branches true.
     */
    public final Parametro IMPRIMIR_PLATOS_MENU_PRE_TCKT = _get("IMPRIMIR_PLATOS_MENU_PRE_TCKT", TpvRunConfig.TPV ? true : true, "IMPRIMIR PLATOS DE MENUS EN PRETICKETS Y FACTURAS", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Depends on PS0CM per its description.
     */
    public final Parametro PS0CM_AF = _get("PS0CM_AF", TpvRunConfig.TPV ? false : false, "NO COBRAR ARTÍCULO FIJO POR ZONA CON 0 COMENSALES CUANDO SE PERMITE QUE SE INTRODUZCAN 0 COMENSALES", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Empty default.
     */
    public final Parametro SINQRO_FORMA_COBRO = _get("SINQRO_FORMA_COBRO", TpvRunConfig.TPV ? false : false, "CODIGO DE LA FORMA DE COBRO QUE USARA PARA LOS COBROS DE LOS PEDIDOS RECIBIDOS A TRAVES DE SINQRO", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Both branches true.
     */
    public final Parametro SINQRO_CREAR_CLIENTES = _get("SINQRO_CREAR_CLIENTES", TpvRunConfig.TPV ? true : true, "CUANDO SE RECIBA UN PEDIDO DESDE SINQRO SE CREARÁ EL CLIENTE EN LA APLICACIÓN, Y ESTANDO ASÍ DISPONIBLE PARA FUTURAS VENTAS", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Both branches true.
     */
    public final Parametro REPARTO_HORA_RECOGIDA_ACTUAL = _get("REPARTO_HORA_RECOGIDA_ACTUAL", TpvRunConfig.TPV ? true : true, "EN PEDIDOS, LA FECHA QUE SE ENVIA DE RECOGIDA AL REPARTIDOR ES LA FECHA Y HORA EN QUE SE HACE LA PETICIÓN", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
    /**
     * Both branches true.
     */
    public final Parametro IMPRIMIR_PEDIDOS_CLIENTE2 = _get("IMPRIMIR_PEDIDOS_CLIENTE2", TpvRunConfig.TPV ? true : true, "IMPRIMIR PEDIDOS DE CLIENTES CREADOS DESDE TPV AL GUARDAR PEDIDO", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);

    /**
     * Multi-line layout only.
     */
    public final Parametro API_YOPIDOYA = _get(
            "API_YOPIDOYA",
            TpvRunConfig.TPV ? false : false,
            "API PARA COMUNICAR A YOPIDOYA CAMBIOS EN TABLAS DATOS (DEBE SUMINISTRARLA YOPIDOYA)",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * MONEI_ settings use flag A.
     */
    public final Parametro MONEI_ACTIVO = _get(
            "MONEI_ACTIVO",
            TpvRunConfig.TPV ? false : false,
            "ACTIVAR INTEGRACION CON MONEI",
            TpvRunConfig.TPV ? "" : "",
            "A",
            false,
            TipoParametro.POR_PUNTOVENTA);
    /**
     * Empty default.
     */
    public final Parametro MONEI_API_KEY = _get(
            "MONEI_API_KEY",
            TpvRunConfig.TPV ? false : false,
            "API KEY DE MONEI",
            TpvRunConfig.TPV ? "" : "",
            "A",
            false,
            TipoParametro.POR_PUNTOVENTA);
    /**
     * Same card-terminal requirement as SUNDAY_FORMA_COBRO.
     */
    public final Parametro MONEI_FORMA_COBRO = _get(
            "MONEI_FORMA_COBRO",
            TpvRunConfig.TPV ? false : false,
            "FORMA DE COBRO PARA MONEI (DEBE SER UNA FORMA DE COBRO TIPO DATÁFONO)",
            TpvRunConfig.TPV ? "" : "",
            "A",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Both branches true.
     */
    public final Parametro VERDEUDASALSC = _get(
            "VERDEUDASALSC",
            TpvRunConfig.TPV ? true : true,
            "VER SALDO DE DEUDAS DE LOS CLIENTES AL SELECCIONARLO PARA UNA VENTA",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Starts off.
     */
    public final Parametro NOVENDERAGOTADOS = _get(
            "NOVENDERAGOTADOS",
            TpvRunConfig.TPV ? false : false,
            "SI ESTÁ ACTIVO, NO SE PODRÁN VENDER ARTÍCULOS MARCADOS COMO AGOTADOS",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Starts off.
     */
    public final Parametro USARFRACCIONENSECUNDARIOS = _get(
            "USARFRACCIONENSECUNDARIOS",
            TpvRunConfig.TPV ? false : false,
            "USAR PRECIO DE FRACCION PARA SECUNDARIOS DE COMBINACIONES SI EL PRINCIPAL SE VENDE CON FRACCION",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Empty default.
     */
    public final Parametro PEDEXT_FORMA_COBRO = _get(
            "PEDEXT_FORMA_COBRO",
            TpvRunConfig.TPV ? false : false,
            "CODIGO DE LA FORMA DE COBRO QUE USARA PARA LOS COBROS DE LOS PEDIDOS RECIBIDOS A TRAVES DE PEDEXT",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);
    /**
     * Starts off.
     */
    public final Parametro FACTURA_SIMPLIFICADA_PEDEXT = _get(
            "FACTURA_SIMPLIFICADA_PEDEXT",
            TpvRunConfig.TPV ? false : false,
            "GENERAR E IMPRIMIR LA FACTURA SIMPLIFICADA CUANDO LA APLICACIÓN DETECTA QUE SE HA REALIZADO EL COBRO DE UN PEDIDO EXTERNO",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);
    /**
     * Starts off.
     */
    public final Parametro IMPRIMIR_PEDIDOS_PEDEXT = _get(
            "IMPRIMIR_PEDIDOS_PEDEXT",
            TpvRunConfig.TPV ? false : false,
            "IMPRIMIR EN COCINA LOS PEDIDOS DESDE APPS EXTERNAS",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Both branches true.
     */
    public final Parametro IMPRIMIR_COCINA_AGRUPAR_CUENTAS_EN_MESA = _get(
            "IMPRIMIR_COCINA_AGRUPAR_CUENTAS_EN_MESA",
            TpvRunConfig.TPV ? true : true,
            "SI ESTA ACTIVO, CUANDO HAYA VARIAS CUENTAS EN UNA MESA SE IMPRIMIRA UNA COMANDA PARA TODAS LAS CUENTAS DE LA MESA EN LUGAR DE IMPRIMIR COMANDAS INDEPENDIENTES",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);
    /**
     * Both branches true.
     */
    public final Parametro ART_TODOS_PUNTOS = _get(
            "ART_TODOS_PUNTOS",
            TpvRunConfig.TPV ? true : true,
            "SI ESTÁ ACTIVO, CUANDO SE CREA UN NUEVO ARTÍCULO, SE MOSTRARÁ ÉSTE EN TODOS LOS PUNTOS DE VENTA SI ES QUE HAY MÁS DE UNO",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Both branches true; NACAAS below changes what is printed for added or removed secondaries.
     */
    public final Parametro IMPRIMIR_ANULACIONES_COCINA = _get(
            "IMPRIMIR_ANULACIONES_COCINA",
            TpvRunConfig.TPV ? true : true,
            "SE IMPRIMIRÁ POR LAS IMPRESORAS AUXILIARES / COCINA UN AVISO DE LOS ARTÍCULOS ELIMINADOS",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro PRUEBAS_VELOCIDAD_2022 = _get(
            "PRUEBAS_VELOCIDAD_2022",
            TpvRunConfig.TPV ? true : true,
            "",
            TpvRunConfig.TPV ? "" : "",
            "A",
            true, // No saca el parámetro en configuración de maquina
            TipoParametro.POR_PUNTOVENTA
    );

    /**
     * Starts off.
     */
    public final Parametro OBSERVACIONES_OBLIGATORIAS_PARA_MOVIMIENTOS_CAMBIO = _get(
            "OBSERVACIONES_OBLIGATORIAS_PARA_MOVIMIENTOS_CAMBIO",
            TpvRunConfig.TPV ? false : false,
            "OBLIGATORIO INDICAR OBSERVACIONES AL MODIFICAR EFECTIVO DESDE PANTALLA AÑADIR/RETIRAR EFECTIVO",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Empty default.
     */
    public final Parametro CUENTA_BARCODE_PREFIX = _get(
            "CUENTA_BARCODE_PREFIX",
            TpvRunConfig.TPV ? false : false,
            "INICIO / PREFIJO DE LOS CÓDIGOS DE BARRAS GENERADOS PARA LOCALIZAR CUENTAS",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Starts off.
     */
    public final Parametro NBLN = _get(
            "NBLN",
            TpvRunConfig.TPV ? false : false,
            "NO PERMITIDO BORRAR LÍNEAS DE UNA CUENTA NUNCA, AUNQUE NO SE HAYA GUARDADO LA CUENTA",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * The description is two literals joined with +; the trailing space in the first keeps the
     * words apart.
     */
    public final Parametro NACAAS = _get(
            "NACAAS",
            TpvRunConfig.TPV ? false : false,
            "SI ESTÁ ACTIVO, CUANDO SE AGREGUE o ELIMINE UN SECUNDARIO A UN ARTÍCULO QUE YA SE HAYA IMPRIMIDO POR COCINA, " +
                    "NO SE EMITIRÁ UNA ANULACIÓN Y UNA NUEVA COMANDA CON TODO LO NUEVO, SINO QUE SOLO SE IMPRIMIRÁ EL NUEVO SECUNDARIO.",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Sixth argument true.
     */
    public final Parametro IMP_AGRUPAR_IGUALES_DIFERENTES_MENUS_DISTINTOS = _get(
            "IMP_AGRUPAR_IGUALES_DIFERENTES_MENUS_DISTINTOS",
            TpvRunConfig.TPV ? false : false,
            "NO SE USA",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            true,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Starts off.
     */
    public final Parametro IMP_COCINA_MENUS_METODO_2 = _get(
            "IMP_COCINA_MENUS_METODO_2",
            TpvRunConfig.TPV ? false : false,
            "AL IMPRIMIR COMANDAS DE COCINA, TRATA LOS PRINCIPALES Y PLATOS DE MENU COMO SI FUESEN PLATOS NORMALES DESACTIVANDO CUALQUIER TRATAMIENTO ESPECIAL POR SER UN MENU",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);
    /**
     * Starts off.
     */
    public final Parametro ANTIFRAUDE_VERIFACTU_ACTIVO = _get("ANTIFRAUDE_VERIFACTU_ACTIVO",
            TpvRunConfig.TPV ? false : false,
            "ACTIVAS OBLIGACIONES SISTEMA ANTIFRAUDE / VERI*FACTU",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Second and sixth arguments both true.
     */
    public final Parametro ES_VERIFACTU = _get(
            "ES_VERIFACTU",
            TpvRunConfig.TPV ? true : true,
            "OBSOLETO NO USAR",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            true,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Sixth argument true.
     */
    public final Parametro ANTIFRAUDE_VERIFACTU_CLAVE_REGIMEN_IVA = _get("ANTIFRAUDE_VERIFACTU_CLAVE_REGIMEN_IVA",
            TpvRunConfig.TPV ? false : false,
            "OBSOLETO NO USAR",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            true,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Second and sixth arguments both true.
     */
    public final Parametro ANTIFRAUDE_VERIFACTU_ENVIO_TIEMPO_REAL_ACTIVO = _get("ANTIFRAUDE_VERIFACTU_ENVIO_TIEMPO_REAL_ACTIVO",
            TpvRunConfig.TPV ? true : true,
            "OBSOLETO NO USAR",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            true,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * INF_WEB_ settings here are POR_PUNTOVENTA.
     */
    public final Parametro INF_WEB_TOKEN = _get("INF_WEB_TOKEN",
            TpvRunConfig.TPV ? false : false,
            "TOKEN DE ACCESO A INFORMES WEB PARA TUNEL MYSQL",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Empty default.
     */
    public final Parametro INF_WEB_ROLE_ID = _get("INF_WEB_ROLE_ID",
            TpvRunConfig.TPV ? false : false,
            "ID DEL ROL AL QUE CONECTA EL TOKEN",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Empty default.
     */
    public final Parametro INF_WEB_ORG_ID = _get("INF_WEB_ORG_ID",
            TpvRunConfig.TPV ? false : false,
            "ID DE LA ORGANIZACION A LA QUE CONECTA EL TOKEN",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Empty default.
     */
    public final Parametro INF_WEB_ORG_NOMBRE = _get("INF_WEB_ORG_NOMBRE",
            TpvRunConfig.TPV ? false : false,
            "NOMBRE DE LA ORGANIZACION A LA QUE CONECTA EL TOKEN",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Empty default.
     */
    public final Parametro INF_WEB_CLVPASO = _get("INF_WEB_CLVPASO",
            TpvRunConfig.TPV ? false : false,
            "CLAVE DE PASO DE LA MAQUINA QUE CONECTA CON INFORMES WEB PARA TUNEL",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Both branches true.
     */
    public final Parametro PERMITIR_MODIFICAR_CAMBIO_INICIAL = _get("PERMITIR_MODIFICAR_CAMBIO_INICIAL",
            TpvRunConfig.TPV ? true : true,
            "PERMITIR MODIFICAR CAMBIO INICIAL AL ABRIR LA APLICACIÓN, O DESDE LA PANTALLA DE CIERRE, SI YA HUBIERA VENTAS REGISTRADAS EN EL PRECIERRE",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * The description repeats the key text.
     */
    public final Parametro BETA2025_VARIOS = _get("BETA2025_VARIOS",
            TpvRunConfig.TPV ? false : false,
            "BETA2025_VARIOS",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);
    /**
     * Same pattern as the previous field.
     */
    public final Parametro BETA2025_CIERRE = _get("BETA2025_CIERRE",
            TpvRunConfig.TPV ? false : false,
            "BETA2025_CIERRE",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);
    /**
     * Same pattern.
     */
    public final Parametro BETA2025_ANULACION = _get("BETA2025_ANULACION",
            TpvRunConfig.TPV ? false : false,
            "BETA2025_ANULACION",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * The only key containing spaces; anything matching by text must include them exactly.
     */
    public final Parametro PERMITIDO_GUARDAR_BARRA = _get("PERMITIR GUARDAR CUENTAS EN ZONAS TIPO BARRA",
            TpvRunConfig.TPV ? true : true,
            "PERMITE QUE SE GUARDEN CUENTAS EN ZONAS TIPO BARRA",
            TpvRunConfig.TPV ? "" : "",
            "W",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Starts off.
     */
    public final Parametro NOTRSPSIPRTK = _get("NOTRSPSIPRTK",
            TpvRunConfig.TPV ? false : false,
            "NO PERMITIR TRASPASOS SI ESTÁ EMITIDO EL PRETICKET DE LA CUENTA",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Both branches true.
     */
    public final Parametro ANTIFRAUDE_VERIFACTU_PURGAR_SUBIDOS_SIN_EXPORTAR = _get("ANTIFRAUDE_VERIFACTU_PURGAR_SUBIDOS_SIN_EXPORTAR",
            TpvRunConfig.TPV ? true : true,
            "PURGA LAS FACTURAS SUBIDAS SIN TENER ENCUENTA SI ESTAN EXPORTADAS O NO",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Empty description, flag A.
     */
    public final Parametro SERIE_PARA_VENTAS_CONTRA_SALDO = _get("SERIE_PARA_VENTAS_CONTRA_SALDO",
            TpvRunConfig.TPV ? false : false,
            "",
            TpvRunConfig.TPV ? "" : "",
            "A",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Empty description.
     */
    public final Parametro DATAFONO_LICENCIA_COMPARTIDA = _get("DATAFONO_LICENCIA_COMPARTIDA",
            TpvRunConfig.TPV ? false : false,
            "",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            true, // no saca el parámetro en configuración de maquina
            TipoParametro.POR_PUNTOVENTA);

    /**
     * POR_MAQUINA among POR_PUNTOVENTA fields.
     */
    public final Parametro IMPRIMIR_ERRORES_DATAFONO = _get("IMPRIMIR_ERRORES_DATAFONO",
            TpvRunConfig.TPV ? false : false,
            "IMPRIMIR ERRORES EN COBROS POR DATAFONO SIEMPRE",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_MAQUINA);

    /**
     * Separate from IDIOMA above.
     */
    public final Parametro IDIOMA_PROGRAMACION = _get("IDIOMA_PROGRAMACION",
            TpvRunConfig.TPV ? false : false,
            "(incompleto) ACTIVAR PARAMETRO Y ASIGNAR VALOR PARA MOSTRAR LA PROGRAMACION (ARTICULOS, ETC) EN OTRO IDIOMA (2=INGLES, 3=ALEMAN, 4=CATALAN, 5=FRANCES)",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Starts off.
     */
    public final Parametro ANTIFRAUDE_VERIFACTU_REGIMEN_SIMPLIFICADO = _get("ANTIFRAUDE_VERIFACTU_REGIMEN_SIMPLIFICADO",
            TpvRunConfig.TPV ? false : false,
            "REGIMEN SIMPLIFICADO",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Empty default.
     */
    public final Parametro ANTIFRAUDE_VERIFACTU_UUID_INSTALACION = _get("ANTIFRAUDE_VERIFACTU_UUID_INSTALACION",
            TpvRunConfig.TPV ? false : false,
            "UUID PARA NUMERO INSTALACION VERIFACTU",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Default "0".
     */
    public final Parametro MAX_IMPORTE_FACTURA = _get("MAX_IMPORTE_FACTURA",
            TpvRunConfig.TPV ? false : false,
            "maximo importe para factura simplificada",
            TpvRunConfig.TPV ? "0" : "0",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);


    /**
     * Empty description and default.
     */
    public final Parametro ANTIFRAUDE_REGION = _get("ANTIFRAUDE_REGION",
            TpvRunConfig.TPV ? false : false,
            "",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Starts off.
     */
    public final Parametro ANTIFRAUDE_VERIFACTU_ENTORNO_PRUEBAS = _get("ANTIFRAUDE_VERIFACTU_ENTORNO_PRUEBAS",
            TpvRunConfig.TPV ? false : false,
            "SI ENVIA AL ENTORNO DE PRUEBAS. SOLO PARA PRUEBAS POR PARTE DE DESAROLLO.",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);


    /**
     * POR_MAQUINA among POR_PUNTOVENTA fields.
     */
    public final Parametro ANTIFRAUDE_VERIFACTU_TPV_PRINCIPAL = _get("ANTIFRAUDE_VERIFACTU_TPV_PRINCIPAL",
            TpvRunConfig.TPV ? false : false,
            "SI ES EL TPV PRINCIPAL, OBLIGATORIO INDICAR SI NO NO SE REALIZARAN LOS ENVIOS",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_MAQUINA);

    /**
     * Starts off.
     */
    public final Parametro ANTIFRAUDE_VERIFACTU_CERTIFICADO_SELLO = _get("ANTIFRAUDE_VERIFACTU_CERTIFICADO_SELLO",
            TpvRunConfig.TPV ? false : false,
            "SI EL CERTIFICADO USADO PARA EL ENVIO ES DE SELLO.",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Sixth argument true with empty description.
     */
    public final Parametro ANTIFRAUDE_VERIFACTU_LICENCIA_COMPARTIDA = _get("ANTIFRAUDE_VERIFACTU_LICENCIA_COMPARTIDA",
            TpvRunConfig.TPV ? false : false,
            "",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            true,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * POR_MAQUINA.
     */
    public final Parametro URL_COPIA_PARA_RESTAURAR_POR_URL = _get("URL_COPIA_PARA_RESTAURAR_POR_URL",
            TpvRunConfig.TPV ? false : false,
            "URL PARA RESTAURAR COPIA DESDE EL BOTON DE RESTAURAR COPIA DESDE URL",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_MAQUINA);

    /**
     * The description is joined from literals with +.
     */
    public final Parametro IC_RESUMEN_TARIFAS = _get("IC_RESUMEN_TARIFAS",
            TpvRunConfig.TPV ? false : false,
            "INFORME EN CIERRE DE RESUMEN VENTAS POR TARIFAS (En Android: " +
                    "1=Imprime en X, " +
                    "2=Imprime en Z, " +
                    "3=Imprime en los dos)",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_MAQUINA);

    /**
     * Default 5; unit not stated.
     */
    public final Parametro TIEMPO_SUBIR_VENTAS = _get("TIEMPO_SUBIR_VENTAS",
            TpvRunConfig.TPV ? false : false,
            "TIEMPO PARA SINCRONIZAR VENTAS DESPUES DE UN COBRO",
            TpvRunConfig.TPV ? "5" : "5",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Both branches true.
     */
    public final Parametro CORTAR_PAPEL_ENTRE_BOLETA_Y_FACTURA = _get("CORTAR_PAPEL_ENTRE_BOLETA_Y_FACTURA",
            TpvRunConfig.TPV ? true : true,
            "CORTAR PAPEL DESPUES DE IMPRIMIR BOLETA DE DATAFONO DEL CLIENTE",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * POR_MAQUINA.
     */
    public final Parametro MODO_REGISTRADORA = _get("MODO_REGISTRADORA",
            TpvRunConfig.TPV ? false : false,
            "MODO REGISTRADORA",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_MAQUINA);

    /**
     * Starts off; CAMBIAR_OPERARIO_AL_ANULAR and CAO also decide which operator an account
     * carries.
     */
    public final Parametro MANTENER_OPERARIO_CUENTA = _get("MANTENER_OPERARIO_CUENTA",
            TpvRunConfig.TPV ? false : false,
            "MANTENER EL EMPLEADO / OPERARIO QUE CREÓ LA CUENTA, AUNQUE SE ABRA ESA CON OTRO",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    /**
     * Last field initialised, so its _get runs last.
     */
    public final Parametro PERMITIR_IMAGENES_POSSMART = _get("PERMITIR_IMAGENES_POSSMART",
            TpvRunConfig.TPV ? false : false,
            "Permite imagenes en articulos y familias en pos smart",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            true, // No saca su parámetro en el formulario
            TipoParametro.POR_PUNTOVENTA);



		/**
		 * Only forwards both arguments to ParametrosBase; every field initialiser above runs after
		 * this super call and in written order, so all _get calls happen during construction.
		 */
		public Parametros(TpvApplication tpv, Map<String,Parametro> parametros) {
			// Java requires this to be the first statement; nothing else follows it.
			super(tpv, parametros);
		}
}
