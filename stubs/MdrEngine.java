// A plain stand-in for the GMDR search engine that the MDR module starts as exe/MDR/run; it is not
// the real program. It reads the gno and pno layouts that README (Stand-ins) describes, searches
// the SNP combinations of each dimension for each trait, and writes the report that
// zju.bcl.mdr.dat.MdrRawOut parses. Bad input gives exit value 2.
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class MdrEngine {
	/** Folds of the cross-validation, fewer when there are fewer individuals. */
	static final int FOLDS = 5;

	static int[][] geno;
	static int[] fold;
	static int cut;

	public static void main(String[] args) {
		try {
			Map<String, String> opt = options(args, "--from-dim", "--to-dim", "--cut", "--num-sel-each-train",
					"--perm-pow", "--pheno", "--qtlnetwork-data", "--geno", "--out");
			int from = Integer.parseInt(need(opt, "--from-dim")), to = Integer.parseInt(need(opt, "--to-dim"));
			int nsel = Integer.parseInt(need(opt, "--num-sel-each-train")), ppwr = Integer.parseInt(need(opt, "--perm-pow"));
			cut = Integer.parseInt(need(opt, "--cut"));
			if (from < 1 || to < from || nsel < 1 || ppwr < 0 || ppwr > 18 || cut < 0)
				throw new IllegalArgumentException("dimensions, selection, permutation power or cut out of range");
			List<String[]> gno = rows(need(opt, "--geno"));
			List<String[]> pno = rows(opt.containsKey("--pheno") ? opt.get("--pheno") : need(opt, "--qtlnetwork-data"));
			// individuals are the pno rows, found by their id among the gno header's columns
			Map<String, Integer> col = new HashMap<>();
			String[] head = gno.get(0);
			for (int j = 2; j < head.length; j++)
				col.put(head[j], j);
			int m = gno.size() - 1, n = pno.size() - 1;
			geno = new int[m][n];
			for (int s = 0; s < m; s++) {
				String[] row = gno.get(s + 1);
				if (row.length != head.length)
					throw new IllegalArgumentException("gno row of " + row[0] + " holds " + row.length + " fields, its header " + head.length);
				for (int i = 0; i < n; i++) {
					Integer j = col.get(pno.get(i + 1)[0]);
					if (j == null)
						throw new IllegalArgumentException("individual " + pno.get(i + 1)[0] + " is not in the gno header");
					geno[s][i] = row[j].length() == 1 ? "012".indexOf(row[j]) : -1;
					if (geno[s][i] < 0)
						throw new IllegalArgumentException("genotype " + row[j] + " of SNP " + row[1] + " is not 0, 1 or 2");
				}
			}
			if (n < 2)
				throw new IllegalArgumentException("fewer than two individuals");
			int k = Math.min(FOLDS, n);
			long perms = BigDecimal.TEN.pow(ppwr).longValue();
			Random rnd = new Random(n);
			List<Integer> order = new ArrayList<>();
			for (int i = 0; i < n; i++)
				order.add(i);
			Collections.shuffle(order, rnd);
			fold = new int[n];
			for (int i = 0; i < n; i++)
				fold[order.get(i)] = i % k;

			StringBuilder out = new StringBuilder();
			for (int t = 1; t < pno.get(0).length; t++) {
				double[] y = new double[n];
				for (int i = 0; i < n; i++) {
					if (pno.get(i + 1).length != pno.get(0).length)
						throw new IllegalArgumentException("pno row of " + pno.get(i + 1)[0] + " holds another count of fields than its header");
					y[i] = Double.parseDouble(pno.get(i + 1)[t]);
				}
				out.append("Trait\t").append(pno.get(0)[t]).append('\n');
				for (int d = from; d <= to; d++) {
					out.append(d).append("D Association(s):\n");
					List<int[]> combos = new ArrayList<>();
					int[] c = new int[d];
					for (int i = 0; i < d; i++)
						c[i] = i;
					if (d <= m)
						do
							combos.add(c.clone());
						while (next(c, m));
					System.out.format("Trait %s, %dD: %d combinations, %d folds%n", pno.get(0)[t], d, combos.size(), k);
					// each fold keeps the nsel combinations that classify its training individuals best
					int[] cvc = new int[combos.size()];
					for (int f = 0; f < k; f++) {
						int[] right = new int[combos.size()];
						List<Integer> rank = new ArrayList<>();
						for (int x = 0; x < combos.size(); x++) {
							right[x] = correct(combos.get(x), y, f, true);
							rank.add(x);
						}
						rank.sort((a, b) -> right[b] - right[a]);
						for (int x : rank.subList(0, Math.min(nsel, rank.size())))
							cvc[x]++;
					}
					List<Integer> kept = new ArrayList<>();
					double[] acc = new double[combos.size()];
					for (int x = 0; x < combos.size(); x++)
						if (cvc[x] > 0) {
							kept.add(x);
							acc[x] = accuracy(combos.get(x), y, k);
						}
					kept.sort((a, b) -> cvc[a] != cvc[b] ? cvc[b] - cvc[a] : Double.compare(acc[b], acc[a]));
					if (kept.isEmpty())
						out.append("(None found)\n");
					else
						out.append("Chr\tSNP\t".repeat(d)).append("CVC\tAccuracy\tP-value\n");
					for (int x : kept) {
						// p is the share of permuted traits that the combination classifies as well
						long hits = 0;
						double[] z = y.clone();
						for (long r = 0; r < perms; r++) {
							for (int i = n - 1; i > 0; i--) {
								int j = rnd.nextInt(i + 1);
								double v = z[i];
								z[i] = z[j];
								z[j] = v;
							}
							if (accuracy(combos.get(x), z, k) >= acc[x])
								hits++;
						}
						String p = hits > 0 ? BigDecimal.valueOf(hits, ppwr).stripTrailingZeros().toPlainString()
								: "<" + BigDecimal.valueOf(1, ppwr).toPlainString();
						StringBuilder line = new StringBuilder();
						for (int s : combos.get(x))
							line.append(gno.get(s + 1)[0]).append('\t').append(gno.get(s + 1)[1]).append('\t');
						line.append(String.format(Locale.ROOT, "%d/%d\t%.2f%%\t%s", cvc[x], k, 100 * acc[x], p));
						out.append(line).append('\n');
						System.out.println("  " + line);
					}
					out.append('\n');
				}
			}
			Files.write(Paths.get(need(opt, "--out")), out.toString().getBytes());
			System.out.println("Report written to " + opt.get("--out"));
		} catch (Exception e) {
			System.err.println("MDR: " + e);
			System.exit(2);
		}
	}

	/** Reads "--name value" pairs, refusing any name not listed. */
	static Map<String, String> options(String[] args, String... names) {
		Map<String, String> opt = new HashMap<>();
		for (int i = 0; i < args.length; i += 2) {
			if (!Arrays.asList(names).contains(args[i]) || i + 1 == args.length)
				throw new IllegalArgumentException("unknown option or no value: " + args[i]);
			opt.put(args[i], args[i + 1]);
		}
		return opt;
	}

	static String need(Map<String, String> opt, String name) {
		if (!opt.containsKey(name))
			throw new IllegalArgumentException("missing option " + name);
		return opt.get(name);
	}

	/** Whitespace-split non-blank lines, a header and at least one row; lines starting "_" are skipped. */
	static List<String[]> rows(String path) throws java.io.IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(path)))
			if (!line.isBlank() && !line.startsWith("_"))
				rows.add(line.trim().split("\\s+"));
		if (rows.size() < 2)
			throw new IllegalArgumentException(path + " holds no rows under its header");
		return rows;
	}

	/** Steps c to the next combination of as many of 0..m-1, in order; false after the last. */
	static boolean next(int[] c, int m) {
		int i = c.length - 1;
		while (i >= 0 && c[i] == m - c.length + i)
			i--;
		if (i < 0)
			return false;
		c[i]++;
		for (int j = i + 1; j < c.length; j++)
			c[j] = c[j - 1] + 1;
		return true;
	}

	/**
	 * Counts the individuals of the training part (outside fold f) or of the test part (fold f)
	 * that the combination classifies right: a genotype cell is high when it holds at least cut
	 * training individuals and their mean trait lies above the training mean, and an individual is
	 * high when its trait lies above that mean.
	 */
	static int correct(int[] combo, double[] y, int f, boolean train) {
		int cells = (int) Math.pow(3, combo.length), size = 0, right = 0;
		double[] sum = new double[cells];
		int[] cnt = new int[cells], cell = new int[y.length];
		double mean = 0;
		for (int i = 0; i < y.length; i++) {
			for (int s : combo)
				cell[i] = cell[i] * 3 + geno[s][i];
			if (fold[i] != f) {
				sum[cell[i]] += y[i];
				cnt[cell[i]]++;
				mean += y[i];
				size++;
			}
		}
		mean /= size;
		for (int i = 0; i < y.length; i++)
			if ((fold[i] != f) == train && (cnt[cell[i]] >= cut && sum[cell[i]] > mean * cnt[cell[i]]) == (y[i] > mean))
				right++;
		return right;
	}

	/** Test accuracy: the share of all individuals classified right by the model of the other folds. */
	static double accuracy(int[] combo, double[] y, int k) {
		int right = 0;
		for (int f = 0; f < k; f++)
			right += correct(combo, y, f, false);
		return (double) right / y.length;
	}
}
