/*
 * Lists the supported card terminal backends with a stable id, a display label, the allowed
 * connection types and three flags: shown on Windows, shown on Android and needing a licence. Each
 * constant's comma-separated connection string is parsed through BackendConnectionType.parse as
 * the constant is built. Ids resolve back to constants through a static map that is filled once
 * all constants exist.
 */
package synora.datafono;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import fenmerex.common.annotations.Export;
import fenmerex.common.annotations.NoProguard;

@NoProguard
@Export
public enum BackendType {
	/**
	 * Arguments are id, label, connection types, showInWindows, showInAndroid and needsLicense.
	 * The second constant, for example, is hidden on Windows, shown on Android and requires a
	 * licence.
	 */
	LOOMIS_WEBLINK("LOOMIS_WEBLINK", "Loomis Weblink", "TCP", true, true, false),
	PAYTEF("PAYTEF", "PAYTEF", "TCP", false, true, true),
	PAYTEF_LEGACY("PAYTEF_LEGACY", "PAYTEF (clásico)", "TCP", true, true, true),
	ECOA10("ECOA10", "Ecopaynet (antiguo ECOA10)", "BLUETOOTH,CABLE,TCP", false, false, true),
	ECOPAYNET_LEGACY_WINDOWS("ECOPAYNET_LEGACY_WINDOWS", "Ecopaynet (antiguo Windows)", "TCP", true, false, true),
	ECOPAYNET("ECOPAYNET", "Ecopaynet (ecopayPOS)", "TCP", true, true, true),
	COMERCIA("COMERCIA", "Comercia Global Payments (antiguo)", "TCP", true, true, true),
	COMERCIA_AGNOSTIC("COMERCIA_AGNOSTIC", "Comercia Global Payments (nuevo, agnostica)", "TCP", true, true, true),
	ARTEMIS("ARTEMIS", "Necomplus Artemispay", "TCP", true, true, true),
	DOJO_PAC("DOJO_PAC", "Dojo PAC", "TCP", true, false, true),
	DOJO_POCKET("DOJO_POCKET", "Dojo Pocket", "INTERNAL", false, false, true),
	TEST("TEST", "(DEBUG) Modo de pruebas", "INTERNAL", true, true, false);

	private String id;
	private String label;
	private List<BackendConnectionType> connectionTypes;
	private final boolean showInWindows;
	private final boolean showInAndroid;
	private final boolean needsLicense;
	private static HashMap<String, BackendType> valueMap;

	static {
		valueMap = new HashMap<>();
		for (BackendType value : BackendType.values()) {
			valueMap.put(value.getId(), value);
		}
	}

	BackendType(String id, String label, String connectionTypes, boolean showInWindows, boolean showInAndroid, boolean needsLicense) {
		this.id = id;
		this.label = label;
		this.connectionTypes = new ArrayList<>();
		// Names must match BackendConnectionType ids exactly, with no spaces around the commas.
		// "BLUETOOTH,CABLE,TCP" yields three entries in that order. An unknown name makes parse
		// throw, and the enum then fails to initialise.
		for (String type : connectionTypes.split(",")) {
			this.connectionTypes.add(BackendConnectionType.parse(type));
		}
		this.showInWindows = showInWindows;
		this.showInAndroid = showInAndroid;
		this.needsLicense = needsLicense;
	}

	public String getId() {
		return this.id;
	}

	public String getLabel() {
		return this.label;
	}

	/**
	 * Returns the internal list itself, so any change a caller makes affects the constant for the
	 * whole process.
	 */
	public List<BackendConnectionType> getConnectionTypes() {
		return this.connectionTypes;
	}

	public boolean getShowInWindows() {
		return this.showInWindows;
	}

	public boolean getShowInAndroid() {
		return this.showInAndroid;
	}

	public boolean getNeedsLicense() {
		return this.needsLicense;
	}

	public static BackendType parse(String name) {
		BackendType backendType = parseOrNull(name);
		if (backendType == null) {
			throw new IllegalArgumentException("Unknown BackendType: " + name);
		} else {
			return backendType;
		}
	}

	public static BackendType parseOrNull(String name) {
		return valueMap.get(name);
	}

	public String serialize() {
		return this.id;
	}
}
