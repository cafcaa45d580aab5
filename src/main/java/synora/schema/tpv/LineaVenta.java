/*
 * Represents one sale line of table p2011997 as a mutable object and holds the rules the sale
 * logic uses to classify a line and work out its amounts. fromResultSet fills the object from a
 * JDBC row, and duplicate copies it with id reset to 0. The es* predicates classify a line from
 * tipoLinea, tipoCombinable, principalLista/nivelLista and posicionPieza, and COMPARATOR_DEFAULT
 * orders lines using two of them. The amount helpers derive net, gross and surcharge totals from
 * importe, importeIva, ivaIncluido and the percentage fields, and recalcularImporteIva rewrites
 * importeIva from those same inputs. The static column lists and selectForCloudUploadSql serve
 * cloud sync by resolving each foreign key to a UUID inside the query.
 */
package synora.schema.tpv;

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

@Table("p2011997")
@Export
public class LineaVenta {

    /**
     * Values stored in tipoCombinable. Only S2 and S7 are tested by esSecundarioCombinacion, so
     * every other string counts as principal, including S1, S6, X1 and the empty default.
     */
    public static final String TIPOCOMBINABLE_PRINCIPAL_COMBINACION = "S1";
    public static final String TIPOCOMBINABLE_SECUNDARIO_COMBINACION = "S2";
    public static final String TIPOCOMBINABLE_PRINCIPAL_COMBINACION_MENU = "S6";
    public static final String TIPOCOMBINABLE_SECUNDARIO_COMBINACION_MENU = "S7";
    public static final String TIPOCOMBINABLE_PRINCIPAL_COMBINACION_FRACCION = "X1";

    /**
     * Values of estadoCocina (column estadoimp). This class only stores and copies them and
     * applies no transitions between them.
     */
    public static final int ESTADOCOCINA_NADA = 0;
    public static final int ESTADOCOCINA_IMPRESO = 1;
    public static final int ESTADOCOCINA_RECLAMADO = 2;
    public static final int ESTADOCOCINA_FINALIZADO = 3;
    public static final int ESTADOCOCINA_SERVIDO = 4;
    public static final int ESTADOCOCINA_IMPRESO_2 = 5;
    public static final int ESTADOCOCINA_NO_IMPRIMIR = 6;

    /**
     * Values of grupoCocina (column ordenplato). The two negative codes lie outside the numbered
     * range 0 to 5.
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
     * Values of tipoLinea. Codes 3 to 7 are the descriptive ones recognised by
     * esTipoLineaDescriptiva, and every other value counts as normal, including 2 and any code not
     * listed here. Each sujeta code from 13 to 16 equals its descriptive counterpart plus 10.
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

    // Estados de elementos de web
    public static final int LEIDO_OS_KIOSK = 10;
    public static final int LEIDO_OS_KIOSK_ESPERANDO_PAGAR_EN_KIOSKO = 11;
    public static final int LEIDO_OS_KIOSK_ESPERANDO_PAGAR_EN_CAJA = 12;
    public static final int LEIDO_OS_KIOSK_ESPERANDO_IMPRIMIR_PRETICKET = 13;

    public static final int LEIDO_OS_ONLINE = 20;
    public static final int OBSOLETE_LEIDO_OS_ONLINE_TIPO_ENTREGA_A_DOMICILIO = 21;
    public static final int OBSOLETE_LEIDO_OS_ONLINE_TIPO_RECOGIDA_EN_TIENDA = 22;
    public static final int LEIDO_OS_ONLINE_ESPERANDO_FINALIZAR_EN_CAJA = 23;


    /**
     * Values of vezimp. fromResultSet and duplicate carry the number across unchanged.
     */
    public static final int VEZIMP_NO_IMPRIMIDO = 0;
    public static final int VEZIMP_IMPRIMIDO = 1;
    public static final int VEZIMP_MARCHADO = 2;
    public static final int VEZIMP_NO_IMPRIMIR_AUN = 3;

    // Descuentos totales al final; dentro, por numOrden2, descuentos de linea tras su articulo, combinaciones e id
    public static final Comparator<LineaVenta> COMPARATOR_DEFAULT = new Comparator<LineaVenta>() {
        @Override
        public int compare(LineaVenta l1, LineaVenta l2) {
            // Example: an article and its line discount that both have numOrden2 4 tie on the
            // first two keys, and then false < true puts the article first. A total-discount line
            // sorts after both whatever its numOrden2, because this first key dominates.
            int result = Boolean.compare(l1.esDescuentoTotal(), l2.esDescuentoTotal());
            if(result != 0) {
                return result;
            }
            result = Integer.compare(l1.numOrden2, l2.numOrden2);
            if(result != 0) {
                return result;
            }
            result = Boolean.compare(l1.esDescuentoLinea(), l2.esDescuentoLinea());
            if(result != 0) {
                return result;
            }
            // Ties left after the discount flags are broken by the principal combination line id
            // and then by the row's own id. Only lines that share every key compare equal, such as
            // unsaved copies with id 0.
            result = Integer.compare(l1.idLineaPrincipalCombinacion, l2.idLineaPrincipalCombinacion);
            if(result != 0) {
                return result;
            }
            result = Integer.compare(l1.id, l2.id);
            return result;
        }
    };

    public static final Comparator<LineaVenta> COMPARATOR_NUM_ORDEN = new Comparator<LineaVenta>() {
        @Override
        public int compare(LineaVenta l1, LineaVenta l2) {
            // Orders lines by numOrden ascending by subtracting the two ints.
            return l1.numOrden - l2.numOrden;
        }
    };

    /**
     * Primary key column num, the same column named by PK. duplicate resets it to 0 on the copy.
     */
    @Id
    @Column("num")
    public int id;

    /**
     * Row UUID, read from MySQL binary bytes in fromResultSet. selectForCloudUploadSql reads the
     * same column from the joined rows to resolve foreign keys.
     */
    @CloudId
    @Column("__dbsync_uuid")
    public Uuid __dbsync_uuid;

    /**
     * The sale this line belongs to. selectForCloudUploadSql joins it to n_parte of p1011997.
     */
    @Column("n_parte")
    public int ventaId;

    @Column("codart")
    public int idArticulo;

    /**
     * Defaults to empty, but fromResultSet overwrites it with whatever getString returns, which is
     * null for an SQL NULL.
     */
    @Column("descrip")
    public String descripcion = "";

    @Column("coste")
    public double coste;

    @Column("familia")
    public int idFamilia;

    @Column("cantidad")
    public double cantidad;

    @Column("pre_vent")
    public double precioVentaUnidad;

    /**
     * Line amount used by the VAT helpers. When ivaIncluido is set it already contains importeIva;
     * otherwise importeIva is added on top.
     */
    @Column("importe")
    public double importe;

    @Column("operario")
    public int idOperario;

    @Column("num_comb")
    public int idArticuloPrincipalCombinacion;

    @Column("cantidad2")
    public double cantidad2;

    /**
     * Compared with the TIPOCOMBINABLE constants by calling equals on this field, so
     * esSecundarioCombinacion and esPrincipalCombinacion need it non-null.
     */
    @Column("tipocombinable")
    public String tipoCombinable = "";

    @Column("nombre")
    public String detalle = "";

    @Column("tiva")
    public String codigoIva = "";

    /**
     * In-memory selection and deletion flags. duplicate copies _seleccionada and _borrada, leaves
     * _noBorrarSoloAnular and _anular false, and toString prints all four.
     */
    public boolean _seleccionada;
    public boolean _borrada;
    public boolean _noBorrarSoloAnular;
    public boolean _anular;

    @Column("ordenplato")
    public int grupoCocina;

    @Column("ordenpororden")
    public int ordenPorOrden;

    @Column("estadoimp")
    public int estadoCocina;

    /**
     * Shared by an article and its line discounts. esAsociadaPorDescuentoLinea and
     * COMPARATOR_DEFAULT both group lines by this value.
     */
    @Column("norden2")
    public int numOrden2;

    /**
     * A percentage such as 21, which recalcularImporteIva divides by 100 before use.
     */
    @Column("iva")
    public double porcentajeTipoIva;

    /**
     * Only recalcularImporteIva derives this value. The amount getters use whatever is stored
     * here.
     */
    @Column("impoiva")
    public double importeIva;

    /**
     * The column holds an int, and fromResultSet maps any nonzero value to true.
     */
    @Column("ivainc")
    public boolean ivaIncluido;

    /**
     * Stored in column repar and compared against the TIPOLINEA codes by every discount, normal
     * and descriptive predicate below.
     */
    @Column("repar")
    public int tipoLinea;

    @Column("id_fracc")
    public int idFraccion;

    @Column("valorinvitado")
    public double valorInvitado;

    @Column("fecha_mod")
    public Date fechaModificacion;                  // Si NULL todavia no se ha producido una modificacion

    public String _nombreOperario = "";
    public String _nombreGrupoCocina = "";

    @Column("norden")
    public int numOrden;

    @Column("descuento")
    public double descuento;

    @Column("descuento2")
    public double descuento2;

    /**
     * Percentage applied to the base in getImporteIvaYRecEquivIncl; for example, 5.2 on a base of
     * 100 adds 5.2.
     */
    @Column("rec")
    public double porcentajeTipoRec;

    @Column("id_talla")
    public int caracteristica1;

    @Column("id_color")
    public int caracteristica2;

    @Column("id_lista")
    public int idLista;

    /**
     * Works together with principalLista. A nonzero principalLista marks a menu line, level 0 is
     * the menu header and a positive level is a dish. A negative level matches neither
     * esPrincipalMenu nor esPlatoMenu.
     */
    @Column("nivel_lista")
    public int nivelLista;

    @Column("principal_lista")
    public int principalLista;

    /**
     * fromResultSet turns NULL into empty through NullUtils.coalesce, because esArticuloDePeso
     * calls contains on this field.
     */
    @Column("posicionpieza")
    public String posicionPieza = "";   // DB bd puede contener NULL

    @Column("id_almacen")
    public int idAlmacen;

    @Column("vezimp")
    public int vezimp;

    /**
     * Id of another row of this same table. selectForCloudUploadSql joins it to num, and
     * COMPARATOR_DEFAULT uses it as its fourth key.
     */
    @Column("id_comb")
    public int idLineaPrincipalCombinacion;

    /**
     * Text column defaulting to "0". fromResultSet replaces the default with the raw string from
     * the row.
     */
    @Column("numero2")
    public String numComensal = "0";

    @Column("numfact")
    public double precioVentaUnidadManual;

    @Column("id_dibujo_nota")
    public int idDibujoNota;

    public String _prefijoCombinacion = "";

    public boolean _noDeshacerBorrado;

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
     * Values of conta. fromResultSet parses the column text with 0 as the fallback, and 0 matches
     * none of these codes.
     */
    public static final int CONTA_LINEA_TPV_ANDROID = 2;
    public static final int CONTA_LINEA_PDA = 5;
    public static final int CONTA_LINEA_SIN_CONFIRMAR = 6;
    public static final int CONTA_LINEA_CONFIRMADA = 7;
    public static final int CONTA_LINEA_PEDEXT = 18;

    @Column("conta")
    public int conta;

    /**
     * None of the fields from here to num_serv is filled by fromResultSet or copied by duplicate.
     * Objects built by either method therefore keep null in the object-typed fields and 0 in the
     * primitive ones.
     */
    @Column("codcliente")
    public String codcliente;

    @Column("fecha_fac")
    public Date fecha_fac;

    @Column("numero")
    public String numero;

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

    /**
     * Stored UUID of the referenced row. selectForCloudUploadSql returns it instead of the joined
     * row's UUID when the local id_comb is negative, and the two fields below work the same way
     * for their columns.
     */
    @CloudFk(table = "p2011997", localFkColumn = "id_comb")
    @Column("__dbsync_uuid_for_id_comb")
    public Uuid __dbsync_uuid_for_id_comb;

    @Column("version")
    public int version;

    @CloudFk(table = "p1011997", localFkColumn = "n_parte")
    @Column("__dbsync_uuid_for_n_parte")
    public Uuid __dbsync_uuid_for_n_parte;

    @CloudFk(table = "dibujos_notas", localFkColumn = "id_dibujo_nota")
    @Column("__dbsync_uuid_for_id_dibujo_nota")
    public Uuid __dbsync_uuid_for_id_dibujo_nota;

    public boolean _borradoCuentaStockYaRepuesto;
    public boolean _vieneDeIncrementoDeCantidad;

    public double _windows_importeSinDescontar;
    public double _windows_cantidadAntesDeTraspasoParcial;
    public String _windows_tipcomb;
    public int _windows_borradaOrigen;

    public static final String PK = "num";


    /**
     * Builds a line from the current row of rs without moving the cursor. The upper-case labels
     * work because JDBC matches column labels case-insensitively. The cloud foreign-key UUIDs,
     * version and most nullable columns are not read and keep their defaults.
     */
    public static LineaVenta fromResultSet(ResultSet rs) throws SQLException {
        LineaVenta result;
        result = new LineaVenta();
        result.id = rs.getInt("NUM");
        result.__dbsync_uuid = Uuid.fromBytesMysql(rs.getBytes("__dbsync_uuid"));
        result.ventaId = rs.getInt("N_PARTE");
        result.idArticulo = rs.getInt("CODART");
        result.descripcion = rs.getString("DESCRIP");
        result.coste = rs.getDouble("COSTE");
        result.idFamilia = rs.getInt("FAMILIA");
        result.cantidad = rs.getDouble("CANTIDAD");
        result.precioVentaUnidad = rs.getDouble("PRE_VENT");
        result.importe = rs.getDouble("IMPORTE");
        result.idOperario = rs.getInt("OPERARIO");
        result.idArticuloPrincipalCombinacion = rs.getInt("NUM_COMB");
        result.cantidad2 = rs.getDouble("CANTIDAD2");
        result.tipoCombinable = rs.getString("TIPOCOMBINABLE");
        result.detalle = rs.getString("NOMBRE");
        result.grupoCocina = rs.getInt("ORDENPLATO");
        result.ordenPorOrden = rs.getInt("ORDENPORORDEN");
        result.estadoCocina = rs.getInt("ESTADOIMP");
        result.numOrden2 = rs.getInt("NORDEN2");
        result.codigoIva = rs.getString("TIVA");
        result.porcentajeTipoIva = rs.getDouble("IVA");
        result.porcentajeTipoRec = rs.getDouble("REC");
        result.importeIva = rs.getDouble("IMPOIVA");
        result.ivaIncluido = rs.getInt("IVAINC") != 0;
        result.tipoLinea = rs.getInt("REPAR");
        result.idFraccion = rs.getInt("ID_FRACC");
        result.valorInvitado = rs.getDouble("VALORINVITADO");
        result.caracteristica1 = rs.getInt("ID_TALLA");
        result.caracteristica2 = rs.getInt("ID_COLOR");
        result.idLista = rs.getInt("ID_LISTA");
        result.nivelLista = rs.getInt("NIVEL_LISTA");
        result.principalLista = rs.getInt("PRINCIPAL_LISTA");
        result.posicionPieza = NullUtils.coalesce(rs.getString("POSICIONPIEZA"), "");
        result.idAlmacen = rs.getInt("ID_ALMACEN");
        result.vezimp = rs.getInt("VEZIMP");
        result.idLineaPrincipalCombinacion = rs.getInt("ID_COMB");
        result.numComensal = rs.getString("NUMERO2");
        result.numOrden = rs.getInt("NORDEN");
        result.descuento = rs.getDouble("DESCUENTO");
        result.descuento2 = rs.getDouble("DESCUENTO2");
        result.fechaModificacion = ResultSetUtils.getTimestamp(rs,"FECHA_MOD");
        result.horaComanda = ResultSetUtils.getTimestamp(rs,"HORACOMANDA");
        result.horaLinea = ResultSetUtils.getTimestamp(rs,"HORALINEA");
        result.puesto = rs.getInt("puesto");
        result.precioVentaUnidadManual = rs.getDouble("NUMFACT");
        result.idDibujoNota = rs.getInt("id_dibujo_nota");

        // conta is read as a string and parsed with ParseUtils.tryParseInt, with 0 passed as the
        // fallback value.
        result.conta = ParseUtils.tryParseInt(rs.getString("conta"), 0);
        result.tipoLudo = rs.getInt("tipo_ludo");
        return result;
    }


    /**
     * Returns a new line with id 0 and most mapped and in-memory fields copied from this one. Date
     * and String values are shared by reference, not cloned. The cloud UUIDs, version, conta, the
     * wrapper fields, _noBorrarSoloAnular, _anular, the stock and increment flags and the
     * _windows_ fields are not copied.
     */
    public LineaVenta duplicate() {
        LineaVenta result = new LineaVenta();
        result.id = 0;
        result.ventaId = this.ventaId;
        result.idArticulo = this.idArticulo;
        result.descripcion = this.descripcion;
        result.coste = this.coste;
        result.idFamilia = this.idFamilia;
        result.cantidad = this.cantidad;
        result.precioVentaUnidad = this.precioVentaUnidad;
        result.importe = this.importe;
        result.idOperario = this.idOperario;
        result.idArticuloPrincipalCombinacion = this.idArticuloPrincipalCombinacion;
        result.cantidad2 = this.cantidad2;
        result.tipoCombinable = this.tipoCombinable;
        result.detalle = this.detalle;
        result.codigoIva = this.codigoIva;
        result._seleccionada = this._seleccionada;
        result._borrada = this._borrada;

        result.grupoCocina = this.grupoCocina;
        result.ordenPorOrden = this.ordenPorOrden;
        result.estadoCocina = this.estadoCocina;

        result.numOrden2 = this.numOrden2;
        result.porcentajeTipoIva = this.porcentajeTipoIva;
        result.importeIva = this.importeIva;
        result.ivaIncluido = this.ivaIncluido;

        result.tipoLinea = this.tipoLinea;
        result._cantidadSeleccionadaParaTraspaso = this._cantidadSeleccionadaParaTraspaso;
        result.idFraccion = this.idFraccion;

        result.valorInvitado = this.valorInvitado;
        result.fechaModificacion = this.fechaModificacion;

        result._nombreOperario = this._nombreOperario;
        result._nombreGrupoCocina = this._nombreGrupoCocina;
        result.numOrden = this.numOrden;
        result.descuento = this.descuento;
        result.descuento2 = this.descuento2;
        result.porcentajeTipoRec = this.porcentajeTipoRec;
        result.caracteristica1 = this.caracteristica1;
        result.caracteristica2 = this.caracteristica2;
        result.idLista = this.idLista;
        result.nivelLista = this.nivelLista;
        result.principalLista = this.principalLista;

        result.posicionPieza = this.posicionPieza;
        result.idAlmacen = this.idAlmacen;
        result.vezimp = this.vezimp;
        result.idLineaPrincipalCombinacion = this.idLineaPrincipalCombinacion;
        result.numComensal = this.numComensal;

        result.precioVentaUnidadManual = this.precioVentaUnidadManual;
        result.idDibujoNota = this.idDibujoNota;

        result._prefijoCombinacion = this._prefijoCombinacion;
        result._noDeshacerBorrado = this._noDeshacerBorrado;
        result.puesto = this.puesto;

        result.tipoLudo = this.tipoLudo;
        result.horaComanda = this.horaComanda;
        result.horaLinea = this.horaLinea;
        return result;
    }



    /**
     * True for the four discount codes 3, 4, 5 and 6. The points code 7 is descriptive but is not
     * a discount.
     */
    public boolean esDescuento() {
        return esDescuentoLinea() || esDescuentoTotal();
    }

    /**
     * Total discounts are codes 3 and 5. COMPARATOR_DEFAULT places these after every other line.
     */
    public boolean esDescuentoTotal() {
        return ((tipoLinea == TIPOLINEA_DESCRIPTIVA_DESCUENTO_TOTAL) || (tipoLinea == TIPOLINEA_DESCRIPTIVA_DESCUENTO_TOTAL_CONSUMICION_PERSONAL));
    }

    /**
     * Line discounts are codes 4 and 6. Code 18 marks the discounted article instead and is tested
     * by esSujetaADescuentoLinea.
     */
    public boolean esDescuentoLinea() {
        return ((tipoLinea == TIPOLINEA_DESCRIPTIVA_DESCUENTO_LINEA) || (tipoLinea == TIPOLINEA_DESCRIPTIVA_DESCUENTO_LINEA_POR_IMPORTE));
    }

    /**
     * A line is a weight article when posicionPieza contains an upper-case P anywhere, as in "P"
     * or "AP".
     */
    public boolean esArticuloDePeso() {
        return this.posicionPieza.contains("P");
    }

    public boolean esPrincipalMenu() {
        return this.principalLista != 0 && this.nivelLista == 0;
    }

    public boolean esPlatoMenu() {
        return this.principalLista != 0 && this.nivelLista > 0;
    }

    /**
     * The complement of esSecundarioCombinacion, so a line that is not combined at all, with the
     * empty default, also reports true.
     */
    public boolean esPrincipalCombinacion() {
        return !esSecundarioCombinacion();
    }

    public boolean esSecundarioCombinacion() {
        return this.tipoCombinable.equals(TIPOCOMBINABLE_SECUNDARIO_COMBINACION)
            || this.tipoCombinable.equals(TIPOCOMBINABLE_SECUNDARIO_COMBINACION_MENU);
    }

    /**
     * Symmetric: whichever of the two lines is a line discount plays that role. It returns true
     * only when exactly one of them is a line discount and both share numOrden2. The same object,
     * two discounts or two articles all give false.
     */
    public boolean esAsociadaPorDescuentoLinea(LineaVenta asociada) {
        LineaVenta descuento, articulo;
        if(esDescuentoLinea()) {
            descuento = this;
            articulo = asociada;
        }
        else {
            descuento = asociada;
            articulo = this;
        }

        // Pairing a line with itself is rejected by reference comparison.
        if(descuento == articulo) {
            return false;
        }

        if(!descuento.esDescuentoLinea()) {
            return false;
        }
        if(articulo.esDescuentoLinea()) {
            return false;
        }
        if(articulo.numOrden2 != descuento.numOrden2) {
            return false;
        }

        return true;
    }

    /**
     * Recomputes the undiscounted amount as cantidad times precioVentaUnidad in BigDecimal,
     * rounded to the decimals VentaUtils.decimalesImportes gives for app; for example, 3 × 2.50 =
     * 7.50. BigDecimal.valueOf uses the double's shortest decimal text, so 0.1 multiplies as
     * exactly 0.1.
     */
    public BigDecimal getImporteOriginal(TpvApplication app) {
        BigDecimal precioVenta = BigDecimal.valueOf(this.cantidad).multiply(BigDecimal.valueOf(this.precioVentaUnidad));
        BigDecimal precioVentaRegularizado = RoundUtils.round(precioVenta, VentaUtils.decimalesImportes(app));
        return precioVentaRegularizado;
    }

    /**
     * Net amount: importe minus importeIva when VAT is included, otherwise importe as it is. For
     * example, importe 121 with an included importeIva of 21 gives 100.
     */
    public double getBaseImponible() {
        if(!this.ivaIncluido) {
            return this.importe;
        }
        else {
            return this.importe - this.importeIva;
        }
    }

    /**
     * Gross amount, the mirror of getBaseImponible. For example, importe 100 with an excluded
     * importeIva of 21 gives 121.
     */
    public double getImporteIvaIncl() {
        if(this.ivaIncluido) {
            return this.importe;
        }
        else {
            return this.importe + this.importeIva;
        }
    }

    /**
     * Adds the equivalence surcharge, computed on the base, to the gross amount. Example: importe
     * 121 with VAT included, importeIva 21 and porcentajeTipoRec 5.2 give a base of 100, a
     * surcharge of 5.2 and a result of 126.2.
     */
    public double getImporteIvaYRecEquivIncl() {
        double importe = getImporteIvaIncl();
        double base = getBaseImponible();
        double cuotaRec = this.porcentajeTipoRec * base / 100;
        return importe + cuotaRec;
    }


    /**
     * Rewrites importeIva from importe, porcentajeTipoIva and ivaIncluido and leaves importe
     * unchanged. Run it after changing importe or the percentage so that the getters above stay
     * consistent.
     */
    public void recalcularImporteIva() {
        LineaVenta linea = this;

        BigDecimal lineaImporte = BigDecimal.valueOf(linea.importe);
        // The percentage becomes a fraction using the shared MathContext, so 21 becomes 0.21.
        BigDecimal fraccionTipoIva = BigDecimal.valueOf(linea.porcentajeTipoIva).divide(VentaUtils.CIEN, VentaUtils.MC);

        BigDecimal lineaImporteBaseImponible = null;
        BigDecimal lineaImporteIva= null;
        BigDecimal lineaImporteTotal = null;


        if(linea.ivaIncluido) {


            // Extracts the included VAT: base = importe / (1 + fraction), so 121 / 1.21 gives a
            // base of 100 and VAT of 21.
            lineaImporteBaseImponible = lineaImporte.divide(BigDecimal.ONE.add(fraccionTipoIva), VentaUtils.MC);  //veo la linea que vale lineaImporteBaseImponible + lineaImporteIva

            lineaImporteIva = lineaImporte.subtract(lineaImporteBaseImponible);

            lineaImporteTotal = lineaImporte;
        }
        else {
            lineaImporteBaseImponible = lineaImporte;

            // Adds the excluded VAT on top: 100 × 0.21 = 21.
            lineaImporteIva = lineaImporte.multiply(fraccionTipoIva);

            lineaImporteTotal = lineaImporteBaseImponible.add(lineaImporteIva);
        }


        // Only the VAT amount is written back, converted to double without rounding to the amount
        // decimals.
        linea.importeIva = lineaImporteIva.doubleValue();
    }

    public boolean esLineaNormal() {
        return esTipoLineaNormal(this.tipoLinea);
    }

    /**
     * A code is normal exactly when it is not one of the five descriptive codes. Desecho (2), the
     * invitation and sujeta codes and any unknown value all count as normal.
     */
    public static boolean esTipoLineaNormal(int tipoLinea) {
        return !esTipoLineaDescriptiva(tipoLinea);
    }

    public boolean esLineaDescriptiva() {
        return esTipoLineaDescriptiva(this.tipoLinea);
    }

    public static boolean esTipoLineaDescriptiva(int tipoLinea) {
        return tipoLinea == TIPOLINEA_DESCRIPTIVA_DESCUENTO_TOTAL
                || tipoLinea == TIPOLINEA_DESCRIPTIVA_DESCUENTO_LINEA
                || tipoLinea == TIPOLINEA_DESCRIPTIVA_DESCUENTO_TOTAL_CONSUMICION_PERSONAL
                || tipoLinea == TIPOLINEA_DESCRIPTIVA_DESCUENTO_LINEA_POR_IMPORTE
                || tipoLinea == TIPOLINEA_DESCRIPTIVA_USO_PUNTOS_FIDELIZACION;
    }

    /**
     * Articles affected by a total discount are codes 13 and 15.
     */
    public boolean esSujetaADescuentoTotal() {
        return this.tipoLinea == TIPOLINEA_NORMAL_SUJETA_A_DESCUENTO_TOTAL
                || this.tipoLinea == TIPOLINEA_NORMAL_SUJETA_A_DESCUENTO_TOTAL_CONSUMICION_PERSONAL;
    }

    /**
     * Articles affected by a line discount are codes 14, 16 and 18.
     */
    public boolean esSujetaADescuentoLinea() {
        return this.tipoLinea == TIPOLINEA_NORMAL_SUJETA_A_DESCUENTO_LINEA
                || this.tipoLinea == TIPOLINEA_NORMAL_SUJETA_A_DESCUENTO_LINEA_POR_IMPORTE
                || this.tipoLinea == TIPOLINEA_NORMAL_SUJETA_A_DESCUENTO_LINEA_DESDE_OFERTA;
    }

    @Override
    public String toString() {
        // Debug text covering most mapped and in-memory fields. The wrapper fields, the sync UUIDs
        // and the _windows_ fields are left out.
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
                ", vezimp=" + vezimp +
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


    //------------ PARA SINCRONIZACION ------------

    public static LineaVenta fromApiV3Json(JsonObject j) {
        // Rebuilds only the four amount fields, and every other field keeps its default. Each key
        // must be present, because Gson's get returns null for a missing member and the getAs call
        // on it would then throw.
        LineaVenta linea = new LineaVenta();

        linea.importe = j.get("importe").getAsDouble();
        linea.importeIva = j.get("importeIva").getAsDouble();
        linea.ivaIncluido = j.get("ivaIncluido").getAsBoolean();
        linea.descuento = j.get("descuento").getAsDouble();

        return linea;
    }

    /**
     * Writes a __type marker plus the same four amount fields that fromApiV3Json reads. A round
     * trip therefore keeps importe, importeIva, ivaIncluido and descuento and nothing else.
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


    //----------------------------- CLOUD ------------------------------------------
    public static final String[] ALL_COLUMNS = new String[]{
        "num",
        "numfact",
        "n_parte",
        "codcliente",
        "fecha_fac",
        "codart",
        "descrip",
        "coste",
        "tipo",
        "iva",
        "rec",
        "cantidad",
        "importe",
        "impoiva",
        "numero",
        "matricula",
        "pre_vent",
        "conta",
        "impocoste",
        "descuento",
        "familia",
        "mes",
        "codigodep",
        "nombre",
        "cantidad2",
        "ancho",
        "serie",
        "numero2",
        "fecha_con",
        "posicionpieza",
        "ref2",
        "defecto",
        "repar",
        "id_presup",
        "id_linpresup",
        "operario",
        "norden",
        "anticip",
        "tiva",
        "combinable",
        "tipocombinable",
        "num_comb",
        "vezimp",
        "cantidad3",
        "almacen",
        "descuento2",
        "f_mod",
        "descrip_grande",
        "ordenpororden",
        "ordenplato",
        "estadoimp",
        "id_fracc",
        "id_comb",
        "norden2",
        "borrado",
        "fecha_mod",
        "ivainc",
        "id_talla",
        "id_color",
        "vistococina",
        "puntoventa",
        "id_unidad_medida",
        "num_orig",
        "nivel_lista",
        "tipo_ludo",
        "principal_lista",
        "puesto",
        "horacomanda",
        "id_lista",
        "id_almacen",
        "id_dibujo_nota",
        "cantidad_um",
        "tarifa",
        "num_serv",
        "horalinea",
        "valorinvitado",
        "version",
        "__dbsync_uuid",
        "__dbsync_pending_fk_to_uuid",

    "__dbsync_master_pk",
    "__dbsync_seq",
    "__dbsync_dirty",
    "__dbsync_pending_upload",
    "__dbsync_partial",
    "__dbsync_master_partial",
    "__dbsync_uploader_id",
    "__dbsync_inserted_flag",

    "__dbsync_do_not_transfer",

    "__dbsync_uuid_for_id_comb",
    "__dbsync_uuid_for_n_parte",
    "__dbsync_uuid_for_id_dibujo_nota",
    };


    /**
     * Holds the same business columns as ALL_COLUMNS, in the same order, without version and the
     * __dbsync_ bookkeeping columns. Both lists include columns such as tipo that have no field in
     * this class.
     */
    public static final String[] COLUMNS = new String[]{
        "num",
        "numfact",
        "n_parte",
        "codcliente",
        "fecha_fac",
        "codart",
        "descrip",
        "coste",
        "tipo",
        "iva",
        "rec",
        "cantidad",
        "importe",
        "impoiva",
        "numero",
        "matricula",
        "pre_vent",
        "conta",
        "impocoste",
        "descuento",
        "familia",
        "mes",
        "codigodep",
        "nombre",
        "cantidad2",
        "ancho",
        "serie",
        "numero2",
        "fecha_con",
        "posicionpieza",
        "ref2",
        "defecto",
        "repar",
        "id_presup",
        "id_linpresup",
        "operario",
        "norden",
        "anticip",
        "tiva",
        "combinable",
        "tipocombinable",
        "num_comb",
        "vezimp",
        "cantidad3",
        "almacen",
        "descuento2",
        "f_mod",
        "descrip_grande",
        "ordenpororden",
        "ordenplato",
        "estadoimp",
        "id_fracc",
        "id_comb",
        "norden2",
        "borrado",
        "fecha_mod",
        "ivainc",
        "id_talla",
        "id_color",
        "vistococina",
        "puntoventa",
        "id_unidad_medida",
        "num_orig",
        "nivel_lista",
        "tipo_ludo",
        "principal_lista",
        "puesto",
        "horacomanda",
        "id_lista",
        "id_almacen",
        "id_dibujo_nota",
        "cantidad_um",
        "tarifa",
        "num_serv",
        "horalinea",
        "valorinvitado",
    };

    /**
     * Builds the upload query: every column of the row plus, for each of the three foreign keys,
     * an exists flag from a LEFT JOIN and a resolved UUID. A negative local id takes the UUID
     * stored on the row. Otherwise the joined row's UUID is used, which is NULL when no row
     * matches. Example: id_comb 15 with a row whose num is 15 yields exists 1 and that row's UUID.
     */
    public static String selectForCloudUploadSql(String whereSql) {
        String result = "SELECT\n" +
            "t.*\n" +
            ",IF(join1.`num` IS NOT NULL, 1, 0) AS `__cloud_id_comb_exists`\n" +
            ",IF(t.`id_comb` < 0, t.`__dbsync_uuid_for_id_comb`, join1.__dbsync_uuid) `__cloud_id_comb_uuid`\n" +
            ",IF(join2.`n_parte` IS NOT NULL, 1, 0) AS `__cloud_n_parte_exists`\n" +
            ",IF(t.`n_parte` < 0, t.`__dbsync_uuid_for_n_parte`, join2.__dbsync_uuid) `__cloud_n_parte_uuid`\n" +
            ",IF(join3.`id` IS NOT NULL, 1, 0) AS `__cloud_id_dibujo_nota_exists`\n" +
            ",IF(t.`id_dibujo_nota` < 0, t.`__dbsync_uuid_for_id_dibujo_nota`, join3.__dbsync_uuid) `__cloud_id_dibujo_nota_uuid`\n" +
            "\n" +
            "FROM `p2011997` t " +
            "LEFT JOIN `p2011997` join1 ON (t.`id_comb` = join1.`num`)\n" +
            "LEFT JOIN `p1011997` join2 ON (t.`n_parte` = join2.`n_parte`)\n" +
            "LEFT JOIN `dibujos_notas` join3 ON (t.`id_dibujo_nota` = join3.`id`)\n" +
            " WHERE";

        // A null filter becomes 1=1, so the trailing WHERE stays valid and every row is selected.
        // A non-null filter is appended as given after one space.
        if(whereSql == null) {
            whereSql = "1=1";
        }

        result += " " + whereSql;
        return result;
    }

}
