package zju.bcl.qtt;

import prj.def.VoidGUI;

/**
 * Main GUI of QTT project.
 *
 */
public class QttGui extends VoidGUI<QttPrj> {

	private static final long serialVersionUID = -1968930442005997022L;

	/**
	 * All layout comes from VoidGUI; this class only binds it to QttPrj.
	 */
	public QttGui(QttPrj prj) {
		super(prj);
	}

}
