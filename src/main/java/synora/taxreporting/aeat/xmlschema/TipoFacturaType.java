/*
 * Invoice-type code whose XML text equals the constant name, F1 to F3 and R1 to R5.
 */
package synora.taxreporting.aeat.xmlschema;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public enum TipoFacturaType {
	F1,
	F2,
	F3,
	R1,
	R2,
	R3,
	R4,
	R5;
	
	public String serialize() {
		if (this == F1) return "F1";
		else if (this == F2) return "F2";
		else if (this == F3) return "F3";
		else if (this == R1) return "R1";
		else if (this == R2) return "R2";
		else if (this == R3) return "R3";
		else if (this == R4) return "R4";
		else if (this == R5) return "R5";
		else throw new IllegalArgumentException();
	}
	
	/**
	 * Case-sensitive: "f1" throws IllegalArgumentException, and a null string throws
	 * NullPointerException from the first equals call.
	 */
	public static TipoFacturaType parse(String s) {
		if (s.equals("F1")) return F1;
		if (s.equals("F2")) return F2;
		if (s.equals("F3")) return F3;
		if (s.equals("R1")) return R1;
		if (s.equals("R2")) return R2;
		if (s.equals("R3")) return R3;
		if (s.equals("R4")) return R4;
		if (s.equals("R5")) return R5;
		else throw new IllegalArgumentException();
	}
}
