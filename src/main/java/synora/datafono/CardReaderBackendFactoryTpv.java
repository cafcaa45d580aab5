/*
 * Builds the card reader backend for a configured terminal record. create compares the requested
 * type against each supported constant in turn and passes on the host, key, terminal, token or
 * merchant fields that the chosen backend needs. One type also receives an inline callback object
 * through which the host application picks a device and shows messages. Types without a branch
 * here, three of the twelve, and a null type reach the IllegalArgumentException.
 */
package synora.datafono;

import synora.datafono.backends.artemis.ArtemisBackend;
import synora.datafono.backends.comercia.agnostic.ComerciaAgnosticBackend;
import synora.datafono.backends.comercia.legacy.ComerciaLegacyBackend;
import synora.datafono.backends.dojo.pac.api.DojoPacBackend;
import synora.datafono.backends.dojo.pac.api.IDojoPacBackendDetail;
import synora.datafono.backends.ecopaynet.EcopaynetBackend;
import synora.datafono.backends.loomis.weblink.LoomisWeblinkBackend;
import synora.datafono.backends.paytef.PaytefBackend;
import synora.datafono.backends.paytef.PaytefLegacyBackend;
import synora.datafono.backends.test.TestBackend;
import synora.callbacks.DelphiCallbacks;
import synora.schema.tpv.Datafono;
import synora.utils.AlertDialogUtils;

import fenmerex.common.utils.NullUtils;

/**
 * Factoría para crear el CardReaderBackend correspondiente a cada tipo de backend de datafono
 */
public class CardReaderBackendFactoryTpv {
	public CardReaderBackendFactoryTpv() {
	}

	/**
	 * The type comes in separately from the record, so it alone decides the branch. Only the test
	 * branch reads nothing from datafono; every other branch dereferences it.
	 */
	public CardReaderBackend create(BackendType type, Datafono datafono) {
		if (type == BackendType.PAYTEF) {
			return new PaytefBackend(datafono.backend_host);
		}
		if (type == BackendType.PAYTEF_LEGACY) {
			return new PaytefLegacyBackend(datafono.backend_host);
		}
		if (type == BackendType.ECOPAYNET) {
			return new EcopaynetBackend(datafono.backend_host, datafono.backend_api_key);
		}
		if (type == BackendType.COMERCIA) {
			return new ComerciaLegacyBackend(datafono.backend_host);
		}
		if (type == BackendType.COMERCIA_AGNOSTIC) {
			return new ComerciaAgnosticBackend(datafono.backend_host);
		}
		if (type == BackendType.ARTEMIS) {
			return new ArtemisBackend(datafono.backend_host);
		}
		if (type == BackendType.LOOMIS_WEBLINK) {
			return new LoomisWeblinkBackend(datafono.backend_host, datafono.backend_terminal_id, datafono.backend_access_token);
		}
		if (type == BackendType.DOJO_PAC) {
			// El host elige el terminal y muestra los mensajes (sin bloquear: Dojo espera la respuesta con su propio temporizador)
			return new DojoPacBackend(datafono.backend_host, datafono.backend_api_key, datafono.backend_merchant_id, new IDojoPacBackendDetail() {
				// The host returns an index into the comma-joined ids, and any value outside
				// 0..length-1 becomes the "*CANCEL#" marker. For example, with ids {"a","b"}, a
				// result of 1 picks "b", while -1 or 2 cancels.
				public String selectDevice(String[] ids) {
					int i = DelphiCallbacks.DojoPacBackendDetail_selectDevice(String.join(",", ids));
					return i >= 0 && i < ids.length ? ids[i] : "*CANCEL#";
				}
				public String getDefaultTerminalId() {
					return NullUtils.coalesce(datafono.backend_terminal_id, "");
				}
				// The dialog is opened from a new thread, so this method returns at once. Without
				// cancel, a single-button warning runs only confirm. The returned runnable
				// forwards to a static host callback rather than touching the dialog.
				public Runnable confirm(String message, boolean hasCancel, Runnable confirm, Runnable cancel) {
					new Thread(() -> { if (hasCancel) AlertDialogUtils.confirm(message, confirm, cancel); else AlertDialogUtils.warning(message, confirm); }).start();
					return DelphiCallbacks::cerrar_ferror;
				}
			});
		}
		if (type == BackendType.TEST) {
			return new TestBackend();
		}
		throw new IllegalArgumentException("BackendType not in CardReaderBackendFactoryTpv: " + type + "");
	}
}
