package synora.parametros;

import java.util.Map;

import synora.TpvApplication;
import synora.TpvRunConfig;
import synora.schema.tpv.Parametro;
import synora.schema.tpv.TipoParametro;

import fenmerex.common.annotations.Export;

	@Export
	public final class Parametros extends ParametrosBase {
		
		public final Parametro DATAF = _get("DATAF", false, "HAY DISPOSITIVO PINPAD PARA COBROS POR DATAFONO", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro NMPCB = _get("NMPCB", !TpvRunConfig.TPV, "NO MOSTRAR PANTALLA DE CAMBIO AL ARRANCAR LA APLICACION", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro VZMM = _get("VZMM", TpvRunConfig.TPV, "VER ZONAS CON MAPA MESAS, NO LISTA", "", "W", false, TipoParametro.POR_MAQUINA);
		public final Parametro versionParametrosMaquina = _get("VERSIONPARAMETROSMAQUINA", false, "", "0", "A", true, TipoParametro.POR_MAQUINA);	
		public final Parametro modoTienda = _get("MODOTIENDA", false, "MODO TIENDA ACTIVO", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro servidorImpresion = _get("SERV_IMP", false, "SERVIDOR DE IMPRESIÓN ACTVO", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro servidorPda = _get("SERV_PDA", false, "SERVIDOR DE COMANDEROS ACTIVO", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro claveActivacionArticulosPorTiempo = _get("CLVACT_ARTTMPO", false, "CLAVE ACTIVACIÓN ARTICULOS POR TIEMPO", "", "W", true, TipoParametro.POR_MAQUINA);
		public final Parametro claveActivacionStockAvanzado = _get("CLVACT_STKAV", false, "CLAVE ACTIVACIÓN STOCK AVANZADO", "", "WA", true, TipoParametro.POR_MAQUINA);
		public final Parametro claveActivacionCajonAutomatico = _get("CLVACT_CJAUT", false, "CLAVE ACTIVACIÓN CAJON AUTOMATICO", "", "WA", true, TipoParametro.POR_MAQUINA);
		public final Parametro ANCHO_BOT_FAM = _get("ANCHO_BOT_FAM", false, "ANCHO BOTONES FAMILIAS", "80", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ALTO_BOT_FAM = _get("ALTO_BOT_FAM", false, "ALTO BOTONES FAMILIAS", "80", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ANCHO_BOT_ART = _get("ANCHO_BOT_ART", false, "ANCHO BOTONES ARTICULOS", "80", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ALTO_BOT_ART = _get("ALTO_BOT_ART", false, "ALTO BOTONES ARTICULOS", "75", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro TBOTON = _get("TBOTON", false, "TIPO DE BOTON", "10", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro COLOR_TEXTO_LISTAS = _get("COLOR_TEXTO_LISTAS", false, "COLOR TEXTOS LISTAS", "#000000", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro tipo_cajon_aut = _get("TIPO_CAJON_AUT", false, "TIPO DE CAJON AUTOMATICO", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro IPCAJONAUT = _get("IPCAJONAUT", false, "IP DE CONEXIÓN A CAJÓN AUTOMÁTICO", "127.0.0.1", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro PUERTOCAJONAUT = _get("PUERTOCAJONAUT", false, "PUERTO DE CONEXIÓN A CAJÓN AUTOMÁTICO", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro PATHAPPCAJONAUT = _get("PATHAPPCAJONAUT", false, "RUTA APLICACIÓN CAJÓN AUTOMÁTICO", "C:\\Cashlogy\\CashlogyConnector\\", "W", false, TipoParametro.POR_MAQUINA);
		public final Parametro USERCASHGUARD = _get("USERCASHGUARD", false, "USUARIO CASHGUARD", "user", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro PASSCASHGUARD = _get("PASSCASHGUARD", false, "CONTRASEÑA CASHGUARD", "1234", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro SEGUNESTRPTLLA = _get("SEGUNESTRPTLLA", true, "SEGUNDA ESTRUCTURA DE PANTALLA", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro modoBackOffice = _get("MODOBACKOFFICE", false, "MODO BACKOFFICE ACTIVO Y MODALIDAD BACKOFFICE EN VALOR", "3", "W", false, TipoParametro.POR_MAQUINA);
		public final Parametro claveActivacionFabricacion = _get("CLVACT_FABRIC", false, "CLAVE DE ACTIVACION MODULO FABRICACIÓN", "", "W", true, TipoParametro.POR_MAQUINA);
		public final Parametro ludoteca = _get("LUDOTECA", false, "MODO ARTICULOS POR TIEMPO", "", "W", false, TipoParametro.POR_MAQUINA);
		public final Parametro tamTextos = _get("TAMTEXTOS", false, "TAMAÑO TEXTOS APLICACIÓN", "14", "A", false, TipoParametro.POR_MAQUINA);
		public final Parametro SONIDOPANTALLA = _get("SONIDOPANTALLA", true, "SONIDO AL PULSAR ALGUNAS TECLAS", "", "A", false, TipoParametro.POR_MAQUINA);
		public final Parametro CALCULADORA = _get("CALCULADORA", true, "CALCULADORA VISIBLE EN PANTALLA PRINCIPAL", "", "A", false, TipoParametro.POR_MAQUINA);
		public final Parametro ANCHO_BOT_APP = _get("ANCHO_BOT_APP", false, "ANCHO BOTONES FUNCION", "80", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ALTO_BOT_APP = _get("ALTO_BOT_APP", false, "ALTO BOTONES FUNCION", "60", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ESP_BOT_APP = _get("ESP_BOT_APP", false, "ESPACION ENTRE BOTONES DE FUNCION", "2", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro retardoImp = _get("RETARDOIMP", false, "RETARDO EN IMPRESION (SOLO SAT)", "500", "A", false, TipoParametro.POR_MAQUINA);
		public final Parametro TAM_LETRAS_MESAS = _get("TAM_TEXTOS_MESAS", false, "TAMAÑOS DE LOS TEXTOS DE LAS MESAS EN EL MAPA DE MESAS", "14", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ALTO_LISTAS_ZONA_OPER = _get("ALTO_LISTAS_ZONA_OPER", false, "ALTO DE LISTAS DE ZONAS Y OPERARIOS", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro IMP_COCINA_SIN_GUARDAR = _get("IMP_COCINA_SIN_GUARDAR", true, "ENVIAR A COCINA AL COBRAR CUENTA NO GUARDADA ANTERIORMENTE", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ESP_BOT_PLU = _get("ESP_BOT_PLU", false, "ESPACIO ENTRE LOS BOTONES DE FAMILIAS, ARTICULOS, FRACCIONES, CAOMBINADOS...", "2", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro PANFRACCFLOT = _get("PANFRACCFLOT", false, "PANEL FRACCIONES FLOTANTE", "1", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro PANCOMBFLOT = _get("PANCOMBFLOT", false, "PANEL COMBINADOS FLOTANTE", "1", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro PANOPERARIOS = _get("PANOPERARIOS", false, "PANEL OPERARIOS FLOTANTE", "1", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ZONVISNICIO = _get("ZONVISNICIO", false, "ZONA/SALA VISIBLE POR DEFECTO", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ZONVISNICIO_ID = _get("ZONVISNICIO_ID", false, "ID DE ZONA/SALA VISIBLE POR DEFECTO", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro MMST = _get("MMST", false, "LIMITE DE MEMORIA BAJA, NO SE PERMITE SEGUIR TRABAJANDO SI SE SUPERA ESTE LÍMITE", "50", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro PUESTO = _get("PUESTO", false, "NUMERO DE PUESTO QUE USA ESTA MAQUINA", "1", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro COLOR_TEXTOS = _get("COLOR_TEXTOS", false, "COLOR TEXTOS SOBRE FONDO PRINCIPAL", "#000000", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro COLOR_TEXTOS_SECUNDARIOS = _get("COLOR_TEXTOS_SECUNDARIOS", false, "COLOR TEXTOS SOBRE FONDOS SECUNDARIOS", "-10", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro COLOR_PRINCIPAL = _get("COLOR_PRINCIPAL", false, "COLOR PRINCIPAL", "#D9D9D9", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro COLOR_SECUNDARIO = _get("COLOR_SECUNDARIO", false, "COLOR SECUNDARIO", "#B3B3B3", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro COLOR_LISTAS = _get("COLOR_LISTAS", false, "COLOR LISTAS", "#FFFFFF", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro COLOR_BORDES = _get("COLOR_BORDES", false, "COLOR BORDES SEPARACIONES", "-10", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro claveActivacionModuloPdf = _get("CLVACT_APDF", false, "CLAVE DE ACTIVACION MODULO PDF", "", "A", false, TipoParametro.POR_MAQUINA);
		public final Parametro GRCC_INIC = _get("GRCC_INIC", false, "GRUPO DE COCINA INICIAL", "0", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro modoTrabajo = _get("MODO_TRABAJO", false, "MODO IMPRESIÓN (0: Impresion independiente, 1: Impresion por servidor de impresion)",TpvRunConfig.TPV ? "0" : "1", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro HAYDISPLAY = _get("HAYDISPLAY", false, "HAY DISPLAY VISOR CLIENTE CONECTADO", "0", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro PUERTODISPLAY = _get("PUERTODISPLAY", false, "PUERTO DE CONEXIÓN DEL DISPLAY VISOR", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro HAYBALANZA = _get("HAYBALANZA", false, "HAY BALANZA CONECTADA", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro PROTOCOLOBALANZA = _get("PROTOCOLOBALANZA", false, "PROTOCOLO DE CONEXIÓN DE LA BALANZA", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro PUERTOBALANZA = _get("PUERTOBALANZA", false, "PUERTO DE CONEXIÓN DE LA BALANZA", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro HAYPULSERAS = _get("HAYPULSERAS", false, "HAY DISPOSITIVO PULSERAS DE PROXIMIDAD CONECTADO", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro PULSERA_PROX_PUERTO = _get("PULSERA_PROX_PUERTO", false, "PUERTO SERIE DONDE ESTÁ CONECTO EL LECTOR DE PULSERAS DE PROXIMIDAD", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro REPARTO_DOMICILIO = _get("REPARTO_DOMICILIO", false, "REPARTO A DOMICILIO ACTIVO", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro TLL_COL = _get("TLL_COL", false, "TALLAS Y COLORES ACTIVO", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro COPIAENCIERRE = _get("COPIAENCIERRE", true, "HACER COPIA DE SEGURIDAD EN CIERRE DE CAJA", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro cambiarPreciosAlCambiarDeTarifa = _get("CBPRECBTF", false, "CAMBIAR PRECIOS AL CAMBIAR DE TARIFA", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ALTO_PAN_COMBINADOS = _get("ALTO_PAN_COMBINADOS", false, "ALTO PANEL COMBINADOS CUANDO SE MUESTRA DEBAJO DE PANEL DE ARTÍCULOS", "350", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro NC_CTABI = _get("NC_CTABI", false, "NO PERMITIR HACER EL CIERRE SI HAY CUENTAS ABIERTAS", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro IMP_PORZONAS = _get("IMP_PORZONAS", false, "IMPRESIÓN EN COCINA EN FUNCIÓN DE ZONA (NO DE PUESTO)", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro IMP_AGRUPAR_IGUALES_DIFERENTES_MENUS = _get("IMP_AGRUPAR_IGUALES_DIFERENTES_MENUS", false, "AGRUPAR ARTÍCULOS IGUALES DE MENU AL IMPRIMIR PETICIÓN EN COCINA", "", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ANCHO_CUENTA = _get("ANCHO_CUENTA", false, "ANCHO DE LA CUENTA (Alto familias en modo vertical)", "350", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ALTO_CUENTA = _get("ALTO_CUENTA", false, "ALTURA DE LA CUENTA", "380", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro ANCHO_ARTICULOS = _get("ANCHO_ARTICULOS", false, "ANCHO PANEL DE ARTÍCULOS", "400", "WA", false, TipoParametro.POR_MAQUINA);
		public final Parametro TAM_LETRAS_PLU = _get("TAM_TEXTOS_PLU", false, "TAMAÑO TEXTOS DE FAMILIAS, ARTICULOS", "13", "WA", false, TipoParametro.POR_MAQUINA);
		
		public Parametros(TpvApplication tpv, Map<String,Parametro> parametros) {
			super(tpv, parametros);
		}
}
