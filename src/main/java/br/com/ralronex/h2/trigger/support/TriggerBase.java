/*
 * Base class for H2 triggers that lets subclasses read and write trigger row arrays by column name
 * instead of by position. init fills a name-to-position map from the table's metadata, and every
 * by-name lookup depends on that map, so init must run before any of them. fire hands control
 * straight to the subclass's fireTrigger. Helpers fetch a sequence value, fill row columns from a
 * query result, and report whether listed columns differ between the old and new row.
 */
package br.com.ralronex.h2.trigger.support;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.h2.api.Trigger;

import lombok.SneakyThrows;

public abstract class TriggerBase implements Trigger {
	
	/**
	 * Positions follow the order in which getColumns returns the rows, and names are matched
	 * exactly as the metadata reports them.
	 */
	private final Map<String, Integer> columnsIndexes = new HashMap<String, Integer>();
	
	@Override
	public void init(Connection conn, String schemaName, String triggerName, String tableName, boolean before, int type) throws SQLException {
		// Clearing first means a repeated init cannot keep columns from an earlier call.
		columnsIndexes.clear();
		final ResultSet rs = conn.getMetaData().getColumns(null, schemaName, tableName, null);
		        
		try {
		    // Positions are zero-based, so the first column reported maps to row[0].
		    int i = 0;
			while (rs.next()) {
		        columnsIndexes.put(rs.getString("COLUMN_NAME"), i++);
		    }
		} finally {
			rs.close();
		}
	}
	
	@Override
	public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException  {
		fireTrigger(conn, oldRow, newRow);
	}
	
	public abstract void fireTrigger(Connection conn, Object[] oldRow, Object[] newRow);
	
	@Override
	public void close() throws SQLException {		
	}

	@Override
	public void remove() throws SQLException {		
	}
	
	/**
	 * Zero values also count as null here. BigDecimal.equals compares scale, so new
	 * BigDecimal("0.00") returns false.
	 */
	public boolean isNull(Object value) {
		if (value == null) {
			return true;
		}
		
		if (value instanceof BigDecimal) {
			return BigDecimal.ZERO.equals(value);
		}
		
		if (value instanceof Double) {
			return (new Double(0)).equals(value);
		}
		
		if (value instanceof Long) {
			return (new Long(0)).equals(value);
		}
		
		if (value instanceof String) {
			return "0".equals(value);
		}
		return false;
	}
	
	/**
	 * SneakyThrows rethrows SQLException unchecked. The method returns 0 when the query yields no
	 * row.
	 */
	@SneakyThrows
	public Integer getSequenceNextVal(Connection conn, String sequenceName) {
		int sequenceValue = 0;
		
		try (PreparedStatement stmt = conn.prepareStatement(String.format("select %s.nextval as value from dual", sequenceName));
				ResultSet rs = stmt.executeQuery()) {
	    	if (rs.next()) {
	    		sequenceValue = rs.getInt("value");
	    	}
	    }
		return sequenceValue;
	}
	
	public Object getValueByName(String name, Object[] row) {
		validateColumnPresence(name);
		
		int index = columnsIndexes.get(name);
		return row[index];
	}
	
	private void validateColumnPresence(String column) {
		if (!columnsIndexes.containsKey(column)) {
			throw new IllegalArgumentException("not found column " + column);	
		}
	}
	
	public void setValueByName(String name, Object[] row, Object value)  {
		validateColumnPresence(name);
		
		int index = columnsIndexes.get(name);
		row[index] = value;
	}
	
	/**
	 * Column lists are split on commas without trimming, so "A, B" looks up " B" and throws. For
	 * columns "A,B", A binds to parameter 1 and B to parameter 2.
	 */
	@SneakyThrows
	public void attrBySql(Connection conn, String sql, Object[] row, String columns, String attrColumns) {	
		final PreparedStatement stm = conn.prepareStatement(sql);
		try {
			String[] columnsSplited = columns.split(",");
			
			for (int i = 0; i < columnsSplited.length; i++) {
				stm.setObject((i + 1), getValueByName(columnsSplited[i], row));
			}
			
			String[] attrColumnsSplited = attrColumns.split(",");
			
			// initialize attr columns with null value before set real values
			for (int i = 0; i < attrColumnsSplited.length; i++) {
				// Setting these to null first leaves them null when the query returns no rows.
				setValueByName(attrColumnsSplited[i], row, null);
			}
			
			final ResultSet rs = stm.executeQuery();
			
			try {
				// When several rows come back, the last row's values remain.
				while (rs.next()) {
					for (int i = 0; i < attrColumnsSplited.length; i++) {
						// Result column i+1 fills the i-th attr column.
						setValueByName(attrColumnsSplited[i], row, rs.getObject((i + 1)));
					}
				}
			} 
			finally {
				rs.close();
			}
		} 
		finally {
			stm.close();
		}
	}
	
	protected boolean hasChanged(String columnName, Object[] oldRow, Object[] newRow) {
		
		final String[] columnNameSplited = columnName.split(",");
		
		for (String column : columnNameSplited) {
			if (hasChangeColumnValue(column, oldRow, newRow)) {
				return true;
			}
		}
		
		return false;
	}
	
	private boolean hasChangeColumnValue(String columnName, Object[] oldRow, Object[] newRow) {
		final Object newValue = getValueByName(columnName, newRow);
		
		// A null oldRow means there is no previous row, so zero-like values, judged by isNull,
		// count as unchanged.
		if (oldRow == null) {
			return !isNull(newValue);
		}
		
		if (newValue == null) {
			return getValueByName(columnName, oldRow) != null;
		}
		
		final Object oldValue = getValueByName(columnName, oldRow);
		// Uses equals, so BigDecimal 1.0 against 1.00 counts as a change.
		return !newValue.equals(oldValue);
	}

}
