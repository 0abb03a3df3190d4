/*
 * Shared part of the plain stand-ins for the mapping engines (exe/QTL/Run, exe/QTT/Run,
 * exe/QTS/Run); not the engines themselves. It reads the engine's arguments, the TXT input (or the
 * GNO + PNO pair: the marker block and the trait block of the TXT format, each as it stands there)
 * and the settings file at -cfg_path, fits each trait on single markers and on marker products
 * within environments, and writes the effect and heritability sections of a report.
 *
 * TXT, as zju.bcl.def.QtxRawTxt parses it: header lines (_Population, _Genotypes, ...), an optional
 * "_MarkerCode P1=2 P2=0 F1=1" line, then "*MarkerBegin*", a header row "Ind <marker>...", one row
 * per individual "<id> <code>..." ("." missing), an end line ("*MarkerEnd*"), then "*TraitBegin*",
 * a header row "Env Ind <trait>...", one row per observation "<env> <id> <value>..." ("." missing),
 * and an end line ("*TraitEnd*"). Cells are split on tabs or runs of spaces, ";" is dropped.
 * A code is read as a number (a symbol of _MarkerCode stands for its code). A marker name holding
 * two numbers, such as c2m5, gives chromosome 2 and marker 5; otherwise chromosome 1 and its column.
 */
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class QtxData {

	static final String[] TOKENS = { "_Population", "_Genotypes", "_Observations", "_Environments",
			"_Replications", "_TraitNumber", "_TotalMarker", "_MarkerCode", "*MarkerBegin*",
			"_Subscripts", "*TraitBegin*" };

	final Map<String, String> arg = new HashMap<>();
	final Properties cfg = new Properties();
	String[] mrk, ind, trt, env;
	double[][] gen; // [individual][marker], NaN where missing
	int[] obsEnv, obsInd; // per observation
	double[][] obs; // [observation][trait], NaN where missing

	/** Reads "-name value" arguments, the settings at -cfg_path and the input -src_form (or -src_type) names. */
	QtxData(String[] args) throws IOException {
		for (int i = 0; i + 1 < args.length; i += 2)
			arg.put(args[i], args[i + 1]);
		String cfgPath = arg.get("-cfg_path");
		if (cfgPath != null && new File(cfgPath).isFile())
			try (Reader r = Files.newBufferedReader(Paths.get(cfgPath), StandardCharsets.ISO_8859_1)) {
				cfg.load(r);
			}
		if ("1".equals(arg.get("-src_form")) || "1".equals(arg.get("-src_type")))
			parse(read("-gno_path") + "\n" + read("-pno_path"));
		else
			parse(read("-txt_path"));
		System.out.format("Read %d individuals, %d markers, %d observations of %d traits in %d environments.%n",
				ind.length, mrk.length, obs.length, trt.length, env.length);
	}

	String read(String name) throws IOException {
		if (arg.get(name) == null)
			throw new IllegalArgumentException("Missing argument " + name + ".");
		System.out.println("Reading " + arg.get(name));
		return new String(Files.readAllBytes(Paths.get(arg.get(name))), StandardCharsets.ISO_8859_1);
	}

	int cfg(String key, int def) {
		return Integer.parseInt(cfg.getProperty(key, String.valueOf(def)).trim());
	}

	double cfg(String key, double def) {
		return Double.parseDouble(cfg.getProperty(key, String.valueOf(def)).trim());
	}

	/** The first section of a token, from it to the next token, trimmed, as QtxRawTxt cuts it. */
	static String section(String text, String token) {
		TreeMap<Integer, String> at = new TreeMap<>();
		for (String t : TOKENS) {
			Matcher m = Pattern.compile("(^|\\s)" + Pattern.quote(t) + "($|\\s)", Pattern.CASE_INSENSITIVE).matcher(text);
			while (m.find())
				at.put(m.start(), t);
		}
		at.put(text.length(), "");
		for (Map.Entry<Integer, String> e : at.entrySet())
			if (e.getValue().equals(token))
				return text.substring(e.getKey(), at.higherKey(e.getKey())).trim();
		return null;
	}

	/** The rows of a block less its first and last row, cells split as QtxRawTxt splits them. */
	static String[][] block(String text, String token) {
		String s = section(text, token);
		if (s == null)
			return null;
		String[] rows = s.replace(";", "").split("([ \t]*(\r\n|\n|\r)[ \t]*)++");
		String[][] grid = new String[Math.max(0, rows.length - 2)][];
		for (int i = 0; i < grid.length; i++)
			grid[i] = rows[i + 1].split(" *\t *| +");
		return grid;
	}

	void parse(String text) {
		String[][] g = block(text, "*MarkerBegin*"), p = block(text, "*TraitBegin*");
		if (g == null || p == null)
			throw new IllegalArgumentException("Missing *MarkerBegin* or *TraitBegin* block.");
		if (g.length < 2 || g[0].length < 2 || p.length < 2 || p[0].length < 3)
			throw new IllegalArgumentException("The marker or trait block has no data.");
		Map<String, String> code = new HashMap<>();
		String line = section(text, "_MarkerCode");
		for (String s : line == null ? new String[0] : line.split("[\r\n]")[0].split("\\s+"))
			if (s.contains("="))
				code.put(s.split("=")[0], s.split("=")[1]);
		mrk = Arrays.copyOfRange(g[0], 1, g[0].length);
		ind = new String[g.length - 1];
		gen = new double[ind.length][mrk.length];
		Map<String, Integer> indIdx = new HashMap<>();
		for (int i = 0; i < ind.length; i++) {
			String[] row = width(g[i + 1], g[0].length, "marker");
			indIdx.put(ind[i] = row[0], i);
			for (int m = 0; m < mrk.length; m++)
				gen[i][m] = number(code.getOrDefault(row[m + 1], row[m + 1]));
		}
		trt = Arrays.copyOfRange(p[0], 2, p[0].length);
		obs = new double[p.length - 1][trt.length];
		obsEnv = new int[obs.length];
		obsInd = new int[obs.length];
		List<String> envs = new ArrayList<>();
		for (int k = 0; k < obs.length; k++) {
			String[] row = width(p[k + 1], p[0].length, "trait");
			if (!envs.contains(row[0]))
				envs.add(row[0]);
			obsEnv[k] = envs.indexOf(row[0]);
			if (!indIdx.containsKey(row[1]))
				throw new IllegalArgumentException("Individual " + row[1] + " of the trait block has no genotype.");
			obsInd[k] = indIdx.get(row[1]);
			for (int t = 0; t < trt.length; t++)
				obs[k][t] = number(row[t + 2]);
		}
		env = envs.toArray(new String[0]);
	}

	static String[] width(String[] row, int n, String what) {
		if (row.length != n)
			throw new IllegalArgumentException("A row of the " + what + " block has " + row.length
					+ " cells, its header " + n + ": " + String.join(" ", row));
		return row;
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** "chr-mrk LocId" of marker m. */
	String locus(int m) {
		Matcher n = Pattern.compile("\\D*(\\d+)\\D+(\\d+)\\D*").matcher(mrk[m]);
		return (n.matches() ? Integer.parseInt(n.group(1)) + "-" + Integer.parseInt(n.group(2)) : "1-" + (m + 1))
				+ "\t" + mrk[m];
	}

	/** The key of marker m in heritability rows. */
	String herKey(int m) {
		return mrk[m];
	}

	double[] y(int t) {
		double[] y = new double[obs.length];
		for (int k = 0; k < y.length; k++)
			y[k] = obs[k][t];
		return y;
	}

	/** The regressor of a term per observation: the product of its markers' codes, each centred. */
	double[] term(int... ms) {
		double[] x = new double[obs.length];
		Arrays.fill(x, 1);
		for (int m : ms) {
			double sum = 0, n = 0;
			for (double[] row : gen)
				if (!Double.isNaN(row[m])) {
					sum += row[m];
					n++;
				}
			for (int k = 0; k < x.length; k++)
				x[k] *= gen[obsInd[k]][m] - sum / n;
		}
		return x;
	}

	/**
	 * Fits y on x within environments. Rows {E, SE, P, h2}: the common effect, then, with more
	 * than one environment, its deviation in each; null when x does not vary.
	 */
	double[][] fit(double[] y, double[] x) {
		int ne = env.length;
		double[] sy = new double[ne], sx = new double[ne], n = new double[ne], sxx = new double[ne], sxy = new double[ne];
		for (int k = 0; k < y.length; k++)
			if (!Double.isNaN(y[k]) && !Double.isNaN(x[k])) {
				sy[obsEnv[k]] += y[k];
				sx[obsEnv[k]] += x[k];
				n[obsEnv[k]]++;
			}
		double mean = sum(sy) / sum(n), syy = 0, wyy = 0;
		for (int k = 0; k < y.length; k++)
			if (!Double.isNaN(y[k]) && !Double.isNaN(x[k])) {
				int e = obsEnv[k];
				double dx = x[k] - sx[e] / n[e], dy = y[k] - sy[e] / n[e];
				sxx[e] += dx * dx;
				sxy[e] += dx * dy;
				wyy += dy * dy;
				syy += (y[k] - mean) * (y[k] - mean);
			}
		double df = sum(n) - 2 * ne, b = sum(sxy) / sum(sxx), rss = wyy;
		if (!(sum(sxx) > 0) || df < 1 || !(syy > 0))
			return null;
		for (int e = 0; e < ne; e++)
			rss -= sxx[e] > 0 ? sxy[e] * sxy[e] / sxx[e] : 0;
		double s2 = Math.max(rss, 0) / df;
		double[][] rows = new double[ne > 1 ? ne + 1 : 1][];
		rows[0] = row(b, Math.sqrt(s2 / sum(sxx)), sum(sxx), syy);
		for (int e = 0; ne > 1 && e < ne; e++)
			rows[e + 1] = sxx[e] > 0 ? row(sxy[e] / sxx[e] - b, Math.sqrt(s2 / sxx[e]), sxx[e], syy) : new double[] { 0, 0, 1, 0 };
		return rows;
	}

	static double[] row(double effect, double se, double sxx, double syy) {
		return new double[] { effect, se, p(se > 0 ? effect / se : effect == 0 ? 0 : Double.POSITIVE_INFINITY),
				effect * effect * sxx / syy };
	}

	static double sum(double[] a) {
		double s = 0;
		for (double v : a)
			s += v;
		return s;
	}

	/** Two-sided P of a normal deviate, kept above zero. */
	static double p(double z) {
		double a = Math.abs(z) / Math.sqrt(2), t = 1 / (1 + a / 2);
		double erfc = t * Math.exp(-a * a - 1.26551223 + t * (1.00002368 + t * (0.37409196 + t * (0.09678418
				+ t * (-0.18628806 + t * (0.27886807 + t * (-1.13520398 + t * (1.48851587 + t * (-0.82215223
						+ t * 0.17087277)))))))));
		return Math.min(1, Math.max(erfc, Double.MIN_NORMAL));
	}

	/** Every set of k markers among the given ones, in order. */
	static List<int[]> terms(int k, int[] ms) {
		List<int[]> all = new ArrayList<>();
		if (k == 0)
			all.add(new int[0]);
		else
			for (int i = ms.length - 1; i >= k - 1; i--)
				for (int[] head : terms(k - 1, Arrays.copyOf(ms, i))) {
					int[] t = Arrays.copyOf(head, k);
					t[k - 1] = ms[i];
					all.add(t);
				}
		all.sort((u, v) -> Arrays.compare(u, v));
		return all;
	}

	/**
	 * The terms whose common effect on trait t passes the (1 - level) quantile of the best -log10 P
	 * over all terms with the trait shuffled within environments `times` times (the plain
	 * -log10(level) when times is 0); the best term alone when none passes.
	 */
	List<int[]> select(int t, List<int[]> terms, int times, double level) {
		double[] y = y(t), best = new double[times];
		List<double[]> xs = new ArrayList<>();
		for (int[] term : terms)
			xs.add(term(term));
		Random rnd = new Random(times);
		for (int r = 0; r < times; r++) {
			double[] s = y.clone();
			for (int e = 0; e < env.length; e++) {
				List<Double> in = new ArrayList<>();
				for (int k = 0; k < y.length; k++)
					if (obsEnv[k] == e)
						in.add(y[k]);
				Collections.shuffle(in, rnd);
				for (int k = 0, i = 0; k < y.length; k++)
					if (obsEnv[k] == e)
						s[k] = in.get(i++);
			}
			for (double[] x : xs)
				best[r] = Math.max(best[r], score(fit(s, x)));
			if ((r + 1) % Math.max(1, times / 10) == 0)
				System.out.format("  %s: permutation %d of %d%n", trt[t], r + 1, times);
		}
		Arrays.sort(best);
		double cut = times == 0 ? -Math.log10(level) : best[Math.max(0, Math.min(times - 1, (int) (times * (1 - level))))];
		List<int[]> kept = new ArrayList<>();
		int top = -1;
		for (int i = 0; i < terms.size(); i++) {
			double s = score(fit(y, xs.get(i)));
			if (s >= cut && s > 0)
				kept.add(terms.get(i));
			if (s > 0 && (top < 0 || s > score(fit(y, xs.get(top)))))
				top = i;
		}
		if (kept.isEmpty() && top >= 0)
			kept.add(terms.get(top));
		System.out.format("  %s: %d of %d terms of order %d kept, threshold -log10(P) %.3f%n", trt[t], kept.size(),
				terms.size(), terms.isEmpty() ? 0 : terms.get(0).length, cut);
		return kept;
	}

	static double score(double[][] fit) {
		return fit == null ? 0 : -Math.log10(fit[0][2]);
	}

	/** The _kD_effect and _kD_heritability sections of trait t for the given terms of order k. */
	void write(StringBuilder out, int t, int k, List<int[]> terms) {
		String type = "AAA".substring(0, k);
		StringBuilder eff = new StringBuilder(), her = new StringBuilder();
		for (int i = 1; i <= k; i++) {
			eff.append("Chr-Mrk_").append(i).append("\tLocus_").append(i).append('\t');
			her.append("Locus_").append(i).append('\t');
		}
		for (int e = -1; e < (env.length > 1 ? env.length : 0); e++) {
			String name = e < 0 ? type : type + "E" + env[e];
			eff.append(name).append("\tSE\tP\t");
			her.append("h^2(").append(name).append(")\t");
		}
		for (int[] term : terms) {
			double[][] fit = fit(y(t), term(term));
			if (fit == null)
				continue;
			eff.append('\n');
			her.append('\n');
			for (int m : term) {
				eff.append(locus(m)).append('\t');
				her.append(herKey(m)).append('\t');
			}
			for (double[] r : fit) {
				eff.append(String.format(Locale.ROOT, "%.6g\t%.6g\t%.6g\t", r[0], r[1], r[2]));
				her.append(String.format(Locale.ROOT, "%.6g\t", r[3]));
			}
		}
		out.append("_").append(k).append("D_effect\n").append(eff.toString().replace("\t\n", "\n").trim()).append("\n\n");
		out.append("_").append(k).append("D_heritability\n").append(her.toString().replace("\t\n", "\n").trim()).append("\n\n");
	}

	/**
	 * Writes "_trait <n> <name>" of trait t and, for orders 1 to `order`, the terms select keeps:
	 * among all markers up to order `wide`, above it among the markers with P below slMarker (all
	 * markers when too few of them).
	 */
	void trait(StringBuilder out, int t, int order, int wide, int times, double slMarker, double slQtl, double slEffect) {
		System.out.format("Trait %d of %d: %s%n", t + 1, trt.length, trt[t]);
		out.append("_trait ").append(t + 1).append(' ').append(trt[t]).append("\n\n");
		int[] all = new int[mrk.length];
		Arrays.setAll(all, m -> m);
		List<Integer> cand = new ArrayList<>();
		for (int m : all) {
			double[][] fit = fit(y(t), term(m));
			if (fit != null && fit[0][2] < slMarker)
				cand.add(m);
		}
		for (int k = 1; k <= order; k++) {
			int[] ms = k <= wide || cand.size() < k ? all : cand.stream().mapToInt(i -> i).toArray();
			List<int[]> kept = select(t, terms(k, ms), times, k == 1 ? slQtl : slEffect);
			if (kept.isEmpty())
				throw new IllegalArgumentException("No term of order " + k + " varies for trait " + trt[t] + ".");
			write(out, t, k, kept);
		}
	}

	/** Writes the report beside its path first, so the path holds only a complete one. */
	void save(StringBuilder out) throws IOException {
		String path = arg.get("-out_path");
		if (path == null)
			throw new IllegalArgumentException("Missing argument -out_path.");
		File tmp = new File(path + ".part");
		Files.write(tmp.toPath(), out.toString().getBytes(StandardCharsets.ISO_8859_1));
		Files.move(tmp.toPath(), Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
		System.out.println("Report written to " + path);
	}
}
