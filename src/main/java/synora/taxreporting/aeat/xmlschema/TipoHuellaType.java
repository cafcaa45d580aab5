/*
 * Hash-type code with the single constant SHA_256, written to and read from XML as its id; parse
 * rejects every other id with IllegalArgumentException.
 */
package synora.taxreporting.aeat.xmlschema;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public enum TipoHuellaType {
	SHA_256("01");
	
	public final String id;
	
	TipoHuellaType(String id) {
		this.id = id;
	}
	
	public String serialize() {
		return id;
	}
	
	public static TipoHuellaType parse(String id) {
		for (TipoHuellaType value : values())
			if (value.id.equals(id))
				return value;

		throw new IllegalArgumentException();
	}
}
