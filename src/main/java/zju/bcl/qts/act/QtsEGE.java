/*
 * Exports the gene-by-environment plot built in loadOut as a PNG or EPS file, doing nothing until
 * that data exists.
 */
package zju.bcl.qts.act;

import api.plot.Plots;
import api.utl.FileUtil;

import java.awt.event.ActionEvent;

import prj.bas.BasPrjAct;

import zju.bcl.qts.QtsPrj;

public class QtsEGE extends BasPrjAct<QtsPrj> {
	private static final long serialVersionUID = 2416348722801586759L;
	
	public QtsEGE(QtsPrj project) {
		super(project);
		this.putValue(NAME, "Export GE");
		this.putValue(SHORT_DESCRIPTION, "Export Gene by Environment interation plot.");
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		if (project.qtsGbe == null) return;
		
		// The suggested file name is the report path passed through FileUtil.nonExt with "_GE.PNG"
		// appended.
		String filter = FileUtil.nonExt(project.prePath) + "_GE.PNG";
		String flst = "PNG image#png;";
		flst += "Electronic print script#eps;";
		String path = FileUtil.browse(null, filter, flst, "Save GE plot", FileUtil.SAVE);
		if (path == null) return;
		
		// The format comes from the chosen file's extension, lowercased, so "PNG" and "png" give
		// the same format.
		String ext = FileUtil.getExt(path).toLowerCase();
		Plots.export(project.qtsGbe.plot(), path, ext);
	}
}
