package com.bratatix.sofydataf.error;

import com.bratatix.sofydataf.domain.CardReaderErrorType;

import fenmerex.common.annotations.Export;

/** El datafono no está emparejado: el host debe lanzar el emparejamiento. */
@Export
public class CardReaderNotPairedError extends CardReaderError {
	public CardReaderNotPairedError() {
		super("El datafono no está emparejado");
	}

	public CardReaderNotPairedError(String message) {
		super(message);
	}

	@Override
	public CardReaderErrorType getErrorType() {
		return CardReaderErrorType.NOT_PAIRED;
	}
}
