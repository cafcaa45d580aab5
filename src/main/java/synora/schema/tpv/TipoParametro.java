/*
 * Three plain constants, POR_PUNTOVENTA, POR_PUESTO and POR_MAQUINA, with no data.
 */
package synora.schema.tpv;

public enum TipoParametro {
    POR_PUNTOVENTA,
    POR_PUESTO,
    POR_MAQUINA
}
