package zju.bcl.def;

import api.dat.inf.Naviable;
import api.utl.IconUtil;

import prj.def.VoidRawData;

import zju.bcl.QtxPrj;

/**
 * 预留, 表型转换数据
 * 
 */ 
public class QtxRawPno extends VoidRawData
implements Naviable
{
	// 初始化. 处理表型数据: 对表型数据进行转换和标准化// 
	public QtxRawPno(String pnoTxt) 
	{
		// Only labels and the icon are set here. The phenotype text goes to the superclass
		// unchanged.
		super(pnoTxt); 
		// TODO : VoidRawText用于处理基本的文件矩阵
		//		转换流程 : 
		//		<p> 1. 转换成double阵列 // 
		//		<p> 2. 计算平值和均方差 (剔除极值)// 				
		//		<p> 3. 依据高斯分布概率计算分位点.
		//		<p> 4. set("pheno_file", file);  
		// 这里要和对应的的基因型数据对应起来 // 
		// 形成唯一的对应关系 //  
		set("view_text", "RAW_PNO"); 
		set("navigation_text", "RAW_PNO"); 
		set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxRawDat.ico", 24)); 
	}
}
