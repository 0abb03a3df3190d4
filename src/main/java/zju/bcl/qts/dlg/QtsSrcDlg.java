/*
 * Source-file dialog for a QtsPrj that passes QtxSrcDlg its own prompt text.
 */
package zju.bcl.qts.dlg;

import zju.bcl.QtxSrcDlg;
import zju.bcl.qts.QtsPrj;

public class QtsSrcDlg extends QtxSrcDlg<QtsPrj> {

	public QtsSrcDlg(QtsPrj prj) {
		super(prj, "Select QTS source files.");
	}
}
