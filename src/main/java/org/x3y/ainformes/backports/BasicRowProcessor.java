package org.x3y.ainformes.backports;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import rallera.common.utils.ResultSetUtils;

/**
 * Backport of commons-dbutils' BasicRowProcessor#toMap: the current row as a map of column label to value.
 * The work is done by {@link ResultSetUtils#toMap(ResultSet)} (labels in lower case; the engine's hashes
 * look keys up ignoring case).
 */
public class BasicRowProcessor
{
	public Map<String, Object> toMap(ResultSet rs) throws SQLException
	{
		return ResultSetUtils.toMap(rs);
	}
}
