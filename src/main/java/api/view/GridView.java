/*
 * Shows GridData in a table whose columns keep their widths rather than shrink to fit.
 */
package api.view;

import api.dat.def.GridData;

import javax.swing.JTable;

public class GridView extends JTable {

	private static final long serialVersionUID = -3974925041140741236L;

public GridView (GridData data) {
    super(data);
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
}



	
}
