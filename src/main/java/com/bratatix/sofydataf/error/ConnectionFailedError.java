package com.bratatix.sofydataf.error;

import com.bratatix.sofydataf.domain.CardReaderErrorType;
import com.bratatix.sofydataf.domain.Transaction;

import fenmerex.common.annotations.Export;

/**
 * No se ha podido hablar con el lector de tarjetas. result es FAILED si la conexión no llegó a empezar
 * y RESOLUTION_UNKNOWN si se cortó con la transacción en curso.
 */
@Export
public class ConnectionFailedError extends CardReaderError {
	private Transaction.Result result = Transaction.Result.FAILED;

	public ConnectionFailedError(String message) {
		super(message);
	}

	public ConnectionFailedError(Throwable cause) {
		super(cause);
	}

	public ConnectionFailedError(String message, Throwable cause) {
		super(message, cause);
	}

	public ConnectionFailedError(Throwable cause, Transaction.Result result) {
		super(cause);
		this.result = result;
	}

	public ConnectionFailedError(String message, Throwable cause, Transaction.Result result) {
		super(message, cause);
		this.result = result;
	}

	public Transaction.Result getResult() {
		return this.result;
	}

	@Override
	public CardReaderErrorType getErrorType() {
		return CardReaderErrorType.CONNECTION_FAILED;
	}
}
