package synora.parametros;

import synora.TpvRunConfig;
import synora.schema.tpv.Parametro;
import synora.schema.tpv.TipoParametro;

import fenmerex.common.annotations.Export;

@Export
public final class Parametros extends ParametrosBase {
public final Parametro IMPRIMIR_COPIA_BOLETA_DATAFONO_COMERCIO = _get("IMPRIMIR_COPIA_BOLETA_DATAFONO_COMERCIO", TpvRunConfig.TPV ? true:true, "IMPRIME O NO LA COPIA DEL COMERCIO DE LA BOLETA DEL DATAFONO", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro IMPRIMIR_COPIA_BOLETA_DATAFONO_CLIENTE = _get("IMPRIMIR_COPIA_BOLETA_DATAFONO_CLIENTE", TpvRunConfig.TPV ? false:false, "IMPRIME O NO LA COPIA DEL CLIENTE DE LA BOLETA DEL DATAFONO AUTOMATICAMENTE. SI SE DESACTIVA SE PREGUNTARA AL OPERARIO.", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro IICB_FICH = _get("IICB_FICH", TpvRunConfig.TPV ? false:false, "2 PRIMEROS DÍGITOS DE IDENTIFICACIÓN FICHEROS DE CÓDIGOS DE BARRAS (ACTIVAR PARA QUE TENGA EFECTO)", TpvRunConfig.TPV ? "93":"93", "W", false, TipoParametro.POR_MAQUINA);
public final Parametro RUTA_CB_FICH = _get("RUTA_CB_FICH", TpvRunConfig.TPV ? false:false, "RUTA DE UBICACIÓN DE FICHEROS DE CÓDIGOS DE BARRAS", TpvRunConfig.TPV ? "":"", "W", false, TipoParametro.POR_MAQUINA);
public final Parametro APP_VISORCLIENTE_ACTIVA = _get("APP_VISORCLIENTE_ACTIVA", TpvRunConfig.TPV ? false:false, "INICIA LA APP VISORCLIENTE AL ARRANCAR Y LA MANTIENE INICIADA", TpvRunConfig.TPV ? "":"", "A", false, TipoParametro.POR_MAQUINA);

public final Parametro TICKETBAI_LROE_ACTIVO = _get("TICKETBAI_LROE_ACTIVO", TpvRunConfig.TPV ? false:false, "(TICKETBAI) PERMITIR SUBIDAS AL LROE", TpvRunConfig.TPV ? "":"", "WA", true, TipoParametro.POR_MAQUINA);
public final Parametro TICKETBAI_LROE_MODELO = _get("TICKETBAI_LROE_MODELO", TpvRunConfig.TPV ? false:false, "(TICKETBAI) NUMERO DEL MODELO A USAR PARA LROE (140 o 240)", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro TICKETBAI_LROE_EPIGRAFE = _get("TICKETBAI_LROE_EPIGRAFE", TpvRunConfig.TPV ? false:false, "(TICKETBAI) EPIGRAFE A UTILIZAR PARA EL MODELO 140", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro CLVACT_TICKETBAI = _get("CLVACT_TICKETBAI", TpvRunConfig.TPV ? false:false, "CLAVE ACTIVACIÓN MODULO DE TICKETBAI", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro TICKETBAI_RUTA_EXPORTAR = _get("TICKETBAI_RUTA_EXPORTAR", TpvRunConfig.TPV ? false:false, "(TICKETBAI) SI SE CONFIGURA, SE EXPORTARAN LOS FICHEROS TICKETBAI A ESTA RUTA SIN PREGUNTAR, CON EL NOMBRE DE FICHERO POR DEFECTO", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro TICKETBAI_EXPORTAR_EN_CIERRE = _get("TICKETBAI_EXPORTAR_EN_CIERRE", TpvRunConfig.TPV ? false:false, "(TICKETBAI) EXPORTAR AUTOMATICAMENTE LOS FICHEROS TICKETBAI EN CADA CIERRE", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro TICKETBAI_ENVIO_GIPUZKOA_ACTIVO = _get("TICKETBAI_ENVIO_GIPUZKOA_ACTIVO", TpvRunConfig.TPV ? false:false, "(TICKETBAI) ENVIAR FICHEROS XML AUTOMATICAMENTE EN TIEMPO REAL (FUNCIONA PARA TODOS LOS TERRRITORIOS, NO SOLO GIPUZKOA)", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);

public final Parametro TICKETBAI_ACTIVAR_EN_ENERO_2022 = _get("TICKETBAI_ACTIVAR_EN_ENERO_2022", TpvRunConfig.TPV ? false:false, "(TICKETBAI) SI SE ACTIVA ESTE PARAMETRO, EL 1 DE ENERO DE 2022 SE ACTIVARA TICKETBAI Y SE REINICIARA LA APLICACION", TpvRunConfig.TPV ? "":"", "WA", true, TipoParametro.POR_MAQUINA);
public final Parametro TICKETBAI_ACTIVAR_EN_FECHA = _get("TICKETBAI_ACTIVAR_EN_FECHA", TpvRunConfig.TPV ? false:false, "(TICKETBAI) SI SE ACTIVA ESTE PARAMETRO, EN LA FECHA INDICADA EN EL VALOR (formato dd/mm/aaaa) SE ACTIVARA TICKETBAI Y SE REINICIARA LA APLICACION", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);


public final Parametro NO_IMPRIMIR_CUENTAS_CON_TOTAL_CERO = _get("NO_IMPRIMIR_CUENTAS_CON_TOTAL_CERO", TpvRunConfig.TPV ? false:false, "NO IMPRIMIR AUTOMATICAMENTE CUENTAS CON TOTAL CERO", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);


public final Parametro BUSCARCLIENTECACULADORA = _get("BUSCARCLIENTECACULADORA", TpvRunConfig.TPV ? false:false, "BUSCAR CLIENTE (POR Nº DE TARJETA) CON EL NÚMERO INTRODUCIDO EN LA CALCULADORA PRINCIPAL", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro REINTENTAR_IMPRESIONES_FALLIDAS = _get("REINTENTAR_IMPRESIONES_FALLIDAS", TpvRunConfig.TPV ? false:false, "REINTENTAR IMPRESIONES FALLIDAS. SOLO ANDROID. LAS IMPRESIONES PENDIENTES SE DESCARTAN AL CERRAR LA APLICACION.", TpvRunConfig.TPV ? "":"", "A", false, TipoParametro.POR_MAQUINA);
public final Parametro TAM_LETRAS_CUENTA = _get("TAM_LETRAS_CUENTA", TpvRunConfig.TPV ? false:false, "TAMAÑOS DE LOS TEXTOS DE LAS LÍNEAS DE LA CUENTA", TpvRunConfig.TPV ? "0":"0", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro TAM_LETRAS_CUENTAS_ABIERTAS = _get("TAM_LETRAS_CUENTAS_ABIERTAS", TpvRunConfig.TPV ? false:false, "TAMAÑOS DE LOS TEXTOS DE LISTA CUENTAS ABIERTAS", TpvRunConfig.TPV ? "0":"0", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro USAR_CAJON_INTERNO = _get("USAR_CAJON_INTERNO", TpvRunConfig.TPV ? false:false, "USAR CONECTOR DE CAJON PORTAMONEDAS INTERNO DE LA MÁQUINA SI EXISTE", TpvRunConfig.TPV ? "1":"1", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro IMPRESORAS_T_P_POR_ZONA = _get("IMPRESORAS_T_P_POR_ZONA", TpvRunConfig.TPV ? false:false, "PERMITE ASIGNAR IMPRESORA A FACTURAS SIMPLIFICADAS Y PRETICKETS PARA CADA ZONA (SOLAMENTE FUNCIONA SI ESTÁ ACTIVO IMPRIMIR POR ZONAS)", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);

public final Parametro ESP_BORDES_PANELES = _get("ESP_BORDES_PANELES", TpvRunConfig.TPV ? false:false, "ESPACIO ENTRE LOS BORDES DE LOS PANELES DE LA PANTALLA PRINCIPAL DE LA APLICACIÓN", TpvRunConfig.TPV ? "2":"2", "WA", false, TipoParametro.POR_MAQUINA);

public final Parametro PRECIO_BOTON_ARTICULO = _get("PRECIO_BOTON_ARTICULO", TpvRunConfig.TPV ? false:false, "MOSTRAR EL PRECIO DE LOS ARTÍCULOS EN SU BOTÓN", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro SUNDAY_ACTIVO = _get("SUNDAY_ACTIVO", TpvRunConfig.TPV ? false:false, "ACTIVAR INTEGRACION CON SUNDAY", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro SUNDAY_VENUE_CODE = _get("SUNDAY_VENUE_CODE", TpvRunConfig.TPV ? false:false, "VENUE CODE QUE DEBE PROPORCIONARLE SUNDAY", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro SUNDAY_API_KEY = _get("SUNDAY_API_KEY", TpvRunConfig.TPV ? false:false, "PARAMETRO INTERNO GESTIONADO POR LA APLICACION", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro SUNDAY_FORMA_COBRO = _get("SUNDAY_FORMA_COBRO", TpvRunConfig.TPV ? false:false, "FORMA DE COBRO USADA POR SUNDAY. DEBE SER TIPO DATAFONO.", TpvRunConfig.TPV ? "D":"D", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro SUNDAY_ULTIMA_COMPROBACION_COBROS = _get("SUNDAY_ULTIMA_COMPROBACION_COBROS", TpvRunConfig.TPV ? false:false, "PARAMETRO INTERNO GESTIONADO POR LA APLICACION", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro CLVACT_DBSYNC = _get("CLVACT_DBSYNC", TpvRunConfig.TPV ? false:false, "NO SE USA. ESTE PARAMETRO EXISTE SOLO PARA COMPATIBILIDAD CON VERSIONES ANTIGUAS", TpvRunConfig.TPV ? "":"", "WA", true, TipoParametro.POR_MAQUINA);
public final Parametro AVISOS_VER_TODOS_CAMAREROS = _get("AVISOS_VER_TODOS_CAMAREROS", TpvRunConfig.TPV ? true:true, "MOSTRAR AVISOS DIRIGIDOS A TODOS LOS CAMAREROS", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro PORCENTAJEDISENOZONAS = _get("PORCENTAJEDISENOZONAS", TpvRunConfig.TPV ? false:false, "PORCENTAJE DE LOS VALORES QUE SE USARÁN EN LOS ANCHOS/ALTOS DE DEL MAPA DE DISEÑO DE ZONAS ", TpvRunConfig.TPV ? "100":"100", "WA", false, TipoParametro.POR_MAQUINA);

public final Parametro IC_DETALLE_DATAF = _get("IC_DETALLE_DATAF", TpvRunConfig.TPV ? false:false, "INFORME EN CIERRE DE DETALLE DE COBROS CON DATÁFONO (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);


public final Parametro MOSTRAR_BOTON_ENTREGA_PANTALLA_COBRO = _get("MOSTRAR_BOTON_ENTREGA_PANTALLA_COBRO", TpvRunConfig.TPV ? true:true, "MOSTRAR O OCULTAR BOTON COBRAR/ENTREGA EN PANTALLA DE COBRO", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);

public final Parametro PREZO_TOKEN = _get("PREZO_TOKEN", TpvRunConfig.TPV ? false:false, "TOKEN PARA INTEGRACION CON PREZO", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);


public final Parametro DISPLAY_TIEMPO_LIMPIAR = _get("DISPLAY_TIEMPO_LIMPIAR", TpvRunConfig.TPV ? false:false, "TIEMPO EN SEGUNDOS A ESPERAR ANTES DE LIMPIAR EL VISOR CLIENTE. 0 PARA NO LIMPIAR.", TpvRunConfig.TPV ? "10":"10", "W", false, TipoParametro.POR_MAQUINA);

public final Parametro ABRIR_CAJON_EN_CIERRE = _get("ABRIR_CAJON_EN_CIERRE", TpvRunConfig.TPV ? false:false, "SI ESTÁ ACTIVO, SE ABRIRÁ EL CAJÓN PORTAMONEDAS AL PULSAR SOBRE HACER UN CIERRE DE CAJA.", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);

public final Parametro TIEMPO_INACTIVIDAD_MOSTRAR_OPERARIOS = _get("TIEMPO_INACTIVIDAD_MOSTRAR_OPERARIOS", TpvRunConfig.TPV ? false:false, "TIEMPO DE INACTIVIDAD (EN SEGUNDOS) TRAS EL CUAL SE MOSTRARÁ AUTOMÁTICAMENTE EL PANEL DE SELECCIÓN DE OPERARIOS.", TpvRunConfig.TPV ? "10":"10", "WA", false, TipoParametro.POR_MAQUINA);

public final Parametro MESAS_MOSTRAR_OBSERVACIONES = _get("MESAS_MOSTRAR_OBSERVACIONES", TpvRunConfig.TPV ? false:false, "MOSTRAR OBSERVACIONES / NOMBRE DE LA CUENTA EN PANTALLA DE SELECCION DE MESAS", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);

public final Parametro IMPRIMIR_COCINA_SOLO_AL_COBRAR_CUENTA = _get("IMPRIMIR_COCINA_SOLO_AL_COBRAR_CUENTA", TpvRunConfig.TPV ? false:false, "SI ESTÁ ACTIVO, SOLO SE IMPRIMIRÁ LA COMANDA POR COCINA AL COBRAR LA CUENTA. NO AL GUARDARLA NI AL EMITIR PRETICKET.", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);

public final Parametro NO_INTENTAR_ABRIR_PUERTOS = _get("NO_INTENTAR_ABRIR_PUERTOS", TpvRunConfig.TPV ? false:false, "SI ESTÁ ACTIVO, NO SE INTENTARÁN ABRIR LOS PUERTOS 3306 Y 4665 DEL EQUIPO WINDOWS CADA VEZ QUE SE ARRANQUE LA APLICACIÓN", TpvRunConfig.TPV ? "":"", "W", false, TipoParametro.POR_MAQUINA);

public final Parametro TESIPRO_ACTIVO = _get("TESIPRO_ACTIVO", TpvRunConfig.TPV ? false:false, "ACTIVAR INTEGRACION CON TESIPRO", TpvRunConfig.TPV ? "":"", "A", false, TipoParametro.POR_MAQUINA);
public final Parametro TESIPRO_USUARIO = _get("TESIPRO_USUARIO", TpvRunConfig.TPV ? false:false, "USUARIO PARA INTEGRACION CON TESIPRO", TpvRunConfig.TPV ? "":"", "A", false, TipoParametro.POR_MAQUINA);
public final Parametro TESIPRO_PASSWORD = _get("TESIPRO_PASSWORD", TpvRunConfig.TPV ? false:false, "CONTRASEÑA PARA INTEGRACION CON TESIPRO", TpvRunConfig.TPV ? "":"", "A", false, TipoParametro.POR_MAQUINA);
public final Parametro TESIPRO_CHAIN_ID = _get("TESIPRO_CHAIN_ID", TpvRunConfig.TPV ? false:false, "CHAIN ID PARA INTEGRACION CON TESIPRO", TpvRunConfig.TPV ? "":"", "A", false, TipoParametro.POR_MAQUINA);
public final Parametro TESIPRO_PROPERTY_ID = _get("TESIPRO_PROPERTY_ID", TpvRunConfig.TPV ? false:false, "PROPERTY ID PARA INTEGRACION CON TESIPRO", TpvRunConfig.TPV ? "":"", "A", false, TipoParametro.POR_MAQUINA);
public final Parametro TESIPRO_SERVICE_CODE = _get("TESIPRO_SERVICE_CODE", TpvRunConfig.TPV ? false:false, "SERVICE CODE A ENVIAR EN LOS POSTINGS", TpvRunConfig.TPV ? "":"", "A", false, TipoParametro.POR_MAQUINA);
public final Parametro TESIPRO_SERIE_FACTURACION = _get("TESIPRO_SERIE_FACTURACION", TpvRunConfig.TPV ? false:false, "SERIE FACTURACION PARA LAS CUENTAS COBRADAS CON TESIPRO", TpvRunConfig.TPV ? "":"", "A", false, TipoParametro.POR_MAQUINA);
public final Parametro TESIPRO_URL = _get("TESIPRO_URL", TpvRunConfig.TPV ? false:false, "URL BASE DE TESIPRO. POR EJEMPLO: https://publicapi-providers.ulysescloud.com", TpvRunConfig.TPV ? "":"", "A", false, TipoParametro.POR_MAQUINA);

public final Parametro PERMITIR_PROPINA = _get("PERMITIR_PROPINA", TpvRunConfig.TPV ? true:true, "SI ESTA ACTIVO SE PERMITE COBRAR PROPINA (ACTUALMENTE SOLO CON DATAFONO)", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);

public final Parametro CALCULAR_DINERO_EFECTIVO = _get("CALCULAR_DINERO_EFECTIVO", TpvRunConfig.TPV ? false:false, "SI ESTA ACTIVO, CUANDO SE VAYA HACIA LA PANTALLA DEL CIERRE DE CAJA, LA CANTIDAD CONTADA EN CAJÓN SE RELLENARÁ SOLA CON LO QUE LA APLIACIÓN CALCULA QUE DEBERÍA HABER(SE PODRÁ MODIFICAR ANTES DE REALIZAR EL CIERRE)", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);

public final Parametro CALCULAR_DINERO_DATAFONO = _get("CALCULAR_DINERO_DATAFONO", TpvRunConfig.TPV ? true:true, "SI ESTA ACTIVO, CUANDO SE VAYA HACIA LA PANTALLA DEL CIERRE DE CAJA, LA CANTIDAD CONTADA EN DATÁFONO SE RELLENARÁ SOLA CON LO QUE LA APLIACIÓN CALCULA QUE DEBERÍA HABER(SE PODRÁ MODIFICAR ANTES DE REALIZAR EL CIERRE)", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);

public final Parametro APP_ULTIMA_ACTUALIZACION = _get("APP_ULTIMA_ACTUALIZACION", TpvRunConfig.TPV ? false:false, "FECHA DE LA ULTIMA VEZ QUE SE ACTUALIZO ESTA MAQUINA", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
public final Parametro APP_FECHA_ANULADO_AVISO_VERSION = _get("APP_FECHA_ANULADO_AVISO_VERSION", TpvRunConfig.TPV ? false:false, "SI ESTA RELLENO CON UNA FECHA Y ES MAYOR A LA FECHA ACTUALIZACION DE LA MAQUINA COMPROBANTE, NO AVISA DE QUE LA VERSION ES OBSOLETA AUNQUE PROCEDA", TpvRunConfig.TPV ? "":"", "WA", false, TipoParametro.POR_MAQUINA);
}
