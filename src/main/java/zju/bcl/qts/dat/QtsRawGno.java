/*
 * Raw genotype upload data: passes the path and a size limit of 1024 × 1024 − 1 to VoidRawData and
 * sets QTS_GNO labels.
 */
package zju.bcl.qts.dat;

import api.dat.inf.Naviable;

import prj.def.VoidRawData;

/**
 * Upload file of genotype data.
 *
 */
public class QtsRawGno extends VoidRawData implements Naviable {
	public static int SIZE_LIMIT = 1024 * 1024 - 1;

	public QtsRawGno(String path ) {
		super(path,SIZE_LIMIT);
		set("navigation_text", "QTS_GNO");
		set("view_text", "QTS_GNO");
	}

}
