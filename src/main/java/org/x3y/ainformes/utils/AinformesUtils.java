/*
 * Turns each row of a JDBC result set into a column-to-value map, keeping row order.
 */
package org.x3y.ainformes.utils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.x3y.ainformes.backports.BasicRowProcessor;

public class AinformesUtils
{
	public static List<Map<String, Object>> mapListFromResultSet(ResultSet rs) throws SQLException
	{
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		BasicRowProcessor rowProcessor = new BasicRowProcessor();
		rs.beforeFirst();
		
		while (rs.next())
		{
			result.add(rowProcessor.toMap(rs));
		}
		
		// Both rewinds need a scrollable result set; this second one leaves rs rewound so callers
		// can read it again.
		rs.beforeFirst();
		
		return result;
	}
}
