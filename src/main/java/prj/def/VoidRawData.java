package prj.def;

import api.dat.def.TextData;
import api.utl.FileUtil;
import api.utl.TextUtil;
import api.view.Viewable;

/**
 * Just raw manage a long text.
 */
public class VoidRawData
		extends
			TextData
			implements
			Viewable
{

	public String toString(){
		return getText();
	}
	
	/**
	* Constructor
	* @param more 0 means no-limit.
	*/
	public VoidRawData(String origin,int more){
		StringBuilder s = new StringBuilder();
		long size = 0;
		// A string under 1024 characters that names an existing file is loaded from disk. Any
		// other string is kept as the text itself.
		if(origin.length()<1024 && FileUtil.isFile(origin)){
			size = FileUtil.length(origin);
			s.append(TextUtil.load(origin,more));
		}else{
			size = origin.length();
			int end = more > 0 ? Math.min(more,origin.length()) : origin.length();
			s.append(origin.substring(0, end));
		}
		// With a limit, appends a truncation marker when less was kept than the source size, e.g.
		// 5000 chars with more=1000.
		if(more > 0 && s.length()<size){
			s.append("\n......\n......");
		}
		setText(s.toString());
	}
	
	/**
	 * Constructor
	 */
	public VoidRawData(String origin){
		this(origin,0);
	}
	
	/**
	 * Constructor
	 */
	public VoidRawData(){
		this("",0);
	}
}
