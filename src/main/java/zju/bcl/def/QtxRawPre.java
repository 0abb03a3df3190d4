/*
 * Splits a QTL search report into sections with TextUtil.separate1 and a static keyword list. The
 * global correlation and configuration sections become child nodes named by their keyword. Each
 * "_trait" section is parsed as a nested Trait, which splits its own text into plot, text and grid
 * sheets with a second keyword list. A Trait keeps the raw text of its 1D, 2D and 3D effect and
 * heritability sheets, and records in orders only the orders that have both kinds. The outer
 * constructor accepts a trait under the last word of its heading line, and traits() returns the
 * accepted traits in the order they appear in the text.
 */
package zju.bcl.def;

import api.dat.def.GridData;
import api.dat.def.TextData;
import api.dat.inf.Naviable;
import api.tree.BaseTree;
import api.tree.Tree;
import api.utl.IconUtil;
import api.utl.TextUtil;
import api.utl.TextUtil.Match;
import api.utl.TextUtil.Token;
import api.view.Viewable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.TreeMap;
import java.util.TreeSet;

import prj.def.VoidRawData;

import zju.bcl.QtxPrj;

/**
 * 
 * Raw text data from text data reporters. 
 * 
 */ 
public class QtxRawPre extends VoidRawData
implements Naviable
{
	public static class Trait 
	extends BaseTree implements Naviable
	{
		private static final long serialVersionUID = -8516738015577108897L;
		
		// Marker Token // 
		private static final String INT_TOKEN_1D = "_1D_effect";
		private static final String INT_TOKEN_2D = "_2D_effect";
		private static final String INT_TOKEN_3D = "_3D_effect";
		private static final String HER_TOKEN_1D = "_1D_heritability";
		private static final String HER_TOKEN_2D = "_2D_heritability";
		private static final String HER_TOKEN_3D = "_3D_heritability";
		
		/**
		 * Both maps are keyed by order (1 to 3) and hold the raw text of the matching effect or
		 * heritability sheet. orders holds each order that is present in both maps.
		 */
		TreeMap<Integer, String> intOrder2Sheet = new TreeMap<Integer, String>(); 
		TreeMap<Integer, String> herOrder2Sheet = new TreeMap<Integer, String>(); 
		TreeSet<Integer> orders = new TreeSet<Integer>();
		private String name = null; 
		
		/**
		 * Returns the live set, not a copy, so a caller that changes it also changes the trait's
		 * completeness as the outer constructor sees it.
		 */
		public TreeSet<Integer> getOrders()
		{
			return orders; 
		}
		
		/**
		 * Returns null for an order whose effect sheet was not found. Check getOrders first to
		 * know which orders are present.
		 */
		public String getRawInt(int order)
		{
			return intOrder2Sheet.get(order); 
		}
		
		public String getRawHer(int order) 
		{
			return herOrder2Sheet.get(order); 
		}
		
		public String getName() 
		{
			return name; 
		}
		
		public String setName(String name) 
		{
			return this.name = name; 
		}
		
		@Override
		public String toString()
		{
			return name; // trait name // 
		}
		
		/**
		 * Static and shared by every Trait. Only the _1D, _2D and _3D effect and heritability keys
		 * feed the order maps; the sheets from all other keys are only added as labelled children.
		 */
		private static final LinkedList<Token> 
		tokens = new LinkedList<Token>(); 
		static
		{
			// Used in Plot type // 
			tokens.add(new Token("_plot_interval", 1, null)); 
			tokens.add(new Token("_plot_interval_interaction", 1, null)); 
			tokens.add(new Token("_plot_QTL", 1, null)); 
			tokens.add(new Token("_plot_epistasis", 1, null)); 

			// Used in Text type //
			tokens.add(new Token("_variance_components", 1, TextData.class, false)); 
			tokens.add(new Token("_heterosis", 1, TextData.class, false)); 
			
			// Used in Grid type // 
			tokens.add(new Token("_1D_effect", 1, GridData.class, true)); 
			tokens.add(new Token("_1D_heritability", 1, GridData.class, true)); 
			tokens.add(new Token("_1D_genotype_value", 1, GridData.class, true)); 
			tokens.add(new Token("_1D_heterosis", 1, GridData.class, true)); 
			tokens.add(new Token("_QTL_effect", 1, GridData.class, true, "_1D_effect")); 
			tokens.add(new Token("_QTL_heritability", 1, GridData.class, true, "_1D_heritability")); 
			tokens.add(new Token("_QTL_heterosis", 1, GridData.class, true, "_1D_heterosis")); 
			 
			tokens.add(new Token("_2D_effect", 1, GridData.class, true)); 
			tokens.add(new Token("_2D_heritability", 1, GridData.class, true)); 
			tokens.add(new Token("_2D_genotype_value", 1, GridData.class, true)); 
			tokens.add(new Token("_2D_heterosis", 1, GridData.class, true)); 
			tokens.add(new Token("_epistasis_effect", 1, GridData.class, true, "_2D_effect")); 
			tokens.add(new Token("_epistasis_heritability", 1, GridData.class, true, "_2D_heritability")); 
			tokens.add(new Token("_epistasis_heterosis", 1, GridData.class, true, "_2D_heterosis")); 
			 
			tokens.add(new Token("_3D_effect", 1, GridData.class, true)); 
			tokens.add(new Token("_3D_heritability", 1, GridData.class, true)); 
			tokens.add(new Token("_3D_genotype_value", 1, GridData.class, true)); 
			tokens.add(new Token("_3D_heterosis", 1, GridData.class, true)); 

			tokens.add(new Token("_correlation_coefficient", 1, GridData.class, true)); 
			tokens.add(new Token("_genotype_value", 1, GridData.class, true)); 
			tokens.add(new Token("_superior_genotype", 1, GridData.class, true)); 

			// Phenotype data // 
			tokens.add(new Token("_individual_genotype_value", 1, TextData.class, false)); 

			// some more info. // 
			tokens.add(new Token("_all_peaks_1D", 1, TextData.class, false)); 
			tokens.add(new Token("_all_peaks_2D", 1, TextData.class, false)); 
		}
		
		// Raw trait report text // 
		public Trait(String text) 
		{
			// For empty text the trait gets no children, no icon and an empty orders set, so the
			// outer constructor rejects it as incomplete.
			if(text.isEmpty()) 
			{
				return; 
			}

			final String[] intTokens = new String[] 
			{   
					INT_TOKEN_1D, INT_TOKEN_2D, INT_TOKEN_3D
			};
			final String[] herTokens = new String[]
			{   
					HER_TOKEN_1D, HER_TOKEN_2D, HER_TOKEN_3D
			};

			// These maps turn a keyword into its order; for example, "_2D_heritability" maps to 2.
			HashMap<String, Integer> iToken2Order = new HashMap<String, Integer>();
			HashMap<String, Integer> hToken2Order = new HashMap<String, Integer>();
			for(int i=0; i<3; i++) 
			{
				iToken2Order.put(intTokens[i], i+1); 
				hToken2Order.put(herTokens[i], i+1);
			}
			
			// Each matched section is added as a child and labelled by its keyword. A later sheet
			// with the same keyword overwrites the stored text of an earlier one, because put
			// replaces the value for the same order.
			for(Match m : 
				TextUtil.separate1(text, tokens, 
						true, false, false, true))
			{
				Tree tree = (Tree)m.object; 
				String keyword = m.token.skey; 
				
				add(tree);
				tree.set("navigation_text", keyword);
				tree.set("view_text", keyword);
				if(iToken2Order.containsKey(m.token.skey)) 
				{
					int order = iToken2Order.get(m.token.skey);
					intOrder2Sheet.put(order, m.text);
				} else
				if(hToken2Order.containsKey(m.token.skey))
				{
					int order = hToken2Order.get(m.token.skey);
					herOrder2Sheet.put(order, m.text);
				}
			}
			
			// An order counts only if both of its sheets were found. For example, a report with
			// _1D_effect, _1D_heritability and _2D_effect gives orders {1}.
			for(int order=1; order<=intTokens.length; order++) 
			{
				if(intOrder2Sheet.containsKey(order) 
						&& herOrder2Sheet.containsKey(order)) 
				{
					orders.add(order); 
				}
			}
			set("navigation_icon", 
					IconUtil.load(
							QtxPrj.class, 
							"QtxPnoDat.ico", 24));
		}
	}
	
	// private field // 
	
	private Trait[] traits = null;  
	
	// public function // 
	
	public Trait[] traits() 
	{
		return traits; 
	}
	
	// Tokens and Handlers
	private static final LinkedList<Token> 
	tokens = new LinkedList<Token>(); 
	static 
	{
		// Global parameter // 
		tokens.add(new Token("_Phenomenon_correlation_coefficient", 1, TextData.class, false)); 
		tokens.add(new Token("_Genetic_effects_correlation_coefficient", 1, TextData.class, false)); 
		// Trait reports // 
		tokens.add(new Token("_trait", 0, Trait.class)); 
		// Additional parameters //
		tokens.add(new Token("_Configuration_setting_in_computation", 1, TextData.class, false)); 
	}
	
	// Initializing function // 
	public QtxRawPre(String text) 
	{
		super(text); 
		
		// The LinkedHashMap rejects a name that was already seen and keeps traits in first-seen
		// order, which becomes the order of the traits array.
		LinkedHashMap<String, Trait> tmap = new LinkedHashMap<String, Trait>();
		for (Match m : TextUtil.separate1(getText(), tokens, true, false, false, false)) 
		{
			Tree tree;
			String name;
			// Sections that are not traits are added as children and named by their keyword.
			if(m.token.type != Trait.class)
			{
				tree = (Tree) m.object;
				name = m.token.skey;
			}
			else
			{
				tree = null;
				Trait ti = (Trait) m.object;							
				// The trait name is the last whitespace-separated word of the matched line; for
				// example, "_trait  height" gives "height".
				String[] str = m.line.trim().split("\\s+"); 
				name = str[str.length-1]; 
				// The first report with a given name wins. A later duplicate, or a trait with an
				// empty orders set, is only reported on stderr; its tree stays null, so it is not
				// added as a child.
				if (tmap.containsKey(name)) 
				{
					System.err.format("Trait report is deplicated: %s. \n", name);
				}
				else if(ti.orders.isEmpty()) 
				{
					System.err.format("Trait report is incomplete: %s. \n", name);
				}
				else
				{
					tmap.put(name, ti); // Each trait has one report~
					ti.setName(name); 
					tree = ti; 
				}
			}	
			if(tree != null) 
			{
				add(tree);
				if (tree instanceof Naviable)
				{
					tree.set("navigation_text", name);
				}
				if (tree instanceof Viewable)
				{
					tree.set("view_text", name); 

				}	
			}
		}
		// The accepted traits are taken after the loop, so the array holds each unique, complete
		// trait once, in the order it appears in the text.
		traits = tmap.values().toArray(new Trait[0]);
		// TODO: set I/O text // 
		set("view_text", "RAW_PRE"); 
		set("navigation_text", "RAW_PRE"); 
		set("navigation_tool", "QTL searching report for each trait"); 
		set("navigation_icon", 
				IconUtil.load(
						QtxPrj.class, 
						"QtxRawDat.ico", 24));
	}
}
