package synora.datafono;

import android.app.Activity;
import android.content.Intent;

import com.bratatix.sofydataf.domain.Transaction;

import java.util.List;

import fenmerex.common.annotations.Export;

@Export
public interface CardReaderBackend {
	BackendType getType();

	/**
	 * Prepara la transacción antes de realizarla.
	 */
	void prepareTransaction(Transaction request);

	/**
	 * One request can produce several transactions, so callers receive a list.
	 */
	List<Transaction> performTransaction(final Transaction request, final StatusUpdateListener statusListener);

	/**
	 * Indica si se puede o no consultar el estado de una transacción cuya resolución es desconocida.
	 *
	 * @param transaction transacción para preguntar
	 * @return true si se puede ejecutar checkTransactionResolution, false si siempre devolverá la misma transacción
	 */
	boolean canCheckTransactionResolution(final Transaction transaction);

	/**
	 * Se llama al backend para consultar el estado de una transacción cuya resolución es desconocida. Es bloqueante.
	 *
	 * @param transaction que se está consultando. Es posible que la información de la transacción sea muy limitada.
	 * @return El backend puede devolver una lista de transactions.
	 */
	List<Transaction> checkTransactionResolution(final Transaction transaction);

	/**
	 * Programa el runnable en la cola para ejecutar en algun momento, por orden de llegada
	 *
	 * @param runnable código a ejecutar
	 */
	void run(Runnable runnable);

	/**
	 * Programa el runnable en la cola para ejecutar en algun momento, x orden de llegada, y bloquea hasta que ejecute en el otro thread.
	 *
	 * @param runnable código a ejecutar
	 */
	void runSync(Runnable runnable);

	/**
	 * Intenta interrumpir la operación en curso.
	 *
	 * @return true si había una operación interrumpible en curso y se ha pedido su interrupción, false en caso contrario.
	 */
	boolean interruptOperation();

	/**
	 * Required before startActivityForResult in CardReaderBackendBase, which throws
	 * IllegalStateException while the activity is null.
	 */
	void setActivity(Activity activity);

	/**
	 * The host Activity must forward its results here so they reach the handler registered for
	 * that request code.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
