/*
 * Models one sale line as a mutable row object. Its public fields carry @Column names, and
 * fromResultSet fills part of them from a JDBC row. Underscore-prefixed fields have no @Column and
 * only hold in-memory flags. Integer and string codes in tipoLinea, tipoCombinable, nivelLista and
 * principalLista drive the predicate methods, which decide whether a line is a discount, a
 * combination secondary or a menu item. COMPARATOR_DEFAULT builds on those predicates to order the
 * lines of a sale. selectForCloudUploadSql builds a query that resolves the uuids of the three
 * referenced rows, duplicate makes an unsaved copy, and the JSON methods carry only four amount
 * fields.
 */
package synora.cloud.schema.v1;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.Date;

import synora.TpvApplication;
import synora.schema.annotations.CloudFk;
import synora.schema.annotations.CloudId;
import synora.schema.annotations.Column;
import synora.schema.annotations.Id;
import synora.schema.annotations.Table;
import synora.schema.base.Uuid;
import synora.venta.VentaUtils;

import rallera.common.utils.ResultSetUtils;

import fenmerex.common.annotations.Export;
import fenmerex.common.utils.NullUtils;
import fenmerex.common.utils.ParseUtils;
import fenmerex.common.utils.RoundUtils;

/**
 * Representa una linea de producto o Varias
 *
 */
@Table("p2011997")
@Export
public class Api_LineaVenta {
    /**
     * Codes for tipoCombinable. esSecundarioCombinacion only recognises S2 and S7, so S1, S6, X1
     * and the default "" all count as principal.
     */
    public static final String TIPOCOMBINABLE_PRINCIPAL_COMBINACION = "S1";
    public static final String TIPOCOMBINABLE_SECUNDARIO_COMBINACION = "S2";
    public static final String TIPOCOMBINABLE_PRINCIPAL_COMBINACION_MENU = "S6";
    public static final String TIPOCOMBINABLE_SECUNDARIO_COMBINACION_MENU = "S7";
    public static final String TIPOCOMBINABLE_PRINCIPAL_COMBINACION_FRACCION = "X1";
    /**
     * Kitchen print states kept in estadoCocina, read from the estadoimp column.
     */
    public static final int ESTADOCOCINA_NADA = 0;
    public static final int ESTADOCOCINA_IMPRESO = 1;
    public static final int ESTADOCOCINA_RECLAMADO = 2;
    public static final int ESTADOCOCINA_FINALIZADO = 3;
    public static final int ESTADOCOCINA_SERVIDO = 4;
    public static final int ESTADOCOCINA_IMPRESO_2 = 5;
    public static final int ESTADOCOCINA_NO_IMPRIMIR = 6;
    /**
     * Values for grupoCocina. The two negative codes sit apart from the numbered course groups 0
     * to 5.
     */
    public static final int GRUPOCOCINA_NINGUNO = -2;
    public static final int GRUPOCOCINA_MANUAL = -1;
    public static final int GRUPOCOCINA_ENTRANTES = 0;
    public static final int GRUPOCOCINA_PRIMEROS = 1;
    public static final int GRUPOCOCINA_SEGUNDOS = 2;
    public static final int GRUPOCOCINA_POSTRES = 3;
    public static final int GRUPOCOCINA_GRUPO4 = 4;
    public static final int GRUPOCOCINA_GRUPO5 = 5;
    /**
     * Codes for tipoLinea. Codes 3 to 7 are the descriptive lines that esTipoLineaDescriptiva
     * recognises. Codes 13 to 16 are normal lines affected by a discount, each exactly 10 above
     * its descriptive counterpart, for example 14 = 4 + 10 for a line discount. Codes 17 and 18
     * have no such counterpart.
     */
    public static final int TIPOLINEA_NORMAL = 0;
    public static final int TIPOLINEA_NORMAL_SUJETA_A_INVITACION_LINEA = 1;
    public static final int TIPOLINEA_DESECHO = 2;
    public static final int TIPOLINEA_DESCRIPTIVA_DESCUENTO_TOTAL = 3;
    public static final int TIPOLINEA_DESCRIPTIVA_DESCUENTO_LINEA = 4;
    public static final int TIPOLINEA_DESCRIPTIVA_DESCUENTO_TOTAL_CONSUMICION_PERSONAL = 5;
    public static final int TIPOLINEA_DESCRIPTIVA_DESCUENTO_LINEA_POR_IMPORTE = 6;
    public static final int TIPOLINEA_DESCRIPTIVA_USO_PUNTOS_FIDELIZACION = 7;
    public static final int TIPOLINEA_NORMAL_SUJETA_A_DESCUENTO_TOTAL = 13;
    public static final int TIPOLINEA_NORMAL_SUJETA_A_DESCUENTO_LINEA = 14;
    public static final int TIPOLINEA_NORMAL_SUJETA_A_DESCUENTO_TOTAL_CONSUMICION_PERSONAL = 15;
    public static final int TIPOLINEA_NORMAL_SUJETA_A_DESCUENTO_LINEA_POR_IMPORTE = 16;
    public static final int TIPOLINEA_NORMAL_ARTICULO_MENU_PRECIO_CERO = 17;
    public static final int TIPOLINEA_NORMAL_SUJETA_A_DESCUENTO_LINEA_DESDE_OFERTA = 18;
    public static final int LEIDO_OS_KIOSK = 10;
    public static final int LEIDO_OS_KIOSK_ESPERANDO_PAGAR_EN_KIOSKO = 11;
    public static final int LEIDO_OS_KIOSK_ESPERANDO_PAGAR_EN_CAJA = 12;
    public static final int LEIDO_OS_KIOSK_ESPERANDO_IMPRIMIR_PRETICKET = 13;
    public static final int LEIDO_OS_ONLINE = 20;
    public static final int OBSOLETE_LEIDO_OS_ONLINE_TIPO_ENTREGA_A_DOMICILIO = 21;
    public static final int OBSOLETE_LEIDO_OS_ONLINE_TIPO_RECOGIDA_EN_TIENDA = 22;
    public static final int LEIDO_OS_ONLINE_ESPERANDO_FINALIZAR_EN_CAJA = 23;
    /**
     * Printing states for the vezimp column. fromResultSet stores that column in the boolean
     * impresa as value != 0, so states 1, 2 and 3 all load as true and only 0 loads as false.
     */
    public static final int VEZIMP_NO_IMPRIMIDO = 0;
    public static final int VEZIMP_IMPRIMIDO = 1;
    public static final int VEZIMP_MARCHADO = 2;
    public static final int VEZIMP_NO_IMPRIMIR_AUN = 3;

    /**
     * Sort keys applied in order, each consulted only on a tie of the previous one: total-discount
     * flag, numOrden2, line-discount flag, idLineaPrincipalCombinacion, then id. Because id is the
     * last key, two distinct stored lines never compare equal.
     */
    public static final Comparator<Api_LineaVenta> COMPARATOR_DEFAULT = new Comparator<Api_LineaVenta>() {
        @Override
        public int compare(Api_LineaVenta l1, Api_LineaVenta l2) {
            int result;
            // Los descuentos en el total lo ponemos los ultimos
            result = Boolean.compare(l1.esDescuentoTotal(), l2.esDescuentoTotal());
            if (result != 0) {
                return result;
            }
            // Priorizamos el orden de numOrden2. El numOrden2 es mas fiable que numOrden
            // parece ser que cuando se está creando nuevas lineas, el numOrden puede estar
            //       mal seteado (al menos lo tienen todos los articulos el mismo numOrden).
            result = Integer.compare(l1.numOrden2, l2.numOrden2);
            if (result != 0) {
                return result;
            }
            // Los descuentos (al) asociados a una linea los ponemos justo por detras del articulo
            result = Boolean.compare(l1.esDescuentoLinea(), l2.esDescuentoLinea());
            if (result != 0) {
                return result;
            }
            // Los combinados los agrupamos al lado de la linea principal
            result = Integer.compare(l1.idLineaPrincipalCombinacion, l2.idLineaPrincipalCombinacion);
            if (result != 0) {
                return result;
            }
            // En caso de empate, se lo ponemos por id
            result = Integer.compare(l1.id, l2.id);
            return result;
        }
    };
    /**
     * Orders ascending by numOrden only. Lines with equal numOrden compare as equal, so their
     * relative order depends on the sort algorithm used by the caller.
     */
    public static final Comparator<Api_LineaVenta> COMPARATOR_NUM_ORDEN = new Comparator<Api_LineaVenta>() {
        @Override
        public int compare(Api_LineaVenta l1, Api_LineaVenta l2) {
            return l1.numOrden - l2.numOrden;
        }
    };

    ///////////////////////////////////
    /// identificador principal de la linea
    ///////////////////////////////////
    @Id
    @Column("num")
    public int id;
    /**
     * Cloud identifier of this row, separate from the local integer id. fromResultSet and
     * duplicate do not set it.
     */
    @CloudId
    @Column("__dbsync_uuid")
    public Uuid __dbsync_uuid;

    ///////////////////////////////////
    /// referencia a la cabecera
    ///////////////////////////////////
    @Column("n_parte")
    public int ventaId;

    ///////////////////////////////////
    /// datos del articulo
    ///////////////////////////////////
    @Column("codart")
    public int idArticulo;
    /**
     * Defaults to "", but fromResultSet assigns rs.getString directly, so a SQL NULL in descrip
     * leaves this field null.
     */
    @Column("descrip")
    public String descripcion = "";

    @Column("coste")
    public double coste;
    @Column("familia")
    public int idFamilia;

    ///////////////////////////////////
    /// cantidad, precio unidad, importe
    ///////////////////////////////////
    @Column("cantidad")
    public double cantidad;
    @Column("pre_vent")
    public double precioVentaUnidad;
    @Column("importe")
    public double importe;

    ///////////////////////////////////
    /// camarero OPTION
    ///////////////////////////////////
    @Column("operario")
    public int idOperario;

    ///////////////////////////////////
    /// combinaciones
    ///////////////////////////////////
    // idArticulo del articulo principal si existe combinacion, sino 0
    @Column("num_comb")
    public int idArticuloPrincipalCombinacion;
    /**
     * Second quantity kept alongside the combination fields; it is copied by duplicate and printed
     * by toString.
     */
    @Column("cantidad2")
    public double cantidad2;
    // tipo de combinacion
    @Column("tipocombinable")
    public String tipoCombinable = "";
    /**
     * True for any line that is not S2 or S7, including lines outside any combination whose code
     * is "", so a true result does not show that a combination exists.
     */
    public boolean esPrincipalCombinacion() {
        return !esSecundarioCombinacion();
    }
    public boolean esSecundarioCombinacion() {
        return tipoCombinable.equals(TIPOCOMBINABLE_SECUNDARIO_COMBINACION)
                || tipoCombinable.equals(TIPOCOMBINABLE_SECUNDARIO_COMBINACION_MENU);
    }

    ///////////////////////////////////
    /// descripcion mas precisa
    ///////////////////////////////////
    // para combinaciones, donde viene mas por menos. Tambien se usa para los complementos opcionales
    @Column("nombre")
    public String detalle = "";

    ///////////////////////////////////
    /// iva y recargo
    ///////////////////////////////////
    // referencia a un tipo de iva (RIVA). 0: no tiene
    @Column("tiva")
    public String codigoIva = "";
    // porcentaje del tipo de iva aplicado
    @Column("iva")
    public double porcentajeTipoIva;
    @Column("rec")
    public double porcentajeTipoRec;
    // cantidad de importe de iva en la linea
    @Column("impoiva")
    public double importeIva;
    // si true, ivaImporte debe considerarse incluido en importe para cálculos
    @Column("ivainc")
    public boolean ivaIncluido;

    ///////////////////////////////////
    /// banderas y opciones floating
    ///////////////////////////////////
    public boolean _seleccionada;
    // NOTA: si se usa en complementos opcionales, ponerlo en el de puente (el que lleva grupocomocina) y en el de combinado
    public boolean _borrada;
    // no borrar la linea, solo anular el importe
    public boolean _noBorrarSoloAnular;
    // es como borrado, pero solo visual. Esto se podria mejorar creando un objeto DetalleVentaModificado que se encargue de mantener los datos temporales
    public boolean _anular;
    // orden de impresión en cocina
    @Column("ordenplato")
    public int grupoCocina;
    /**
     * Loaded from ordenpororden and copied by duplicate; no method shown here reads it.
     */
    @Column("ordenpororden")
    public int ordenPorOrden;
    // estado de la impresión en cocina
    @Column("estadoimp")
    public int estadoCocina;
    // numOrden en una misma orden de compra (p.e. para averiguar si un descuento pertenece a un articulo)
    @Column("norden2")
    public int numOrden2;
    // tipo de la linea, NORMAL, DESECHO, DESCRIPTIVA...
    @Column("repar")
    public int tipoLinea;
    // indica si pertenece a una fraccion o no
    @Column("id_fracc")
    public int idFraccion;
    // indica el valor del invitado
    @Column("valorinvitado")
    public double valorInvitado;
    // updated at
    @Column("fecha_mod")
    public Date fechaModificacion;
    public String _nombreOperario = "";
    public String _nombreGrupoCocina = "";
    // numOrden en TODA la compra
    @Column("norden")
    public int numOrden;
    // descuento de linea (porcentaje del importe)
    @Column("descuento")
    public double descuento;
    // descuento en el total (porcentaje del importe total)
    @Column("descuento2")
    public double descuento2;
    // talla
    @Column("id_talla")
    public int caracteristica1;
    // color
    @Column("id_color")
    public int caracteristica2;
    // lista
    @Column("id_lista")
    public int idLista;
    // menu
    @Column("nivel_lista")
    public int nivelLista; // si es 0, es el principal, sino: cualquier otro valor
    /**
     * Together with nivelLista this decides menu membership. A non-zero principalLista with
     * nivelLista 0 marks the menu header (esPrincipalMenu). The same with nivelLista > 0 marks a
     * dish inside the menu (esPlatoMenu). principalLista 0 means neither.
     */
    @Column("principal_lista")
    public int principalLista; // indica a qué principal pertenece
    // ID de la balanza.
    // Si se pesa una pieza, con  un único peso, se debe poner un “P”
    // Si se pesa la pieza en dos mediciones diferentes (por ejemplo en una balanza y en otra diferente).
    // Se pondrá primero las letras de la primera balanza, y luego una P, y luego las letras de la segunda balanza. P. ej. “CP O”
    @Column("posicionpieza")
    public String posicionPieza = "";
    // idAlmacen
    @Column("id_almacen")
    public int idAlmacen;
    // linea ya impresa
    @Column("vezimp")
    public boolean impresa;
    // id de campo opcional de imprenta
    // ahora sirve para los combinados (guarda la linea principal si este campo es secundario)
    @Column("id_comb")
    public int idLineaPrincipalCombinacion;

    // guarda el número de comensal
    // string porque el usuario lo puede alterar
    @Column("numero2")
    public String numComensal = "0";
    // solo para cuando el precio se mete a mano
    @Column("numfact")
    public double precioVentaUnidadManual;

    // id de dibujo de comentario
    @Column("id_dibujo_nota")
    public int idDibujoNota;
    // indica el prefijo que se usa en los combinados
    public String _prefijoCombinacion = "";

    /**
     * In-memory flag; duplicate copies it and toString prints it, and no method shown here reads
     * it.
     */
    public boolean _noDeshacerBorrado;
    /**
     * In-memory quantity; duplicate copies it and toString prints it.
     */
    public double _cantidadSeleccionadaParaTraspaso;

    @Column("horacomanda")
    public Date horaComanda;
    @Column("horalinea")
    public Date horaLinea;

    @Column("puesto")
    public int puesto;

    @Column("tipo_ludo")
    public int tipoLudo;
    /**
     * Values for conta. fromResultSet reads conta as text and parses it with 0 as the fallback.
     */
    public static final int CONTA_LINEA_TPV_ANDROID = 2;
    public static final int CONTA_LINEA_PDA = 5;
    public static final int CONTA_LINEA_SIN_CONFIRMAR = 6;
    public static final int CONTA_LINEA_CONFIRMADA = 7;
    public static final int CONTA_LINEA_PEDEXT = 18;
    @Column("conta")
    public int  conta;
    /**
     * These fields and the remaining ones down to num_serv, plus horaLinea, are set by neither
     * fromResultSet nor duplicate. The boxed ones stay null and the primitive ones stay 0 until
     * assigned.
     */
    @Column("codcliente")
    public String codcliente;
    @Column("fecha_fac")
    public Date fecha_fac;
    // tipo de venta
    @Column("tipo")
    public String tipo;
    @Column("numero")
    public String numero;
    // matrícula del cliente
    @Column("matricula")
    public String matricula;
    @Column("impocoste")
    public Double impocoste;
    @Column("mes")
    public Integer mes;
    @Column("codigodep")
    public String codigodep;
    @Column("ancho")
    public Double ancho;
    @Column("serie")
    public String serie;
    @Column("fecha_con")
    public Date fecha_con;
    @Column("ref2")
    public String ref2;
    @Column("defecto")
    public String defecto;
    @Column("id_presup")
    public Integer id_presup;
    @Column("id_linpresup")
    public Integer id_linpresup;
    @Column("anticip")
    public Integer anticip;
    @Column("combinable")
    public String combinable;
    @Column("cantidad3")
    public double cantidad3;
    @Column("almacen")
    public int almacen;

    @Column("f_mod")
    public Date f_mod;
    @Column("descrip_grande")
    public String descrip_grande;
    @Column("borrado")
    public Integer borrado;
    @Column("vistococina")
    public Integer vistococina;
    @Column("puntoventa")
    public Integer puntoventa;
    @Column("id_unidad_medida")
    public Integer id_unidad_medida;
    @Column("num_orig")
    public int num_orig;
    @Column("cantidad_um")
    public Double cantidad_um;
    @Column("tarifa")
    public Integer tarifa;
    @Column("num_serv")
    public int num_serv;

    ///////////////////////////////////
    // UUID AND JOINS
    ///////////////////////////////////

    // uuid de la linea principal de la combinacion
    @CloudFk(table = "p2011997", localFkColumn = "id_comb")
    @Column("__dbsync_uuid_for_id_comb")
    public Uuid __dbsync_uuid_for_id_comb;
    /**
     * Listed in ALL_COLUMNS but not in COLUMNS; neither fromResultSet nor duplicate sets it.
     */
    @Column("version")
    public int version;
    // relaciones
    // relación 1-N con ventas por 'n_parte'
    @CloudFk(table = "p1011997", localFkColumn = "n_parte")
    @Column("__dbsync_uuid_for_n_parte")
    public Uuid __dbsync_uuid_for_n_parte;
    /**
     * Stored uuid for the drawing note. It is used in place of the joined dibujos_notas row's uuid
     * when id_dibujo_nota is negative.
     */
    @CloudFk(table = "dibujos_notas", localFkColumn = "id_dibujo_nota")
    @Column("__dbsync_uuid_for_id_dibujo_nota")
    public Uuid __dbsync_uuid_for_id_dibujo_nota;

    /**
     * Starts with the same columns as COLUMNS, in the same order. It then adds version and the
     * __dbsync bookkeeping columns, none of which appear in COLUMNS.
     */
    public static final String[] ALL_COLUMNS = new String[]{"num","numfact","n_parte","codcliente","fecha_fac","codart","descrip","coste","tipo","iva","rec","cantidad","importe","impoiva","numero","matricula","pre_vent","conta","impocoste","descuento","familia","mes","codigodep","nombre","cantidad2","ancho","serie","numero2","fecha_con","posicionpieza","ref2","defecto","repar","id_presup","id_linpresup","operario","norden","anticip","tiva","combinable","tipocombinable","num_comb","vezimp","cantidad3","almacen","descuento2","f_mod","descrip_grande","ordenpororden","ordenplato","estadoimp","id_fracc","id_comb","norden2","borrado","fecha_mod","ivainc","id_talla","id_color","vistococina","puntoventa","id_unidad_medida","num_orig","nivel_lista","tipo_ludo","principal_lista","puesto","horacomanda","id_lista","id_almacen","id_dibujo_nota","cantidad_um","tarifa","num_serv","horalinea","valorinvitado","__dbsync_uuid_for_id_comb", "__dbsync_dirty","__dbsync_seq","__dbsync_do_not_transfer","__dbsync_master_partial","__dbsync_inserted_flag","__dbsync_master_pk","__dbsync_pending_upload","__dbsync_partial","version","__dbsync_uuid","__dbsync_pending_fk_to_uuid","__dbsync_uuid_for_n_parte","__dbsync_uploader_id","__dbsync_uuid_for_id_dibujo_nota"};
    public static final String PK = "num";
    /**
     * Business columns only; version and every __dbsync column are left out.
     */
    public static final String[] COLUMNS = new String[]{"num","numfact","n_parte","codcliente","fecha_fac","codart","descrip","coste","tipo","iva","rec","cantidad","importe","impoiva","numero","matricula","pre_vent","conta","impocoste","descuento","familia","mes","codigodep","nombre","cantidad2","ancho","serie","numero2","fecha_con","posicionpieza","ref2","defecto","repar","id_presup","id_linpresup","operario","norden","anticip","tiva","combinable","tipocombinable","num_comb","vezimp","cantidad3","almacen","descuento2","f_mod","descrip_grande","ordenpororden","ordenplato","estadoimp","id_fracc","id_comb","norden2","borrado","fecha_mod","ivainc","id_talla","id_color","vistococina","puntoventa","id_unidad_medida","num_orig","nivel_lista","tipo_ludo","principal_lista","puesto","horacomanda","id_lista","id_almacen","id_dibujo_nota","cantidad_um","tarifa","num_serv","horalinea","valorinvitado"};

    /**
     * For each of id_comb, n_parte and id_dibujo_nota, adds an _exists flag and a _uuid column.
     * The flag is 1 when the LEFT JOIN found a matching row. The uuid comes from the stored
     * __dbsync_uuid_for_ column when the local key is negative, otherwise from the joined row's
     * __dbsync_uuid, which is NULL when nothing matched. Example: id_comb = -3 yields
     * t.__dbsync_uuid_for_id_comb as the uuid.
     */
    public static String selectForCloudUploadSql(String sqlWhere) {
        String result = "SELECT\n" +
                "t.*\n" +
                ",IF(join1.`num` IS NOT NULL, 1, 0) AS `__cloud_id_comb_exists`\n" +
                ",IF(t.`id_comb` < 0, t.`__dbsync_uuid_for_id_comb`, join1.__dbsync_uuid) `__cloud_id_comb_uuid`\n" +
                ",IF(join2.`n_parte` IS NOT NULL, 1, 0) AS `__cloud_n_parte_exists`\n" +
                ",IF(t.`n_parte` < 0, t.`__dbsync_uuid_for_n_parte`, join2.__dbsync_uuid) `__cloud_n_parte_uuid`\n" +
                ",IF(join3.`id` IS NOT NULL, 1, 0) AS `__cloud_id_dibujo_nota_exists`\n" +
                ",IF(t.`id_dibujo_nota` < 0, t.`__dbsync_uuid_for_id_dibujo_nota`, join3.__dbsync_uuid) `__cloud_id_dibujo_nota_uuid`\n" +
                "\n" +
                "FROM `p2011997` t LEFT JOIN `p2011997` join1 ON (t.`id_comb` = join1.`num`)\n" +
                "LEFT JOIN `p1011997` join2 ON (t.`n_parte` = join2.`n_parte`)\n" +
                "LEFT JOIN `dibujos_notas` join3 ON (t.`id_dibujo_nota` = join3.`id`)\n" +
                " WHERE";
        // A null filter becomes 1=1 and selects every row. Any other text is appended verbatim
        // after WHERE, so it must be a complete SQL condition.
        if (sqlWhere == null) { sqlWhere = "1=1"; }
        result += " " + sqlWhere;
        return result;
    }

    /**
     * True for descriptive types 3, 4, 5 and 6. Type 7 (loyalty points) is descriptive but not a
     * discount, so it returns false.
     */
    public boolean esDescuento() {
        return esDescuentoLinea() || esDescuentoTotal();
    }
    public boolean esDescuentoTotal() {
        return tipoLinea == TIPOLINEA_DESCRIPTIVA_DESCUENTO_TOTAL || tipoLinea == TIPOLINEA_DESCRIPTIVA_DESCUENTO_TOTAL_CONSUMICION_PERSONAL;
    }
    public boolean esDescuentoLinea() {
        return tipoLinea == TIPOLINEA_DESCRIPTIVA_DESCUENTO_LINEA || tipoLinea == TIPOLINEA_DESCRIPTIVA_DESCUENTO_LINEA_POR_IMPORTE;
    }
    /**
     * Only checks for an uppercase P anywhere in posicionPieza.
     */
    public boolean esArticuloDePeso() {
        return posicionPieza.contains("P");
    }
    /**
     * Requires principalLista != 0; with principalLista 0 both menu checks return false, whatever
     * nivelLista is.
     */
    public boolean esPrincipalMenu() {
        return principalLista != 0 && nivelLista == 0;
    }
    public boolean esPlatoMenu() {
        return principalLista != 0 && nivelLista > 0;
    }
    /**
     * Gives the same answer whichever of the two lines is the receiver. It first decides which
     * line plays the discount: this line if it is a line discount, otherwise asociada. Example:
     * article A and discount D, both with numOrden2 4, return true either way round. Two articles,
     * or two discounts, return false. asociada must not be null, since its methods are called.
     */
    public boolean esAsociadaPorDescuentoLinea(Api_LineaVenta asociada) {
        Api_LineaVenta descuento;
        Api_LineaVenta articulo;
        if (esDescuentoLinea()) {
            descuento = this;
            articulo = asociada;
        } else {
            descuento = asociada;
            articulo = this;
        }
        // Reference comparison. Two separate objects with identical data pass this check.
        if (descuento == articulo) { // no podemos asociar la linea consigo misma
            return false;
        }
        if (!descuento.esDescuentoLinea()) { // descuento debe ser siempre descuento línea
            return false;
        }
        if (articulo.esDescuentoLinea()) {
            return false;
        }
        // ambas líneas tienen que ser de la misma compra
        return articulo.numOrden2 == descuento.numOrden2;
    }
    /**
     * Recomputes cantidad × precioVentaUnidad and ignores importe and both discounts.
     * BigDecimal.valueOf goes through Double.toString, so 3 × 1.1 gives exactly 3.3 before it is
     * rounded to the app's decimal places for amounts.
     */
    public BigDecimal getImporteOriginal(TpvApplication app) {
        return RoundUtils.round(
                BigDecimal.valueOf(cantidad).multiply(BigDecimal.valueOf(precioVentaUnidad)),
                VentaUtils.decimalesImportes(app)
        );
    }
    /**
     * Example: importe 10 with importeIva 2.1 gives 12.1 when ivaIncluido is false, and 10 when it
     * is true.
     */
    public double getImporteIvaIncl() {
        return ivaIncluido ? importe : importe + importeIva;
    }
    public boolean esLineaNormal() {
        return esTipoLineaNormal(this.tipoLinea);
    }
    /**
     * Any code outside the descriptive set counts as normal. This includes DESECHO (2), the SUJETA
     * codes 13 to 18 and any unlisted value.
     */
    public static boolean esTipoLineaNormal(int tipoLinea) {
        return !esTipoLineaDescriptiva(tipoLinea);
    }
    public boolean esLineaDescriptiva() {
        return esTipoLineaDescriptiva(this.tipoLinea);
    }
    public static boolean esTipoLineaDescriptiva(int tipoLinea) {
        return  tipoLinea == Api_LineaVenta.TIPOLINEA_DESCRIPTIVA_DESCUENTO_TOTAL
        || tipoLinea == Api_LineaVenta.TIPOLINEA_DESCRIPTIVA_DESCUENTO_LINEA
        || tipoLinea == Api_LineaVenta.TIPOLINEA_DESCRIPTIVA_DESCUENTO_TOTAL_CONSUMICION_PERSONAL
        || tipoLinea == Api_LineaVenta.TIPOLINEA_DESCRIPTIVA_DESCUENTO_LINEA_POR_IMPORTE
        || tipoLinea == Api_LineaVenta.TIPOLINEA_DESCRIPTIVA_USO_PUNTOS_FIDELIZACION;
    }
    /**
     * True only for types 13 and 15, the normal lines marked by a total discount.
     */
    public boolean esSujetaADescuentoTotal() {
        return tipoLinea == TIPOLINEA_NORMAL_SUJETA_A_DESCUENTO_TOTAL
                || tipoLinea == TIPOLINEA_NORMAL_SUJETA_A_DESCUENTO_TOTAL_CONSUMICION_PERSONAL;
    }
    /**
     * True for types 14, 16 and 18, including lines discounted from an offer.
     */
    public boolean esSujetaADescuentoLinea() {
        return tipoLinea == TIPOLINEA_NORMAL_SUJETA_A_DESCUENTO_LINEA
                || tipoLinea == TIPOLINEA_NORMAL_SUJETA_A_DESCUENTO_LINEA_POR_IMPORTE
                || tipoLinea == TIPOLINEA_NORMAL_SUJETA_A_DESCUENTO_LINEA_DESDE_OFERTA;
    }
    /**
     * Prints most mapped and in-memory fields but omits the uuid, sync and boxed columns. It also
     * includes two flags declared further down the class.
     */
    @Override
    public String toString() {
        return "LineaVenta{" +
                "id=" + id +
                ", ventaId=" + ventaId +
                ", idArticulo=" + idArticulo +
                ", descripcion='" + descripcion + '\'' +
                ", coste=" + coste +
                ", idFamilia=" + idFamilia +
                ", cantidad=" + cantidad +
                ", precioVentaUnidad=" + precioVentaUnidad +
                ", importe=" + importe +
                ", idOperario=" + idOperario +
                ", idArticuloPrincipalCombinacion=" + idArticuloPrincipalCombinacion +
                ", cantidad2=" + cantidad2 +
                ", tipoCombinable='" + tipoCombinable + '\'' +
                ", detalle='" + detalle + '\'' +
                ", codigoIva='" + codigoIva + '\'' +
                ", _seleccionada=" + _seleccionada +
                ", _borrada=" + _borrada +
                ", _noBorrarSoloAnular=" + _noBorrarSoloAnular +
                ", _anular=" + _anular +
                ", grupoCocina=" + grupoCocina +
                ", ordenPorOrden=" + ordenPorOrden +
                ", estadoCocina=" + estadoCocina +
                ", numOrden2=" + numOrden2 +
                ", porcentajeTipoIva=" + porcentajeTipoIva +
                ", importeIva=" + importeIva +
                ", ivaIncluido=" + ivaIncluido +
                ", tipoLinea=" + tipoLinea +
                ", idFraccion=" + idFraccion +
                ", valorInvitado=" + valorInvitado +
                ", fechaModificacion=" + fechaModificacion +
                ", nombreOperario='" + _nombreOperario + '\'' +
                ", nombreGrupoCocina='" + _nombreGrupoCocina + '\'' +
                ", numOrden=" + numOrden +
                ", descuento=" + descuento +
                ", descuento2=" + descuento2 +
                ", porcentajeTipoRec=" + porcentajeTipoRec +
                ", caracteristica1=" + caracteristica1 +
                ", caracteristica2=" + caracteristica2 +
                ", idLista=" + idLista +
                ", nivelLista=" + nivelLista +
                ", principalLista=" + principalLista +
                ", posicionPieza='" + posicionPieza + '\'' +
                ", idAlmacen=" + idAlmacen +
                ", impresa=" + impresa +
                ", idLineaPrincipalCombinacion=" + idLineaPrincipalCombinacion +
                ", numComensal='" + numComensal + '\'' +
                ", precioVentaUnidadManual=" + precioVentaUnidadManual +
                ", idDibujoNota=" + idDibujoNota +
                ", prefijoCombinacion='" + _prefijoCombinacion + '\'' +
                ", noDeshacerBorrado=" + _noDeshacerBorrado +
                ", cantidadSeleccionadaParaTraspaso=" + _cantidadSeleccionadaParaTraspaso +
                ", horaComanda=" + horaComanda +
                ", puesto=" + puesto +
                ", _borradoCuentaStockYaRepuesto=" + _borradoCuentaStockYaRepuesto +
                ", _vieneDeIncrementoDeCantidad=" + _vieneDeIncrementoDeCantidad +
                '}';
    }
    
    /**
     * Reads columns by name, so the query must select every column named here, or getInt and
     * getString throw SQLException. Fields not read here keep their declared defaults.
     */
    public static Api_LineaVenta fromResultSet(ResultSet rs) throws SQLException {
        Api_LineaVenta linea = new Api_LineaVenta();
        linea.id = rs.getInt("NUM");
        linea.ventaId = rs.getInt("N_PARTE");
        linea.idArticulo = rs.getInt("CODART");
        linea.descripcion = rs.getString("DESCRIP");
        linea.coste = rs.getDouble("COSTE");
        linea.idFamilia = rs.getInt("FAMILIA");
        linea.cantidad = rs.getDouble("CANTIDAD");
        linea.precioVentaUnidad = rs.getDouble("PRE_VENT");
        linea.importe = rs.getDouble("IMPORTE");
        linea.idOperario = rs.getInt("OPERARIO");
        linea.idArticuloPrincipalCombinacion = rs.getInt("NUM_COMB");
        linea.cantidad2 = rs.getDouble("CANTIDAD2");
        linea.tipoCombinable = rs.getString("TIPOCOMBINABLE");
        linea.detalle = rs.getString("NOMBRE");
        linea.grupoCocina = rs.getInt("ORDENPLATO");
        linea.ordenPorOrden = rs.getInt("ORDENPORORDEN");
        linea.estadoCocina = rs.getInt("ESTADOIMP");
        linea.numOrden2= rs.getInt("NORDEN2");
        linea.codigoIva = rs.getString("TIVA");
        linea.porcentajeTipoIva = rs.getDouble("IVA");
        linea.porcentajeTipoRec = rs.getDouble("REC");

        linea.importeIva = rs.getDouble("IMPOIVA");

        // IVAINC is read as an int, and any non-zero value means true.
        linea.ivaIncluido = (rs.getInt("IVAINC") != 0);
        linea.tipoLinea = rs.getInt("REPAR");
        linea.idFraccion = rs.getInt("ID_FRACC");
        linea.valorInvitado = rs.getDouble("VALORINVITADO");

        linea.caracteristica1 = rs.getInt("ID_TALLA");
        linea.caracteristica2 = rs.getInt("ID_COLOR");
        linea.idLista = rs.getInt("ID_LISTA");
        linea.nivelLista = rs.getInt("NIVEL_LISTA");
        linea.principalLista = rs.getInt("PRINCIPAL_LISTA");
        // posicionPieza is the only string coalesced here, because esArticuloDePeso calls contains
        // on it.
        linea.posicionPieza = NullUtils.coalesce(rs.getString("POSICIONPIEZA"),"");
        linea.idAlmacen = rs.getInt("ID_ALMACEN");
        linea.impresa = (rs.getInt("VEZIMP") != 0);
        linea.idLineaPrincipalCombinacion = rs.getInt("ID_COMB");
        linea.numComensal = rs.getString("NUMERO2");
        linea.numOrden = rs.getInt("NORDEN");

        linea.descuento = rs.getDouble("DESCUENTO");
        linea.descuento2 = rs.getDouble("DESCUENTO2");

        linea.fechaModificacion = ResultSetUtils.getTimestamp(rs, "FECHA_MOD");
        linea.horaComanda = ResultSetUtils.getTimestamp(rs, "HORACOMANDA");
        // Lowercase names such as puesto resolve the same way, because JDBC looks up column labels
        // without regard to case.
        linea.puesto = rs.getInt("puesto");
        linea.precioVentaUnidadManual= rs.getDouble("NUMFACT");
        linea.idDibujoNota = rs.getInt("id_dibujo_nota");

        // conta is fetched as text and parsed, with 0 passed as the fallback value.
        linea.conta = ParseUtils.tryParseInt(rs.getString("conta"),0);
        linea.tipoLudo = rs.getInt("tipo_ludo");

        return linea;
    }

    /**
     * Shallow copy: the String and Date fields share references with the source, so changing the
     * shared Date also changes the original line. It does not copy __dbsync_uuid, version, the
     * uuid join fields, conta, horaComanda, _noBorrarSoloAnular, _anular, or any of the boxed
     * columns.
     */
    public Api_LineaVenta duplicate() {
        Api_LineaVenta result = new Api_LineaVenta();
        result.id = 0; // por ser autoincremental vale 0
        result.ventaId = ventaId;
        result.idArticulo = idArticulo;
        result.descripcion = descripcion;
        result.coste = coste;
        result.idFamilia = idFamilia;
        result.cantidad = cantidad;
        result.precioVentaUnidad = precioVentaUnidad;
        result.importe = importe;
        result.idOperario = idOperario;
        result.idArticuloPrincipalCombinacion = idArticuloPrincipalCombinacion;
        result.cantidad2 = cantidad2;
        result.tipoCombinable = tipoCombinable;
        result.detalle = detalle;
        result.codigoIva = codigoIva;
        result._seleccionada = _seleccionada;
        result._borrada = _borrada;
        result.grupoCocina = grupoCocina;
        result.ordenPorOrden = ordenPorOrden;
        result.estadoCocina = estadoCocina;
        result.numOrden2= numOrden2;
        result.porcentajeTipoIva = porcentajeTipoIva;
        result.importeIva = importeIva;
        result.ivaIncluido = ivaIncluido;
        result.tipoLinea = tipoLinea;
        result._cantidadSeleccionadaParaTraspaso = _cantidadSeleccionadaParaTraspaso;
        result.idFraccion = idFraccion;
        result.valorInvitado = valorInvitado;
        result.fechaModificacion = fechaModificacion;
        result._nombreOperario = _nombreOperario;
        result._nombreGrupoCocina = _nombreGrupoCocina;
        result.numOrden = numOrden;
        result.descuento = descuento;
        result.descuento2 = descuento2;
        result.porcentajeTipoRec = porcentajeTipoRec;
        result.caracteristica1 = caracteristica1;
        result.caracteristica2 = caracteristica2;
        result.idLista = idLista;
        result.nivelLista = nivelLista;
        result.principalLista = principalLista;
        result.posicionPieza = posicionPieza;
        result.idAlmacen = idAlmacen;
        result.impresa = impresa;
        result.idLineaPrincipalCombinacion = idLineaPrincipalCombinacion;
        result.numComensal = numComensal;
        result.precioVentaUnidadManual = precioVentaUnidadManual;
        result.idDibujoNota = idDibujoNota;
        result._prefijoCombinacion = _prefijoCombinacion;
        result._noDeshacerBorrado = _noDeshacerBorrado;
        result.puesto = puesto;
        result.tipoLudo = tipoLudo;
        return result;
    }

    public boolean _borradoCuentaStockYaRepuesto;
    public boolean _vieneDeIncrementoDeCantidad;
    public double _windows_importeSinDescontar;
    public double _windows_cantidadAntesDeTraspasoParcial;
    public String _windows_tipcomb;
    public int _windows_borradaOrigen;

    ///////////////////////////////////
    // CONVERSIONS
    ///////////////////////////////////

    public static Api_LineaVenta fromApiV3Json(JsonObject j) {
        // Gson's get returns null for a missing key, so each of the four properties must be
        // present or the getAs call fails. All other fields keep their defaults.
        Api_LineaVenta linea = new Api_LineaVenta();
        linea.importe = j.get("importe").getAsDouble();
        linea.importeIva = j.get("importeIva").getAsDouble();
        linea.ivaIncluido = j.get("ivaIncluido").getAsBoolean();

        linea.descuento = j.get("descuento").getAsDouble();

        return linea;
    }

    /**
     * Writes a __type marker plus the same four fields that fromApiV3Json reads back. A round trip
     * therefore keeps only importe, importeIva, ivaIncluido and descuento.
     */
    public JsonObject toApiV3Json() {
        JsonObject j = new JsonObject();
        j.addProperty("__type", "Venta");
        j.addProperty("importe", importe);
        j.addProperty("importeIva", importeIva);
        j.addProperty("ivaIncluido", ivaIncluido);
        j.addProperty("descuento", descuento);

        return j;
    }

}
