/*
 * A task that also runs SQL and exposes its result set, update and row counts, open state, and a
 * table model for viewing.
 */
package api.dbms.task;

import api.dat.inf.Naviable;
import api.view.Viewable;

import java.sql.ResultSet;

import javax.swing.table.TableModel;

public interface Query extends Task, Viewable, Naviable{		
	
	public String getSQL();
	
	public void setSQL(String sql);
	
	public ResultSet getRS();
	
	public long getUC();
	
	public int getRC();
	
	public boolean isClosed();
	
	public void close();
	
	public TableModel getTableModel();
	
}
