/*
 * Main window for a QTS project, adding nothing to the generic VoidGUI.
 */
package zju.bcl.qts;

import prj.def.VoidGUI;

public class QtsGui extends VoidGUI<QtsPrj> {
	private static final long serialVersionUID = 4037539329712155219L;

	public QtsGui(QtsPrj prj) {
		super(prj);
	}
}
