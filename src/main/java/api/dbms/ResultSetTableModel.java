/*
 * Wraps a JDBC ResultSet as a Swing table model. setRS reads the column metadata and the row count
 * once and caches them. getValueAt and setValueAt then move the result set's cursor to the
 * requested row on every call.
 */
package api.dbms;

import api.utl.Debug;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ResultSetTableModel implements TableModel
{
	/**
	 * Per-column class, label, nullability and inc marker. Rebuilt by each setRS call and empty
	 * while no result set is held.
	 */
	private transient Column[] cols = new Column[0];
	private transient int nrow = 0;
	private transient ResultSet rs = null;
	
	public ResultSet getRS() { return rs; }
	
	public void setRS(ResultSet rs)
	{
		if(rs != null) try 
		{
			ResultSetMetaData meta = rs.getMetaData();
			cols = new Column[meta.getColumnCount()];
			for(int i=0, j=1; i<cols.length; ++i, ++j)
			{
				cols[i] = new Column();
				
				cols[i].cls = Class.forName(meta.getColumnClassName(j));
				cols[i].cap = meta.getColumnLabel(j);
				if(meta.isNullable(j) == ResultSetMetaData.columnNoNulls)
					cols[i].nul = false;
				else cols[i].nul = true;
				
				// inc is 1 for auto-increment, the precision for String columns, and 0 otherwise;
				// isCellEditable reads a positive value on a non-String column as read-only.
				if(meta.isAutoIncrement(j))
					cols[i].inc = 1; // marks auto-increment column
				else if (cols[i].cls == String.class)
					cols[i].inc = meta.getPrecision(j); // marks text column with maximum length
				else cols[i].inc = 0; // marks non text column
			}
			// Jumping to the last row gives the row count without reading every row. This needs a
			// scrollable result set; on a forward-only one the SQLException is logged instead.
			if(rs.last()) nrow = rs.getRow();
			else nrow = 0;
		}	
		catch (SQLException e) { Debug.logExp(e); }
		catch (ClassNotFoundException e) { Debug.logExp(e); }
		else
		{
			cols = new Column[0];
			nrow = 0;
		}
		// The result set is stored even when reading its metadata threw, so the cell accessors
		// still read from it.
		this.rs = rs;
	}

	public ResultSetTableModel(ResultSet rs)
	{
		setRS(rs);
	}

	public ResultSetTableModel()
	{
		this(null);
	}

	@Override
	public int getRowCount() { return nrow; }

	@Override
	public int getColumnCount() { return cols.length; }

	@Override
	public String getColumnName(int columnIndex) { return cols[columnIndex].cap; }

	@Override
	public Class<?> getColumnClass(int columnIndex) { return cols[columnIndex].cls; }

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{ // disable auto increment fields
		// Example: an auto-increment INTEGER column has inc 1 and is read-only, while a VARCHAR
		// column of precision 50 has inc 50 and stays editable.
		if(cols[columnIndex].inc > 0 && cols[columnIndex].cls != String.class) return false;
		return true; 
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if(rs == null) return null;
		else try 
		{
			// Swing indices start at 0 and JDBC ones at 1, so cell (0, 0) reads row 1, column 1.
			rs.absolute(rowIndex+1);
			return rs.getObject(columnIndex+1);
		} catch (SQLException e) 
		{
			System.err.format("%s\nCannot fetch value from row %d col %d\n" , 
					e.getMessage(), rowIndex + 1, columnIndex + 1);
			return null;
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if(rs == null) return;
		else try 
		{
			rs.absolute(rowIndex+1);
			rs.updateObject(columnIndex+1, aValue);
			// updateRow writes the change back to the database, which needs an updatable result
			// set. Failures are only printed.
			rs.updateRow();
		} catch (SQLException e) 
		{
			System.err.format("%s\nCannot update value for row %d col %d\n" , 
					e.getMessage(), rowIndex + 1, columnIndex + 1);
		}
		
	}

	protected javax.swing.event.EventListenerList listenerList =
			new javax.swing.event.EventListenerList();
	@Override
	public void addTableModelListener(TableModelListener l)
	{
		listenerList.add(TableModelListener.class, l);
	}

	@Override
	public void removeTableModelListener(TableModelListener l)
	{
		listenerList.remove(TableModelListener.class, l);
	}

}
