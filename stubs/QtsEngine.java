/*
 * A plain stand-in for the QTS engine (exe/QTS/Run), not the engine itself. It takes the arguments
 * QtsRun passes (-src_type 0 -txt_path, or -src_type 1 -gno_path -pno_path; -out_path, -cfg_path,
 * ...), reads the input and the settings QtsCfgDlg writes (its defaults where one is missing) with
 * QtxData, and for each trait writes "_trait <n> <name>", then the _kD_effect and _kD_heritability
 * sections of the SNPs (order 1, all markers) whose effect passes the permutation threshold
 * (_Permutation_times shuffles, level _SL_QTL), or the best one when none passes; with
 * _map_epistasis also the SNP pairs (all pairs with _2D_scan, else the pairs among the SNPs with P
 * below _SL_marker) and with _map_high_order_epistasis the triples among those SNPs, at level
 * _SL_effect. Heritability rows are keyed by chr-mrk, as the effect rows are. _Gibbs_sample_size
 * and _superior_genotype_prediction change nothing here. Exits 0 with a complete report, 2 on bad
 * input.
 */
import java.io.IOException;

public class QtsEngine extends QtxData {

	QtsEngine(String[] args) throws IOException {
		super(args);
	}

	@Override
	String herKey(int m) {
		return locus(m).split("\t")[0];
	}

	public static void main(String[] args) {
		try {
			QtsEngine d = new QtsEngine(args);
			boolean epistasis = d.cfg("_map_epistasis", 1) != 0, high = d.cfg("_map_high_order_epistasis", 1) != 0;
			boolean scan = d.cfg("_2D_scan", 1) != 0;
			int times = d.cfg("_Permutation_times", 1000);
			double slMarker = d.cfg("_SL_marker", 0.05), slQtl = d.cfg("_SL_QTL", 0.05), slEffect = d.cfg("_SL_effect", 0.05);
			int order = epistasis ? high ? 3 : 2 : 1;
			StringBuilder out = new StringBuilder();
			for (int t = 0; t < d.trt.length; t++)
				d.trait(out, t, order, scan ? 2 : 1, times, slMarker, slQtl, slEffect);
			out.append("_Configuration_setting_in_computation\n");
			out.append(String.format("_map_epistasis = %d%n_map_high_order_epistasis = %d%n_2D_scan = %d%n_Permutation_times = %d%n"
					+ "_SL_marker = %s%n_SL_QTL = %s%n_SL_effect = %s%n", epistasis ? 1 : 0, high ? 1 : 0, scan ? 1 : 0, times,
					slMarker, slQtl, slEffect));
			d.save(out);
			System.exit(0);
		} catch (Exception e) {
			System.err.println("QTS stand-in: " + e.getMessage());
			System.exit(2);
		}
	}
}
