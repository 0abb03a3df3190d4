/*
 * Shows a ListData's table model in a table that allows row and column selection and keeps column
 * widths fixed; setData with null keeps the current model.
 */
package api.view;

import api.dat.ListData;

import javax.swing.JTable;

public class ListView extends JTable {
    private static final long serialVersionUID = -7281781571162991608L;
    
    public ListView (ListData<?> data) {
	super();
	setRowSelectionAllowed(true);
	setColumnSelectionAllowed(true);
	setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	setData(data);
    }
    public ListView () {
	this(null);
    }


	public void setData(ListData<?> data) {
	    if (data == null)
		return;
	    super.setModel(data.getTableModel());
	}


	
}
