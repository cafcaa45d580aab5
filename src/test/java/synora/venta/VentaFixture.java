/*
 * Creates one test database per instance, seeds the lookup rows that sales need and starts an app
 * on it. Tests then insert finished sales with venta and payments with cobro, and read single
 * values back with num and str. Each sale is priced by Venta.recalcular before it is inserted, so
 * the totals in p1011997 and the line amounts in p2011997 come from the app's own calculation. All
 * SQL is built by string concatenation and runs on the one shared connection.
 */
package synora.venta;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import rallera.common.utils.MysqlUtils;
import synora.TpvApplication;
import synora.schema.tpv.LineaVenta;
import synora.schema.tpv.Venta;
import testutil.TestDb;

/** Base de datos de pruebas: punto de venta 1, caja 1, IVAs G (21%) y R (10%), formas de cobro, clientes 1 (contado) y 2. */
public class VentaFixture {
    public final Connection con;
    public final TpvApplication app;

    public VentaFixture(String db) throws Exception {
        con = TestDb.create(db);
        // Series F and T of this till are the ones the invoice and sale tests use.
        sql("INSERT INTO puestos SET id = 1, puntoventa = 1, nombre = 'CAJA 1', seriefactpv = 'F', serietkt = 'T', ivadefecto = 'G'");
        sql("INSERT INTO empresas SET id = 1, ptosventa = '1', nombre = 'BAR', nombre_fact = 'BAR SL', nif = 'B12345674', "
                + "nombre_sin_apellidos_fact = '', apellido1_fact = '', apellido2_fact = ''");
        sql("INSERT INTO ivas (codigo, tipo, rec, descripcio) VALUES ('G', 21, 5.2, 'GENERAL'), ('R', 10, 1.4, 'REDUCIDO')");
        // The codes C, D, P, R and F are the idcobro values the tests pass to cobro.
        sql("INSERT INTO fcobros (id, codigo, nombre, tipo, numero) VALUES (1, 'C', 'EFECTIVO', 0, 1), (2, 'D', 'TARJETA', 4, 2), "
                + "(3, 'P', 'PENDIENTE', 1, 3), (4, 'R', 'OTROS', 0, 4), (5, 'F', 'PUNTOS', 5, 5)");
        sql("INSERT INTO cl011997 (id, nombre) VALUES (1, 'CONTADO')");
        // Unlike customer 1, customer 2 has a tax id and address, which invoices copy.
        sql("INSERT INTO cl011997 SET id = 2, nombre = 'CLIENTE SA', cif = 'A58818501', nom_fac = 'CLIENTE SA', direccion = 'CALLE MAYOR 1', "
                + "localidad = 'VALENCIA', cp = '46001', provincia = 'VALENCIA'");
        // The app is started only after all seed rows are in place.
        app = TestDb.app(db, 1, 1, "PRUEBAS", "test");
    }

    /** Venta finalizada con lineas {cantidad, precio IVA incluido, ...} del IVA indicado. */
    public Venta venta(String tipoDocumento, String serie, int numero, int clienteId, String codigoIva, double... cantidadPrecio) throws SQLException {
        Venta v = new Venta();
        v.ivaIncluido = true;
        // Values are read in pairs and need an even count. For example (2, 1.50, 1, 7.00) gives
        // article 1 with quantity 2 at 1.50 and article 2 with quantity 1 at 7.00.
        for (int i = 0; i < cantidadPrecio.length; i += 2) {
            LineaVenta l = new LineaVenta();
            l.idArticulo = i / 2 + 1;
            l.descripcion = "ART " + l.idArticulo;
            l.cantidad = cantidadPrecio[i];
            l.precioVentaUnidad = cantidadPrecio[i + 1];
            l.codigoIva = codigoIva;
            l.ivaIncluido = true;
            v.lineas.add(l);
        }
        // Fills total, neto, importeIva and each line's importe, importeIva and porcentajeTipoIva,
        // which the inserts below store.
        v.recalcular(app);
        // enlazado 'S' is the flag the tests switch to 'N' to get an unfinished sale.
        int id = insert("INSERT INTO p1011997 SET enlazado = 'S', tipo = 0, tipo_documento = '" + tipoDocumento + "', serie = '" + serie
                + "', numero = " + numero + ", codcliente = " + clienteId + ", ivainc = 1, total = " + v.total + ", importe = " + v.total
                + ", neto = " + v.neto + ", iva = " + v.importeIva + ", fecha_fac = NOW(), fecha_fin = NOW(), puntoventa = 1, id_puesto = 1");
        for (LineaVenta l : v.lineas) {
            sql("INSERT INTO p2011997 SET n_parte = " + id + ", codart = " + l.idArticulo + ", descrip = '" + l.descripcion + "', cantidad = " + l.cantidad
                    + ", pre_vent = " + l.precioVentaUnidad + ", importe = " + l.importe + ", impoiva = " + l.importeIva + ", iva = " + l.porcentajeTipoIva
                    + ", tiva = '" + codigoIva + "', ivainc = 1, puntoventa = 1, puesto = 1");
        }
        // Reloaded from the database so the returned sale carries its id and the stored lines.
        return Venta.getById(con, id);
    }

    /** Cobro (sin devolver) de la venta; devuelve su id. */
    public int cobro(Venta v, String codigo, double importe) throws SQLException {
        // entrega equals importe, so no change is recorded.
        return insert("INSERT INTO cobros_p1 SET n_parte = " + v.id + ", idcobro = '" + codigo + "', importe = " + importe + ", entrega = " + importe
                + ", puntoventa = 1, id_puesto = 1, fecha = NOW()");
    }

    public void sql(String sql) throws SQLException {
        MysqlUtils.executeSql(con, sql);
    }

    /**
     * Returns the generated key, read from the same statement that ran the insert.
     */
    public int insert(String sql) throws SQLException {
        Statement stmt = con.createStatement();
        stmt.executeUpdate(sql);
        return MysqlUtils.getLastInsertId(stmt);
    }

    /** Primera columna de la primera fila como double. */
    public double num(String sql) throws SQLException {
        ResultSet rs = con.createStatement().executeQuery(sql);
        // Gives NaN when the query returns no rows.
        return rs.first() ? rs.getDouble(1) : Double.NaN;
    }

    public String str(String sql) throws SQLException {
        ResultSet rs = con.createStatement().executeQuery(sql);
        // Gives null when the query returns no rows.
        return rs.first() ? rs.getString(1) : null;
    }
}
