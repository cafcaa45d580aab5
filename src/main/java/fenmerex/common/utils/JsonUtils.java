package fenmerex.common.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * Utilidades para obtener elementos de JsonObjects 
 *
 */
public class JsonUtils {
	/**
	 * Equivalente a obj.get(key).getAsString() con la diferencia de que obj.get(key) puede ser null o un JsonNull, en cuyo caso devuelve null. Si culquier otro
	 * ocurre cualquier excepción, se lanza
	 * @param obj JsonObject
	 * @param key Clave a recuperar
	 * @return String o null si no existe
	 */
	public static String getString(JsonObject obj, String key) {
		// Gson keeps an explicit JSON null as JsonNull, which is not Java null, so both checks are
		// needed. An object or array value throws. A number comes back as its text.
		JsonElement ele = obj.get(key);
		if (ele == null) return null;
		if (ele instanceof JsonNull) return null;
		return ele.getAsString();
	}
	
	/**
	 * Equivalente a obj.get(key).getAsString() con la diferencia de que obj.get(key) puede ser null o un JsonNull, en cuyo caso devuelve defaultValue. Si culquier otro
	 * ocurre cualquier excepción, se lanza
	 * @param obj JsonObject
	 * @param key Clave a recuperar
	 * @return String o defaultValue si no existe
	 */
	public static String getString(JsonObject obj, String key, String defaultValue) {
		// A missing or null value gives defaultValue. Non-primitive values still throw.
		JsonElement ele = obj.get(key);
		if (ele == null) return defaultValue;
		if (ele instanceof JsonNull) return defaultValue;
		return ele.getAsString();
	}
	
	/**
	 * Equivalente a obj.get(key).getAsInt() con la diferencia de que obj.get(key) puede ser null o un JsonNull, en cuyo caso devuelve null. Si culquier otro
	 * ocurre cualquier excepción, se lanza
	 * @param obj JsonObject
	 * @param key Clave a recuperar
	 * @return Integer o null si no existe
	 */
	public static Integer getInteger(JsonObject obj, String key) {
		// A number is truncated, so 3.7 gives 3. A string must parse as an int, so "3.7" throws
		// NumberFormatException.
		JsonElement ele = obj.get(key);
		if (ele == null) return null;
		if (ele instanceof JsonNull) return null;
		return ele.getAsInt();
	}
	
	/**
	 * Equivalente a obj.get(key).getAsInt() con la diferencia de que obj.get(key) puede ser null o un JsonNull, en cuyo caso devuelve defaultValue. Si culquier otro
	 * ocurre cualquier excepción, se lanza
	 * @param obj JsonObject
	 * @param key Clave a recuperar
	 * @return int o defaultValue si no existe
	 */
	public static int getInteger(JsonObject obj, String key, int defaultValue) {
		// A missing or null value gives defaultValue. Conversion follows the same rules as the
		// overload above.
		JsonElement ele = obj.get(key);
		if (ele == null) return defaultValue;
		if (ele instanceof JsonNull) return defaultValue;
		return ele.getAsInt();
	}

	
	/**
	 * Equivalente a obj.get(key).getAsDouble() con la diferencia de que obj.get(key) puede ser null o un JsonNull, en cuyo caso devuelve null. Si culquier otro
	 * ocurre cualquier excepción, se lanza
	 * @param obj JsonObject
	 * @param key Clave a recuperar
	 * @return Double o null si no existe
	 */
	public static Double getDouble(JsonObject obj, String key) {
		// A string value must parse as a double. Otherwise NumberFormatException is thrown.
		JsonElement ele = obj.get(key);
		if (ele == null) return null;
		if (ele instanceof JsonNull) return null;
		return ele.getAsDouble();
	}
	
	/**
	 * Equivalente a obj.get(key).getAsDouble() con la diferencia de que obj.get(key) puede ser null o un JsonNull, en cuyo caso devuelve defaultValue. Si culquier otro
	 * ocurre cualquier excepción, se lanza
	 * @param obj JsonObject
	 * @param key Clave a recuperar
	 * @return Double o defaultValue si no existe
	 */
	public static Double getDouble(JsonObject obj, String key, double defaultValue) {
		// Returns a boxed value that is never null here, because the default is a primitive.
		JsonElement ele = obj.get(key);
		if (ele == null) return defaultValue;
		if (ele instanceof JsonNull) return defaultValue;
		return ele.getAsDouble();
	}
}
