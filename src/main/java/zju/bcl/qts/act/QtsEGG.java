/*
 * Exports the gene-by-gene network plot built in loadOut as a PNG or EPS file, doing nothing until
 * the network exists.
 */
package zju.bcl.qts.act;

import api.plot.Plots;
import api.utl.FileUtil;

import java.awt.event.ActionEvent;

import prj.bas.BasPrjAct;

import zju.bcl.qts.QtsPrj;

public class QtsEGG extends BasPrjAct<QtsPrj> {
	private static final long serialVersionUID = -599317971827874472L;
	
	public QtsEGG(QtsPrj project) {
		super(project);
		this.putValue(NAME, "Export GG");
		this.putValue(SHORT_DESCRIPTION, "Export Gene by Gene interation plot.");
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		if (project.qtsNet == null) return;
		
		// The suggested name is the report path passed through FileUtil.nonExt with "_GG.PNG"
		// appended.
		String filter = FileUtil.nonExt(project.prePath) + "_GG.PNG";
		String path = FileUtil.browse(null, filter, "PNG image#png;Electronic print script#eps", "Save GG plot", FileUtil.SAVE);
		if (path == null) return;
		
		// The lowercased extension of the chosen path selects the export format.
		String ext = FileUtil.getExt(path).toLowerCase();
		Plots.export(project.qtsNet.plot(), path, ext);
	}
}
