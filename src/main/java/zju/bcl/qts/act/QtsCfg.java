/*
 * Opens the QTS configuration dialog for the project; QtsRun later passes the path given by
 * PropUtil.path for this dialog class to the scanner as its config file.
 */
package zju.bcl.qts.act;

import java.awt.event.ActionEvent;

import prj.bas.BasPrjAct;

import zju.bcl.qts.QtsPrj;
import zju.bcl.qts.dlg.QtsCfgDlg;

public class QtsCfg extends BasPrjAct<QtsPrj> {
	private static final long serialVersionUID = 1840704319623299222L;
	
	public QtsCfg(QtsPrj project) {
		super(project);
		this.putValue(NAME, "Config");
		this.putValue(SHORT_DESCRIPTION, "Configure QTS.");
		
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		QtsCfgDlg dlg = new QtsCfgDlg(project);
		dlg.setVisible(true);
		if (!dlg.accepted()) return;
	}
}
