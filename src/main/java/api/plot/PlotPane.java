/*
 * Swing component that paints a Plot1 through Plots.plot, offset by half of the plot's left and
 * top border. On a double-click it opens a save dialog that lists PNG, SVG, PDF and EPS and passes
 * the chosen path to Plots.export.
 */
package api.plot;

import api.plot.layout.Border;
import api.utl.FileUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFileChooser;

/**
 * {@link PlotPane} is desinged to paint a plot in default mode;<br>
 */
@SuppressWarnings("serial")
public class PlotPane extends Component implements MouseListener {
	
	private Plot1 plot;
	private String path = FileUtil.usr;
	
	public PlotPane(Plot1 plot){
		this.plot = plot;
		addMouseListener(this);
	}
	
	public Plot1 getPlot() { return plot; }
	public void setPlot(Plot1 p) { plot = p; }
	
	@Override
	public void paint(Graphics g) {
		Plot1 p = getPlot();
		if(p==null)return;
		Border b = p.getBorder();
		// Shifting right by one halves each width; for example, a left border of 10 shifts the
		// drawing by 5.
		g.translate(b.getL()>>1, b.getT()>>1);
		Plots.plot(p, g);
	}
	
	@Override public void mouseClicked(MouseEvent e) {
		// Single clicks are ignored.
		if (e.getClickCount()<2) return; // double click is concerned;
		String exts = "PNG image.#png; "
				+ "Simple vector graphic.#svg; "
				+ "Print document format.#pdf; "
				+ "Electronic post stript.#eps";
		path = FileUtil.browse(this, null, exts, "Save plot", JFileChooser.SAVE_DIALOG);
		// When browse returns null nothing is exported, and the path field is left null.
		if(path==null)return;
		Plots.export(getPlot(),path);
	}
	
	@Override public void mousePressed(MouseEvent e) { }
	@Override public void mouseReleased(MouseEvent e) { }
	@Override public void mouseEntered(MouseEvent e) { }
	@Override public void mouseExited(MouseEvent e) { }

}
