/*
 * Writes the loaded interaction and locus tables into a user-chosen directory as "<project
 * name>.int.txt" and "<project name>.loc.txt".
 */
package zju.bcl.qts.act;

import api.utl.FileUtil;

import java.awt.event.ActionEvent;
import java.nio.file.Paths;

import prj.bas.BasPrjAct;

import zju.bcl.qts.QtsPrj;

public class QtsEDB extends BasPrjAct<QtsPrj> {
	private static final long serialVersionUID = 2324978917618916666L;

	public QtsEDB(QtsPrj project) {
		super(project);
		this.putValue(NAME, "Export DB");
		this.putValue(SHORT_DESCRIPTION, "Export loci interaction data.");
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		if (project.qtsRelDat == null) return;

		// The browse dialog starts at the home of the first non-empty path among report, int table
		// and loc table, else the project home.
		String filter;
		if (project.prePath != null && !project.prePath.isEmpty()) {
			filter = FileUtil.getHome(project.prePath);
		} else if (project.intPath != null && !project.intPath.isEmpty()) {
			filter = FileUtil.getHome(project.intPath);
		} else if (project.locPath != null && !project.locPath.isEmpty()) {
			filter = FileUtil.getHome(project.locPath);
		} else {
			filter = project.getHome();
		}
		
		String dir = FileUtil.browse(null, filter, "/", "Export loci interaction data", FileUtil.SAVE);
		// A null result means the user cancelled, so nothing is written.
		if (dir == null) return;
		System.out.format("loci and interaction data exported to \"%s\".\n", dir);
		
		// File.mkdir creates only the last directory level. For a project named QTS_TEST and
		// directory /out, the files are /out/QTS_TEST.int.txt and /out/QTS_TEST.loc.txt.
		Paths.get(dir).toFile().mkdir();
		String intPath = Paths.get(dir, project.getName() + ".int.txt").toString();
		String locPath = Paths.get(dir, project.getName() + ".loc.txt").toString();
		project.qtsRelDat.intData.write(intPath, true, null);
		project.qtsRelDat.locData.write(locPath, true, null);
	}
}
