/*
 * Marks a card reader operation the user interrupted; getErrorType() reports
 * OPERATION_INTERRUPTED_BY_USER so callers can tell it apart.
 */
package com.bratatix.sofydataf.error;

import com.bratatix.sofydataf.domain.CardReaderErrorType;

import fenmerex.common.annotations.Export;

/** La operación ha sido interrumpida por el usuario. */
@Export
public class OperationInterruptedError extends CardReaderError {
	public OperationInterruptedError(String message) {
		super(message);
	}

	@Override
	public CardReaderErrorType getErrorType() {
		return CardReaderErrorType.OPERATION_INTERRUPTED_BY_USER;
	}
}
