package zju.bcl.mdr.act;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import prj.bas.BasPrjAct;

import zju.bcl.mdr.MdrPrj;
import zju.bcl.mdr.dlg.MdrSrcDlg;

public class MdrSrc extends BasPrjAct<MdrPrj> {
	public MdrSrc(MdrPrj ref) {
		super(ref);
		this.putValue(Action.NAME, "Import");
		this.putValue(Action.SHORT_DESCRIPTION,
				"Locate and import source files.");
	}

	/**
	 * The dialog's paths are stored first, because loadInp and loadOut read them. Input is loaded
	 * before output.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		// create dialog for locating phenotype and genotype data
		MdrSrcDlg dlg = new MdrSrcDlg(project);
		dlg.setVisible(true);
		// check whether the dialog was accepted
		if (!dlg.accepted()) {
			// A cancelled dialog leaves every path unchanged.
			return;
		}

		// save path information
		project.gnoPath = dlg.getGno();
		project.pnoPath = dlg.getPno();
		// save path information
		project.outPath = dlg.getPre();

		// load network input
		this.project.loadInp();

		// load cutting result
		this.project.loadOut();

		// notify components
		this.project.signify(project);
	}
}
