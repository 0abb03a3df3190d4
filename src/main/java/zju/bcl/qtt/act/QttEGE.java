/*
 * Exports the gene-by-environment plot of qttGbeDat to a file the user picks; does nothing when no
 * report has been loaded or the file dialog is cancelled.
 */
package zju.bcl.qtt.act;

import api.plot.Plots;
import api.utl.FileUtil;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import prj.bas.BasPrjAct;

import zju.bcl.qtt.QttPrj;

/**
 * @category Plot.Export GE --> export to PNG/EPS
 * 
 */

public class QttEGE extends BasPrjAct<QttPrj> {

	public QttEGE(QttPrj prj) {
		super(prj);

		putValue(Action.NAME, "Export GE");
		putValue(Action.SHORT_DESCRIPTION, "Export Gene by Environment interation plot.");
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (project.qttGbeDat == null)
			return;

		String fn = FileUtil.nonExt(project.prePath) + "_GE.PNG";
		fn = FileUtil.browse(null, fn, "PNG image#png;Electronic print script#eps", "Save GE plot", FileUtil.SAVE);
		if (fn == null)
			return; // disposed

		// The lower-cased extension of the chosen name is passed as the format, so "scan_GE.PNG"
		// gives "png".
		String ext = FileUtil.getExt(fn).toLowerCase();
		Plots.export(project.qttGbeDat.plot(), fn, ext);

	}

}
