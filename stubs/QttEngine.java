/*
 * A plain stand-in for the QTT engine (exe/QTT/Run), not the engine itself. It takes the arguments
 * QttRun passes (-src_form 0 -txt_path, or -src_form 1 -gno_path -pno_path; -out_path, -cfg_path,
 * ...), reads the input and the settings QttCfgDlg writes (its defaults where one is missing) with
 * QtxData, and for each trait writes, for orders 1 up to _mapping_order, the markers (order 1) and
 * the marker pairs and triples among the markers with P below _SL_marker (higher orders) whose
 * effect passes the permutation threshold (_Permutation_times shuffles, level _SL_QTL for order 1
 * and _SL_effect above), or the best one when none passes: "_trait <n> <name>", then
 * _kD_effect and _kD_heritability sections, and the settings used. _Gibbs_sample_size and
 * _superior_genotype_prediction change nothing here. Exits 0 with a complete report, 2 on bad input.
 */
public class QttEngine {

	public static void main(String[] args) {
		try {
			QtxData d = new QtxData(args);
			int order = Math.max(1, Math.min(3, d.cfg("_mapping_order", 2)));
			int times = d.cfg("_Permutation_times", 1000);
			double slMarker = d.cfg("_SL_marker", 0.05), slQtl = d.cfg("_SL_QTL", 0.05), slEffect = d.cfg("_SL_effect", 0.05);
			StringBuilder out = new StringBuilder();
			for (int t = 0; t < d.trt.length; t++)
				d.trait(out, t, order, 1, times, slMarker, slQtl, slEffect);
			out.append("_Configuration_setting_in_computation\n");
			out.append(String.format("_mapping_order = %d%n_Permutation_times = %d%n_SL_marker = %s%n_SL_QTL = %s%n_SL_effect = %s%n",
					order, times, slMarker, slQtl, slEffect));
			d.save(out);
			System.exit(0);
		} catch (Exception e) {
			System.err.println("QTT stand-in: " + e.getMessage());
			System.exit(2);
		}
	}
}
