/*
 * Three-value flag that is written and read as the single letters N, S and X. parse is
 * case-sensitive, so "n" throws, and a null string throws NullPointerException from equals.
 */
package synora.taxreporting.aeat.xmlschema;

import fenmerex.common.annotations.Export;
import fenmerex.common.annotations.NoProguard;

@NoProguard
@Export
public enum RechazoPrevioType {
	N, S, X;
	
	public String serialize() {
		if (N == this) return "N";
		if (S == this) return "S";
		if (X == this) return "X";
		throw new IllegalArgumentException();
	}
	
	public static RechazoPrevioType parse(String s) {
		if (s.equals("N")) return N;
		if (s.equals("S")) return S;
		if (s.equals("X")) return X;
		throw new IllegalArgumentException();
	}
}
