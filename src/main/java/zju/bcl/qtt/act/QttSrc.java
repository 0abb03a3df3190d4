/*
 * Lets the user pick source and report files, then copies every path and the input kind into the
 * project. It then reloads the input and the report and notifies the project.
 */
package zju.bcl.qtt.act;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import prj.bas.BasPrjAct;

import zju.bcl.qtt.QttPrj;
import zju.bcl.qtt.dlg.QttSrcDlg;

/**
 * @category File > Open
 * 
 */

public class QttSrc extends BasPrjAct<QttPrj> {

	public QttSrc(QttPrj prj) {
		super(prj);

		putValue(Action.NAME, "Import");
		putValue(Action.SHORT_DESCRIPTION, "Locate and import source files.");
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		QttSrcDlg dlg = new QttSrcDlg(this.project);

		dlg.setVisible(true);
		if (!dlg.accepted())
			return;

		project.mapPath = dlg.getMap();
		project.txtPath = dlg.getTxt();
		project.prePath = dlg.getPre();
		project.gnoPath = dlg.getGno();
		project.pnoPath = dlg.getPno();

		// datType must be set before loadDat, which branches on it.
		project.datType = dlg.getDatType();

		project.loadDat();
		project.loadOut();
		project.signify(project);
	}

}
