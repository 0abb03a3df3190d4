/*
 * Builds a report tree node from a parsed pre file. For each trait and interaction order, it reads
 * the raw interaction table into rows holding loci, trait, effect type, environment, value,
 * standard error and P, then pairs rows with values from the matching heritability table. Rows
 * whose numbers fail to parse are dropped and P becomes -log10(P). Surviving rows get sequence
 * numbers, and per-locus maps record first-seen order, use counts and traits. The rows become
 * intGrid, and one row per locus becomes locGrid, sorted on chromosome and marker; both are added
 * as child GridData nodes, all inside the constructor.
 */
package zju.bcl.qtt.dat;

import api.dat.def.GridData;
import api.dat.inf.Naviable;
import api.tree.BaseTree;
import api.utl.IconUtil;
import api.utl.MiscUtil;
import api.utl.TextUtil;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import zju.bcl.QtxPrj;
import zju.bcl.def.QtxRawPre;
import zju.bcl.exp.NoneLociEffectException;

/**
 * Tree node whose two children are the locus grid, added first, and the interaction grid, added
 * second.
 */
public class QttRelDat extends BaseTree implements Naviable {
    private static final long serialVersionUID = 4859489386526647983L;
    /**
     * Column names of locGrid; LOC_TYPE gives each column's type, index for index.
     */
    public static final String[] LOC_HEAD = {"SEQ", "ID", "CHR", "MRK", "USE", "Traits"};
    public static final Class<?>[] LOC_TYPE = {Integer.class, String.class, String.class, Integer.class, Integer.class, String.class};
    /**
     * Column names of intGrid; E_VAL, SE and -LG(P) sit at indices 5 to 7, and H^2 at index 8
     * stays null when no heritability parses for the row.
     */
    public static final String[] REL_HEAD = {"SEQ", "EXPs", "Trait", "E_TYP", "E_ENV", "E_VAL", "SE", "-LG(P)", "H^2"};
    public static final Class<?>[] REL_TYPE = {Integer.class, String.class, String.class, String.class, String.class, Double.class, Double.class, Double.class, Double.class};
    /**
     * In the interaction table each locus has two leading columns, a "chr-marker" name then the
     * locus id, and each effect has three columns: value, SE and P.
     */
    private static final int NUM_COL_PER_LID = 2;
    private static final int NUM_COL_PER_GBE = 3;
    /**
     * In a heritability table each locus has one leading column and each effect one value column.
     */
    private static final int NUM_COL_PER_HER = 1;

    /**
     * Sequence numbers start at 1, so a locGrid row index is sequence minus this; it also skips
     * the header row of a heritability grid.
     */
    public static final int SEQ_BAS = 1;

    public final Object[][] intGrid;
    public final Object[][] locGrid;
    /**
     * The maps are keyed by lowercased locus id; locChrMap and locMrkMap hold every locus read,
     * while the sequence, use and trait maps hold only loci of interaction rows whose numbers
     * parsed.
     */
    public final LinkedHashMap<String, String> locPhnMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, Integer> locSeqMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, Integer> locUseMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, String> locChrMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, Integer> locMrkMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, Object[]> locMap = new LinkedHashMap<>();

    /**
     * @param rawPre
     *            : raw data successfully read from pre file;
     */
    public QttRelDat(QtxRawPre rawPre) {
        super();

        // Step 1. Collect all data;

        LinkedList<Object[]> intList = new LinkedList<>();
        LinkedList<Object[]> herList = new LinkedList<>();
        if (rawPre.traits().length == 0) {
            // With no traits there are no locus effects to report.
            throw new NoneLociEffectException();
        }
        QtxRawPre.Trait[] traits = rawPre.traits();

        for (QtxRawPre.Trait trait : traits) {
            for (int order : trait.getOrders()) {
                // An order without an interaction table is skipped together with its heritability
                // table.
                if (trait.getRawInt(order) == null) {
                    continue;
                }

                // 1.1 Collect interactions;
                String[][] grid = TextUtil.getGrid(trait.getRawInt(order));
                String[] head = grid[0];
                String[][] data = Arrays.copyOfRange(grid, 1, grid.length);
                // Example: order 2 gives relCol 4, and a 10-column header then holds (10 - 4) / 3
                // = 2 effects.
                int relCol = NUM_COL_PER_LID * order;
                int relNum = (head.length - relCol) / NUM_COL_PER_GBE;
                // Index of the first entry this table adds; heritability values pair with entries
                // starting here.
                int intBas = intList.size();

                for (String[] line : data) {
                    LinkedList<String> ids = new LinkedList<>();

                    for (int col = 0; col < relCol; col += NUM_COL_PER_LID) {
                        String[] qtl = line[col].split("-");
                        // "3-120" gives chr "3" and marker 120; a name without a dash gives chr
                        // "0" and must itself parse as an integer.
                        String chr = qtl.length > 1 ? qtl[0] : "0";
                        Integer mrk = Integer.valueOf(qtl[qtl.length - 1]);
                        String loc = line[col + 1].toLowerCase();
                        // A later row for the same locus overwrites its chromosome and marker.
                        locChrMap.put(loc, chr);
                        locMrkMap.put(loc, mrk);
                        // Add it to the list;
                        ids.add(loc);
                    }

                    for (int relIdx = 0; relIdx < relNum; relIdx++) {
                        Object[] entry = new Object[REL_HEAD.length];
                        entry[1] = TextUtil.getLine(ids, ",");
                        entry[2] = trait.getName();
                        String ge = head[relCol + NUM_COL_PER_GBE * relIdx];
                        // The regex "." matches any character, so each of the first order
                        // characters becomes Q, e.g. order 2 gives "QQ".
                        entry[3] = ge.substring(0, order).replaceAll(".", "Q");
                        // The character right after the first order characters is skipped as a
                        // separator, so header "ab.e1" at order 2 gives environment "e1"; a header
                        // only order long gives "M".
                        entry[4] = ge.length() > order ? ge.substring(order + 1, ge.length()) : "M";
                        // Values stay strings here and are parsed in Step 2.
                        entry[5] = line[relCol + NUM_COL_PER_GBE * relIdx + 0];
                        entry[6] = line[relCol + NUM_COL_PER_GBE * relIdx + 1];
                        entry[7] = line[relCol + NUM_COL_PER_GBE * relIdx + 2];
                        intList.add(entry);
                    }
                }

                // 1.2 Collect Heritabilities of interactions;
                if (trait.getRawHer(order) == null) {
                    // Without a heritability table, this order's entries keep H^2 null.
                    continue;
                }
                grid = TextUtil.getGrid(trait.getRawHer(order));
                // The header is cut or padded to the width of the first data row, so the grid
                // needs at least one data row.
                head = Arrays.copyOf(grid[0], grid[1].length);
                data = Arrays.copyOfRange(grid, SEQ_BAS, grid.length);
                relCol = NUM_COL_PER_HER * order;
                // Heritabilities go one for one, row by row, with this table's interactions.
                Iterator<Object[]> rels = intList.listIterator(intBas);

                for (int col = relCol; col < head.length; col++) {
                    // Strips the "h^2(" prefix and ")" suffix, so "h^2(ab.e1)" becomes "ab.e1".
                    head[col] = head[col].substring("h^2(".length(), head[col].length() - ")".length());
                }

                for (int rowIdx = 0; rowIdx < data.length; rowIdx++) {
                    String[] line = data[rowIdx];
                    for (int j = relCol; j < head.length; j++) {
                        String e = head[j].length() > order ? head[j].substring(order + 1, head[j].length()) : "M";
                        // A header exactly order + 1 long yields an empty environment; that column
                        // is skipped without using up an interaction.
                        if (e.isEmpty()) {
                            continue;
                        }
                        Object[] entry = new Object[NUM_COL_PER_HER + 1];
                        try {
                            // A row shorter than the header raises an index exception, reported
                            // with trait, order, row and column.
                            entry[0] = line[j];
                        } catch (Exception exp) {
                            String format = "Malformation detected:\n\tTrait: %s\n\tTable: %s\n\torder: %dD\n\trow= %d, column= %d";
                            throw new RuntimeException(String.format(format, trait, "heritability", order, rowIdx, j));
                        }
                        // Values beyond this table's interactions are dropped; the iterator only
                        // reaches entries added for this order, since nothing is appended after
                        // intBas yet.
                        if (rels.hasNext()) {
                            entry[NUM_COL_PER_HER] = rels.next();
                            herList.add(entry);
                        }
                    }
                }
            }
        }

        // Step 2. Maps;
        Iterator<Object[]> intIterator = intList.iterator();
        locPhnMap.clear();
        locSeqMap.clear();
        locUseMap.clear();

        int locSeq = SEQ_BAS; // Loc_Sequence [1, 2, 3, ...]
        int relSeq = SEQ_BAS; // Rel_Sequence [1, 2, 3, ...]
        while (intIterator.hasNext()) {
            Object[] intEntry = intIterator.next();
            try {
                intEntry[5] = Double.parseDouble(intEntry[5].toString());
                intEntry[6] = Double.parseDouble(intEntry[6].toString());
                intEntry[7] = Double.parseDouble(intEntry[7].toString());
                // Stores -log10(P), so P = 0.001 becomes 3.0.
                intEntry[7] = -Math.log10((Double) intEntry[7]);
            } catch (NumberFormatException e) {
                // A row with any non-numeric value leaves intList, gets no sequence number and is
                // not counted in the locus maps.
                intIterator.remove();
                continue;
            }
            intEntry[0] = relSeq++; // Rel_Sequence [1, 2, 3, ...]
            String[] locs = intEntry[1].toString().split(",");
            for (String loc : locs) {
                // The first surviving row that names a locus decides its sequence number.
                if (!locSeqMap.containsKey(loc)) {
                    locSeqMap.put(loc, locSeq++);
                }
                if (!locUseMap.containsKey(loc)) {
                    locUseMap.put(loc, 1);
                } else {
                    locUseMap.put(loc, locUseMap.get(loc) + 1);
                }
                if (!locPhnMap.containsKey(loc)) {
                    locPhnMap.put(loc, intEntry[2].toString());
                } else if (!locPhnMap.get(loc).endsWith(intEntry[2].toString())) {
                    locPhnMap.put(loc, locPhnMap.get(loc) + "," + intEntry[2].toString());
                }
            }
        }

        // Step 3. put Heritabilities to intList;
        Iterator<Object[]> herIterator = herList.listIterator();
        while (herIterator.hasNext()) {
            Object[] herEntry = herIterator.next();
            Object[] intEntry = (Object[]) herEntry[NUM_COL_PER_HER];
            try {
                // The parsed heritability fills the H^2 column of the paired row; an unparsable
                // value leaves it null and drops the pair.
                intEntry[8] = Double.parseDouble(herEntry[0].toString());
            } catch (Exception exp) {
                herIterator.remove();
            }
        }

        // Step 4. put data into grids;
        intGrid = intList.toArray(new Object[0][]);
        locGrid = new Object[locSeqMap.size()][LOC_HEAD.length];
        for (Map.Entry<String, Integer> entry : locSeqMap.entrySet()) {
            // Locus sequences run 1 to n with no gaps, so each locus fills exactly one row.
            int index = entry.getValue() - SEQ_BAS;
            int j = 0;
            locGrid[index][j++] = entry.getValue();
            locGrid[index][j++] = entry.getKey();
            locGrid[index][j++] = locChrMap.get(entry.getKey());
            locGrid[index][j++] = locMrkMap.get(entry.getKey());
            locGrid[index][j++] = locUseMap.get(entry.getKey());
            locGrid[index][j++] = locPhnMap.get(entry.getKey());
        }

        // Orders chromosome names: if either starts with a letter, differing first characters
        // decide; otherwise shorter comes first, then character by character. So "2" precedes "10"
        // and "10" precedes "x". Names must be non-empty since the first character is read.
        Comparator<String> ChrComparator = new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                char[] chr1 = o1.toLowerCase().toCharArray();
                char[] chr2 = o2.toLowerCase().toCharArray();
                if (Character.isLetter(chr1[0]) || Character.isLetter(chr2[0])) {
                    if (chr1[0] > chr2[0]) {
                        return 1;
                    }
                    if (chr1[0] < chr2[0]) {
                        return -1;
                    }
                }
                if (chr1.length > chr2.length) {
                    return 1;
                }
                if (chr1.length < chr2.length) {
                    return -1;
                }
                for (int i = 0; i < chr1.length; i++) {
                    if (chr1[i] > chr2[i]) {
                        return 1;
                    }
                    if (chr1[i] < chr2[i]) {
                        return -1;
                    }
                }
                return 0;
            }
        };
        // Sorts rows with a comparator chained on the CHR column (index 2, using ChrComparator)
        // and then the MRK column (index 3); afterwards the SEQ column need not match row
        // position.
        Arrays.sort(locGrid, MiscUtil.gridcomp().more(2, String.class, 1, ChrComparator).more(3, Integer.class, 1));

        GridData locData = new GridData(locGrid, LOC_HEAD, LOC_TYPE);
        GridData intData = new GridData(intGrid, REL_HEAD, REL_TYPE);
        locData.set("navigation_text", "RAW_LOCs");
        intData.set("navigation_text", "RAW_RELs");
        locData.set("view_text", "RAW_LOCs");
        intData.set("view_text", "RAW_RELs");
        // The locus grid goes in first and the interaction grid second, which sets their order
        // among this node's children.
        add(locData);
        add(intData);
        set("navigation_text", "REPORTS");
        set("navigation_tool", "Raw QTT interactions extracted from *.pre file.");
        set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxReport.ico", 24));
    }
}
