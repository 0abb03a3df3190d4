// A plain stand-in for the genotype extraction tool that the MDR module starts as exe/mdr/exq; it is
// not the real program. It copies the header and the rows of the SNPs listed one a line in
// --keep-snps from the gno file (layout in README, Stand-ins) to --out-geno. Bad input, a listed
// SNP among them that the gno file lacks, gives exit value 2.
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MdrExq {
	public static void main(String[] args) {
		try {
			Map<String, String> opt = MdrEngine.options(args, "--keep-snps", "--geno", "--out-geno");
			Set<String> keep = new LinkedHashSet<>();
			for (String line : Files.readAllLines(Paths.get(MdrEngine.need(opt, "--keep-snps"))))
				if (!line.isBlank())
					keep.add(line.trim());
			System.out.format("Keeping %d SNPs of %s%n", keep.size(), opt.get("--geno"));
			List<String> out = new ArrayList<>();
			for (String line : Files.readAllLines(Paths.get(MdrEngine.need(opt, "--geno")))) {
				String[] words = line.trim().split("\\s+");
				if (out.isEmpty() ? !line.isBlank() : words.length > 1 && keep.remove(words[1]))
					out.add(line);
			}
			if (!keep.isEmpty())
				throw new IllegalArgumentException("SNPs not in the gno file: " + keep);
			Files.write(Paths.get(MdrEngine.need(opt, "--out-geno")), out);
			System.out.format("%d rows written to %s%n", out.size() - 1, opt.get("--out-geno"));
		} catch (Exception e) {
			System.err.println("exq: " + e);
			System.exit(2);
		}
	}
}
