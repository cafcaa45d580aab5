/*
 * Enumerates the ways a card terminal backend can connect, each with a stable id for storage and a
 * display label. A static map built at class load resolves ids back to constants. parse throws on
 * an unknown id, while parseOrNull returns null.
 */
package synora.datafono;

import java.util.HashMap;

import fenmerex.common.annotations.Export;
import fenmerex.common.annotations.NoProguard;

@Export
@NoProguard
public enum BackendConnectionType {
	TCP("TCP", "TCP"),
	BLUETOOTH("BLUETOOTH", "Bluetooth"),
	USB("USB", "USB"),
	SERIAL("SERIAL", "Puerto serie"),
	CABLE("CABLE", "Cable"),
	INTERNAL("INTERNAL", "Interna");

	private String id;
	private String label;
	private static HashMap<String, BackendConnectionType> valueMap;

	static {
		valueMap = new HashMap<>();
		for (BackendConnectionType value : BackendConnectionType.values()) {
			valueMap.put(value.getId(), value);
		}
	}

	/**
	 * The first argument becomes the id. Lookups are case-sensitive, so "tcp" is not found.
	 */
	BackendConnectionType(String name, String label) {
		this.id = name;
		this.label = label;
	}

	public String getId() {
		return this.id;
	}

	public String getLabel() {
		return this.label;
	}

	public static BackendConnectionType parse(String id) {
		BackendConnectionType backendConnectionType = parseOrNull(id);
		if (backendConnectionType == null) {
			throw new IllegalArgumentException("Unknown BackendConnectionType: " + id);
		} else {
			return backendConnectionType;
		}
	}

	public static BackendConnectionType parseOrNull(String id) {
		return (BackendConnectionType)valueMap.get(id);
	}

	public String serialize() {
		return this.id;
	}
}
