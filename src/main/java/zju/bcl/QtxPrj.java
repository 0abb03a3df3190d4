/*
 * Holds the settings of one analysis project: the file paths for each kind of input, the selectors
 * for data and output type, and the parsed raw components for those inputs. The only live runtime
 * object is process, and shut() halts it when one is present.
 */
package zju.bcl;

import api.utl.Runner;

import prj.def.VoidPrj;

import zju.bcl.def.QtxRawGno;
import zju.bcl.def.QtxRawMap;
import zju.bcl.def.QtxRawPno;
import zju.bcl.def.QtxRawPre;
import zju.bcl.def.QtxRawTxt;

public class QtxPrj extends VoidPrj
{
	private static final long serialVersionUID=4096l; 
	
	/**
	 * INP_GNO and DAT_TXT are the values for datType, and OUT_PRE and OUT_TAB are the values for
	 * outType. Both pairs use the numbers 0 and 1, so a number only has meaning together with the
	 * field that holds it.
	 */
	public static final int INP_GNO =0; 
	public static final int DAT_TXT =1; 
	public static final int OUT_PRE =0; 
	public static final int OUT_TAB =1; 
	
	// runtime object // 
	
	public transient Runner process=null; 
	
	// persistence property //
	
	public String prePath=null; 
	public String mapPath=null; 
	public String txtPath=null; 
	public String gnoPath=null; 
	public String pnoPath=null; 
	public String locPath=null; 
	public String intPath=null; 
	
	public int datType=INP_GNO; 
	public int outType=OUT_PRE; 
	
	// persistence component //
	
	protected QtxRawMap rawMap=null; 
	protected QtxRawTxt rawTxt=null; 
	protected QtxRawGno rawGno=null; 
	protected QtxRawPno rawPno=null; 
	protected QtxRawPre rawPre=null; 
	protected String [][] rawLoc=null; 
	protected String [][] rawInt=null; 
	
	// Initialize 
	
	@Override
	public void initialize(int flag) 
	{
		super.initialize(flag); 
		// TODO : set handler// 
	}
	
	public boolean loadDat() 
	{
		// TODO:load raw data// 
		return true; 
	}
	
	public boolean loadOut() 
	{
		// TODO:load output data// 
		return true; 
	}
	
	/**
	 * Halts the runner held in process. Because process is transient, it is null after the project
	 * is deserialized, and then this method does nothing.
	 */
	public void shut() 
	{
		// shut current qtx project // 
		if(process!=null)
		{
			process.halt(); 
		}
	}
}
