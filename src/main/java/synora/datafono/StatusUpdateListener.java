/*
 * Callback interface: implementers receive each CardReaderStatus through onStatusUpdate.
 */
package synora.datafono;

import fenmerex.common.annotations.Export;

@Export
public interface StatusUpdateListener {
	void onStatusUpdate(CardReaderStatus status);
}
