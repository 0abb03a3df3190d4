/*
 * Opens the configuration dialog for the project; QttRun passes the property file of QttCfgDlg to
 * the scan as -cfg_path, and nothing else happens here after the dialog closes.
 */
package zju.bcl.qtt.act;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import prj.bas.BasPrjAct;

import zju.bcl.qtt.QttPrj;
import zju.bcl.qtt.dlg.QttCfgDlg;

/**
 * @category Exec>Advanced --> configuration dialog
 * 
 */

public class QttCfg extends BasPrjAct<QttPrj> {

	public QttCfg(QttPrj prj) {
		super(prj);

		putValue(Action.NAME, "Config");
		putValue(Action.SHORT_DESCRIPTION, "Configure QTT.");

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		QttCfgDlg dlg = new QttCfgDlg(this.project);

		dlg.setVisible(true);
		if (!dlg.accepted())
			return;

	}

}
