/*
 * Builds a 1000 by 700 FontPlot that draws both diagonals over its normal content and exports it
 * to a PDF file through PDFGraphics2D. The page is sized to the plot, and rendering runs between
 * startExport and endExport. A FileNotFoundException is only printed.
 */
package api.plot.layout;

import api.plot.FontPlot;
import api.plot.Plot1;
import api.plot.Plots;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.File;
import java.io.FileNotFoundException;

import org.freehep.graphicsio.pdf.PDFGraphics2D;

public class Test3 {
	public static void main(String[] args) {
		Plot1 plot = new FontPlot() {
			@Override
			public void plot(Graphics2D g) {
				super.plot(g);
				g.drawLine(0, 0, getW(), getH());
				g.drawLine(0, getH(), getW(), 0);
			};
		};
		plot.setW(1000);
		plot.setH(700);
		plot.setLayout(new BondLayout());
		try {
			PDFGraphics2D pdf = new PDFGraphics2D( //
					new File("d:\\abc.pdf"), new Dimension(plot.getW(), plot.getH()));
			pdf.startExport();
			Plots.plot(plot, pdf);
			pdf.endExport();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
