/*
 * Action that opens the algorithm settings dialog for the project each time it fires. MdrRun later
 * reads its settings from the properties path keyed by that dialog class.
 */
package zju.bcl.mdr.act;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import prj.bas.BasPrjAct;

import zju.bcl.mdr.MdrPrj;
import zju.bcl.mdr.dlg.MdrCfgDlg;

public class MdrCfg extends BasPrjAct<MdrPrj> {
	public MdrCfg(MdrPrj ref) {
		super(ref);
		this.putValue(Action.NAME, "Algorithm Config");
		this.putValue(Action.SHORT_DESCRIPTION,
				"Change settings for loci search.");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MdrCfgDlg dlg = new MdrCfgDlg(project);
		dlg.setVisible(true);
	}
}
