/*
 * Two-valued code written and read as the letters S and I; parse is case-sensitive and throws
 * IllegalArgumentException on anything else.
 */
package synora.taxreporting.aeat.xmlschema;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public enum TipoRectificativaType {
	S,
	I;
	
	public String serialize() {
		if (this == S) return "S";
		else if (this == I) return "I";
		else throw new IllegalArgumentException();
	}
	
	public static TipoRectificativaType parse(String s) {
		if (s.equals("S")) return S;
		else if (s.equals("I")) return I;
		else throw new IllegalArgumentException();
	}
}
