package synora.parametros;
import synora.TpvRunConfig;
import synora.schema.tpv.Parametro;
import synora.schema.tpv.TipoParametro;

import fenmerex.common.annotations.Export;

@Export
public final class Parametros extends ParametrosBase {

    public final Parametro API_YOPIDOYA = _get(
            "API_YOPIDOYA",
            TpvRunConfig.TPV ? false : false,
            "API PARA COMUNICAR A YOPIDOYA CAMBIOS EN TABLAS DATOS (DEBE SUMINISTRARLA YOPIDOYA)",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro MONEI_ACTIVO = _get(
            "MONEI_ACTIVO",
            TpvRunConfig.TPV ? false : false,
            "ACTIVAR INTEGRACION CON MONEI",
            TpvRunConfig.TPV ? "" : "",
            "A",
            false,
            TipoParametro.POR_PUNTOVENTA);
    public final Parametro MONEI_API_KEY = _get(
            "MONEI_API_KEY",
            TpvRunConfig.TPV ? false : false,
            "API KEY DE MONEI",
            TpvRunConfig.TPV ? "" : "",
            "A",
            false,
            TipoParametro.POR_PUNTOVENTA);
    public final Parametro MONEI_FORMA_COBRO = _get(
            "MONEI_FORMA_COBRO",
            TpvRunConfig.TPV ? false : false,
            "FORMA DE COBRO PARA MONEI (DEBE SER UNA FORMA DE COBRO TIPO DATÁFONO)",
            TpvRunConfig.TPV ? "" : "",
            "A",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro VERDEUDASALSC = _get(
            "VERDEUDASALSC",
            TpvRunConfig.TPV ? true : true,
            "VER SALDO DE DEUDAS DE LOS CLIENTES AL SELECCIONARLO PARA UNA VENTA",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro NOVENDERAGOTADOS = _get(
            "NOVENDERAGOTADOS",
            TpvRunConfig.TPV ? false : false,
            "SI ESTÁ ACTIVO, NO SE PODRÁN VENDER ARTÍCULOS MARCADOS COMO AGOTADOS",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro USARFRACCIONENSECUNDARIOS = _get(
            "USARFRACCIONENSECUNDARIOS",
            TpvRunConfig.TPV ? false : false,
            "USAR PRECIO DE FRACCION PARA SECUNDARIOS DE COMBINACIONES SI EL PRINCIPAL SE VENDE CON FRACCION",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro PEDEXT_FORMA_COBRO = _get(
            "PEDEXT_FORMA_COBRO",
            TpvRunConfig.TPV ? false : false,
            "CODIGO DE LA FORMA DE COBRO QUE USARA PARA LOS COBROS DE LOS PEDIDOS RECIBIDOS A TRAVES DE PEDEXT",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);
    public final Parametro FACTURA_SIMPLIFICADA_PEDEXT = _get(
            "FACTURA_SIMPLIFICADA_PEDEXT",
            TpvRunConfig.TPV ? false : false,
            "GENERAR E IMPRIMIR LA FACTURA SIMPLIFICADA CUANDO LA APLICACIÓN DETECTA QUE SE HA REALIZADO EL COBRO DE UN PEDIDO EXTERNO",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);
    public final Parametro IMPRIMIR_PEDIDOS_PEDEXT = _get(
            "IMPRIMIR_PEDIDOS_PEDEXT",
            TpvRunConfig.TPV ? false : false,
            "IMPRIMIR EN COCINA LOS PEDIDOS DESDE APPS EXTERNAS",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro IMPRIMIR_COCINA_AGRUPAR_CUENTAS_EN_MESA = _get(
            "IMPRIMIR_COCINA_AGRUPAR_CUENTAS_EN_MESA",
            TpvRunConfig.TPV ? true : true,
            "SI ESTA ACTIVO, CUANDO HAYA VARIAS CUENTAS EN UNA MESA SE IMPRIMIRA UNA COMANDA PARA TODAS LAS CUENTAS DE LA MESA EN LUGAR DE IMPRIMIR COMANDAS INDEPENDIENTES",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);
    public final Parametro ART_TODOS_PUNTOS = _get(
            "ART_TODOS_PUNTOS",
            TpvRunConfig.TPV ? true : true,
            "SI ESTÁ ACTIVO, CUANDO SE CREA UN NUEVO ARTÍCULO, SE MOSTRARÁ ÉSTE EN TODOS LOS PUNTOS DE VENTA SI ES QUE HAY MÁS DE UNO",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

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

    public final Parametro OBSERVACIONES_OBLIGATORIAS_PARA_MOVIMIENTOS_CAMBIO = _get(
            "OBSERVACIONES_OBLIGATORIAS_PARA_MOVIMIENTOS_CAMBIO",
            TpvRunConfig.TPV ? false : false,
            "OBLIGATORIO INDICAR OBSERVACIONES AL MODIFICAR EFECTIVO DESDE PANTALLA AÑADIR/RETIRAR EFECTIVO",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro CUENTA_BARCODE_PREFIX = _get(
            "CUENTA_BARCODE_PREFIX",
            TpvRunConfig.TPV ? false : false,
            "INICIO / PREFIJO DE LOS CÓDIGOS DE BARRAS GENERADOS PARA LOCALIZAR CUENTAS",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro NBLN = _get(
            "NBLN",
            TpvRunConfig.TPV ? false : false,
            "NO PERMITIDO BORRAR LÍNEAS DE UNA CUENTA NUNCA, AUNQUE NO SE HAYA GUARDADO LA CUENTA",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro NACAAS = _get(
            "NACAAS",
            TpvRunConfig.TPV ? false : false,
            "SI ESTÁ ACTIVO, CUANDO SE AGREGUE o ELIMINE UN SECUNDARIO A UN ARTÍCULO QUE YA SE HAYA IMPRIMIDO POR COCINA, " +
                    "NO SE EMITIRÁ UNA ANULACIÓN Y UNA NUEVA COMANDA CON TODO LO NUEVO, SINO QUE SOLO SE IMPRIMIRÁ EL NUEVO SECUNDARIO.",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro IMP_AGRUPAR_IGUALES_DIFERENTES_MENUS_DISTINTOS = _get(
            "IMP_AGRUPAR_IGUALES_DIFERENTES_MENUS_DISTINTOS",
            TpvRunConfig.TPV ? false : false,
            "NO SE USA",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            true,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro IMP_COCINA_MENUS_METODO_2 = _get(
            "IMP_COCINA_MENUS_METODO_2",
            TpvRunConfig.TPV ? false : false,
            "AL IMPRIMIR COMANDAS DE COCINA, TRATA LOS PRINCIPALES Y PLATOS DE MENU COMO SI FUESEN PLATOS NORMALES DESACTIVANDO CUALQUIER TRATAMIENTO ESPECIAL POR SER UN MENU",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);
    public final Parametro ANTIFRAUDE_VERIFACTU_ACTIVO = _get("ANTIFRAUDE_VERIFACTU_ACTIVO",
            TpvRunConfig.TPV ? false : false,
            "ACTIVAS OBLIGACIONES SISTEMA ANTIFRAUDE / VERI*FACTU",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro ES_VERIFACTU = _get(
            "ES_VERIFACTU",
            TpvRunConfig.TPV ? true : true,
            "OBSOLETO NO USAR",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            true,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro ANTIFRAUDE_VERIFACTU_CLAVE_REGIMEN_IVA = _get("ANTIFRAUDE_VERIFACTU_CLAVE_REGIMEN_IVA",
            TpvRunConfig.TPV ? false : false,
            "OBSOLETO NO USAR",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            true,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro ANTIFRAUDE_VERIFACTU_ENVIO_TIEMPO_REAL_ACTIVO = _get("ANTIFRAUDE_VERIFACTU_ENVIO_TIEMPO_REAL_ACTIVO",
            TpvRunConfig.TPV ? true : true,
            "OBSOLETO NO USAR",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            true,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro INF_WEB_TOKEN = _get("INF_WEB_TOKEN",
            TpvRunConfig.TPV ? false : false,
            "TOKEN DE ACCESO A INFORMES WEB PARA TUNEL MYSQL",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro INF_WEB_ROLE_ID = _get("INF_WEB_ROLE_ID",
            TpvRunConfig.TPV ? false : false,
            "ID DEL ROL AL QUE CONECTA EL TOKEN",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro INF_WEB_ORG_ID = _get("INF_WEB_ORG_ID",
            TpvRunConfig.TPV ? false : false,
            "ID DE LA ORGANIZACION A LA QUE CONECTA EL TOKEN",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro INF_WEB_ORG_NOMBRE = _get("INF_WEB_ORG_NOMBRE",
            TpvRunConfig.TPV ? false : false,
            "NOMBRE DE LA ORGANIZACION A LA QUE CONECTA EL TOKEN",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro INF_WEB_CLVPASO = _get("INF_WEB_CLVPASO",
            TpvRunConfig.TPV ? false : false,
            "CLAVE DE PASO DE LA MAQUINA QUE CONECTA CON INFORMES WEB PARA TUNEL",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro PERMITIR_MODIFICAR_CAMBIO_INICIAL = _get("PERMITIR_MODIFICAR_CAMBIO_INICIAL",
            TpvRunConfig.TPV ? true : true,
            "PERMITIR MODIFICAR CAMBIO INICIAL AL ABRIR LA APLICACIÓN, O DESDE LA PANTALLA DE CIERRE, SI YA HUBIERA VENTAS REGISTRADAS EN EL PRECIERRE",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro BETA2025_VARIOS = _get("BETA2025_VARIOS",
            TpvRunConfig.TPV ? false : false,
            "BETA2025_VARIOS",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);
    public final Parametro BETA2025_CIERRE = _get("BETA2025_CIERRE",
            TpvRunConfig.TPV ? false : false,
            "BETA2025_CIERRE",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);
    public final Parametro BETA2025_ANULACION = _get("BETA2025_ANULACION",
            TpvRunConfig.TPV ? false : false,
            "BETA2025_ANULACION",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro PERMITIDO_GUARDAR_BARRA = _get("PERMITIR GUARDAR CUENTAS EN ZONAS TIPO BARRA",
            TpvRunConfig.TPV ? true : true,
            "PERMITE QUE SE GUARDEN CUENTAS EN ZONAS TIPO BARRA",
            TpvRunConfig.TPV ? "" : "",
            "W",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro NOTRSPSIPRTK = _get("NOTRSPSIPRTK",
            TpvRunConfig.TPV ? false : false,
            "NO PERMITIR TRASPASOS SI ESTÁ EMITIDO EL PRETICKET DE LA CUENTA",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro ANTIFRAUDE_VERIFACTU_PURGAR_SUBIDOS_SIN_EXPORTAR = _get("ANTIFRAUDE_VERIFACTU_PURGAR_SUBIDOS_SIN_EXPORTAR",
            TpvRunConfig.TPV ? true : true,
            "PURGA LAS FACTURAS SUBIDAS SIN TENER ENCUENTA SI ESTAN EXPORTADAS O NO",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro SERIE_PARA_VENTAS_CONTRA_SALDO = _get("SERIE_PARA_VENTAS_CONTRA_SALDO",
            TpvRunConfig.TPV ? false : false,
            "",
            TpvRunConfig.TPV ? "" : "",
            "A",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro DATAFONO_LICENCIA_COMPARTIDA = _get("DATAFONO_LICENCIA_COMPARTIDA",
            TpvRunConfig.TPV ? false : false,
            "",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            true, // no saca el parámetro en configuración de maquina
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro IMPRIMIR_ERRORES_DATAFONO = _get("IMPRIMIR_ERRORES_DATAFONO",
            TpvRunConfig.TPV ? false : false,
            "IMPRIMIR ERRORES EN COBROS POR DATAFONO SIEMPRE",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_MAQUINA);

    public final Parametro IDIOMA_PROGRAMACION = _get("IDIOMA_PROGRAMACION",
            TpvRunConfig.TPV ? false : false,
            "(incompleto) ACTIVAR PARAMETRO Y ASIGNAR VALOR PARA MOSTRAR LA PROGRAMACION (ARTICULOS, ETC) EN OTRO IDIOMA (2=INGLES, 3=ALEMAN, 4=CATALAN, 5=FRANCES)",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro ANTIFRAUDE_VERIFACTU_REGIMEN_SIMPLIFICADO = _get("ANTIFRAUDE_VERIFACTU_REGIMEN_SIMPLIFICADO",
            TpvRunConfig.TPV ? false : false,
            "REGIMEN SIMPLIFICADO",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro ANTIFRAUDE_VERIFACTU_UUID_INSTALACION = _get("ANTIFRAUDE_VERIFACTU_UUID_INSTALACION",
            TpvRunConfig.TPV ? false : false,
            "UUID PARA NUMERO INSTALACION VERIFACTU",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro MAX_IMPORTE_FACTURA = _get("MAX_IMPORTE_FACTURA",
            TpvRunConfig.TPV ? false : false,
            "maximo importe para factura simplificada",
            TpvRunConfig.TPV ? "0" : "0",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);


    public final Parametro ANTIFRAUDE_REGION = _get("ANTIFRAUDE_REGION",
            TpvRunConfig.TPV ? false : false,
            "",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro ANTIFRAUDE_VERIFACTU_ENTORNO_PRUEBAS = _get("ANTIFRAUDE_VERIFACTU_ENTORNO_PRUEBAS",
            TpvRunConfig.TPV ? false : false,
            "SI ENVIA AL ENTORNO DE PRUEBAS. SOLO PARA PRUEBAS POR PARTE DE DESAROLLO.",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);


    public final Parametro ANTIFRAUDE_VERIFACTU_TPV_PRINCIPAL = _get("ANTIFRAUDE_VERIFACTU_TPV_PRINCIPAL",
            TpvRunConfig.TPV ? false : false,
            "SI ES EL TPV PRINCIPAL, OBLIGATORIO INDICAR SI NO NO SE REALIZARAN LOS ENVIOS",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_MAQUINA);

    public final Parametro ANTIFRAUDE_VERIFACTU_CERTIFICADO_SELLO = _get("ANTIFRAUDE_VERIFACTU_CERTIFICADO_SELLO",
            TpvRunConfig.TPV ? false : false,
            "SI EL CERTIFICADO USADO PARA EL ENVIO ES DE SELLO.",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro ANTIFRAUDE_VERIFACTU_LICENCIA_COMPARTIDA = _get("ANTIFRAUDE_VERIFACTU_LICENCIA_COMPARTIDA",
            TpvRunConfig.TPV ? false : false,
            "",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            true,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro URL_COPIA_PARA_RESTAURAR_POR_URL = _get("URL_COPIA_PARA_RESTAURAR_POR_URL",
            TpvRunConfig.TPV ? false : false,
            "URL PARA RESTAURAR COPIA DESDE EL BOTON DE RESTAURAR COPIA DESDE URL",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_MAQUINA);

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

    public final Parametro TIEMPO_SUBIR_VENTAS = _get("TIEMPO_SUBIR_VENTAS",
            TpvRunConfig.TPV ? false : false,
            "TIEMPO PARA SINCRONIZAR VENTAS DESPUES DE UN COBRO",
            TpvRunConfig.TPV ? "5" : "5",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro CORTAR_PAPEL_ENTRE_BOLETA_Y_FACTURA = _get("CORTAR_PAPEL_ENTRE_BOLETA_Y_FACTURA",
            TpvRunConfig.TPV ? true : true,
            "CORTAR PAPEL DESPUES DE IMPRIMIR BOLETA DE DATAFONO DEL CLIENTE",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro MODO_REGISTRADORA = _get("MODO_REGISTRADORA",
            TpvRunConfig.TPV ? false : false,
            "MODO REGISTRADORA",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_MAQUINA);

    public final Parametro MANTENER_OPERARIO_CUENTA = _get("MANTENER_OPERARIO_CUENTA",
            TpvRunConfig.TPV ? false : false,
            "MANTENER EL EMPLEADO / OPERARIO QUE CREÓ LA CUENTA, AUNQUE SE ABRA ESA CON OTRO",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            false,
            TipoParametro.POR_PUNTOVENTA);

    public final Parametro PERMITIR_IMAGENES_POSSMART = _get("PERMITIR_IMAGENES_POSSMART",
            TpvRunConfig.TPV ? false : false,
            "Permite imagenes en articulos y familias en pos smart",
            TpvRunConfig.TPV ? "" : "",
            "WA",
            true, // No saca su parámetro en el formulario
            TipoParametro.POR_PUNTOVENTA);


}
