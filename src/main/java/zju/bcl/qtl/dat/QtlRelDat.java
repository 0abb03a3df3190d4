package zju.bcl.qtl.dat;

import api.dat.def.GridData;
import api.dat.inf.Naviable;
import api.tree.BaseTree;
import api.utl.IconUtil;
import api.utl.TextUtil;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import zju.bcl.QtxPrj;
import zju.bcl.def.QtxRawPre;

/** Raw QTL loci and interactions parsed from a PRE file. */
public class QtlRelDat extends BaseTree implements Naviable {
	public static final String[] LOC_HEAD = { "SEQ", "QTL", "MK_A", "MK_B", //
			"Position", "CI_A", "CI_B" };

	public static final Class<?>[] LOC_TYPE = { Integer.class, String.class,
			String.class, String.class, //
			Double.class, Double.class, Double.class, };

	public static final String[] REL_HEAD = { //
			"SEQ", "QTLs", "Trait", "GEN", "EVN", //
			"E_VAL", "SE", "P_VAL" };

	public static final Class<?>[] REL_TYPE = { Integer.class, String.class,
			String.class, String.class, String.class,//
			Double.class, Double.class, Double.class };

	private static final int NUM_COL_PER_LID = 4;

	private static final int NUM_COL_PER_GBE = 3; // group by epistasis

	/**
	 * SEQ is 1-based ordinal.
	 */
	public static final int SEQ_BAS = 1;

	public final Object[][] intGrid, locGrid;

	/**
	 * The mapping table from QTL to phenotype.
	 */
	public final LinkedHashMap<String, String> locPhnMap = new LinkedHashMap<String, String>();

	public final LinkedHashMap<String, Integer> locSeqMap = new LinkedHashMap<String, Integer>();

	public final LinkedHashMap<String, Integer> locUseMap = new LinkedHashMap<String, Integer>();

	/**
	 * Parse the loci and the interaction relationships of all traits.
	 * 
	 * @param rawPre
	 */
	public QtlRelDat(QtxRawPre rawPre) {

		locPhnMap.clear();
		locSeqMap.clear();
		int seq = SEQ_BAS; // sequence of relationship
		int genSeq = SEQ_BAS; // sequence of QTL
		LinkedList<Object[]> relList = new LinkedList<Object[]>();
		LinkedList<Object[]> locList = new LinkedList<Object[]>();

		/* Fetch epistasis relationship network from raw PRE files */
		QtxRawPre.Trait[] traitList = rawPre.traits();
		if (traitList.length == 0)
			throw new RuntimeException("No trait data found in raw PRE file.");

		for (QtxRawPre.Trait trait : traitList) { // traverse all traits
			for (int order : trait.getOrders()) { // traverse all epistasis-rank
				// Orders with no raw interaction text are skipped.
				if (trait.getRawInt(order) == null)
					continue;

				String[][] grid = TextUtil.getGrid(trait.getRawInt(order));
				String[] head = grid[0];
				// Row 0 is the header.
				String[][] data = Arrays.copyOfRange(grid, 1,
						grid.length);

				// Each line has NUM_COL_PER_LID columns per locus, followed by triplets of E, SE
				// and P. Example: order 2 with 17 header columns gives (17 - 8) / 3 = 3 triplets.
				int relPerLine = (head.length - NUM_COL_PER_LID * order)
						/ NUM_COL_PER_GBE;
				for (String[] line : data) {
					// make location ID of relationship
					StringBuilder rid = new StringBuilder();
					// Locus columns are id, markers "a-b", position and interval "lo-hi". Both are
					// split at the first '-' only, and a field without '-' fails when index 1 is
					// read.
					for (int i = 0; i < order; i++) {
						int offset = i * NUM_COL_PER_LID;
						String lid = line[offset + 0];
						// update location use in relationship
						if (locUseMap.containsKey(lid)) {
							locUseMap.put(lid, locUseMap.get(lid) + 1);
						} else {
							// make sequence of location
							locUseMap.put(lid, 1);
							locSeqMap.put(lid, genSeq);

							// save location info to locTable
							Object[] loc = new Object[LOC_HEAD.length];
							loc[0] = genSeq;
							loc[1] = lid;
							String[] mrks = line[offset + 1].split("-", 2);
							loc[2] = mrks[0];
							loc[3] = mrks[1];
							loc[4] = Double.parseDouble(line[offset + 2]);
							String[] ends = line[offset + 3].split("-", 2);
							loc[5] = Double.parseDouble(ends[0]);
							loc[6] = Double.parseDouble(ends[1]);
							locList.add(loc);

							genSeq++; // extend sequencing
						}

						rid.append(',');
						rid.append(lid);
					} // one interacting locus combination
					// Strips the leading comma, giving e.g. "q1,q2". Order must be at least 1, or
					// this fails on an empty builder.
					rid.deleteCharAt(0); // remove heading ','

					// save relation info to relTable
					for (int i = 0; i < relPerLine; i++) {
						int offset = NUM_COL_PER_LID * order + NUM_COL_PER_GBE
								* i;
						String eVal = line[offset + 0];
						String sVal = line[offset + 1];
						String pVal = line[offset + 2];
						Object[] rel = new Object[REL_HEAD.length];
						// A triplet with any non-numeric value is skipped before seq is used, so
						// SEQ stays gap-free.
						try { // jump over non-digit line
							rel[5] = Double.parseDouble(eVal);
							rel[6] = Double.parseDouble(sVal);
							rel[7] = Double.parseDouble(pVal);
						} catch (NumberFormatException x) {
							continue; // do not extend sequencing
						}

						// fill other columns
						rel[0] = seq; // START FROM 1
						rel[1] = rid.toString();
						rel[2] = trait.getName();
						String ge = head[offset];
						// The first order characters of the triplet header are the genetic type.
						// Anything after the next character is the environment, otherwise "M".
						// Example: order 2 with header "AA" gives "AA" and "M".
						rel[3] = ge.substring(0, order);
						rel[4] = ge.length() > order ? ge.substring(//
								order + 1, ge.length()) : "M";
						relList.add(rel);
						seq++; // extend sequencing
					}
				} // lines import
			}
		} // traits import

		// make location, relationship table
		locGrid = locList.toArray(new Object[0][]);
		intGrid = relList.toArray(new Object[0][]);
		GridData locData = new GridData(locGrid, LOC_HEAD, LOC_TYPE);
		GridData intData = new GridData(intGrid, REL_HEAD, REL_TYPE);

		// combine data
		locData.set("navigation_text", "RAW_LOCs");
		intData.set("navigation_text", "RAW_RELs");
		locData.set("view_text", "RAW_LOCs");
		intData.set("view_text", "INT_LOCs");
		this.add(locData);
		this.add(intData);

		// specific view and navigation
		this.set("navigation_text", "REPORTS");
		this.set("navigation_tool", "Raw QTL interactions extracted from *.pre file.");
		this.set("navigation_icon", IconUtil.load(QtxPrj.class,
				"QtxReport.ico", 24));
	}

}
