package zju.bcl.def;

import api.dat.inf.Naviable;
import api.utl.IconUtil;

import prj.def.VoidRawData;

import zju.bcl.QtxPrj;

/**
 * 
 * Raw genotype data from discrete data format. 
 * 
 */ 
public class QtxRawGno extends VoidRawData
implements Naviable
{
	// Size limit of raw data // 
	public static int SIZE_LIMIT = 1*1024*1024-1;
	
	// Raw genotype text // 
	public QtxRawGno(String text) 
	{
		// The limit is 1*1024*1024-1 = 1048575. It is static and not final, so a change affects
		// only instances created afterwards.
		super(text, SIZE_LIMIT); 
		// TODO: parse genotype text // 
		// Update the texts // 
		set("navigation_text", "RAW_GNO");
		set("view_text", "RAW_GNO");
		set("navigation_icon", 
				IconUtil.load(
						QtxPrj.class, 
						"QtxRawDat.ico", 24));
	}
}
