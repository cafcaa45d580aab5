package synora.parametros;

import synora.TpvRunConfig;
import synora.schema.tpv.Parametro;
import synora.schema.tpv.TipoParametro;

import fenmerex.common.annotations.Export;

/**
 * Point-of-sale configuration parameters, each created through the inherited _get method.
 */
@Export
public final class Parametros extends ParametrosBase {

  public final Parametro PEDIR_OPERARIO_BOTON_MESA = _get("PEDIR_OPERARIO_BOTON_MESA", TpvRunConfig.TPV ? false : false, "SI ESTÁ ACTIVO, Y SI ESTÁN ACTIVOS LOS PERMISOS DE OPERARIO, SE MOSTRARÁ EL PANEL DE SELECCIONAR UN OPERARIO AL PULSAR SOBRE EL BOTÓN SELECCIONAR MESA.", TpvRunConfig.TPV ? "" : "", "WA", true, TipoParametro.POR_PUESTO);
  public final Parametro MOSTRAR_OPERARIOS_ABRIR_CAJON = _get("MOSTRAR_OPERARIOS_ABRIR_CAJON", TpvRunConfig.TPV ? false : false, "SI ESTÁ ACTIVO, Y ADEMÁS ESTÁ ACTIVO MOSTRAR PANEL DE OPERARIOS TRAS CADA OPERACIÓN, SE MOSTRARÁ DICHO PANEL AL PULSAR EL BOTÓN ABRIR CAJÓN.", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUESTO);
  public final Parametro MOSTRAR_ARTICULOS_OCULTOS_AL_BUSCAR = _get("MOSTRAR_ARTICULOS_OCULTOS_AL_BUSCAR", TpvRunConfig.TPV ? false : false, "SI ESTÁ ACTIVO, CUANDO SE BUSQUE UN ARTÍCULO EN LA PANTALLA DE VENTAS CON EL BOTÓN DE BUSCAR ARTÍCULO, SE MOSTRARÁN TAMBIÉN LOS ARTÍCULOS OCULTOS.", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUESTO);
  public final Parametro CSTKCL3 = _get("CSTKCL3", TpvRunConfig.TPV ? false : false, "IMPEDIR VENTA DE ARTICULO SI STOCK MINIMO", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUESTO);
  public final Parametro CLIENTE_OBLIGATORIO_PARA_FINALIZAR_VENTA = _get("CLIENTE_OBLIGATORIO_PARA_FINALIZAR_VENTA", TpvRunConfig.TPV ? false : false, "SI ESTA ACTIVO, ES OBLIGATORIO INDICAR UN CLIENTE PARA COBRAR LA CUENTA", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUESTO);

  public final Parametro L7YU = _get("L7YU", TpvRunConfig.TPV ? false : false, "LOG DE SERVIDOR DE IMPRESION", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro NOGCPT = _get("NOGCPT", TpvRunConfig.TPV ? false : false, "NO ORDENAR POR GRUPO DE COCINA LOS ARTICULOS DE LAS CUENTAS AL IMPRIMIR PRETICKETS Y FACTURAS SIMPLIFICADAS", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro FRDT = _get("FRDT", TpvRunConfig.TPV ? false : false, "MOSTRAR NOMBRE DE FRACCION DETRAS DEL DE EL ARTICULO EN LAS CUENTAS", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro ICD = _get("ICD", TpvRunConfig.TPV ? true : true, "IMPRIMIR COBROS DIRECTOS", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro HORA = _get("HORA", TpvRunConfig.TPV ? false : false, "MOSTRAR HORA EN LA PANTALLA PRINCIPAL", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro ITC = _get("ITC", TpvRunConfig.TPV ? false : false, "IMPRIMIR INFORMACIÓN DE TRASPASOS DE CUENTAS AL REALIZAR UN TRASPASO", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro CAO = _get("CAO", TpvRunConfig.TPV ? false : false, "CUENTA A OPERARIO, RECUPERAR CUENTA DE OPERARIO AL SELECCIONARLO", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro IGIC = _get("IGIC", TpvRunConfig.TPV ? false : false, "MOSTRAR TEXTO DE IGIC EN VEZ DE IVA", TpvRunConfig.TPV ? "" : "", "A", true, TipoParametro.POR_PUNTOVENTA);
  public final Parametro PKG = _get("PKG", TpvRunConfig.TPV ? false : false, "PESO AL INTRODUCIRLO MANUALMENTE EN KG", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro SIV = _get("SIV", TpvRunConfig.TPV ? false : false, "INVITACION COMO FORMA DE COBRO", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro NOFRAC = _get("NOFRAC", TpvRunConfig.TPV ? false : false, "NO PERMITIDO TRABAJAR CON FRACCIONES", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro NOBLOQ = _get("NOBLOQ", TpvRunConfig.TPV ? false : false, "NO BLOQUEOS DE CUENTAS", TpvRunConfig.TPV ? "" : "", "A", true, TipoParametro.POR_PUNTOVENTA);
  public final Parametro CCSG = _get("CCSG", TpvRunConfig.TPV ? false : false, "COMPRIMIR COPIAS DE SEGURIDAD", TpvRunConfig.TPV ? "" : "", "A", true, TipoParametro.POR_PUNTOVENTA);
  public final Parametro LSEKA = _get("LSEKA", TpvRunConfig.TPV ? false : false, "TEXTO TIPO: LE SALE EL KILO A EN ETIQUETAS ", TpvRunConfig.TPV ? "LE SALE EL XX A YY" : "LE SALE EL XX A YY", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro ABCJPAG = _get("ABCJPAG", TpvRunConfig.TPV ? false : false, "ABRIR CAJON EN PAGOS DE CAJA", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro ABCJCOB = _get("ABCJCOB", TpvRunConfig.TPV ? false : false, "ABRIR CAJON EN COBROS DE CAJA", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro PS115 = _get("PS115", TpvRunConfig.TPV ? false : false, "PUERTO SERIE IMP. PRINCIPAL A 115200 BAUDIOS EN KT700", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro BQCAB = _get("BQCAB", TpvRunConfig.TPV ? true : true, "BLOQUEAR CUENTAS AL ABRIRSE, PARA QUE NO SE PUEDAN USAR DESDE OTROS PUESTOS", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro PFIA = _get("PFIA", TpvRunConfig.TPV ? false : false, "PERFILES PARA IMPRESORAS AUXILIARES", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro BTASPECTO = _get("BTASPECTO", TpvRunConfig.TPV ? false : false, "PERFILES DE ASPECTOS DE LAS APLICACION", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro XDTCX = _get("XDTCX", TpvRunConfig.TPV ? false : false, "VISIBLES DATOS DE CONEXION A BASE DE DATOS", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro TLAC = _get("TLAC", TpvRunConfig.TPV ? false : false, "TODOS LOS ARTICULOS COMBINAN", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro NVIMPR = _get("NVIMPR", TpvRunConfig.TPV ? true : true, "NUEVA IMPRESION PLANTILLAS 2016", TpvRunConfig.TPV ? "1400" : "1400", "WA", true, TipoParametro.POR_PUNTOVENTA);
  public final Parametro NICC = _get("NICC", TpvRunConfig.TPV ? false : false, "NO IMPRIMIR CIERRE DE CAJA", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro OFRO = _get("OFRO", TpvRunConfig.TPV ? false : false, "ORDENAR FRACCIONES POR CASILLA ORDEN", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro TSIMP = _get("TSIMP", TpvRunConfig.TPV ? false : false, "TIEMPO ESPERA SERVIDOR DE IMPRESION (MILISEGUNDOS)", TpvRunConfig.TPV ? "5500" : "5500", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro GCEPTK = _get("GCEPTK", TpvRunConfig.TPV ? true : true, "GUARDAR CUENTA AL EMITIR EL PRETICKET", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro CAO2 = _get("CAO2", TpvRunConfig.TPV ? false : false, "CUENTA A OPERARIO 2", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro MMAV = _get("MMAV", TpvRunConfig.TPV ? true : true, "AVISO DE MEMORIA BAJA DE ALMACENAMIENTO (MB)", TpvRunConfig.TPV ? "300" : "300", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro SPFA = _get("SPFA", TpvRunConfig.TPV ? false : false, "SONIDO AL PULSAR FAMILIAS Y ARTICULOS", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro NCPIC = _get("NCPIC", TpvRunConfig.TPV ? false : false, "NO CORTAR PAPEL EN IMPRESORAS DE COCINA", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro NCCNNE = _get("NCCNNE", TpvRunConfig.TPV ? true : true, "NO CREAR CUENTAS CON NUMERO DE MESA SI LA MESA NO EXISTE", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro ASASC = _get("ASASC", TpvRunConfig.TPV ? true : true, "ABRIR SELECTOR DE ZONAS AL TRASPASAR CUENTAS", TpvRunConfig.TPV ? "" : "", "A", true, TipoParametro.POR_PUNTOVENTA);
  public final Parametro NPRTK = _get("NPRTK", TpvRunConfig.TPV ? false : false, "NUMERAR FACTURAS SIMPLIFICADAS AL EMITIR EL PRETICKET (NO COMPATIBLE CON NO BLOQUEOS DE CUENTAS!!!)", TpvRunConfig.TPV ? "" : "", "A", true, TipoParametro.POR_PUNTOVENTA);
  public final Parametro SGDIPRS = _get("SGDIPRS", TpvRunConfig.TPV ? false : false, "SEGUNDA IMPRESORA (BETA)", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro TX_CON = _get("TX_CON", TpvRunConfig.TPV ? false : false, "TEXTO BOTON (CON)", TpvRunConfig.TPV ? "CON" : "CON", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro TX_SIN = _get("TX_SIN", TpvRunConfig.TPV ? false : false, "TEXTO BOTON (SIN)", TpvRunConfig.TPV ? "SIN" : "SIN", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro TX____ = _get("TX____", TpvRunConfig.TPV ? false : false, "TEXTO BOTON (   )", TpvRunConfig.TPV ? "   " : "   ", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro TX_SOLO = _get("TX_SOLO", TpvRunConfig.TPV ? false : false, "TEXTO BOTON (SOLO)", TpvRunConfig.TPV ? "SOLO" : "SOLO", "WA", false, TipoParametro.POR_PUNTOVENTA);

  public final Parametro NPETKSPK = _get("NPETKSPK", TpvRunConfig.TPV ? false : false, "NO PERMITIDO EMITIR FACTURAS SIMPLIFICADAS / TICKETS SIN HABER EMITIDO EL PRETICKET", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro ANACC = _get("ANACC", TpvRunConfig.TPV ? false : false, "AÑADIR NUEVOS ARTICULOS A CUENTA DE CLIENTE QUE HAYA ABIERTA", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro PPTCTA = _get("PPTCTA", TpvRunConfig.TPV ? false : false, "PANTALLA PARA TRASPASOS DE CUENTAS", TpvRunConfig.TPV ? "" : "", "WA", true, TipoParametro.POR_PUNTOVENTA);
  public final Parametro SGIMSI = _get("SGIMSI", TpvRunConfig.TPV ? false : false, "IMPRIMIR AUNQUE SOLO POR SEGUNDA IMPRESORA", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro APDCTOT = _get("APDCTOT", TpvRunConfig.TPV ? true : true, "APLICAR DESCUENTOS SOBRE EL TOTAL IVA INCLUIDO", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro OPNOOP = _get("OPNOOP", TpvRunConfig.TPV ? false : false, "LOS OPERARIOS NO PUEDEN ABRIR CUENTAS DE OTROS OPERARIOS", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro NOCLIMP = _get("NOCLIMP", TpvRunConfig.TPV ? false : false, "DESACTIVAR NUEVA COLA IMPRESION", TpvRunConfig.TPV ? "" : "", "A", true, TipoParametro.POR_PUNTOVENTA);
  public final Parametro NOCLIMP_COCINA = _get("NOCLIMP_COCINA", TpvRunConfig.TPV ? false : false, "DESACTIVAR NUEVA COLA IMPRESION EN COCINA", TpvRunConfig.TPV ? "" : "", "A", true, TipoParametro.POR_PUNTOVENTA);
  public final Parametro TXINVIT = _get("TXINVIT", TpvRunConfig.TPV ? false : false, "TEXTO INVITACION EN IMPRESION (texto_invitaciones)", TpvRunConfig.TPV ? "Invit." : "Invit.", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro TXDESEC = _get("TXDESEC", TpvRunConfig.TPV ? false : false, "TEXTO DESECHO EN IMPRESION (texto_desechos)", TpvRunConfig.TPV ? "Desecho" : "Desecho", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro A2018 = _get("A2018", TpvRunConfig.TPV ? true : true, "ACTIVAR NUEVA AGRUPACION EN IMPRESION 2018", TpvRunConfig.TPV ? "" : "", "WA", true, TipoParametro.POR_PUNTOVENTA);
  public final Parametro A2018_COCINA = _get("A2018_COCINA", TpvRunConfig.TPV ? true : true, "ACTIVAR NUEVA AGRUPACION EN IMPRESION 2018 PARA COCINA", TpvRunConfig.TPV ? "" : "", "WA", true, TipoParametro.POR_PUNTOVENTA);
  public final Parametro IICAPR = _get("IICAPR", TpvRunConfig.TPV ? false : false, "INICIO IDENTIFICACION CODIGOS DE BARRAS CON PRECIO (2 DÍGITOS)", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro IICAPS = _get("IICAPS", TpvRunConfig.TPV ? false : false, "INICIO IDENTIFICACION CODIGOS DE BARRAS CON PESO  (2 DÍGITOS)", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro TICKNODESEC = _get("TICKNODESEC", TpvRunConfig.TPV ? false : false, "OCULTA DESECHOS EN IMPRESION PRETICKET Y FACTURAS SIMPLIFICADAS / TICKETS, ACTUALMENTE REQUIERE `A2018`", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro NPETKSPKMS = _get("NPETKSPKMS", TpvRunConfig.TPV ? false : false, "NO PERMITIDO EMITIR FACTURAS SIMPLIFICADAS / TICKETS SIN HABER EMITIDO PRETICKET (EN ZONAS CON MAPA DE MESAS)", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro LOGXML = _get("LOGXML", TpvRunConfig.TPV ? false : false, "LOG DE PLANTILLAS XML (INCOMPLETO)", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro SCSFC = _get("SCSFC", TpvRunConfig.TPV ? false : false, "SECUNDARIOS DE COMBINACIONES EN SU FAMILIA EN INFORMES DE CIERRE", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro OLBC = _get("OLBC", TpvRunConfig.TPV ? true : true, "OCULTAR LINEAS AL BORRAR EN LA CUENTA EN VEZ DE TACHAR", TpvRunConfig.TPV ? "" : "", "A", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro PS0CM = _get("PS0CM", TpvRunConfig.TPV ? false : false, "PERMITIR QUE SE INTRODUZCAN 0 COMENSALES", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro PSPFCC = _get("PSPFCC", TpvRunConfig.TPV ? false : false, "PREGUNTAR SIEMPRE POR FECHA DE CIERRE DE CAJA", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro NID100000 = _get("NID100000", TpvRunConfig.TPV ? true : true, "NO ID EN RANGO DE 100000 X Nº DE PUNTO DE VENTA", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro DCMIMPTE = _get("DCMIMPTE", TpvRunConfig.TPV ? false : false, "NUMERO DE DECIMALES EN IMPORTES", TpvRunConfig.TPV ? "2" : "2", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro PRSTOCK = _get("PRSTOCK", TpvRunConfig.TPV ? false : false, "PROHIBIDO HACER RECÁLCULO DE STOCK DESDE INICIO", TpvRunConfig.TPV ? "" : "", "WA", false, TipoParametro.POR_PUNTOVENTA);


  public final Parametro PLTXMLDEF = _get("PLTXMLDEF", TpvRunConfig.TPV ? false : false, "FORZAR USO DE PLANTILLAS POR DEFECTO", TpvRunConfig.TPV ? "0" : "0", "WA", false, TipoParametro.POR_PUNTOVENTA);
  public final Parametro FEM = _get("FEM", TpvRunConfig.TPV ? false : false, "PERMITIDO USAR FRACCIONES EN MENUS", TpvRunConfig.TPV ? "0" : "0", "WA", false, TipoParametro.POR_PUNTOVENTA);

}
