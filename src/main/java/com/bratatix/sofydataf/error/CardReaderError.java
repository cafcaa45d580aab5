package com.bratatix.sofydataf.error;

import com.bratatix.sofydataf.domain.CardReaderErrorType;

import fenmerex.common.annotations.Export;

/**
 * Error del lector de tarjetas; el mensaje se muestra al usuario. El host lo captura alrededor de performTransaction
 * y guarda getErrorType() y el mensaje en Transaction.errorType / Transaction.error.
 */
@Export
public class CardReaderError extends RuntimeException {
	public CardReaderError(String message) {
		super(message);
	}

	public CardReaderError(Throwable cause) {
		super(cause);
	}

	public CardReaderError(String message, Throwable cause) {
		super(message, cause);
	}

	public CardReaderErrorType getErrorType() {
		return CardReaderErrorType.UNSPECIFIED;
	}
}
