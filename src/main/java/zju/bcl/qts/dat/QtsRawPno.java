/*
 * Raw phenotype upload data: passes the path alone to VoidRawData and sets QTS_PNO labels.
 */
package zju.bcl.qts.dat;

import api.dat.inf.Naviable;

import prj.def.VoidRawData;

/**
 * Upload file of phenotype data.
 *
 */
public class QtsRawPno extends VoidRawData implements Naviable {

	public QtsRawPno(String path) {
		super(path);
		set("navigation_text", "QTS_PNO");
		set("view_text", "QTS_PNO");
	}

}
