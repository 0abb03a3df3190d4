package zju.bcl.def;

import api.dat.def.GridData;
import api.dat.inf.Naviable;
import api.utl.Debug;
import api.utl.IconUtil;
import api.utl.TextUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import prj.def.VoidRawData;

import zju.bcl.QtxPrj;

/**
 * 
 * Raw Phenotype data from text data format. 
 * 
 */ 
public class QtxRawTxt 
extends VoidRawData
implements Naviable
{
	private static final long serialVersionUID = 3520062013463107694L;
	
	public static final String GENO_TYPE="geno_type"; 
	public static final String PHNO_TYPE="phno_type"; 


	public String[][] genGrid;
	public String[][] phnGrid;
	
	/**
	 * Tokens used in this class:
	 * _Population -- Experiment design, Test cross of F2, RILS
	 * _Genotypes -- number of individuals of genotype data 
	 * _Observations -- Individuals of phenotype data
	 * _Environments -- Environments
	 * _Replications -- Replications
	 * _TraitNumber -- number of traits 
	 * _TotalMarker -- number of markers
	 * * ----  GENOTYPE SEGMENT ---- **
	 * _MarkerCode 
	 * *MarkerBegin*; 
	 * _Subscripts -- optional
	 * * ----  PHENOTYPE SEGMENT ---- **
	 * *TraitBegin*; 
	 * */
	public static String[] tokens = new String[] 
			{ 
					"_Population" , "_Genotypes", "_Observations", "_Environments", 
					"_Replications", "_TraitNumber", "_TotalMarker", "_MarkerCode", 
					"*MarkerBegin*", "_Subscripts", "*TraitBegin*" 
			}; 
	
	// Mapping Raw genotype text // 
	public QtxRawTxt(String text) 
	{
		super(text); 
	
		// Both marker and trait sections are required; a missing one throws before any child is
		// added.
		Map<String, String[]> parts = TextUtil.separate(getText(), tokens); 
		if(!parts.containsKey("*MarkerBegin*")) 
		{
			throw new RuntimeException("Missing key token: \"*MarkerBegin*\"."); 
		}
		if(!parts.containsKey("*TraitBegin*")) 
		{
			throw new RuntimeException("Missing key token: \"*TraitBegin*\"."); 
		}

		// Semicolons are removed. Cells split on a tab with optional spaces around it, or on runs
		// of spaces. The first and last rows are then dropped.
		genGrid = TextUtil.getGrid(parts.get("*MarkerBegin*")[0].replace(";", ""),
				true, " *\t *| +"); 
		genGrid = Arrays.copyOfRange(genGrid, 1, genGrid.length-1);
		
		if(parts.containsKey("_MarkerCode")) 
		{
			// After the row label, each entry must have the form symbol=code. An entry without "="
			// throws when split. Codes map back to symbols, so with "A=2" a cell "2" becomes "A".
			String[] trans = TextUtil.getGrid(
					parts.get("_MarkerCode")[0], true, "\\s+")[0]; 
			// A _MarkerCode line holding only its label leaves every cell untranslated.
			if(trans.length > 1) 
			{
				trans = Arrays.copyOfRange(trans, 1, trans.length); 
				
				// Map each genotype code back to its symbol // 
				Map<String, String>  tmap = new HashMap<String, String>(trans.length-1); 
				for(String tok : trans)
				{
					tmap.put(tok.split("=")[1], tok.split("=")[0]);
				}
				
				// Row 0 and column 0 are headers and are never translated. "." marks a missing
				// genotype; unknown codes are logged and left as they are.
				for(int i=1; i<genGrid.length; i++)
				{
					for(int j=1; j<genGrid[i].length; j++)
					{
						if(genGrid[i][j].equals("."))
						{
							genGrid[i][j] = ""; // missing type //
						} else  
						if(tmap.containsKey(genGrid[i][j])) 
						{
							genGrid[i][j] = tmap.get(genGrid[i][j]);
						} else 
						{
							Debug.logExp("Cannot translate genotype code \""
									+ genGrid[i][j] + "\" at (" + i + "," + j + ")."); 
						}
					}
				}
			}
		}
		
		GridData geno = new GridData(genGrid); 
		geno.set("navigation_text", "geno_type"); 
		geno.set("view_text", "geno_type"); 
		this.add(geno); 
		
		// parse  phenotype data // 
		String phnText = parts.get("*TraitBegin*")[0].replaceAll(";", ""); 
		phnGrid = TextUtil.getGrid(phnText, true, " *\t *| +"); 
		phnGrid = Arrays.copyOfRange(phnGrid, 1, phnGrid.length-1); 
		
		GridData phno = new GridData(phnGrid); 
		phno.set("navigation_text", "phno_type"); 
		phno.set("view_text", "phno_type"); 
		this.add(phno); 
		
		set("view_text", "RAW_TXT"); 
		set("navigation_text", "RAW_TXT"); 
		set("navigation_tool", "Unhandled Phenotype and genotype data from original *.txt file."); 
		set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxRawDat.ico", 24)); 
	}
}
