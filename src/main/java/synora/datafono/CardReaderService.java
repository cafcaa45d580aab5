package synora.datafono;

import com.bratatix.sofydataf.domain.Transaction;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Amounts are long values in cents, so 12,34 is passed as 1234. Methods that can produce several
 * transactions return lists.
 */
public interface CardReaderService {
	/**
	 * This compile-time constant is inlined into callers that read it directly, while
	 * getApiVersion() is resolved on the implementing object at run time.
	 */
	int API_VERSION = 4;

	default int getApiVersion() {
		return API_VERSION;
	}

	/** Devuelve el nombre (id) del backend o datafono conectado */
	String getBackendTypeName();

	/**
	 * Display text, as opposed to the id returned by getBackendTypeName.
	 */
	String getBackendTypeLabel();

	/**
	 * Genera una referencia de transacción con el formato introducido por el usuario
	 *
	 * @return String con la referencia
	 */
	String generateTransactionReference();

	/**
	 * Genera una referencia de transacción con el formato introducido por el usuario, con un `extra` que el programador puede añadir
	 * a su gusto para permitir ser identificada por humanos.
	 *
	 * @param extra valor que permite a humanos identificar mejor desde donde se realiza la transaccion.
	 * @return String con la referencia
	 */
	String generateTransactionReference(String extra);

	/**
	 * Alias de collect(cantidadCobrar, 0, transactionReference)
	 */
	List<Transaction> collect(long cantidadCobrar, String transactionReference);

	/**
	 * Lanza una operación de cobro en el datafono.
	 *
	 * @param cantidadCobrar     debe estar en centimos
	 * @param cantidadCashback   debe estar en centimos
	 */
	List<Transaction> collect(long cantidadCobrar, long cantidadCashback, String transactionReference);

	/**
	 * Realiza una transacción de devolución.
	 */
	Transaction refund(long cantidadDevolver, String transactionReference);

	/**
	 * Realiza una devolución de una transacción anterior. `null` si no se encuentra.
	 * Esta puede no estar disponible, especialmente si la transacción anterior se hizo con un datafono distinto al originalmente usado.
	 *
	 * @param cantidadDevolver     cantidad a devolver. Puede ser menos que la de `transactionToRefund.amount`.
	 * @param transactionReference    referencia de transacción nueva que se asociará al `refund`
	 * @param transactionToRefund transacción anterior que se va a devolver
	 */
	Transaction refundPreviousTransaction(long cantidadDevolver, String transactionReference, @NotNull Transaction transactionToRefund);

	/**
	 * Realiza una devolución de una transacción anterior. `null` si no se encuentra.
	 * Esta debe estar disponible a través de este CardReaderService.
	 *
	 * @param originalFechaConsecuNum ID de la transacción en formato `fecha_hora_consecunum`
	 * @param cantidadDevolver        cantidad a devolver. Puede ser menos que lo que se devolvió en la operación original.
	 * @param transactionReference       referencia de transacción nueva que se asociará al `refund`
	 * @param originalDate            fecha original de la transacción.
	 */
	@Deprecated
	Transaction refundPreviousTransaction(long cantidadDevolver, String originalAuthCode, String originalFechaConsecuNum, String transactionReference, Date originalDate);

	/**
	 * Se invoca a este método cuando la app no conoce el estado de una transacción.
	 *
	 * @param transaction puede ser una transacción minimal si no hay información
	 */
	List<Transaction> checkTransactionResolution(Transaction transaction);
}
