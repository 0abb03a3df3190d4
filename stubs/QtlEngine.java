/*
 * A plain stand-in for the QTL mapping engine (exe/QTL/Run), not the engine itself. It takes the
 * arguments QtlRun passes (-map_path, -txt_path, -out_path, -cfg_path, ...), reads the MAP file as
 * zju.bcl.def.QtxRawMap parses it (a _MarkerNumbers line, then *MapBegin*, a row of chromosome
 * names, rows of distances in cM from the marker before, one column per chromosome, and an end
 * row; the TXT markers lie on it in order), the TXT input and the settings QtlCfgDlg writes (its
 * defaults where one is missing) with QtxData. Per trait it keeps the markers whose single-marker
 * regression passes the permutation threshold (_Permutation_times shuffles, level _SL_QTL), the
 * best within each _filter_window; with _map_epistasis the products of kept marker pairs (of all
 * pairs with _2D_scan); the best one when none passes. It writes "_trait <n> <name>", then
 * _1D_effect/_1D_heritability (QTL, flanking markers, position, interval of -log10 P within 1 of
 * the peak and _test_window, effect triplets, those of environments below _SL_effect), the same
 * for pairs as _2D_, with _superior_genotype_prediction the code raising each QTL, with
 * _show_all_peaks the local peaks, then the settings used; _max_decimal gives the digits.
 * _SL_marker, _Gibbs_sample_size, _map_high_order_epistasis and _walk_speed change nothing here. Exits 0 with
 * a complete report, 2 on bad input.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QtlEngine {

	final QtxData d;
	final Map<Integer, String> ids = new LinkedHashMap<>(); // marker -> QTL id
	String[] chr;
	int[] chrOf; // per marker
	double[] pos; // per marker, cM from its chromosome's start, summed as QtlMrkMap sums them
	String num;

	public static void main(String[] args) {
		try {
			new QtlEngine(new QtxData(args));
			System.exit(0);
		} catch (Exception e) {
			System.err.println("QTL stand-in: " + e.getMessage());
			System.exit(2);
		}
	}

	QtlEngine(QtxData d) throws java.io.IOException {
		this.d = d;
		map(d.read("-map_path"));
		int times = d.cfg("_Permutation_times", 1000), dec = d.cfg("_max_decimal", 4);
		double sl = d.cfg("_SL_QTL", 0.05), slEffect = d.cfg("_SL_effect", 0.05), window = d.cfg("_filter_window", 10.0);
		boolean epistasis = d.cfg("_map_epistasis", 1) != 0, scan = d.cfg("_2D_scan", 1) != 0;
		boolean superior = d.cfg("_superior_genotype_prediction", 1) != 0, peaks = d.cfg("_show_all_peaks", 1) != 0;
		num = "%." + Math.max(1, dec) + "g";
		int[] all = new int[d.mrk.length];
		Arrays.setAll(all, m -> m);
		StringBuilder out = new StringBuilder("QTL mapping report of the stand-in engine\n\n");
		for (int t = 0; t < d.trt.length; t++) {
			System.out.format("Trait %d of %d: %s%n", t + 1, d.trt.length, d.trt[t]);
			List<int[]> one = d.select(t, QtxData.terms(1, all), times, sl), kept = new ArrayList<>();
			if (one.isEmpty())
				throw new IllegalArgumentException("No marker varies with trait " + d.trt[t] + ".");
			final int tt = t;
			one.sort((u, v) -> Double.compare(score(tt, v[0]), score(tt, u[0])));
			for (int[] u : one)
				if (peak(t, u[0]) && kept.stream().noneMatch(v -> chrOf[v[0]] == chrOf[u[0]] && Math.abs(pos[v[0]] - pos[u[0]]) < window))
					kept.add(u);
			out.append("_trait ").append(t + 1).append(' ').append(d.trt[t]).append("\n\n");
			write(out, t, kept, slEffect);
			int[] ms = kept.stream().mapToInt(u -> u[0]).sorted().toArray();
			List<int[]> pairs = QtxData.terms(2, scan ? all : ms);
			List<int[]> two = epistasis && !pairs.isEmpty() ? d.select(t, pairs, times, sl) : pairs;
			if (epistasis && !two.isEmpty())
				write(out, t, two, slEffect);
			if (superior) {
				out.append("_superior_genotype\nQTL\tCode\n");
				for (int[] u : kept) {
					double best = Double.NaN, effect = d.fit(d.y(t), d.term(u[0]))[0][0];
					for (double[] g : d.gen)
						if (!Double.isNaN(g[u[0]]) && (Double.isNaN(best) || (effect > 0 ? g[u[0]] > best : g[u[0]] < best)))
							best = g[u[0]];
					out.append(id(u[0])).append('\t').append(best).append('\n');
				}
				out.append('\n');
			}
			if (peaks) {
				out.append("_all_peaks_1D\nChromosome\tMarker\tPosition\tP\n");
				for (int m : all)
					if (peak(t, m))
						out.append(String.format(Locale.ROOT, "%s\t%s\t%s\t" + num + "%n", chr[chrOf[m]], d.mrk[m], pos[m],
								Math.pow(10, -score(t, m))));
				out.append('\n');
			}
		}
		out.append("_Configuration_setting_in_computation\n");
		out.append(String.format(Locale.ROOT, "_map_epistasis = %d%n_2D_scan = %d%n_Permutation_times = %d%n_SL_QTL = %s%n"
				+ "_SL_effect = %s%n_filter_window = %s%n_test_window = %s%n_superior_genotype_prediction = %d%n"
				+ "_show_all_peaks = %d%n_max_decimal = %d%n", epistasis ? 1 : 0, scan ? 1 : 0, times, sl, slEffect,
				window, d.cfg("_test_window", 10.0), superior ? 1 : 0, peaks ? 1 : 0, dec));
		d.save(out);
	}

	/** Marker positions from the MAP text, dealt to the chromosomes in turn as QtxRawMap deals them. */
	void map(String text) {
		List<String[]> rows = new ArrayList<>();
		for (String line : text.split("\r\n|\n|\r"))
			if (!line.trim().isEmpty())
				rows.add(line.trim().split("\t| +"));
		int at = 0, begin = -1, total = 0;
		String[] counts = null;
		for (String[] row : rows) {
			if (row[0].equalsIgnoreCase("_MarkerNumbers"))
				counts = Arrays.copyOfRange(row, 1, row.length);
			if (row[0].equalsIgnoreCase("*MapBegin*") && begin < 0)
				begin = at;
			at++;
		}
		if (counts == null || begin < 0 || begin + 2 >= rows.size())
			throw new IllegalArgumentException("The MAP file needs a _MarkerNumbers line and a *MapBegin* block.");
		int[] n = new int[counts.length], filled = new int[counts.length];
		for (int c = 0; c < n.length; c++)
			total += n[c] = Integer.parseInt(counts[c]);
		if (total != d.mrk.length)
			throw new IllegalArgumentException("The MAP file has " + total + " markers, the TXT file " + d.mrk.length + ".");
		chr = Arrays.copyOfRange(rows.get(begin + 1), 1, n.length + 1);
		chrOf = new int[total];
		pos = new double[total];
		double[][] gap = new double[n.length][];
		for (int c = 0; c < n.length; c++)
			gap[c] = new double[n[c]];
		int c = 0, dealt = 0;
		for (String[] row : rows.subList(begin + 2, rows.size() - 1))
			for (String cell : Arrays.copyOfRange(row, 1, row.length)) {
				if (cell.isEmpty())
					continue;
				while (dealt < total && filled[c] == n[c])
					c = (c + 1) % n.length;
				if (dealt++ == total)
					throw new IllegalArgumentException("The MAP block holds more distances than _MarkerNumbers gives.");
				gap[c][filled[c]++] = Double.parseDouble(cell);
				c = (c + 1) % n.length;
			}
		if (dealt < total)
			throw new IllegalArgumentException("The MAP block holds " + dealt + " distances, _MarkerNumbers " + total + ".");
		for (int k = 0, m = 0; k < n.length; k++) {
			double p = 0;
			for (double g : gap[k]) {
				chrOf[m] = k;
				pos[m++] = p += g;
			}
		}
	}

	/** Whether marker m's -log10 P for trait t is at least its neighbours' on its chromosome. */
	boolean peak(int t, int m) {
		return (m == 0 || chrOf[m - 1] != chrOf[m] || score(t, m - 1) <= score(t, m))
				&& (m + 1 == chrOf.length || chrOf[m + 1] != chrOf[m] || score(t, m + 1) <= score(t, m));
	}

	double score(int t, int m) {
		return QtxData.score(d.fit(d.y(t), d.term(m)));
	}

	String id(int m) {
		return ids.computeIfAbsent(m, k -> "Q" + (ids.size() + 1));
	}

	/** "QTL MkA-MkB Position lo-hi" of marker m for trait t. */
	String locus(int t, int m) {
		int next = m + 1 < chrOf.length && chrOf[m + 1] == chrOf[m] ? m + 1 : m - 1;
		double top = score(t, m), window = d.cfg("_test_window", 10.0);
		int lo = m, hi = m;
		// The interval reaches to the first marker on each side whose -log10 P falls more than 1 below.
		while (lo > 0 && chrOf[lo - 1] == chrOf[m] && pos[m] - pos[lo - 1] <= window)
			if (score(t, --lo) < top - 1)
				break;
		while (hi + 1 < chrOf.length && chrOf[hi + 1] == chrOf[m] && pos[hi + 1] - pos[m] <= window)
			if (score(t, ++hi) < top - 1)
				break;
		return id(m) + "\t" + d.mrk[Math.min(m, next)] + "-" + d.mrk[Math.max(m, next)] + "\t" + pos[m] + "\t" + pos[lo] + "-" + pos[hi];
	}

	/** The _kD_effect and _kD_heritability sections of trait t for terms of one order k. */
	void write(StringBuilder out, int t, List<int[]> terms, double slEffect) {
		int k = terms.get(0).length;
		String type = "AA".substring(0, k), sub = k == 1 ? "" : "_i";
		StringBuilder eff = new StringBuilder(), her = new StringBuilder();
		for (int i = 0; i < k; i++, sub = "_j") {
			eff.append("QTL" + sub + "\tInterval" + sub + "\tPosition" + sub + "\tRange" + sub + "\t");
			her.append("QTL" + sub + "\t");
		}
		for (int e = -1; e < (d.env.length > 1 ? d.env.length : 0); e++) {
			String name = e < 0 ? type : type + "E" + d.env[e];
			eff.append(name).append("\tSE\tP\t");
			her.append("h2(").append(name).append(")\t");
		}
		for (int[] term : terms) {
			double[][] fit = d.fit(d.y(t), d.term(term));
			eff.append('\n');
			her.append('\n');
			for (int m : term) {
				eff.append(locus(t, m)).append('\t');
				her.append(id(m)).append('\t');
			}
			for (int e = 0; e < fit.length; e++) {
				double[] r = fit[e];
				eff.append(e > 0 && r[2] >= slEffect ? "-\t-\t-\t" : String.format(Locale.ROOT, num + "\t" + num + "\t" + num + "\t", r[0], r[1], r[2]));
				her.append(String.format(Locale.ROOT, num + "\t", r[3]));
			}
		}
		out.append("_").append(k).append("D_effect\n").append(eff.toString().replace("\t\n", "\n").trim()).append("\n\n");
		out.append("_").append(k).append("D_heritability\n").append(her.toString().replace("\t\n", "\n").trim()).append("\n\n");
	}
}
