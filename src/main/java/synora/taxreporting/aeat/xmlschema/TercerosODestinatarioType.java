/*
 * Two-valued code written and read as the bare letters D and T; parse throws
 * IllegalArgumentException on any other string.
 */
package synora.taxreporting.aeat.xmlschema;

public enum TercerosODestinatarioType {
	D,
	T;
	
	public String serialize() {
		if (this == D) return "D";
		else if (this == T) return "T";
		else throw new IllegalArgumentException();
	}
	
	public static TercerosODestinatarioType parse(String s) {
		if (s.equals("D")) return D;
		else if (s.equals("T")) return T;
		else throw new IllegalArgumentException();
	}
}
