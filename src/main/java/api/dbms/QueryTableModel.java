package api.dbms;

import api.utl.Debug;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/** Query Table Model
 * <p>Data Model for ResultSet. Provides interface between SQL ResultSet
 * and SWING JTable</p>
 * 
 */
public class QueryTableModel implements TableModel
{
	/**
	 * Empty until setRS reads metadata, so getColumnCount returns 0 before any result set is
	 * given.
	 */
	private Column[] cols = new Column[0];
	private int nrow = 0;
	private transient ResultSet rs = null;
	
	/** Return result set from this data model
	 */
	public ResultSet getRS() { return rs; }
	
	/**  Set result set to use during this session
	 * 
	 * @param rs
	 */
	public void setRS(ResultSet rs)
	{
		if(rs != null) try 
		{
			ResultSetMetaData meta = rs.getMetaData();
			cols = new Column[meta.getColumnCount()];
			// JDBC columns count from 1, so j always runs one ahead of the array index i.
			for(int i=0, j=1; i<cols.length; ++i, ++j)
			{
				cols[i] = new Column();
				
				cols[i].cls = Class.forName(meta.getColumnClassName(j));
				cols[i].cap = meta.getColumnLabel(j);
				if(meta.isNullable(j) == ResultSetMetaData.columnNoNulls)
					cols[i].nul = false;
				else cols[i].nul = true;
				
				// inc holds three meanings: 1 for auto-increment, the declared precision for
				// String columns, 0 for the rest.
				if(meta.isAutoIncrement(j))
					cols[i].inc = 1; // marks auto-increment column
				else if (cols[i].cls == String.class)
					cols[i].inc = meta.getPrecision(j); // marks text column with maximum length
				else cols[i].inc = 0; // marks non text column
			}
			// last() throws on a forward-only result set, and nrow then keeps its old value. With
			// 25 rows getRow() gives 25; an empty set gives 0.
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
		// Stored even when reading the metadata above failed.
		this.rs = rs;
	}

	/** Create model with given result set
	 *  @param rs
	 */
	public QueryTableModel(ResultSet rs)
	{
		setRS(rs);
	}

	/** Create an empty data model
	 */
	public QueryTableModel()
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
		// For String columns inc is the precision, so only other columns are blocked by it.
		if(cols[columnIndex].inc > 0 && cols[columnIndex].cls != String.class) return false;
		return true; 
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if(rs == null) return null;
		else try 
		{
			// Table rows start at 0 and cursor rows at 1, so row 0 is absolute(1).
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
			// Writes the change to the database at once; the result set must be updatable.
			rs.updateRow();
		} catch (SQLException e) 
		{
			System.err.format("%s\nCannot update value for row %d col %d\n" , 
					e.getMessage(), rowIndex + 1, columnIndex + 1);
		}
		
	}

	/**
	 * Listeners are only kept here; this class fires no events to them.
	 */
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
