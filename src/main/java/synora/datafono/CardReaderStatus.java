package synora.datafono;

/**
 * Ordinals follow declaration order. Add new values at the end if ordinal() is stored or compared
 * anywhere.
 */
public enum CardReaderStatus {
	UNKNOWN,
	WAITING_FOR_CARD_INSERTION,
	READING_CARD,
	WAITING_FOR_PIN,
	WAITING_FOR_SIGNATURE,
	WAITING_FOR_CUSTOMER_DEVICE_APPROVAL,
	PROCESSING_TRANSACTION,
	CANCELLING_TRANSACTION,
	/** El lector de tarjetas está esperando a que el usuario retire la tarjeta. */
	WAITING_FOR_CARD_REMOVAL,
}
