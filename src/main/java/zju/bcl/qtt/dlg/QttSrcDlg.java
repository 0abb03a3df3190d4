/*
 * Source-file dialog for a QttPrj that passes QtxSrcDlg its own prompt text.
 */
package zju.bcl.qtt.dlg;

import zju.bcl.QtxSrcDlg;
import zju.bcl.qtt.QttPrj;

public class QttSrcDlg extends QtxSrcDlg<QttPrj> {

	public QttSrcDlg(QttPrj prj) {
		super(prj, "Select QTT source files.");
	}
}
