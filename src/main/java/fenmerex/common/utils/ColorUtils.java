/*
 * Converts packed 0xAARRGGBB ints to hex strings, to a luminance, to red/blue-swapped order, and
 * between RGB and HSL; lighten and darken shift HSL lightness and convert back.
 */
package fenmerex.common.utils;

public class ColorUtils {
	// #7F8182
	public static String toString(int color) {
		// We don't have alpha
		if ((color & 0xFF000000) == 0xFF000000) {
			color = color & 0x00FFFFFF;
		}
		StringBuilder result = new StringBuilder(9).append(String.format("#%06X", color));
		// %06X pads to at least six digits, so only the eight-digit case needs help: a leftover
		// alpha below 0x10 prints seven digits, e.g. 0x01ABCDEF gives #1ABCDEF, and a zero is
		// inserted to make #01ABCDEF.
		while (result.length() < 7 || result.length() == 8) {
			result.insert(1, "0");
		}
		return result.toString();
	}
	
    public static double getLuminance(int c) {
        int b = c >> 0 &  0xFF;
        int g = c >> 8 &  0xFF;
        int r = c >> 16 & 0xFF;
        // Weighted sum of the raw 0–255 components, so the result ranges from 0 to 255; alpha is
        // ignored.
        return 0.2126*r + 0.7152*g + 0.0722*b;
    }
	
	public static int toWindows(int color) {
        int r = (color & 0xFF0000) >> 16;
        int g = (color & 0xFF00) >> 8;
        int b = (color & 0xFF);

        // Swaps red and blue and drops alpha, e.g. 0x112233 becomes 0x332211.
        return b << 16 | g << 8 | r;
    } 
    
	/**
	 * Convert RGB color to HSL (hue-saturation-lightness).
	 */
	public static void rgbToHsl(int rgb, float[] hsl) {
	    // Fills hsl, which needs three slots, with hue in degrees [0, 360) and saturation and
	    // lightness in [0, 1]; pure red 0xFF0000 gives d 1, h 0, l 0.5, s 1.
	    float max, min, h, s, l, d, r, g, b;
	
	    r = ((0x00FF & (rgb>>16)) / 255f);
	    g = ((0x00FF & (rgb>>8)) / 255f);
	    b = ((0x00FF & rgb) / 255f);
	    max = Math.max(r, Math.max(g, b));
	    min = Math.min(r, Math.min(g, b));
	    d = max - min;
	    h = 0;
	    if (d == 0)	h = 0;
	    else if (max == r) {
	        h = (g - b) / d;
	        // Wraps a negative offset, where b exceeds g, into [0, 6) before scaling to degrees.
	        if (h < 0) h += 6;
	    }	    
	    else if (max == g) h = 2 + (b - r) / d;
	    else if (max == b) h = 4 + (r - g) / d;
	    h *= 60f;
	    l = 0.5f * (max+min);
	    if (d == 0f) s = 0f;
	    else s = d / (1-Math.abs(2*l-1));
	    hsl[0] = h; hsl[1] = s; hsl[2] = l;
	}
	
	/**
	 * Convert HSL (hue-saturation-lightness) color to RGB.
	 * Hue is in degrees.
	 * Lightness is between 0 and 1.
	 * Saturation is between 0 and 1.
	 */
	public static int hslToRgb(float[] hsl) {
	    float h = hsl[0];
	    float s = hsl[1];
	    float l = hsl[2];
	
	    float c = (1 - Math.abs(2*l - 1)) * s;
	    float h_ = h / 60;
	    float h_mod2 = h_;
	    // Reduces h_ modulo 2; e.g. 120 degrees gives h_ 2, h_mod2 0 and x 0, so the h_ < 3 branch
	    // yields green 0xFF00FF00.
	    if (h_mod2 >= 4) h_mod2 -= 4;
	    else if (h_mod2 >= 2) h_mod2 -= 2;
	    float x = c * (1 - Math.abs(h_mod2 - 1));
	
	    float r_ = 0;
	    float g_ = 0;
	    float b_ = 0;
	
	    if(h_ < 1) { r_ = c; g_ = x; b_ = 0; }
	    else if(h_ < 2) { r_ = x; g_ = c; b_ = 0; }
	    else if(h_ < 3) { r_ = 0; g_ = c; b_ = x; }
	    else if(h_ < 4) { r_ = 0; g_ = x; b_ = c; }
	    else if(h_ < 5) { r_ = x; g_ = 0; b_ = c; }
	    else { r_ = c; g_ = 0; b_ = x; }
	
	    float m = l - 0.5f * c;
	    int r = (int) ((r_ + m) * 255f + 0.5f);
	    int g = (int) ((g_ + m) * 255f + 0.5f);
	    int b = (int) ((b_ + m) * 255f + 0.5f);
		// The result is always fully opaque, whatever alpha the input had.
		int opaqueAlpha = 0xFF000000;
	
	    return opaqueAlpha | (r<<16) | (g<<8) | (b);
	}
	
	public static int lighten(int color, float percent) {
		float[] hsl = new float[3];
		rgbToHsl(color, hsl);
		// percent is added to lightness, not scaled: lighten(0xFF0000, 0.25f) moves l from 0.5 to
		// 0.75 and returns 0xFFFF8080.
		hsl[2] += percent;
		if (hsl[2] > 1f) hsl[2] = 1f;
		if (hsl[2] < 0f) hsl[2] = 0f;
		return hslToRgb(hsl);
	}

	public static int darken(int color, float percent) {
		float[] hsl = new float[3];
		rgbToHsl(color, hsl);
		hsl[2] -= percent;
		if (hsl[2] > 1f) hsl[2] = 1f;
		if (hsl[2] < 0f) hsl[2] = 0f;
		return hslToRgb(hsl);
	}
	

}
