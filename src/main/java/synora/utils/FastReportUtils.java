package synora.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rallera.common.utils.MysqlUtils;

import fenmerex.common.annotations.Export;

@Export
public class FastReportUtils {
	/**
	 * Convierte un DataSet consolidado a un formato conveniente para usar con FastReports. Los mapas anidados se
	 * aplanan uniendo las claves con barras bajas.
	 * @param outDatasets Mapa donde se van a poner las entradas que son listas de mapas, convertidas a SQL, o null
	 * para tratarlas como variables.
	 * @param outVariables Mapa donde se van a poner las entradas de valor simple.
	 * @param scope Mapa original con el dataset consolidado
	 */
	public static void prepareForFastReport(Map<String, Object> outDatasets, Map<String, Object> outVariables,
			Map<String, Object> scope) {
		internalPrepareForFastReport(outDatasets, outVariables, "", scope);
	}

	public static List<String> sortVarNamesForFastReport(Map<String, Object> variables) {
		List<String> varNames = new ArrayList<String>(Arrays.asList(variables.keySet().toArray(new String[0])));
		// Plain case-sensitive String order, so uppercase names sort before lowercase ones.
		Collections.sort(varNames, (a, b) -> a.compareTo(b));
		return varNames;
	}

	private static final String PATTERN_LITERAL_DOT = Pattern.quote(".");
	private static final String REPLACEMENT_UNDERSCORE = Matcher.quoteReplacement("_");

	/**
	 * Nested maps recurse with the key plus an underscore as prefix. For example, {a:{b.c:1}}
	 * yields the variable a_b_c = 1.
	 */
	private static void internalPrepareForFastReport(Map<String, Object> outDatasets, Map<String, Object> outVariables,
			String prefix, Map<String, Object> original) {
		for (Map.Entry<String, Object> entry : original.entrySet()) {
			if (entry.getValue() instanceof Map) {
				internalPrepareForFastReport(outDatasets, outVariables, prefix + entry.getKey() + "_",
						(Map<String, Object>) entry.getValue());
			}
			else {
				String key = prefix + entry.getKey();
				// Reemplazar puntos por barras bajas, problema no evidente que ocurre con fastreport
				String keyWithoutDots = key.replaceAll(PATTERN_LITERAL_DOT, REPLACEMENT_UNDERSCORE);
				Object value = entry.getValue();
				// Two source keys that flatten to the same name throw instead of overwriting each
				// other. For example, top-level a.b and nested {a:{b:..}} both become a_b.
				if ((outDatasets != null && outDatasets.containsKey(keyWithoutDots))
						|| outVariables.containsKey(keyWithoutDots))
					throw new RuntimeException("Conflict in prepareForFastReport: " + key + " -> " + keyWithoutDots);
				// Lists become SQL datasets only when outDatasets is given. With null they pass
				// through as plain variables.
				if (outDatasets != null && value instanceof List) {
					String sql = convertDatasetMapToSqlQuery((List<Map<String, Object>>) value);
					outDatasets.put(keyWithoutDots, sql);
				}
				else {
					outVariables.put(keyWithoutDots, value);
				}
			}
		}
	}

	/**
	 * Envuelve un dataset (en formato List de Map de Object) en una consulta SQL.
	 * @param items Array a convertir en SQL (LinkedHashMap es el tipo preferido)
	 * @return SQL con todos los resultados
	 */
	public static String convertDatasetMapToSqlQuery(List<Map<String, Object>> items) {
		// Columns are the lower-cased union of every item's keys, in first-seen order. Items
		// lacking a column get NULL. An empty list or only empty maps yields the fixed zero-row
		// query.
		LinkedHashSet<String> columns = new LinkedHashSet<String>();
		for (Map<String, Object> item : items) {
			for (String key : item.keySet()) {
				key = key.toLowerCase();
				columns.add(key);
			}
		}
		// Caso especial si no hay datos
		if (columns.size() == 0)
			return "SELECT 0 AS forma_cobro_tipo, 0 AS importe, 0 AS propina FROM DUAL WHERE 0";
		// Normal
		StringBuilder sql = new StringBuilder();
		// Each item becomes one SELECT of literals joined by UNION ALL. For example, {Id:1},{id:2}
		// give (SELECT 1 AS id) UNION ALL (SELECT 2 AS id), with id quoted by quoteIdentifier.
		for (Map<String, Object> item : items) {
			if (sql.length() > 0)
				sql.append(" UNION ALL ");
			boolean first = true;
			sql.append("(SELECT ");
			for (String column : columns) {
				if (first)
					first = false;
				else
					sql.append(", ");
				Object val = item.get(column);
				// Falls back to a case-insensitive key match, so key Importe fills column importe.
				// If several keys match, the last one iterated wins.
				if (!item.containsKey(column))
					for (Map.Entry<String, Object> e : item.entrySet())
						if (e.getKey().toLowerCase().equals(column))
							val = e.getValue();
				// Only Date, Integer, Long, Float, Double, String, Character and null are
				// accepted. Anything else, such as BigDecimal or Boolean, throws.
				if (val instanceof Date)
					sql.append(MysqlUtils.quoteDateTime((Date) val));
				else if (val instanceof Integer)
					sql.append(val);
				else if (val instanceof Long)
					sql.append(val);
				else if (val instanceof Float)
					sql.append(val);
				else if (val instanceof Double)
					sql.append(val);
				else if (val instanceof String)
					sql.append(MysqlUtils.quoteString(val.toString()));
				else if (val instanceof Character)
					sql.append(MysqlUtils.quoteString(val.toString()));
				else if (val == null)
					sql.append("NULL");
				else
					throw new RuntimeException(
							"Unsupported type in convertDatasetMapToSqlQuery: column=" + column + ", type="
									+ val.getClass());
				sql.append(" AS ");
				sql.append(MysqlUtils.quoteIdentifier(column));
			}
			sql.append(")");
		}
		return sql.toString();
	}
}
