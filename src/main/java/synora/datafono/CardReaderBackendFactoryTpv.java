package synora.datafono;

import synora.datafono.backends.artemis.ArtemisBackend;
import synora.datafono.backends.comercia.agnostic.ComerciaAgnosticBackend;
import synora.datafono.backends.comercia.legacy.ComerciaLegacyBackend;
import synora.datafono.backends.ecopaynet.EcopaynetBackend;
import synora.datafono.backends.loomis.weblink.LoomisWeblinkBackend;
import synora.datafono.backends.paytef.PaytefBackend;
import synora.datafono.backends.paytef.PaytefLegacyBackend;
import synora.schema.tpv.Datafono;

/**
 * Factoría para crear el CardReaderBackend correspondiente a cada tipo de backend de datafono
 */
public class CardReaderBackendFactoryTpv {
	public CardReaderBackendFactoryTpv() {
	}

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
		if (type == BackendType.TEST) {
		}
		throw new IllegalArgumentException("BackendType not in CardReaderBackendFactoryTpv: " + type + "");
	}
}
