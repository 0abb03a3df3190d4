package zju.bcl.qts.dat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import api.plot.Plot1;
import api.plot.Plots;
import api.tree.TreeUtil;
import api.utl.FontUtil;
import api.utl.JClrUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Test;

import zju.bcl.def.QtxRawPre;

/** The GBE plot of a QTS report, drawn with its own layout. */
public class QtsGbeDa1Test {
	static final String REPORT = "_trait 1 height\n_1D_effect\nC_M Loc A SE P AEa SE P AEb SE P\n"
			+ "2-4 L4 -0.31 0.09 0.002 0.05 0.04 0.2 -0.05 0.04 0.2\n1-1 L1 0.52 0.11 0.0001 0.10 0.05 0.04 -0.10 0.05 0.04\n"
			+ "_1D_heritability\nC_M h^2(A) h^2(AEa) h^2(AEb)\n1-1 0.21 0.01 0.01\n2-4 0.08 0.002 0.002\n"
			+ "_2D_effect\nC_M Loc C_M Loc AA SE P\n1-1 L1 2-4 L4 0.9 0.05 0.001\n_2D_heritability\nC_M C_M h^2(AA)\n1-1 2-4 0.03\n"
			+ "_trait 2 width\n_1D_effect\nC_M Loc A SE P\n1-1 L1 0.1 0.11 0.0001\n_1D_heritability\nC_M h^2(A)\n1-1 0.21\n";

	@Test
	public void eachTraitHasItsOwnRangeEnvironmentColoursAndLabelsUnderTheirSlots() throws Exception {
		File pre = new File("da1.pre");
		Files.write(pre.toPath(), REPORT.getBytes());
		QtsGbeDa1 plot = new QtsGbeDa1(new QtsRelDat(new QtxRawPre(pre.getPath())));
		Iterator<Plot1> parts = TreeUtil.kids(plot, Plot1.class).iterator();
		parts.next();
		Iterator<QtsGbeDa1.Phe> phes = TreeUtil.kids(parts.next(), QtsGbeDa1.Phe.class).iterator();
		QtsGbeDa1.Phe height = phes.next(), width = phes.next();
		// Environment values are shifted by their locus' common value: l4 b is -0.31 - 0.05.
		assertEquals(-0.36, height.min, 1e-9);
		assertEquals(0.9, height.max, 1e-9);
		assertEquals(0.1, width.min, 1e-9);
		assertEquals(0.1, width.max, 1e-9);

		plot.setW(800);
		plot.setH(600);
		Plots.layout(plot);
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_ARGB);
		Plots.plot(plot, image.createGraphics());
		Set<Integer> drawn = new HashSet<>();
		for (int x = 0; x < 800; x++)
			for (int y = 0; y < 600; y++)
				drawn.add(image.getRGB(x, y));
		// Environments a and b of the file take the colours after that of M.
		Color[] colours = JClrUtil.generate(3, Color.red, Color.green, Color.black, Color.white);
		assertTrue(drawn.contains(colours[1].getRGB()) && drawn.contains(colours[2].getRGB()));

		// The x axis alone: the label of the last of the 3 loci ends within a font height past its end.
		Plot1 axis = TreeUtil.kids(width, Plot1.class).iterator().next();
		BufferedImage alone = new BufferedImage(3 * axis.getW(), 200, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = alone.createGraphics();
		g.translate(-axis.getX(), -axis.getY());
		Plots.plot(axis, g);
		int right = 0;
		for (int x = 0; x < alone.getWidth(); x++)
			for (int y = 0; y < alone.getHeight(); y++)
				if (alone.getRGB(x, y) != 0)
					right = x;
		assertTrue(right < axis.getW() + FontUtil.height(plot.getLociFont()));
	}
}
