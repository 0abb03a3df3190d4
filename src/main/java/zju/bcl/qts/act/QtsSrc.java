/*
 * Imports source files chosen in the import dialog: on accept, every path and both input and
 * output types are copied into the project, then input and output are reloaded and the project is
 * notified. Cancelling leaves the project unchanged.
 */
package zju.bcl.qts.act;

import java.awt.event.ActionEvent;

import prj.bas.BasPrjAct;

import zju.bcl.qts.QtsPrj;
import zju.bcl.qts.dlg.QtsSrcDlg;

public class QtsSrc extends BasPrjAct<QtsPrj> {
	private static final long serialVersionUID = 5930173369587715521L;

	public QtsSrc(QtsPrj project) {
		super(project);
		this.putValue(NAME, "Import");
		this.putValue(SHORT_DESCRIPTION, "Locate and import source files.");
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		QtsSrcDlg dlg = new QtsSrcDlg(project);
		dlg.setVisible(true);
		if (!dlg.accepted()) return;

		// All fields are overwritten, including empty ones, so the dialog's state fully replaces
		// the previous selection.
		project.mapPath = dlg.getMap();
		project.txtPath = dlg.getTxt();
		project.prePath = dlg.getPre();
		project.gnoPath = dlg.getGno();
		project.pnoPath = dlg.getPno();
		project.locPath = dlg.getLoc();
		project.intPath = dlg.getInt();
		project.datType = dlg.getDatType();
		project.outType = dlg.getOutType();
		
		// Input is loaded before output, and signify comes last so views see both results at once.
		project.loadDat();
		project.loadOut();
		project.signify(project);
	}
}
