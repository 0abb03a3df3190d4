/*
 * A JTable that holds only ResultSetTableModel models; setRS wraps each new result set in a fresh
 * model.
 */
package api.dbms;

import java.sql.ResultSet;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class ResultSetTableView extends JTable
{
	private static final long serialVersionUID = -7627655370116494683L;
	public ResultSetTableView(ResultSet rs)
	{
		setRS(rs);
 	}

	public ResultSetTableView() { this(null); }

	@Override
	@Deprecated
	public void setModel(TableModel model)
	{
		// Any other model type is silently ignored, which is what lets getModel cast its result.
		if(model instanceof ResultSetTableModel) super.setModel(model);
	}
	
	@Override
	public ResultSetTableModel getModel()
	{
		return (ResultSetTableModel) super.getModel();
	}
	
	public void setModel(ResultSetTableModel model)
	{
		super.setModel(model);
	}
	
	public ResultSet getRS()
	{
		return getModel() == null ? null : getModel().getRS();
	}
	
	public void setRS(ResultSet rs)
	{
		setModel(new ResultSetTableModel(rs));
	}
}
