package zju.bcl.def;

import api.dat.def.GridData;
import api.dat.inf.Naviable;
import api.utl.IconUtil;
import api.utl.TextUtil;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;

import prj.def.VoidRawData;

import zju.bcl.QtxPrj;

/**
 * 
 * Raw Distance Unit data. 
 * 
 */ 
public class QtxRawMap 
extends 
VoidRawData
implements 
Naviable
{
	/**
	 * Ragged array: matrix[i] holds exactly nums[i] distances for chromosome i.
	 */
	public double[][] matrix;// [chromosome][marker]
	public String [] chrTags;
	public QtxRawMap(String text) 
	{
		super(text); 
		/** parse text and modify the value in the maprawDat **/
		String[] tokens=new String[]{"_MapFunction","_DistanceUnit","_Chromosomes","_MarkerNumbers","*MapBegin*"}; 
		// _MarkerNumbers and *MapBegin* are required; without either the constructor throws.
		// _MapFunction and _DistanceUnit are optional.
		Map<String,String[]> infos=TextUtil.separate(getText(),tokens);
		if(infos.containsKey("_MapFunction"))
		{
			set("_MapFunction", TextUtil.getGrid(infos.get("_MapFunction")[0])[0][1]);
		}
		if(infos.containsKey("_DistanceUnit"))
		{
			set("_DistanceUnit", TextUtil.getGrid(infos.get("_DistanceUnit")[0])[0][1]);
		}
		if(infos.containsKey("_MarkerNumbers"))
		{
			String[] strs=TextUtil.getGrid(infos.get("_MarkerNumbers")[0])[0];
			// The first cell is a row label; the rest give one marker count per chromosome.
			int[] nums=TextUtil.parseInteger(Arrays.copyOfRange(strs, 1, strs.length));
			// Chr1	Chr2	Chr3	Chr4	Chr5	Chr6	Chr7	Chr8	Chr9	Chr10	Chr11	Chr12
			// 1035	827	738	570	627	542	592	296	439	846	495	516
			// 26.4	37.1	25.0	25.0	25.0	25.0	24.4	20.1	31.0	27.7	46.6	44.4
			// 26.4	63.5	88.5	113.5	138.5	163.5	187.9	208.0	239.0	266.7	313.3	357.7	
			// check //
			if(infos.containsKey("*MapBegin*"))
			{
				String[][] grid=TextUtil.getGrid(infos.get("*MapBegin*")[0]);
				chrTags=Arrays.copyOfRange(grid[1], 1, grid[1].length);// skip the row label
				LinkedList<Double> iList=new LinkedList<Double>();
				// Row 1 carries the chromosome tags read above. Empty cells are skipped, so short
				// columns add no values.
				for(String[] row : Arrays.copyOfRange(grid, 2, grid.length-1))// skip the first two rows and the last row
				{
					for(String str : Arrays.copyOfRange(row, 1, row.length))
					{
						if(str==null||str.isEmpty())
						{
							continue;
						}
						iList.add(Double.valueOf(str));
					}
				}
				Double[] iValue=iList.toArray(new Double[0]);
				// distribute the distances over the chromosomes row by row
				matrix=new double[nums.length][];
				int[] current=new int[nums.length];
				for(int i=0;i<nums.length;i++)
				{
					matrix[i]=new double[nums[i]];
					current[i]=0;
				}
				// Values are dealt to chromosomes in turn, skipping any that are already full. For
				// example, with nums {2,1} and values a,b,c, chromosome 0 gets a,c and chromosome
				// 1 gets b. Values beyond the sum of nums are left out.
				int sum=0;
				for(int num : nums) sum+=num;
				for(int i=0,j=0;i<iValue.length&&i<sum;j=(j+1)%nums.length)
				{
					if(current[j]<nums[j])
					{
						matrix[j][current[j]++]=iValue[i++];// NEED TO CHECK
					}
				}
				int maxNum=0;
				for(int num : nums)
				{
					maxNum=maxNum<num?num:maxNum;
				}
				// The grid is transposed: rows are marker indices starting at 0 and columns are
				// chromosomes. Cells below a shorter chromosome stay null.
				String[][] currentGrid=new String[maxNum+1][chrTags.length+1];//[Mrk num of max+1][Chr num+1]
				currentGrid[0][0]="*";
				for(int i=1;i<currentGrid[0].length;i++)
				{
					currentGrid[0][i]=chrTags[i-1];
				}
				for(int i=1;i<currentGrid.length;i++)
				{
					currentGrid[i][0]=String.valueOf(i-1);
				}
				for(int i=0;i<matrix.length;i++)
				{
					for(int j=0;j<matrix[i].length;j++)
					{
						currentGrid[j+1][i+1]=String.valueOf(matrix[i][j]);
					}
				}
				// set the matrix in GridData // 
				GridData gridData=new GridData(currentGrid);
				gridData.set("navigation_text", "matrix");
				gridData.set("view_text", "matrix");
				add(gridData);
			}
			else
			{
				throw new RuntimeException("Missing token:\"*MapBegin*\".");
			}
		}
		else
		{
			throw new RuntimeException("Missing token:\"_MarkerNumbers\".");
		}		
		set("view_text", "RAW_MAP"); 
		set("navigation_text", "RAW_MAP"); 
		set("navigation_tool", "Unhandled linkage map from original *.map file."); 
		set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxRawDat.ico", 24)); 
		
	}
}
