package synora.parametros;
import static synora.TpvRunConfig.TPV;

import synora.schema.tpv.Parametro;
import synora.schema.tpv.TipoParametro;

import fenmerex.common.annotations.Export;

/**
 * Parámetros de configuración específicos del TPV
 *
 */
@Export
public final class Parametros extends ParametrosBase
{
	public final Parametro TESIPRO_PERMITIR_COBRAR_SIN_CREDITO=
			_get("TESIPRO_PERMITIR_COBRAR_SIN_CREDITO",
					TPV? true:true,
					"PERMITIR AÑADIR POSTING EN TESIPRO AUNQUE NO HAYA CREDITO DISPONIBLE EN EL FOLIO",
					TPV? "":"",
					
					"A",
					false, 
					TipoParametro.POR_MAQUINA);

	public final Parametro TESIPRO_MOSTRAR_FOLIOS_SIN_HABITACION=
			_get("TESIPRO_MOSTRAR_FOLIOS_SIN_HABITACION",
					TPV? true:true,
					"MOSTRAR FOLIOS SIN HABITACION AL ELEGIR FOLIO PARA HACER POSTING",
					TPV? "":"",
					
					"A",
					false, 
					TipoParametro.POR_MAQUINA);

	public final Parametro DALLAS_CADENA_RETIRADA_LLAVE=
			_get("DALLAS_CADENA_RETIRADA_LLAVE", 
					TPV? false:false, 
					"CADENA QUE ENVIA EL LECTOR DALLAS POR TECLADO CUANDO SE RETIRA LA LLAVE", 
							TPV? "\u005E":"\u005E", 
							
					"A", 
					false, 
					TipoParametro.POR_MAQUINA);
	
	public final Parametro CREAR_CLIENTE_CON_ANTICIPOS=
			_get("CREAR_CLIENTE_CON_ANTICIPOS", 
					TPV? false:false, 
					"CREAR UN CLIENTE AL VENDER UN ARTÍCULO DE FAMILIA TIPO ANTICIPO", 
							TPV? "":"", 
					"W", 
					false, 
					TipoParametro.POR_MAQUINA);
	
	public final Parametro IMPRIMIR_AL_VENDER_ANTICIPOS=
			_get("IMPRIMIR_AL_VENDER_ANTICIPOS", 
					TPV? false:false,
					"IMPRIMIR AL VENDER AL VENDER UN ARTÍCULO DE FAMILIA TIPO ANTICIPO", 
					TPV? "":"", 
					"W", 
					false, 
					TipoParametro.POR_MAQUINA);

	public final Parametro TAMANO_MESA_OCUPADA=
			_get("TAMANO_MESA_OCUPADA", 
					TPV? false:false,
					"TAMAÑO DE HORA E IMPORTE DE UNA CUENTA EN EL MAPA DE MESAS, CUANDO DICHA MESA ESTÁ OCUPADA.", 
							TPV? "12":"12", 
					"WA", 
					false, 
					TipoParametro.POR_MAQUINA);

	public final Parametro COBRAR_AL_APLICAR_ANTICIPO=
			_get("COBRAR_AL_APLICAR_ANTICIPO", 
					TPV? false:false,
					"INTENTAR FINALIZAR / COBRAR LA CUENTA AL APLICAR ANTICIPOS", 
					TPV? "":"", 
					"W", 
					false, 
					TipoParametro.POR_MAQUINA);
	
	public final Parametro TICKETBAI_MINUTOS_ENTRE_AVISOS_CONEXION =
			_get("TICKETBAI_MINUTOS_ENTRE_AVISOS_CONEXION", 
					TPV? false:false, 
					"TIEMPO EN MINUTOS ENTRE AVISOS DE FALTA DE CONEXION DE TICKETBAI. SOLO VALIDO PARA BIZKAIA YA QUE EN GIPUZKOA Y ARABA ES OBLIGATORIO POR LEY ENVIAR LOS DATOS DE FORMA IMMEDIATA", 
					TPV? "":"", 
					"WA", 
					false, 
					TipoParametro.POR_MAQUINA);

	public final Parametro ANTIFRAUDE_VERIFACTU_RUTA_EXPORTAR=
			_get("ANTIFRAUDE_VERIFACTU_RUTA_EXPORTAR", 
					TPV? false:false, 
					"ANTIFRAUDE VERIFACTU RUTA DE EXPORTACION DE FICHEROS", 
					TPV? "":"", 
					"WA", 
					false, 
					TipoParametro.POR_MAQUINA);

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
		public final Parametro RESOLUCION_PANTALLA_ANCHO =
				_get("RESOLUCION_PANTALLA_ANCHO",
						TPV? false:false, 
						"",
						TPV? "":"",
						"WA", 
						false, 
						TipoParametro.POR_MAQUINA);
		public final Parametro RESOLUCION_PANTALLA_ALTO =
				_get("RESOLUCION_PANTALLA_ALTO",
						TPV? false:false, 
						"",
						TPV? "":"",
						"WA", 
						false, 
						TipoParametro.POR_MAQUINA);
		public final Parametro RESOLUCION_PANTALLA_DENSITY =
				_get("RESOLUCION_PANTALLA_DENSITY",
						TPV? false:false, 
						"",
						TPV? "":"",
						"WA", 
						false, 
						TipoParametro.POR_MAQUINA);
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
	
	public final Parametro TIEMPO_ESPERA_MS_DESPUES_DE_QR=
			_get("TIEMPO_ESPERA_MS_DESPUES_DE_QR", 
					TPV? false:false, 
					"TIEMPO DE ESPERA, EN MILISEGUNDOS, DESPUES DE IMPRIMIR UN CODIGO QR, PARA EVITAR EN ALGUNAS IMPRESORAS QUE IGNORE LO QUE SE ENVIE DESPUES",
							TPV? "0":"0", 
					
					"A", 
					false, 
					TipoParametro.POR_MAQUINA);	
	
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
	
	public final Parametro VISORCLIENTE_TAM_TEXTOS_1=
			_get("VISORCLIENTE_TAM_TEXTOS_1", 
					TPV? false:false, 
					"",
							TPV? "18":"18", 
					"A",
					false, 
					TipoParametro.POR_MAQUINA);
	
	public final Parametro VISORCLIENTE_TAM_TEXTOS_2=
			_get("VISORCLIENTE_TAM_TEXTOS_2", 
					TPV? false:false, 
					"",
							TPV? "16":"16", 
					"A",
					false, 
					TipoParametro.POR_MAQUINA);
	
	public final Parametro VISORCLIENTE_TAM_TEXTOS_3=
			_get("VISORCLIENTE_TAM_TEXTOS_3", 
					TPV? false:false, 
					"",
							TPV? "14":"14", 
					"A",
					false, 
					TipoParametro.POR_MAQUINA);
	
	public final Parametro VISORCLIENTE_DURACION_TRANSICION_MS=
			_get("VISORCLIENTE_DURACION_TRANSICION_MS", 
					TPV? false:false, 
					"",
							TPV? "1500":"1500",
					"A",
					false,
					TipoParametro.POR_MAQUINA);
	
	public final Parametro VISORCLIENTE_PAGINACION_MANUAL=
			_get("VISORCLIENTE_PAGINACION_MANUAL", 
					TPV? false:false, 
					"",
					TPV? "":"",
					"A",
					false, 
					TipoParametro.POR_MAQUINA);
	
	public final Parametro VISORCLIENTE_VIDEOS_VOLUMEN=
			_get("VISORCLIENTE_VIDEOS_VOLUMEN", 
					TPV? false:false, 
					"",
							TPV? "0":"0",
					"A",
					false, 
					TipoParametro.POR_MAQUINA);
	
	public final Parametro VISORCLIENTE_REPRODUCIR_VIDEOS=
			_get("VISORCLIENTE_REPRODUCIR_VIDEOS", 
					TPV? false:false, 
					"",
					TPV? "":"",
					"A",
					false, 
					TipoParametro.POR_MAQUINA);
	
	public final Parametro VISORCLIENTE_TIPO_TRANSICION=
			_get("VISORCLIENTE_TIPO_TRANSICION", 
					TPV? false:false, 
					"",
							TPV? "1":"1",
					"A",
					false, 
					TipoParametro.POR_MAQUINA);
	
	public final Parametro VISORCLIENTE_TIEMPO_ESPERA_CARGA_MS=
			_get("VISORCLIENTE_TIEMPO_ESPERA_CARGA_MS", 
					TPV? false:false, 
					"",
							TPV? "5000":"5000",
					"A",
					false, 
					TipoParametro.POR_MAQUINA);	
	
	public final Parametro VISORCLIENTE_MODO_OSCURO=			
			_get("VISORCLIENTE_MODO_OSCURO", 
					TPV? false:false,
					"", 
					TPV? "":"", 
							
					"A", 
					false, 
					TipoParametro.POR_MAQUINA); 
	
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
	
	public final Parametro LOOMIS_WEBLINK_AUTHORIZATION_TOKEN=
			_get("LOOMIS_WEBLINK_AUTHORIZATION_TOKEN", 
					TPV? false:false,
					"",
							TPV? "":"",
							
					"W", 
					false, 
					TipoParametro.POR_MAQUINA);
	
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
	public final Parametro DPDCC = _get("DPDCC", TPV? false:false, "DIA / FECHA PARA CIERRE CAJA, ACTIVAR Y VALOR (0 Primera Venta, 1 En función de Hora Cierre, 2 Última Venta)",TPV? "0":"0", "WA", false, TipoParametro.POR_PUESTO);
	public final Parametro AIMPT=_get("AIMPT", TPV? true:true, "AGRUPAR AL IMPRIMIR PRETICKETS Y FACTURAS SIMPLIFICADAS / TICKETS",TPV? "":"", "A", false, TipoParametro.POR_PUESTO);
	public final Parametro DELCUVAC=_get("DELCUVAC", TPV? false:false, "ELIMINAR CUENTAS VACIAS (SOLO SI BLOQUEO DE CUENTAS AL ABRIRSE ESTA ACTIVADO, EXPERIMENTAL: BAJO SU PROPIA RESPONSABILIDAD)", TPV? "":"", "WA", false, TipoParametro.POR_PUESTO);
	public final Parametro NIFSPD = _get("NIFSPD", TPV? false:false, "NO IMPRIMIR FACTURAS SIMPLIFICADAS POR DEFECTO", TPV? "":"", "WA", false, TipoParametro.POR_PUESTO);
	public final Parametro _4CLBOT= _get("4CLBOT", TPV? false:false, "4 COLUMNAS DE BOTONES APLICACIÓN Y LOGOTIPO", TPV? "":"", "WA", false, TipoParametro.POR_PUESTO);
	public final Parametro RCLCSTK= _get("RCLCSTK", TPV? false:false, "RECALCULAR TODO EL STOCK AL HACER CIERRE DE CAJA", TPV? "0":"0", "WA", false, TipoParametro.POR_PUESTO);
	public final Parametro CSTKCL1=_get("CSTKCL1", TPV? false:false, "AVISOS DE STOCK EN CADA VENTA DE ARTICULO", TPV? "":"", "WA", false, TipoParametro.POR_PUESTO);
	public final Parametro CSTKCL2=_get("CSTKCL2", TPV? false:false, "CALCULAR STOCK EN CADA VENTA DE ARTICULO", TPV? "":"", "WA", false, TipoParametro.POR_PUESTO);
	public final Parametro IICCB=_get("IICCB", TPV? false:false, "INICIO IDENTIFICACION DE CLIENTES POR CODIGO DE BARRAS (2 DÍGITOS)", TPV? "":"", "A", false, TipoParametro.POR_PUESTO);
	public final Parametro CSCCB=_get("CSCCB", TPV? false:false, "CODIGO SEG. LOCAL IDENTIFICACION DE CLIENTES POR CODIGO DE BARRAS  (4 DÍGITOS)", TPV? "":"", "A", false, TipoParametro.POR_PUESTO);
	public final Parametro VPOIN=_get("VPOIN", TPV? !true:!false, "MOSTRAR PANEL OPERARIOS TRAS INICIAR LA APLICACION", TPV? "" :"", "WA", false, TipoParametro.POR_PUESTO);
	public final Parametro RAVSA=_get("RAVSA", TPV? false:false, "RECEPTOR AVISADOR ACTIVADO",TPV? "":"", "WA", false, TipoParametro.POR_PUESTO);
	public final Parametro VPCS_E = _get("VPCS_E", TPV? !true: !false, "NO MOSTRAR PANEL CON,SIN,SOLO, ETC PARA COMBINADOS", TPV? "" :"", "WA", false, TipoParametro.POR_PUESTO);
	public final Parametro NPCASP = _get("NPCASP", TPV? false:false, "NO PEDIR CONTRASEÑA AL SELECCIONAR OPERARIO", TPV? "" :"", "A", false, TipoParametro.POR_PUESTO);
	public final Parametro NLTVTA=_get("NLTVTA", TPV? false:false, "NO USAR LOTES Y CADUCIDAD EN LAS VENTAS", TPV? "" :"", "W", false, TipoParametro.POR_PUESTO);
	public final Parametro VER_CTAS_OTRPTOS = _get("VER_CTAS_OTRPTOS", TPV? true:true, "VER CUENTAS DE OTROS PUESTOS", TPV? "" :"", "W", false, TipoParametro.POR_PUESTO);
	public final Parametro SEPAR_GRCOC = _get("SEPAR_GRCOC", TPV? false:false, "IMPRIMIR UNA PETICIÓN POR CADA GRUPO DE COCINA EN LAS PETICIONES A COCINA", TPV? "":"","WA", false, TipoParametro.POR_PUESTO);
	public final Parametro IMP_COC_ORGRCC = _get("IMP_COC_ORGRCC", TPV? true:true, "ORDENAR POR GRUPO DE COCINA EN PETICIONES A COCINA", TPV? "":"", "WA", false, TipoParametro.POR_PUESTO);

	public final Parametro USAR_FAMILIAS_DE_PUESTO=
			_get("USAR_FAMILIAS_DE_PUESTO",
					TPV? false:false,
					"USAR LA CONFIGURACIÓN DE FAMILIAS DEL NÚMERO DE PUESTO ESPECIFICADO",
					TPV? "1":"1", 
					"WA",
					false,  
					TipoParametro.POR_PUESTO);
	
	public final Parametro PERMITIR_GUARDAR_CUENTA_CON_NOMBRE_VACIO_EN_BARRA=_get("PERMITIR_GUARDAR_CUENTA_CON_NOMBRE_VACIO_EN_BARRA", TPV? true:true, "PERMITIR GUARDAR CUENTA CON NOMBRE VACIO EN ZONAS DE TIPO BARRA", TPV? "":"", "WA", false, TipoParametro.POR_PUESTO);
	
	public final Parametro PASATURNOS_LOCALIZADOR_NUMERICO_ULTIMO=
			_get("PASATURNOS_LOCALIZADOR_NUMERICO_ULTIMO", 
					TPV? false:false, 
					"NUMERO DEL ULTIMO LOCALIZADOR NUMERICO QUE SE EMITIRA DESDE EL PASATURNOS",
					TPV? "":"", 
					
					"WA", 
					true, // OCULTO, solo para guardar datos
					TipoParametro.POR_PUESTO);
	
	public final Parametro DESCUENTOPORDEFECTO=
			_get("DESCUENTOPORDEFECTO", 
					TPV? false:false, 
					"PORCENTAJE DE DESCUENTO A APLICAR POR DEFECTO SI NO SE ESPECIFICA EN LA CALCULADORA",
							TPV? "0":"0", 
					
					"WA", 
					false, 
					TipoParametro.POR_PUESTO);
	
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
}
