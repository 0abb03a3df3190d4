/*
 * Exports the gene-by-gene network plot of qttNetDat to a file the user picks; returns early when
 * no report has been loaded or the file dialog is cancelled.
 */
package zju.bcl.qtt.act;

import api.plot.Plots;
import api.utl.FileUtil;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import prj.bas.BasPrjAct;

import zju.bcl.qtt.QttPrj;

/**
 * @category Plot.Export GG --> export to PNG/EPS
 * 
 */

public class QttEGG extends BasPrjAct<QttPrj> {

	public QttEGG(QttPrj prj) {
		super(prj);

		putValue(Action.NAME, "Export GG");
		putValue(Action.SHORT_DESCRIPTION, "Export Gene by Gene interation plot.");
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (project.qttNetDat == null)
			return;

		String fn = FileUtil.nonExt(project.prePath) + "_GG.PNG";
		fn = FileUtil.browse(null, fn, "PNG image#png;Electronic print script#eps", "Save GG plot", FileUtil.SAVE);
		if (fn == null)
			return; // disposed

		// The lower-cased extension of the chosen name is passed as the format, so "scan_GG.PNG"
		// gives "png".
		String ext = FileUtil.getExt(fn).toLowerCase();
		Plots.export(project.qttNetDat.plot(), fn, ext);

	}

}
