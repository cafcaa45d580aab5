package synora.parametros;

import synora.TpvRunConfig;
import synora.schema.tpv.Parametro;
import synora.schema.tpv.TipoParametro;

import fenmerex.common.annotations.Export;

@Export
public final class Parametros extends ParametrosBase {

	public final Parametro IC_FAMILIAS_RESTO 				= _get("IC_FAMILIAS_RESTO", (TpvRunConfig.TPV ? false : false), "INFORME EN CIERRE DE ARTICULOS NO EN DETERMINADAS FAMILIAS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro IC_VTAS_ART_DETERM 				= _get("IC_VTAS_ART_DETERM", (TpvRunConfig.TPV ? false : false), "INFORME EN CIERRE DE DETERMINADOS ARTÍCULOS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro IC_VTAS_ART_DETERM2 				= _get("IC_VTAS_ART_DETERM2", (TpvRunConfig.TPV ? false : false), "INFORME EN CIERRE DE ARTICULOS NO EN DETERMINADOS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro IC_BORRADOS 						= _get("IC_BORRADOS", (TpvRunConfig.TPV ? false : false), "INFORME EN CIERRE DE BORRADOS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro IC_DESCUENTOS 					= _get("IC_DESCUENTOS", (TpvRunConfig.TPV ? false : false), "INFORME EN CIERRE DE DESCUENTOS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro IC_INVITAC 						= _get("IC_INVITAC", (TpvRunConfig.TPV ? false : false), "INFORME EN CIERRE DE INVITACIONES (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro IC_ANULACIONES					= _get("IC_ANULACIONES", (TpvRunConfig.TPV ? false : false), "INFORME EN CIERRE DE ANULACIONES DE CUENTAS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro IC_ROT_MESAS					= _get("IC_ROT_MESAS", (TpvRunConfig.TPV ? false : false), "INFORME EN CIERRE DE ROTACION DE MESAS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro IC_COMIDAS_BEBIDAS					= _get("IC_COMIDAS_BEBIDAS", (TpvRunConfig.TPV ? false : false), "INFORME EN CIERRE DE COMIDAS Y MEBIDAS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro TRCTANUMERO                           = _get("TRCTANUMERO", (TpvRunConfig.TPV ? false : false), "SELECCION DE DESTINO DE LOS TRASPASOS DE CUENTA USANDO CALCULADORA Y NUMERO DE MESA", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);

	public final Parametro NOMBRE_EQUIPO                         = _get("NOMBRE_EQUIPO", (TpvRunConfig.TPV ? false : false), "NOMBRE DE ESTE EQUIPO", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro NVTXSPBTSIG                           = _get("NVTXSPBTSIG", (TpvRunConfig.TPV ? true : true), "NO MOSTRAR TEXTO SUPERIOR DE BOTONES DE LA APLICACIÓN SI TIENEN IMAGEN", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro BOTONES_APP_IGUALES                   = _get("BOTONES_APP_IGUALES", (TpvRunConfig.TPV ? true : true), "ASPECTO Y POSICIÓN DE BOTONES IGUAL EN TODOS LOS EQUIPOS", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro PRIMER_ARRANQUE_MYSQL                 = _get("PRIMER_ARRANQUE_MYSQL", (TpvRunConfig.TPV ? false : false), "REALIZADO PRIMER ARRANQUE DE ESTA MAQUINA EN ESTA BASE DE DATOS", (TpvRunConfig.TPV ? "" : ""), "A", true, TipoParametro.POR_MAQUINA);
	public final Parametro ACT_RESERVAS								= _get("ACT_RESERVAS", (TpvRunConfig.TPV ? true : false), "ACTIVAR FUNCIONALIDAD DE RESERVAS", (TpvRunConfig.TPV ? "" : ""), "A", false, TipoParametro.POR_MAQUINA);

	public final Parametro agrup_art_todas_facturas     			= _get("AGRUPARTTODASFACTURAS", (TpvRunConfig.TPV ? false : false), "EN FACTURAS COMPLETAS AGRUPAR LOS ARTICULOS DE TODAS LAS FACTURAS SIMPLIFICADAS", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);

	public final Parametro APP_PRODUCTO_VERSION                      = _get("APP_PRODUCTO_VERSION", (TpvRunConfig.TPV ? false : false), "NOMBRE PRODUCTO Y VERSION DE LA APLICACION EJECUTADA POR ULTIMA VEZ EN ESTA MAQUINA", (TpvRunConfig.TPV ? "" : ""), "WA", true, TipoParametro.POR_MAQUINA);
	public final Parametro APP_ULTIMA_EJECUCION                      = _get("APP_ULTIMA_EJECUCION", (TpvRunConfig.TPV ? false : false), "FECHA DE LA ULTIMA EJECUCION DE LA APLICACION EN ESTA MAQUINA", (TpvRunConfig.TPV ? "" : ""), "WA", true, TipoParametro.POR_MAQUINA);
	public final Parametro TAM_TEXTOS_BOT_PEQ                        = _get("TAM_TEXTOS_BOT_PEQ", (TpvRunConfig.TPV ? false : false), "TAMAÑO DEL TEXTO PEQUEÑO DE LOS BOTONES DE LA BOTONERA PRINCIPAL", (TpvRunConfig.TPV ? "9" : "9"), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro APP_PLATAFORMA                            = _get("APP_PLATAFORMA", (TpvRunConfig.TPV ? false : false), "PLATAFORMA DE LA APLICACION EJECUTADA POR ULTIMA VEZ EN ESTA MAQUINA", (TpvRunConfig.TPV ? "" : ""), "WA", true, TipoParametro.POR_MAQUINA);
	public final Parametro APP_ULTIMA_COPIA                          = _get("APP_ULTIMA_COPIA", (TpvRunConfig.TPV ? false : false), "FECHA DE LA ULTIMA COPIA DE SEGURIDAD REALIZADA POR ESTA MAQUINA", (TpvRunConfig.TPV ? "" : ""), "WA", true, TipoParametro.POR_MAQUINA);
	public final Parametro INF_WEB_USU                               = _get("INF_WEB_USU", (TpvRunConfig.TPV ? false : false), "USUARIO DE ACCESO A INFORMES WEB", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro INF_WEB_CLAVE                             = _get("INF_WEB_CLAVE", (TpvRunConfig.TPV ? false : false), "CONTRASEÑA DE ACCESO A INFORMES WEB", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);

	public final Parametro NCSCD                                     = _get("NCSCD", (TpvRunConfig.TPV ? true : true), "COPIA SEGURIDAD EN CIERRE DE CAJA EN CARPETA POR CADA DIA", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro menuInicio       						= _get("MENUINICIO", (TpvRunConfig.TPV ? false : false), "MENU AL ARRANCAR LA APLICACIÓN, NO ENTRA DIRECTAMENTE EN PANTALLA DE VENTAS", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro PDACONFL2                                 = _get("PDACONFL2", (TpvRunConfig.TPV ? false : false), "(SOLO MODO SIN CONEXION) EN CASO DE QUE SE HAGA UN CAMBIO DESDE LA PDA QUE ENTRE EN CONFLICTO CON OTRO CAMBIO, DUPLICAR LA CUENTA Y MARCAR COMO CONFLICTO (EN ROJO) EN LUGAR DE SOBREESCRIBIR", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro PDATICKETSINCON                           = _get("PDATICKETSINCON", (TpvRunConfig.TPV ? false : false), "(SOLO MODO SIN CONEXION) PERMITE COBRAR O IMPRIMIR PRETICKETS (SI VAN NUMERADOS) AUNQUE ESTE DESCONECTADO. IMPRESCINDIBLE TENER UNA SERIE DISTINTA PARA CADA PDA, SI NO ES POSIBLE QUE HAYA FACTURAS CON NUMERO DUPLICADO", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);

	public final Parametro PULS_LARGAGA                              = _get("PULS_LARGAGA", (TpvRunConfig.TPV ? false : false), "PULSACION LARGA/BOTON DERECHO RATON PARA CREAR/MODIFICAR FAMILIAS Y ARTICULOS", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro NUM_FACTURAS                              = _get("NUM_FACTURAS", (TpvRunConfig.TPV ? false : false), "NUMERO DE COPIAS A IMPRIMIR CADA VEZ QUE SE IMPRIME UNA FACTURA COMPLETA", (TpvRunConfig.TPV ? "1" : "1"), "WA", false, TipoParametro.POR_MAQUINA);

	public final Parametro NUM_ETIQUETAS                             = _get("NUM_ETIQUETAS", (TpvRunConfig.TPV ? false : false), "NUMERO DE COPIAS A IMPRIMIR CADA VEZ QUE SE IMPRIME UNA ETIQUETA", (TpvRunConfig.TPV ? "1" : "1"), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro IC_MOVIMIENTOS_CAMBIO                     = _get("IC_MOVIMIENTOS_CAMBIO", (TpvRunConfig.TPV ? false : false), "INFORME EN CIERRE DE ENTRADAS SALIDAS EFECTIVO (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro CALCULADORAPRECIO                         = _get("CALCULADORAPRECIO", (TpvRunConfig.TPV ? false : false), "LO INTRODUCIDO EN LA CALCULADORA PRINCIPAL ES EL PRECIO, NO LA CANTIDAD", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);

	public final Parametro DETECWIFI2                                = _get("DETECWIFI2", (TpvRunConfig.TPV ?  false : true), "USAR METODO 2 PARA DETECTAR FALTA DE RED EN PDA, VALOR: NUM_REINTENTOS,TIEMPO_ENTRE_PINGS,TIMEOUT_CONNECT,TIMEOUT_PING,TIMEOUT_READWRITE", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro clickarticuloyticket         = _get("CLICKARTICULOYTICKET", (TpvRunConfig.TPV ? false : false), "AL PULSAR EN UN ARTÍCULO SE EMITE EL TICKET DIRECTAMENTE", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro TAM_LETRAS_LISTAS                         = _get("TAM_TEXTOS_LISTAS", (TpvRunConfig.TPV ? false : false), "TAMAÑOS DE LOS TEXTOS DE LA LISTA DE OPERARIOS Y ZONAS SI ESTÁN VISIBLES", (TpvRunConfig.TPV ? "14" : "14"), "W", false, TipoParametro.POR_MAQUINA);
	public final Parametro MESAS_MOSTRAR_NOMBRE_CLIENTE              = _get("MESAS_MOSTRAR_NOMBRE_CLIENTE", (TpvRunConfig.TPV ? false : false), "MOSTRAR NOMBRE DE CLIENTE EN PANTALLA DE SELECCION DE MESAS", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro ORDENARTICULOSPLU                         = _get("ORDENARTICULOSPLU", (TpvRunConfig.TPV ? false : false), "ORDEN DE LOS ARTICULOS EN PANTALLA PARA SELECCIONAROS (1 ORDEN ESPECIFICADO, 2 ALFABETICO)", (TpvRunConfig.TPV ? "1" : "1"), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro SOPORTE_SUBIR_LOGS_AHORA = _get("SOPORTE_SUBIR_LOGS_AHORA", (TpvRunConfig.TPV ? false : false), "SUBIR LOGS A SOPORTE IMMEDIATAMENTE", (TpvRunConfig.TPV ? "" : ""), "WA", true, TipoParametro.POR_MAQUINA);
	public final Parametro HUELLA                                    = _get("HUELLA", (TpvRunConfig.TPV ? false : false), "HAY LECTOR DE HUELLAS", (TpvRunConfig.TPV ? "0" : "0"), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro IMP_PRETICKETS                            = _get("IMP_PRETICKETS", (TpvRunConfig.TPV ? false : false), "NUMERO IMPRESORA AUXILIAR A USAR PARA PRE-TICKETS (NO ES NECESARIO ACTIVAR ESTA OPCIÓN PARA QUE SE IMPRIMA POR ESTA IMPRESORA, SOLAMENTE ASIGNANDO UN VALOR)", (TpvRunConfig.TPV ? "0" : "0"), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro BOTONSOLOPARAMEDIAS                       = _get("BOTONSOLOPARAMEDIAS", (TpvRunConfig.TPV ? false : false), "BOTON SOLO (DE COMBINACIONES) PARA MEDIAS PIZZAS", (TpvRunConfig.TPV ? "0" : "0"), "WA", false, TipoParametro.POR_MAQUINA);

	public final Parametro IC_CONS_PERSONAL                          = _get("IC_CONS_PERSONAL", (TpvRunConfig.TPV ? false : false), "INFORME EN CIERRE DE CONSUMICIONES DE PERSONAL (1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro PEDIR_NOMBRE_AL_SEPARAR                   = _get("PEDIR_NOMBRE_AL_SEPARAR", (TpvRunConfig.TPV ? false : false), "PEDIR NOMBRE DE CUENTA AL SEPARAR UNA CUENTA O TENER MÁS DE UNA CUENTA EN UNA MESA", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro CAMBIO_CAJON_AUT_EN_FC_EFECTIVO           = _get("CAMBIO_CAJON_AUT_EN_FC_EFECTIVO", (TpvRunConfig.TPV ? false : false), "CUANDO HAYA CAMBIO EN UNA OPERACION DE COBRO CON FORMA DE COBRO TIPO EFECTIVO, DISPENSAR ESA CANTIDAD DESDE EL CAJON AUTOMATICO. (Valor: Codigos de las formas de cobro de tipo efectivo en las que se debe dispensar, separados por comas)", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro CASHDRO_USERNAME                          = _get("CASHDRO_USERNAME", (TpvRunConfig.TPV ? false : false), "NOMBRE DE USUARIO CASHDRO", (TpvRunConfig.TPV ? "admin" : "admin"), "W", false, TipoParametro.POR_MAQUINA);
	public final Parametro CASHDRO_PASSWORD                          = _get("CASHDRO_PASSWORD", (TpvRunConfig.TPV ? false : false), "CONTRASEÑA CASHDRO", (TpvRunConfig.TPV ? "1234" : "1234"), "W", false, TipoParametro.POR_MAQUINA);
	public final Parametro MARCADOR_PLATO_CON_IMAGEN                 = _get("MARCADOR_PLATO_CON_IMAGEN", (TpvRunConfig.TPV ? false : false), "PERMITIR IMPRIMIR IMAGEN EN MARCADOR DE PLATO", (TpvRunConfig.TPV ? "" : ""), "A", false, TipoParametro.POR_MAQUINA);
	
	public final Parametro GSTOCK_CLIENT_ID                			= _get("GSTOCK_CLIENT_ID", (TpvRunConfig.TPV ? false : false), "", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro GSTOCK_CLIENT_SECRET               		= _get("GSTOCK_CLIENT_SECRET", (TpvRunConfig.TPV ? false : false), "", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro MODO_KIOSKO                              = _get("MODO_KIOSKO", (TpvRunConfig.TPV ? false : false), "ACTIVA EL MODO KIOSKO", (TpvRunConfig.TPV ? "" : ""), "W", false, TipoParametro.POR_MAQUINA);

	public final Parametro RESUMEN_CUENTA_MOSTRAR_BOTE_DATAFONO  = _get("RESUMEN_CUENTA_MOSTRAR_BOTE_DATAFONO", (TpvRunConfig.TPV ? true : true), "MUESTRA EL BOTE DEL DATAFONO EN EL RESUMEN DE LA CUENTA MOSTRADO DESPUES DE COBRAR", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro TEXTOPLU_BAJO_IMAGEN                 = _get("TEXTOPLU_BAJO_IMAGEN", (TpvRunConfig.TPV ? true : true), "SE MUESTRA EL TEXTO DE LOS BOTONES DE FAMILIAS Y ARTICULOS BAJO LA IMAGEN SI LA TIENE", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro CAMBIAR_OPERARIO_AL_ANULAR           = _get("CAMBIAR_OPERARIO_AL_ANULAR", (TpvRunConfig.TPV ? true : true), "AL ANULAR UN TICKET, POR DEFECTO CAMBIAR EL OPERARIO AL ASOCIADO CON LA CUENTA QUE SE ESTA ANULANDO", (TpvRunConfig.TPV ? "" : ""), "A", false, TipoParametro.POR_MAQUINA);

	public final Parametro PANTALLA_COMPLETA                    = _get("PANTALLA_COMPLETA", (TpvRunConfig.TPV ? false : false), "(EXPERIMENTAL) ACTIVA MODO PANTALLA COMPLETA AL ABRIR LA APLICACION", (TpvRunConfig.TPV ? "" : ""), "A", false, TipoParametro.POR_MAQUINA);
	public final Parametro CLVACT_FIDELIZACION = _get("CLVACT_FIDELIZACION", (TpvRunConfig.TPV ? false : false), "CLAVE ACTIVACIÓN MODULO DE FIDELIZACIÓN", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro DATAF_TIPO                           = _get("DATAF_TIPO", (TpvRunConfig.TPV ? false : false), "TIPO DE DATAFONO (valor debe ser ECOPAYNET o PAYTEF_LEGACY)", (TpvRunConfig.TPV ? "ECOPAYNET" : "ECOPAYNET"), "WA", false, TipoParametro.POR_MAQUINA);
	public final Parametro PERMITIR_MODIFICAR_CUENTAS_CON_COBROS = _get("PERMITIR_MODIFICAR_CUENTAS_CON_COBROS", (TpvRunConfig.TPV ? false : false), "PERMITIR HACER ALGUNAS MODIFICACIONES A CUENTAS QUE YA TENGA COBROS", (TpvRunConfig.TPV ? "" : ""), "WA", false, TipoParametro.POR_MAQUINA);
	
}
