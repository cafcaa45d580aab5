package synora.parametros;
import synora.TpvRunConfig;
import synora.schema.tpv.Parametro;
import synora.schema.tpv.TipoParametro;

import fenmerex.common.annotations.Export;

@Export
public final class Parametros extends ParametrosBase {


	public final Parametro LOGJDBCALL = _get("LOGJDBCALL",TpvRunConfig.TPV?false:false, 
			"LOG DE JDBC (TODAS)", 
			TpvRunConfig.TPV?"0":"0", "A", false, TipoParametro.POR_PUNTOVENTA);

	public final Parametro LOGJDBCSLOW = _get("LOGJDBCSLOW",TpvRunConfig.TPV?false:false, 
			"LOG DE JDBC (VALOR TIEMPO MINIMO)", 
			TpvRunConfig.TPV?"0":"0", "A", false, TipoParametro.POR_PUNTOVENTA);
	
	
	
	
	
	public final Parametro GCAQIOP = _get("GCAQIOP",TpvRunConfig.TPV?false:false,
			"GUARDAR CUENTA AL QUITAR IDENTIFICACION OPERARIO: LLAVE DALLAS, PULSERA, ETC", 
			TpvRunConfig.TPV?"0":"0", "A", false, TipoParametro.POR_PUNTOVENTA);	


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
	
	
	public final Parametro OFERTAS = _get("OFERTAS",TpvRunConfig.TPV?false:false,
			"OFERTAS ACTIVAS", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	public final Parametro DCTOTV = _get("DCTOTV",TpvRunConfig.TPV?false:false,
			"VARIOS DESCUENTOS / TIPOS VENTA", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	public final Parametro COVERMANAGER_ACTIVO = _get("COVERMANAGER_ACTIVO",TpvRunConfig.TPV?false:false,
			"ACTIVAR INTEGRACION CON COVERMANAGER", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	public final Parametro COVERMANAGER_API_KEY = _get("COVERMANAGER_API_KEY",TpvRunConfig.TPV?false:false,
			"API KEY DE COVERMANAGER", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	public final Parametro COVERMANAGER_INTERVALO = _get("COVERMANAGER_INTERVALO",TpvRunConfig.TPV?false:false,
			"INTERVALO DE REFRESCO CON COVERMANAGER", 
			TpvRunConfig.TPV?"5000":"5000", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	public final Parametro COVERMANAGER_RESTAURANTE = _get("COVERMANAGER_RESTAURANTE",TpvRunConfig.TPV?false:false,
			"NOMBRE DEL RESTAURANTE DE COVERMANAGER", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	public final Parametro NO_AVISAR_CONF_IVA = _get("NO_AVISAR_CONF_IVA",TpvRunConfig.TPV?false:false,
			"NO AVISAR SI LA CONFIGURACION DE IVA NO COINCIDE EN TODOS LOS PUESTOS", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	public final Parametro NO_AVISAR_CONF_FAC = _get("NO_AVISAR_CONF_FAC",TpvRunConfig.TPV?false:false,
			"NO AVISAR SI LA CONFIGURACION DE FACTURAS NO COINCIDE EN TODOS LOS PUESTOS", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	public final Parametro CAMBIAR_PRECIOS_POR_TARIFA_EN_TRASPASOS = _get("CAMBIAR_PRECIOS_POR_TARIFA_EN_TRASPASOS",TpvRunConfig.TPV?false:false,
			"CAMBIAR PRECIOS SEGUN LA TARIFA DE LA ZONA DESTINO AL TRASPASAR", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	public final Parametro GENERAR_CSV_STOCK_EN_CIERRE = _get("GENERAR_CSV_STOCK_EN_CIERRE",TpvRunConfig.TPV?false:false,
			"GENERAR CSV STOCK EN CIERRE", 
			TpvRunConfig.TPV?"":"", "W", false, TipoParametro.POR_PUNTOVENTA);
	
	
	public final Parametro SINQRO_ZONA_PEDIDOS = _get("SINQRO_ZONA_PEDIDOS",TpvRunConfig.TPV?false:false,
			"ID DE LA ZONA EN LA QUE SE AÑADIRAN LOS PEDIDOS DE SINQRO", 
			TpvRunConfig.TPV?"1":"1", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	public final Parametro SINQRO_IMPRIMIR_PEDIDOS = _get("SINQRO_IMPRIMIR_PEDIDOS",TpvRunConfig.TPV?false:false,
			"IMPRIMIR PEDIDOS DE SINQRO AUTOMATICAMENTE", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	public final Parametro SINQRO_PUESTO_PEDIDOS = _get("SINQRO_PUESTO_PEDIDOS",TpvRunConfig.TPV?false:false,
			"NUMERO DEL PUESTO EN EL QUE SE AÑADIRAN LOS PEDIDOS DE SINQRO", 
			TpvRunConfig.TPV?"1":"1", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	public final Parametro SINQRO_AUTO_ACEPTAR_PEDIDOS = _get("SINQRO_AUTO_ACEPTAR_PEDIDOS",TpvRunConfig.TPV?true:true,
			"ACEPTAR PEDIDOS DE SINQRO AUTOMATICAMENTE, SI NO SE ACEPTARAN AL TRASPASARLO FUERA DE ZONA DE PEDIDOS", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	public final Parametro SINQRO_API_KEY = _get("SINQRO_API_KEY",TpvRunConfig.TPV?false:false,
			"API KEY DEL USUARIO EN SINQRO", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	public final Parametro VALORCONVMONEDA = _get("VALORCONVMONEDA",TpvRunConfig.TPV?false:false,
			"VALOR PARA CONVERSIÓN E MONEDA PARA MOSTRAR EN IMPRESION PRETICKETS Y FACT. SIMPLIF.", 
			TpvRunConfig.TPV?"1":"1", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	public final Parametro ID_FAMILIA_ANTICIPOS = _get("ID_FAMILIA_ANTICIPOS",TpvRunConfig.TPV?false:false,
			"ID DE LA FAMILIA QUE CONTENGA LOS ARTÍCULOS DE ANTICIPOS (SI NO HAY ANTICIPOS EL VALOR DEBE SER -1)", 
			TpvRunConfig.TPV?"-1":"-1", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	public final Parametro SINQRO_ZONA_PEDIDOS_DOMICILIO = _get("SINQRO_ZONA_PEDIDOS_DOMICILIO",TpvRunConfig.TPV?false:false,
			"ID DE LA ZONA EN LA QUE SE AÑADIRAN LOS PEDIDOS A DOMICILIO DE SINQRO", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	public final Parametro WEB_ORGANIZATION_ID = _get("WEB_ORGANIZATION_ID",TpvRunConfig.TPV?false:false,
			"ID DE LA ORGANIZACION EN LA APLICACION WEB, PARA EMISION DE ENLACES / LOCALIZADORES PARA CLIENTES", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	public final Parametro YOPIDO_PUESTO = _get("YOPIDO_PUESTO",TpvRunConfig.TPV?false:false,
			"PUESTO USADO PARA PEDIDOS DESDE  YOPEDIRE", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	public final Parametro YOPIDO_OPERARIO = _get("YOPIDO_OPERARIO",TpvRunConfig.TPV?false:false,
			"ID DE OPERARIO USADO PARA PEDIDOS DESDE YOPEDIRE", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	public final Parametro YOPIDO_KIOSK_KEY = _get("YOPIDO_KIOSK_KEY",TpvRunConfig.TPV?false:false,
			"CLAVE DE ACCESO AL SISTEMA DE KIOSKO", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	public final Parametro YOPIDO_KIOSK_ZONA = _get("YOPIDO_KIOSK_ZONA",TpvRunConfig.TPV?false:false,
			"ID DE LA ZONA USADA PARA PEDIDOS PARA RECOGER DESDE YOPEDIRE ", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	public final Parametro FIDELIZACION_ACTIVO = _get("FIDELIZACION_ACTIVO",TpvRunConfig.TPV?false:false,
			"MODULO DE FIDELIZACION ACTIVO", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	public final Parametro FIDELIZACION_MULTIPLICADOR_TOTAL = _get("FIDELIZACION_MULTIPLICADOR_TOTAL",TpvRunConfig.TPV?false:false,
			"CUANTOS PUNTOS SE DAN POR CADA EURO GASTADO EN UNA FACTURA (PARA DESACTIVAR, VALOR = 0)", 
			TpvRunConfig.TPV?"0":"0", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	public final Parametro FIDELIZACION_MULTIPLICADOR_COBRO = _get("FIDELIZACION_MULTIPLICADOR_COBRO",TpvRunConfig.TPV?false:false,
			"CUANTOS PUNTOS SE COBRAN POR CADA EURO A PAGAR USANDO FORMA DE COBRO FIDELIZACION", 
			TpvRunConfig.TPV?"100":"100", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	public final Parametro NO_MOSTRAR_LINEAS_DESCUENTO = _get("NO_MOSTRAR_LINEAS_DESCUENTO",TpvRunConfig.TPV?false:false,
			"NO MOSTRAR LAS LINEAS INFORMATIVAS DE DESCUENTO A LINEAS EN PANTALLA", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	public final Parametro YOPIDO_ONLINE_ACTIVO = _get("YOPIDO_ONLINE_ACTIVO",TpvRunConfig.TPV?false:false,
			"PERMITIR REALIZAR PEDIDOS DESDE LA WEB DE CLIENTES", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	public final Parametro YOPIDO_ONLINE_PUESTO = _get("YOPIDO_ONLINE_PUESTO",TpvRunConfig.TPV?false:false,
			"PUESTO USADO PARA PEDIDOS DE LA WEB DE CLIENTES (A EFECTOS DE IMPRESION, ETC)", 
			TpvRunConfig.TPV?"1":"1", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	public final Parametro YOPIDO_ONLINE_TIPO_PEDIDO = _get("YOPIDO_ONLINE_TIPO_PEDIDO",TpvRunConfig.TPV?false:false,
			"TIPO DE PEDIDO PERMITIDO PARA PEDIDOS DE LA WEB DE CLIENTES: 1 = ENTREGA A DOMICILIO, 2 = RECOGIDA EN TIENDA, 3 = AMBOS", 
			TpvRunConfig.TPV?"3":"3", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	public final Parametro YOPIDO_ONLINE_TIPO_COBRO = _get("YOPIDO_ONLINE_TIPO_COBRO",TpvRunConfig.TPV?false:false,
			"TIPO DE COBRO PERMITIDO PARA PEDIDOS DE LA WEB DE CLIENTES: 1 = COBRO EN TIENDA, 2 = COBRO ONLINE, 3 = AMBOS", 
			TpvRunConfig.TPV?"3":"3", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	public final Parametro YOPIDO_FIN_LOCALIZADOR = _get("YOPIDO_FIN_LOCALIZADOR",TpvRunConfig.TPV?false:false,
			"PERMITIR QUE LOS CLIENTES PUEDAN FINALIZAR LOS PEDIDOS DESDE SU MOVIL / NAVEGADOR. VALOR: 1 = RECOGIDA EN TIENDA, 2 = PERMITIR ELEGIR TIPO DE PEDIDO AL CLIENTE", 
			TpvRunConfig.TPV?"1":"1", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	public final Parametro WEB_CLIENTES_CLAVE_REGISTRO = _get("WEB_CLIENTES_CLAVE_REGISTRO",TpvRunConfig.TPV?false:false,
			"NOMBRE o CLAVE PARA URL DE PEDIDOS DE LA WEB DE CLIENTES", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	public final Parametro YOPIDO_ONLINE_PARAR_PEDIDOS = _get("YOPIDO_ONLINE_PARAR_PEDIDOS",TpvRunConfig.TPV?false:false,
			"PROHIBIR TEMPORALMENTE CREAR NUEVOS PEDIDOS", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	
	public final Parametro WEB_CLIENTES_MENSAJE_INICIAL = _get("WEB_CLIENTES_MENSAJE_INICIAL",TpvRunConfig.TPV?false:false,
			"MENSAJE QUE SE MUESTRA EN LA PANTALLA INICIAL DE LA WEB CLIENTES", 
			TpvRunConfig.TPV?"":"", "WA", false, TipoParametro.POR_PUNTOVENTA);
	
	public final Parametro WEB_CLIENTES_PATRON_HORARIO = _get("WEB_CLIENTES_PATRON_HORARIO",TpvRunConfig.TPV?false:false,
			"PATRON HORARIO EN QUE LOS PEDIDOS DESDE WEB/APP CLIENTES ESTÁN PERMITIDOS", 
			TpvRunConfig.TPV?"":"", "WA", true, TipoParametro.POR_PUNTOVENTA);
	
	public final Parametro WEB_CLIENTES_PATRON_HORARIO_DOMICILIO = _get("WEB_CLIENTES_PATRON_HORARIO_DOMICILIO",TpvRunConfig.TPV?false:false,
			"PATRON HORARIO EN QUE LOS PEDIDOS A DOMICILIO DESDE WEB/APP CLIENTES ESTÁN PERMITIDOS, SI ESTA VACIO SE USARA EL PATRON HORARIO NORMAL", 
			TpvRunConfig.TPV?"":"", "WA", true, TipoParametro.POR_PUNTOVENTA);
	
}
