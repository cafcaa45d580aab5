/*
 * Gives card terminal backends shared plumbing: a single worker thread that runs queued work in
 * arrival order, a synchronized flag protocol for interrupting the current operation, and routing
 * of results from launched activities to per-request handlers. Interruption uses three calls in
 * order. allowInterrupt opens a window, interruptOperation sets the flag only inside that window,
 * and consumeInterrupt reads the flag and clears it. By default, a pending transaction cannot be
 * rechecked and is returned unchanged.
 */
package synora.datafono;

import android.app.Activity;
import android.content.Intent;

import com.bratatix.sofydataf.domain.Transaction;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import fenmerex.android.SofyUtils;

public abstract class CardReaderBackendBase implements CardReaderBackend {
	/**
	 * With one thread, queued runnables never overlap. The first task records its thread in
	 * tpeThread, so later calls made from that thread run inline instead of queueing behind
	 * themselves.
	 */
	protected ExecutorService tpe = Executors.newSingleThreadExecutor();
	protected Thread tpeThread = null;
	/** Indica si la operación en curso se puede interrumpir */
	protected boolean canBeInterrupted = false;
	/** Indica si la operación se ha interrumpido. Se actualiza en consumeInterrupt. */
	protected boolean hasBeenInterrupted = false;
	/** Se pone a true al pedir la interrupción con interruptOperation */
	protected boolean interruptFlag = false;
	/**
	 * Activity usada para lanzar aplicaciones externas
	 */
	protected Activity activity;
	/** Variables y métodos para resolver el tema de aplicaciones externas **/
	private int intentRequestCode = 268435456;
	private Map<Integer, CardReaderBackendBase.IntentResultHandler> intentResultHandlerMap;

	public void prepareTransaction(Transaction req) {
	}

	public void run(final Runnable runnable) {
		boolean isOnExecutorThread = this.tpeThread != null && Thread.currentThread().equals(this.tpeThread);
		if (isOnExecutorThread) {
			runnable.run();
		} else {
			this.tpe.execute(() -> {
				if (this.tpeThread == null) {
					this.tpeThread = Thread.currentThread();
					this.tpeThread.setName(CardReaderBackendBase.this.getClass().getSimpleName());
				}

				runnable.run();
			});
		}
	}

	public void runSync(final Runnable runnable) {
		boolean isOnExecutorThread = this.tpeThread != null && Thread.currentThread().equals(this.tpeThread);
		// Inline on the worker thread, because waiting there for a task queued behind the current
		// one would never return.
		if (isOnExecutorThread) {
			runnable.run();
		} else {
			Object condVar = new Object();
			// The caller holds condVar's lock from before submission until wait releases it, so
			// the worker's notify cannot happen before the caller waits. Exceptions from the
			// runnable travel back in the array and are rethrown on the caller's thread, with
			// checked ones wrapped in RuntimeException.
			synchronized (condVar) {
				RuntimeException[] exception = new RuntimeException[1];
				this.tpe.execute(() -> {
					try {
						if (this.tpeThread == null) {
							this.tpeThread = Thread.currentThread();
							this.tpeThread.setName(CardReaderBackendBase.this.getClass().getSimpleName());
						}

						runnable.run();
					} catch (RuntimeException e1) {
						exception[0] = e1;
					} catch (Exception e1) {
						exception[0] = new RuntimeException(e1);
					}

					synchronized (condVar) {
						condVar.notify();
					}
				});

				try {
					condVar.wait();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}

				if (exception[0] != null) {
					throw exception[0];
				}
			}
		}
	}

	/**
	 * Returns true once per request. A set flag is cleared together with canBeInterrupted, so a
	 * second call returns false until a new allowInterrupt window receives another
	 * interruptOperation.
	 */
	protected synchronized boolean consumeInterrupt() {
		if (!this.interruptFlag) {
			this.hasBeenInterrupted = false;
			return false;
		} else {
			this.interruptFlag = false;
			this.canBeInterrupted = false;
			this.hasBeenInterrupted = true;
			return true;
		}
	}

	protected synchronized void allowInterrupt() {
		this.interruptFlag = false;
		this.canBeInterrupted = true;
	}

	protected synchronized void disallowInterrupt() {
		this.interruptFlag = false;
		this.canBeInterrupted = false;
	}

	/**
	 * Outside an allowInterrupt window the request is refused and nothing is recorded.
	 */
	public synchronized boolean interruptOperation() {
		if (!this.canBeInterrupted) {
			return false;
		} else {
			this.interruptFlag = true;
			return true;
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	protected void startActivityForResult(final Intent intent, final CardReaderBackendBase.IntentResultHandler handler) {
		if (this.activity == null) {
			throw new IllegalStateException("activity == null");
		} else {
			SofyUtils.runUiSync(() -> {
				// Each launch takes the next request code, one higher than the previous one, so
				// overlapping launches keep separate handlers in the map. The map is created on
				// first use.
				int requestCode = CardReaderBackendBase.this.intentRequestCode++;
				if (CardReaderBackendBase.this.intentResultHandlerMap == null) {
					CardReaderBackendBase.this.intentResultHandlerMap = new HashMap<>();
				}

				CardReaderBackendBase.this.intentResultHandlerMap.put(requestCode, handler);
				CardReaderBackendBase.this.activity.startActivityForResult(intent, requestCode);
			});
		}
	}

	/**
	 * Codes with no registered handler are ignored, including every code before the first launch.
	 * A handler stays in the map after it has been called.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (this.intentResultHandlerMap == null) {
			return;
		}

		IntentResultHandler handler = this.intentResultHandlerMap.get(requestCode);
		if (handler != null) {
			handler.onActivityResult(resultCode, data);
		}
	}

	public boolean canCheckTransactionResolution(Transaction transaction) {
		return false;
	}

	public List<Transaction> checkTransactionResolution(Transaction transaction) {
		return Arrays.asList(transaction);
	}

	public interface IntentResultHandler {
		void onActivityResult(int resultCode, Intent data);
	}
}
