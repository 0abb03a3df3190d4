package zju.bcl.qts.dat;

import api.dat.ListData;
import api.dat.inf.Naviable;
import api.tree.BaseTree;
import api.utl.Debug;
import api.utl.IconUtil;
import api.utl.TextUtil;
import api.view.ListView;
import api.view.ViewUtil;

import com.google.common.collect.TreeBasedTable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JFrame;

import zju.bcl.QtxPrj;
import zju.bcl.def.QtxRawPre;
import zju.bcl.exp.NoneLociEffectException;

/** Sub data structure to hold loci and interactions that relevant to a task.
 * This is the real data root in a QTS task.
 */
@SuppressWarnings("all")
public class QtsRelDat extends BaseTree implements Naviable {

	private static final long serialVersionUID = -6775966322276213291L;
	
	/**
	 * Column widths per locus or per effect in the raw interaction (GBE) and heritability tables.
	 * All index arithmetic below depends on them.
	 */
	private static final int COL_PER_LID= 2;
	private static final int COL_PER_HID= 1;
	private static final int COL_PER_GBE= 3;
	private static final int COL_PER_HER= 1;
	
	/** Base of the sequence numbers. */
	public static final int SEQ_BAS = 1;
	
	public LinkedHashMap<String,QtsLoc> locMap;
	
	public LinkedHashMap<QtsKey,QtsInt> intMap;

	public ListData<QtsLoc> locData;

	public ListData<QtsInt> intData;
	
	private TreeBasedTable<String, String, Integer> locusToPhenotype;
	
	/** Data item of loci. */
	public static class QtsLoc 
	implements Serializable, Comparable<QtsLoc>{

		private static final long serialVersionUID = -1458429497819166712L;

		/** Serial numbers & abbr. fields of the loci data root. */
		public final static String[] FIELDS = { "seq", "loc", "chr", "mrk", "use", "app" };

		/** Display names of the loci data root. */
		public final static String[] LABELS = { "Ind", "Loc", "Chr", "Mark", "Freq", "Trait" };

		public Integer seq; /* Individual number. */
		public String loc;  /* Locus id. */
		public String chr; /* Chromosome id. */
		public String mrk; 
		public Integer use; /* How many times the locus has effects to traits. */
		public String app; /* Traits that the locus has effects. */
		
		@Override
		public String toString() {
			return String.format("%d\t%s\t%s\t%s\t%d\t%s",
					this.seq, this.loc, this.chr, this.mrk,
					this.use, this.app);
		}
		
		/** Sort markers basing on chromosomes and positions.
		 * Thus, here we have to split chromosomes for marker names.
		 * 
		 */
		@Override
		public int compareTo(QtsLoc that) {
			char[] cs1 = this.chr.toLowerCase().toCharArray();
			char[] cs2 = that.chr.toLowerCase().toCharArray();
			
			// If either chromosome starts with a letter, the first characters decide when they
			// differ. Otherwise a shorter id sorts first, so "2" comes before "10". Ties fall to
			// the marker, shorter first. An empty chromosome id throws.
			if (Character.isLetter(cs1[0]) || Character.isLetter(cs2[0])) {
				if (cs1[0] > cs2[0])
					return 1;
				else if (cs1[0] < cs2[0])
					return -1;
			}
			if (cs1.length > cs2.length)
				return 1;
			else if (cs1.length < cs2.length)
				return -1;
			for (int i=0; i<cs1.length; i++) {
				if (cs1[i] > cs2[i])
					return 1;
				else if (cs1[i] < cs2[i])
					return -1;
			}
			
			if (this.mrk.length()!=that.mrk.length())
				return this.mrk.length()-that.mrk.length();
			else
				return this.mrk.compareTo(that.mrk);
		}
		
	}
	
	/** C_M, Chromosome id and locus, string array, stored in GRID.
	 * 
	 * @param row row content
	 * @param order order of multi-locus interaction
	 * @return
	 */
	protected String[] rawIntC_M(String[] row, int order) {
		String[] cms = new String[order];
		for (int i=0; i<order; i++)
			cms[i] = row[i*COL_PER_LID+0].toLowerCase();
		return cms;
	}
	
	/** C_M, Chromosome id and locus, string array, stored in HER.
	 * 
	 * @param row row content
	 * @param order order of multi-locus interaction
	 * @return
	 */
	protected String[] rawHerC_M(String[] row, int order) {
		String[] cms = new String[order];
		for (int i=0; i<order; i++)
			cms[i] = row[i*COL_PER_HID+0].toLowerCase();
		return cms;
	}
	
	/** Loci IDs of the multi-locus interaction.
	 * @param row
	 * @param order
	 * @return
	 */
	protected String[] rawIntLci(String[] row, int order) {
		String[] lci = new String[order];
		for (int i=0; i<order; i++)
			lci[i] = row[i*COL_PER_LID+1].toLowerCase();
		return lci;
	}	
	
	/** Interaction number. 
	 * 
	 * @param row
	 * @param order
	 * @return
	 */
	protected int rawIntNum(String[] row, int order) {
		// Each effect takes 3 columns (value, SE, p) after 2 columns per locus. With order 2 and
		// 10 header cells, (10-4)/3 gives 2 effects.
		return (row.length - order*COL_PER_LID)/COL_PER_GBE;
	}
	
	/** Heritability number.
	 * 
	 * @param row
	 * @param order
	 * @return
	 */
	protected int rawHerNum(String[] row, int order) {
		return (row.length - order*COL_PER_HID)/COL_PER_HER;
	}
	
	/** Interaction data. This is the data after loci ID.
	 * 
	 * @param row
	 * @param order
	 * @return
	 */
	protected String[] rawIntDat(String[] row, int order) {
		return Arrays.copyOfRange(row, order*COL_PER_LID, row.length);
	}
	
	/** Heritability data after chromosome ID+locus.
	 * 
	 * @param row
	 * @param order
	 * @return
	 */
	protected String[] rawHerDat(String[] row, int order) {
		return Arrays.copyOfRange(row, order*COL_PER_HID, row.length);
	}
	
	protected String rawIntUid(String[] row, int order) {
		return TextUtil.getLine(rawIntLci(row, order), ",");

	}
	
	/** Comparator of C_M-locus pair group.
	 * The comparition is conducted within a C_M list, so we should 
	 * get all order # of loci as a string array.
	 * @return
	 */
	protected Comparator<String[]> rawC_MComparator(final int order) {
		return new Comparator<String[]>() {
			@Override
			public int compare(String[] cms1, String[] cms2) {
				// Each C_M is split on "-" and compared part by part: fewer parts first, then the
				// shorter part, then text order. Digit strings therefore order numerically, e.g.
				// "9" before "10".
				int r=0;
				for (int i=0; i<order; i++) {
					String[] cm1 = cms1[i].split("-");
					String[] cm2 = cms2[i].split("-");
					r = cm1.length - cm2.length;
					if (r!=0) break;
					for (int j=0; j<cm1.length; j++) {
						r = cm1[j].length() - cm2[j].length();
						if (r!=0) break;
						r = cm1[j].compareTo(cm2[j]);
						if (r!=0) break;
					}
					if (r!=0) break;
				}
				return r>0 ? 1 : (r<0 ? -1 : 0);
			}
		};
	}
	
	/** Comparator of interaction tables. 
	 * 
	 * @return
	 */
	protected Comparator<String[]> rawIntComparator(final int order) {
		return new Comparator<String[]>() {
			@Override
			public int compare(String[] row1, String[] row2) {
				int r = 0;
				String[] cmID1 = rawIntC_M(row1, order);
				String[] cmID2 = rawIntC_M(row2, order);
				for (int i=0; i<order; i++) {
					// The full C_M arrays are compared each pass, so all order loci take part.
					r = rawC_MComparator(order).compare(cmID1, cmID2);
					if (r!=0) break;
				}
				return r;
			}
		};
	}
	
	/** Comparator of heritability tables.
	 * 
	 * @return
	 */
	protected Comparator<String[]> rawHerComparator(final int order) {
		return new Comparator<String[]>() {
			@Override
			public int compare(String[] row1, String[] row2) {
				int r = 0;
				String[] cmID1 = rawHerC_M(row1, order);
				String[] cmID2 = rawHerC_M(row2, order);
				for (int i=0; i<order; i++) {
					r = rawC_MComparator(order).compare(cmID1, cmID2);
					if (r!=0) break;
				}
				return r;
			}
		};	
	}
	
	protected void reportMalformat(
			Object phe, Object tab, Object odr, Object row, Object col) {
		System.err.format("Malformation detected at:\n");
		System.err.format("\ttrait: %s\n", phe);
		System.err.format("\ttable: %s\n", tab);
		System.err.format("\torder: %s\n", odr);
		System.err.format("\trow= %s, column= %s\n", row, col);
	}
	
	/** Data item of interactions.
	 * 
	 */
	public static class QtsInt implements Serializable{

		private static final long serialVersionUID = -2991388253708869065L;

		/** The abbr. fields of the interaction data root. */
		public final static String[] FIELDS = 
	{ "seq", "lci", "phe", "a_d", "env", "val", "sse", "lgp", "h_2", "mh2" };

		/** The display names of the interaction data root. */
		public final static String[] LABELS = 
	{ "Ind", "Loc", "Trait", "Effect", "Env", "Pred", "SE", "-LogP", "Herit", "Herit(GE)" };

		public Integer seq; /* Individual number. */
		public String lci;  /* Locus of multilocus. */
		public String phe; 	/* Trait id. */
		public String a_d; /* Effect type. */
		public String env;  /* environmental id. */
		public Double val; /* Predicted value. */
		public Double sse; /* Standard error of the predicted value. */
		public Double lgp; /* Negative log10 of p value. */
		public Double h_2; /* Individual heritability. */ 
		public Double mh2; /* Heritability considering the interaction with env. */
		
		@Override
		public String toString() {
			return String.format("%s\t%s\t%s\t%s\t%s\t%.3f\t%.3f\t%.3f\t%.3f\t%.3f", 
					this.seq , this.lci, this.phe, this.a_d, this.env, this.val,
					this.sse, this.lgp, this.h_2, this.mh2);
		}
		
	}
	
	/** Key item of interactions.
	 * 
	 */
	public static class QtsKey implements Serializable{

		private static final long serialVersionUID = -3181302778774159965L;
		
		public String lci;  /* Locus of multilocus. */
		public String phe; 	/* Trait id. */
		public String a_d; /* Effect type. */
		public String env;  /* environmental id. */
		
	}
	
	/** Establishment from a raw data set that loaded from a *.pre file.
	 * 
	 * @param rawPre
	 */
	public QtsRelDat(QtxRawPre rawPre) {
		super();
		
		// A raw set with no traits cannot give any locus effect.
		if (rawPre.traits().length==0)
			throw new NoneLociEffectException();
			
		locMap = new LinkedHashMap<String, QtsLoc>();
		intMap = new LinkedHashMap<QtsKey, QtsInt>();
		locusToPhenotype = TreeBasedTable.create();
		
		for (QtxRawPre.Trait trait : rawPre.traits()) {
			for (int order : trait.getOrders()) {
				String[] intHead = null; /* Columns in the interaction table. */
				String[][] intData = null; /* Hold the interaction table. */
				try {
					/* So if the interaction table has malform we can report it 
					 * immediately.
					 */
					intData = TextUtil.getGrid(trait.getRawInt(order));
					// The first grid row is the header; only the body rows are sorted. A table
					// that fails to parse or sort skips this whole order for the trait.
					intHead = intData[0];
					intData = Arrays.copyOfRange(intData, 1, intData.length);
					Arrays.sort(intData, rawIntComparator(order));
				}
				catch(Exception e) {
					reportMalformat(trait, "interaction", order, "?", "?");
					continue;
				}
				
				String[] herHead = null; /* Columns in the heritability table. */
				String[][] herData = null; /* Hold the heritability table. */
				try {
					/* So if the heritability table has malform we can 
					 * report it immediately.
					 */
					herData = TextUtil.getGrid(trait.getRawHer(order));
					herHead = herData[0];
					herData = Arrays.copyOfRange(herData, 1, herData.length);
					Arrays.sort(herData, rawHerComparator(order));
				}
				catch(Exception e) {
					reportMalformat(trait, "heritability", order, "?", "?");
					continue;
				}
				int hHeadIdx = COL_PER_HID*order;
				// Every header after the locus columns must look like "h^2(x)". It is cut down to
				// the upper-cased inner text, e.g. "h^2(ae)" gives "AE", so the endsWith("E") test
				// below matches.
				for (; hHeadIdx<herHead.length; ++hHeadIdx) {
					herHead[hHeadIdx] = herHead[hHeadIdx].substring(
							"h^2(".length(), 
							herHead[hHeadIdx].length()-")".length()
							).toUpperCase();
				}
				
				int iBas= COL_PER_LID*order; /* Data base. */
				int hBas = COL_PER_HID*order;
				
				int iIdx = 0;
				int hIdx = 0;
				// Both tables are sorted with the same C_M ordering, so this walk pairs rows like
				// a merge join. When the keys differ, the side with the smaller key has no partner
				// and is skipped. Only matched rows produce loci and interactions.
				while (iIdx<intData.length && hIdx<herData.length) {
					String[] iRow = intData[iIdx];
					String[] hRow = herData[hIdx];
					
					int check = rawC_MComparator(order).compare(
							rawIntC_M(iRow, order), rawHerC_M(hRow, order));
					
					if (check < 0) {
						System.err.format("Row %d in %s.%s.%sD doesn't match %s.\n",
								hIdx, trait, "heritability", order, "interaction");
						++iIdx; continue;
					}
					if (check > 0) {
						System.err.format("Row %d in %s.%s.%sD doesn't match %s.\n",
								iIdx, trait, "interaction", order, "heritability");
						++hIdx; continue;
					}

					
					String[] cms = rawIntC_M(iRow, order);
					String[] lci = rawIntLci(iRow, order);
					
					/* 
					 * TODO: need to rebuild it because cm is only string form.
					 */
					for (int k=0; k<order; ++k) {
						String[] c_m = cms[k].split("-");
						String key = lci[k];
						QtsLoc dat = locMap.get(key);
						if (dat==null) {
							dat = new QtsLoc();
							// This seq is provisional; loci are renumbered after the chromosome
							// sort below.
							dat.seq = SEQ_BAS+locMap.size();
							dat.loc = key;
							// "3-12" gives chromosome "3" and marker "12". A C_M without "-" gets
							// chromosome "0" and is used whole as the marker.
							dat.chr = c_m.length>1?c_m[0]:"0";
							dat.mrk = c_m[c_m.length-1]; /* If there is only 1 marker. */
							dat.use = 0;
							// This is a placeholder that is always replaced when the trait summary
							// is built below.
							dat.app = trait.getName();
							
							locMap.put(key, dat);
						}
					}
					
					double mh2 = Double.NaN;
					int iNum = rawIntNum(intHead, order);
					int hNum = rawHerNum(herHead, order);
					int j=0;
					// j walks heritability columns while m walks effects. An "E" heritability
					// column is consumed for mh2 and j steps past it, so h_2 is read from the next
					// column. mh2 carries over to later effects of the same row until another "E"
					// column replaces it.
					for (int m = 0; m<iNum && j<hNum; m++, j++) {
						/* If the h.E column exist, we will check if the 
						 * environmental term in effect table has a corresponding
						 * value in heritability table.
						 */
						if (herHead[hBas+j*COL_PER_HID].endsWith("E")) {
							try {
								// "---" leaves mh2 as it was: NaN, or the value from an earlier
								// "E" column in this row.
								String strMh2 = hRow[hBas+j*COL_PER_HER];
								if (!strMh2.equals("---"))
									mh2 = Double.valueOf(hRow[hBas+j*COL_PER_HER]);
							}
							catch(Exception exp) {
								Debug.logExp(exp);
								reportMalformat(trait, "heritability", order, iIdx, hBas+j*COL_PER_HER);
								mh2 = Double.NaN;
							}
							j++;
						}
						
						String strP = null;
						try {strP = iRow[iBas+m*COL_PER_GBE+2];}
						catch(Exception e) {
							reportMalformat(trait, "interaction", order, iIdx, iBas+m*COL_PER_GBE+2);
							Debug.logExp(e);
						}
						// Effects whose p value is "---" are dropped entirely, but the loop still
						// advances j past their heritability column.
						if (strP == null || strP.equals("---")) continue;
						
						QtsKey key = new QtsKey();
						QtsInt dat = new QtsInt();
						String ge = intHead[iBas+m*COL_PER_GBE];
						
						key.lci = rawIntUid(iRow, order);
						key.phe = trait.getName();
						// The first order characters of the effect header are the effect type.
						// Text after one more separator character is the environment, or "M" if
						// there is none. With order 2, "AD" gives ("AD", "M") and "AD_E1" gives
						// ("AD", "E1").
						key.a_d = ge.substring(0, order);
						key.env = ge.length()>order?ge.substring(order+1, ge.length()):"M";
						
						dat.seq = SEQ_BAS+intMap.size();
						dat.lci = key.lci;
						dat.phe = key.phe;
						dat.a_d = key.a_d;
						dat.env = key.env;
						
						try {dat.val = Double.valueOf(iRow[iBas+m*COL_PER_GBE+0]);}
						catch(Exception exp) {
							reportMalformat(trait, "interaction", order, iIdx, iBas+m*COL_PER_GBE+0);
							Debug.logExp(exp);
							dat.val = 0D;
						}
						
						try {dat.sse = Double.valueOf(iRow[iBas+m*COL_PER_GBE+1]);}
						catch(Exception exp) {
							reportMalformat(trait, "interaction", order, iIdx, iBas+m*COL_PER_GBE+1);
							Debug.logExp(exp);
							dat.sse = Double.NaN;
						}
						
						// -log10(p) is rounded to 3 decimals, e.g. p=0.001 gives 3.0. A failed
						// parse gives NaN, while a failed value parse gives 0.
						try {dat.lgp = Double.valueOf(String.format(Locale.ROOT, "%.3f", -Math.log10(Double.valueOf(strP))));}
						catch(Exception exp) {
							reportMalformat(trait, "interaction", order, iIdx, iBas+m*COL_PER_GBE+2);
							Debug.logExp(exp);
							dat.lgp = Double.NaN;
						}
						
						try {dat.h_2 = Double.valueOf(hRow[hBas+j*COL_PER_HER]);}
						catch(Exception exp) {
							reportMalformat(trait, "heritability", order, iIdx, hBas+j*COL_PER_HER);
							dat.h_2 = Double.NaN;
							Debug.logExp(exp);
						}
						
						dat.mh2 = mh2;
						
						// QtsKey has no equals or hashCode, so keys compare by identity. Every put
						// adds an entry, and entries stay in insertion order.
						intMap.put(key, dat);
						
						// Each kept effect adds one count to every (locus, trait) pair of its
						// loci.
						for (String loc : lci) {
							Integer count = locusToPhenotype.get(loc, key.phe);
							if (count==null)
								locusToPhenotype.put(loc, dat.phe, 1);
							else
								locusToPhenotype.put(
										loc, dat.phe, count+1);							
						}
					}
					
					iIdx++;
					hIdx++;
				}
				
			}
		}
		
		for (QtsLoc loc : locMap.values()) {
			StringBuilder buillder = new StringBuilder();
			// Trait counts come from the table row, ordered by trait name. use becomes their sum
			// and app reads like "T1(2),T2(1)".
			for (Map.Entry<String, Integer> entry : locusToPhenotype.row(loc.loc).entrySet()) {
				buillder.append(entry.getKey());
				buillder.append("(");
				buillder.append(entry.getValue());
				buillder.append("),");
				
				loc.use += entry.getValue();
			}
			/* A locus whose effects all lack p values has no traits. */
			if (buillder.length() > 0)
				buillder.deleteCharAt(buillder.length()-1);
			loc.app = buillder.toString();
		}
		
		
		locData = new ListData<QtsLoc>(locMap.values());
		intData = new ListData<QtsInt>(intMap.values());
		
		locData.addMapping(QtsLoc.LABELS, QtsLoc.FIELDS);
		intData.addMapping(QtsInt.LABELS, QtsInt.FIELDS);
		
		locData.set("navigation_text", "RAW_LOC");
		intData.set("navigation_text", "RAW_INT");
		locData.set("view_text", "RAW_LOC");
		intData.set("view_text", "RAW_INT");
		this.add(locData);
		this.add(intData);
		
		/* Sort loci by chromosome. */
		Collections.sort(locData.getList());
		locMap.clear();
		for (QtsLoc loc : locData.getList()) {
			loc.seq = SEQ_BAS+locMap.size();
			locMap.put(loc.loc, loc);
		}

		set("navigation_text", "REPORTS");
		set("navigation_tool", "Raw SNP interactions extracted from *.pre file.");
		set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxReport.ico", 24));
	}
	
	/** Establishment from data with loci and interaction files.
	 * 
	 * @param locPath
	 * @param intPath
	 */
	public QtsRelDat(String locPath, String intPath) {
		super();
		
		locData = new ListData<QtsLoc>();
		intData = new ListData<QtsInt>();
		locData.addMapping(QtsLoc.LABELS, QtsLoc.FIELDS);
		intData.addMapping(QtsInt.LABELS, QtsInt.FIELDS);
		locData.read(locPath, QtsLoc.class, true, null);
		intData.read(intPath, QtsInt.class, true, null);
		
		// On either empty table the constructor returns early, leaving locMap, intMap and the
		// child nodes unset.
		if (locData.getList().isEmpty()) {
			System.err.format("Loci table not loaded, please check raw input file.");
			return;
		}
		
		if (intData.getList().isEmpty()) {
			System.err.format("Interaction table not loaded, please check raw input file.");
			return;
		}
		
		locMap = new LinkedHashMap<>();
		intMap = new LinkedHashMap<>();
		locusToPhenotype = TreeBasedTable.create();
		
		QtsKey key;
		
		/*
		 * TODO: in future should reduce repeated locus info.
		 */
		for (QtsLoc loc : locData.getList()) {
			// Counts from the file are discarded and rebuilt from the interactions.
			loc.use = 0;
			locMap.put(loc.loc, loc);
		}
		for (QtsInt inter : intData.getList()) {
			key = new QtsKey();
			key.lci = inter.lci;
			key.phe = inter.phe;
			key.a_d = inter.a_d;
			key.env = inter.env;
			
			// A locus name missing from the LOC table drops the whole interaction, before any of
			// its loci is counted.
			for (String name: inter.lci.split(",")) {
				QtsLoc loc = locMap.get(name);
				if (loc==null) {
					System.out.format(
					"Due to missing entry '%s' in LOC table, interaction {%s} is excluded from INT table.\n",
					name, inter);
					key = null;
					inter = null;
					break;
				}
			}
			if (key==null || inter==null)
				continue;
			for (String name: inter.lci.split(",")) {
				QtsLoc loc = locMap.get(name); 
				loc.use ++;
			
				Integer count = locusToPhenotype.get(name, key.phe);
				if (count==null)
					locusToPhenotype.put(loc.loc, key.phe, 1);
				else
					locusToPhenotype.put(
							loc.loc, key.phe, count+1);					
			}
			
			intMap.put(key, inter);
		}
		locData.getList().clear();
		for (QtsLoc loc : locMap.values()) {
			// Loci used by no kept interaction are dropped. Any locus with use of at least 1 has a
			// table row, so the trailing comma below always exists.
			if (loc.use<1) continue;
			
			StringBuilder buillder = new StringBuilder();
			for (Map.Entry<String, Integer> entry : locusToPhenotype.row(loc.loc).entrySet()) {
				buillder.append(entry.getKey());
				buillder.append("(");
				buillder.append(entry.getValue());
				buillder.append("),");
			}
			buillder.deleteCharAt(buillder.length()-1);
			loc.app = buillder.toString();
		
			locData.getList().add(loc);
		}
		
		locMap.clear();
		for (QtsLoc loc : locData.getList()) {
			locMap.put(loc.loc, loc);
		}
		
		intData.getList().clear();
		intData.getList().addAll(intMap.values());
		
		/* Root labels. */
		locData.set("navigation_text", "RAW_LOC");
		intData.set("navigation_text", "RAW_INT");
		locData.set("view_text", "RAW_LOC");
		intData.set("view_text", "RAW_INT");

		add(locData);
		add(intData);
		
		set("navigation_text", "REPORTS");
		set("navigation_tool", "Raw SNP interactions extracted from *.pre file.");
		set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxReport.ico", 24));
	}
	
	public static void main(String[] args) {
		QtsRelDat qrd = new QtsRelDat("D:\\qtx_sample\\QTS\\qts02.raw_loc.txt", "int.txt");

		JFrame frame = new JFrame();
		ListView intView = new ListView(qrd.intData);
		
		frame.add(ViewUtil.scroll(intView));
		frame.setVisible(true);
		
	}
}
