package synora.drawerbackends.cima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.drawer.CimaDrawerStandin;
import synora.callbacks.DelphiCollectDispenseListener_Update;

/**
 * Each test runs CimaBackend against a fresh CimaDrawerStandin on a local port, so what one test
 * collects or dispenses never reaches the next.
 */
public class CimaBackendTest {

    private CimaDrawerStandin cajon;
    private int port;

    @BeforeClass
    public static void natives() {
        // Loaded once for the class, before any test builds a backend.
        System.loadLibrary("delphihost");
    }

    @Before
    public void arrancar() throws Exception {
        // The loads below give 50 + 100 + 250 + 500 + 1000 + 2000 + 2000 = 5900 in change, the
        // figure the tests assert after initialising.
        cajon = new CimaDrawerStandin(0, "app-prueba");
        cajon.cargar(10, 5);
        cajon.cargar(20, 5);
        cajon.cargar(50, 5);
        cajon.cargar(100, 5);
        cajon.cargar(200, 5);
        cajon.cargar(500, 4);
        cajon.cargar(1000, 2);
        // The port is only known after start, so backend() reads it from this field.
        port = cajon.start();
    }

    @After
    public void parar() {
        cajon.stop();
    }

    private CimaBackend backend(String appId) {
        CimaBackend b = new CimaBackend();
        b.host = "127.0.0.1";
        b.port = port;
        b.appId = appId;
        b.currency = "EUR";
        return b;
    }

    /**
     * Arguments come as denomination, quantity pairs: qtys(1000, 1, 20, 2) gives {1000=1, 20=2}.
     * An odd count throws ArrayIndexOutOfBoundsException on the last pair.
     */
    private static Map<Integer, Long> qtys(long... denomCantidad) {
        Map<Integer, Long> m = new HashMap<>();
        for (int i = 0; i < denomCantidad.length; i += 2)
            m.put((int) denomCantidad[i], denomCantidad[i + 1]);
        return m;
    }

    /** Initialise, collect with change, dispense by amount and by denominations, collect until
     * interrupted, read storage; progress goes to the host through DelphiCollectDispenseListener_Update. */
    @Test
    public void cobrarDispensarYRecogerHastaInterrumpir() {
        final CimaBackend b = backend("app-prueba");
        b.initializeDrawer(false);
        DrawerStorage inicial = b.getDrawerStorage();
        assertEquals(5900L, (long) inicial.moneyChange);
        assertEquals(0L, (long) inicial.moneyStacker);

        // cobro de 12,50 con un billete de 20: devuelve 7,50 de lo que tiene
        cajon.insertar(2000);
        final DrawerStorage[] durante = new DrawerStorage[1];
        long neto = b.collectMoneyAndReturnChange(1250, new DelphiCollectDispenseListener_Update(16),
                (error, storage) -> durante[0] = storage);
        assertEquals(1250, neto);
        DrawerStorage trasCobro = b.getDrawerStorage();
        // 5900 + 2000 - 750 = 7150. The 20 note stays in the change part and the 7,50 change comes
        // out of it.
        assertEquals(5900L + 2000 - 750, (long) trasCobro.moneyChange);
        assertEquals(1L, (long) trasCobro.qtysChange.get(2000));
        // The storage reported through the callback during the collect must match what a later
        // read gives.
        assertTrue(QuantityMapUtils.equals(trasCobro.qtysChange, durante[0].qtysChange));

        // dispensar 7,00 por importe
        final long[] dado = new long[1];
        assertEquals(700, b.dispenseMoney(700, (a, c, given, d) -> dado[0] = given));
        assertEquals(700, dado[0]);
        // dispensar por denominaciones
        Map<Integer, Long> pedido = qtys(1000, 1, 20, 2);
        assertEquals(pedido, b.dispenseDenominations(pedido, null));
        DrawerStorage trasDispensar = b.getDrawerStorage();
        // 1040 is one 1000 plus two 20; the 700 dispensed by amount comes off as well.
        assertEquals((long) trasCobro.moneyChange - 700 - 1040, (long) trasDispensar.moneyChange);
        assertEquals(1L, (long) trasDispensar.qtysChange.get(1000));
        // Five 20 were loaded and two were asked for. The 700 dispensed by amount did not take
        // any.
        assertEquals(3L, (long) trasDispensar.qtysChange.get(20));

        // recoger hasta que el operario lo interrumpe: un billete de 50 (a recaudación) y una moneda de 1
        cajon.insertar(5000, 100);
        long recogido = b.collectMoneyUntilInterrupted(MoneyCollectionType.NORMAL, (a, tomado, c, d) -> {
            // 5000 + 100: the operator interrupts only once both items are counted.
            if (tomado == 5100)
                b.interruptOperation();
        }, null);
        assertEquals(5100, recogido);

        DrawerStorage fin = b.getDrawerStorage();
        // The 1 coin goes to change and the 50 note to the stacker.
        assertEquals((long) trasDispensar.moneyChange + 100, (long) fin.moneyChange);
        assertEquals(5000L, (long) fin.moneyStacker);
        assertEquals(1L, (long) fin.qtysStacker.get(5000));
        // the string the close stores: quantities of the change part per denomination, as the drawer counts them
        StringBuilder esperado = new StringBuilder();
        // Denominations above 2000 are expected as 0 in the change string. The others take the
        // drawer's own count, in Denominations.ALL order.
        for (int d : Denominations.ALL)
            esperado.append(esperado.length() > 0 ? "," : "").append(d <= 2000 ? cajon.cantidad(d) : 0);
        assertEquals(esperado.toString(), fin.qtt_change());
    }

    /** The drawer cannot give the change: NotEnoughMoneyError, and the customer's note is given back. */
    @Test
    public void pagoSinCambioSuficienteLanzaNotEnoughMoney() {
        CimaBackend b = backend("app-prueba");
        b.initializeDrawer(false);
        DrawerStorage antes = b.getDrawerStorage();
        cajon.insertar(50000);
        try {
            // 49000 of change would be needed, far more than the 5900 loaded.
            b.collectMoneyAndReturnChange(1000, null, null);
            fail("debe faltar cambio");
        } catch (NotEnoughMoneyError e) {
            // esperado
        }
        DrawerStorage despues = b.getDrawerStorage();
        assertTrue(QuantityMapUtils.equals(antes.qtysChange, despues.qtysChange));
        assertEquals(antes.getMoneyTotal(), despues.getMoneyTotal());
        // The 50000 note has been handed back, so the drawer holds none.
        assertEquals(0, cajon.cantidad(50000));
    }

    /** A payment cancelled by the operator gives back what was taken and nets 0. Collecting (payment, refill)
     * as the first call on a new backend (no initializeDrawer before) logs in by itself, as dispensing does. */
    @Test
    public void pagoInterrumpidoDevuelveLoTomado() {
        final CimaBackend b = backend("app-prueba");
        cajon.insertar(1000);
        // The operator interrupts after 1000 of the 3000 are taken. That 1000 is given back and
        // the net result is 0.
        long neto = b.collectMoneyAndReturnChange(3000, (pedido, tomado, dado, n) -> {
            if (tomado == 1000)
                b.interruptOperation();
        }, null);
        assertEquals(0, neto);
        // Two 1000 were loaded; the inserted note is not kept.
        assertEquals(2, cajon.cantidad(1000));
        assertEquals(5900L, (long) b.getDrawerStorage().moneyChange);

        // añadir cambio (Refill) como primera llamada de otro backend
        final CimaBackend r = backend("app-prueba");
        cajon.insertar(200, 200);
        // ADD_CHANGE refill of two 200: 400 taken, and the drawer count goes from 5 to 7.
        assertEquals(400, r.collectMoneyUntilInterrupted(MoneyCollectionType.ADD_CHANGE, (a, tomado, c, d) -> {
            if (tomado == 400)
                r.interruptOperation();
        }, null));
        assertEquals(7, cajon.cantidad(200));
    }

    /** Refusals: an appId the drawer does not know, and a withdrawal larger than what the drawer holds. */
    @Test
    public void negativasDelCajon() {
        try {
            backend("otra-app").initializeDrawer(false);
            fail("appId incorrecto");
        } catch (GenericError e) {
            // The refusal is recognised by a fragment of the drawer's description, not by its
            // error type.
            assertTrue(e.getDescription().contains("API key"));
        }

        CimaBackend b = backend("app-prueba");
        try {
            // 100000 is more than the 5900 the drawer holds.
            b.dispenseMoney(100000, null);
            fail("no tiene tanto");
        } catch (GenericError e) {
            assertTrue(e.getDescription().contains("dispensation"));
        }
        // A refused withdrawal leaves the change total as loaded.
        assertEquals(5900L, (long) b.getDrawerStorage().moneyChange);
    }
}
