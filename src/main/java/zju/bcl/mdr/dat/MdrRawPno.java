/*
 * Wraps MDR text, loaded from disk when given a short existing file path, and tags it as MDR_PNO
 * for navigation.
 */
package zju.bcl.mdr.dat;

import api.dat.def.TextData;
import api.dat.inf.Naviable;
import api.utl.FileUtil;
import api.utl.TextUtil;

public class MdrRawPno extends TextData implements Naviable {

	/**
	 * Set once in the constructor, to whether the text contains "_TotalMarkers".
	 */
	public final boolean forJunZhu;
	
	public MdrRawPno(String text) {
		if (text.length() < 1024 && FileUtil.isFile(text)) {
			super.setText(TextUtil.load(text));
		} else {
			super.setText(text);
		}
		
		// set navigation info
		set("navigation_text", "MDR_PNO");
		set("view_text", "MDR_PNO");
		
		// initialize 
		forJunZhu = getText().contains("_TotalMarkers");
	}
}
