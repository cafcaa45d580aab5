/*
 * Joins two finished simplified sales into one F3 invoice through FacturaV1Service, then checks
 * the header row in v1011997 and the link rows in facturas_f3_ventas. It then cancels the invoice
 * and invoices one of the sales again. The second invoice gets number 2, so cancelling does not
 * hand number 1 out again.
 */
package synora.venta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import synora.facturav1.FacturaV1Service;
import synora.schema.tpv.Venta;

/** Factura completa sustitutiva (F3) de varias ventas simplificadas y su anulacion. */
public class FacturaF3Test {
    static VentaFixture f;

    @BeforeClass
    public static void setUp() throws Exception {
        f = new VentaFixture("t_sales_facturaf3");
    }

    @Test
    public void facturaF3DeDosVentasYSuAnulacion() throws Exception {
        FacturaV1Service fs = f.app.ventaService.facturaV1Service;
        // The first sale is 10.00 at G and the second 5.50 at R, both with VAT included, hence the
        // 15.50 total checked below.
        Venta a = f.venta("F2", "T", 201, 1, "G", 1, 10.00);
        Venta b = f.venta("F2", "T", 202, 1, "R", 1, 5.50);

        // Customer 2 from the fixture supplies nif and dom_fac, and f.app.empresa supplies
        // empresa_nif.
        int id = fs.crearFacturaV1(f.con, Arrays.asList(a.id, b.id), null, 2, null, null, f.app.empresa, false, false);
        String v1 = "FROM v1011997 WHERE id = " + id;
        assertEquals("F", f.str("SELECT serie " + v1));
        assertEquals(1, f.num("SELECT n_factura " + v1), 0);
        assertEquals(15.50, f.num("SELECT total " + v1), 1e-9);
        assertEquals(a.importeIva + b.importeIva, f.num("SELECT iva " + v1), 1e-9);
        assertEquals(2, f.num("SELECT codcliente " + v1), 0);
        assertEquals("A58818501", f.str("SELECT nif " + v1));
        assertEquals("CALLE MAYOR 1", f.str("SELECT dom_fac " + v1));
        assertEquals("B12345674", f.str("SELECT empresa_nif " + v1));
        assertEquals(2, f.num("SELECT COUNT(*) FROM facturas_f3_ventas WHERE id_factura = " + id), 0);
        assertEquals(id, (int) Venta.getById(f.con, b.id).id_factura);
        // Creation must leave the connection with autocommit still on.
        assertTrue(f.con.getAutoCommit());

        fs.anularFacturaF3(f.con, id);
        // Cancelling clears id_factura on each linked sale, which is what lets sale a be invoiced
        // again below.
        assertNull(Venta.getById(f.con, a.id).id_factura);
        assertNull(Venta.getById(f.con, b.id).id_factura);

        int id2 = fs.crearFacturaV1(f.con, Arrays.asList(a.id), null, 2, null, null, f.app.empresa, false, false);
        assertEquals(2, f.num("SELECT n_factura FROM v1011997 WHERE id = " + id2), 0);
        assertEquals(10.00, f.num("SELECT total FROM v1011997 WHERE id = " + id2), 1e-9);
    }
}
