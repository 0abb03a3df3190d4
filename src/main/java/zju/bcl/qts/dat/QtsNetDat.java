/*
 * Builds a plot of QTS epistatic networks from a QtsRelDat. The constructor turns each interaction
 * record into a trait → locus-set → effect-type tree, with an environment level when one is
 * present, and gives each trait and relation a column offset and width counted in relSpn units.
 * initialize(0) converts those counts to pixels and passes the network width and style settings to
 * the shared QtsLocMap, which supplies each locus's height. While drawing, single-locus effects
 * record their colors in locClrMap for multi-locus effects to reuse, and each trait plot empties
 * that map.
 */
package zju.bcl.qts.dat;

import api.dat.bas.BaseSpan;
import api.dat.inf.Naviable;
import api.plot.Plotable;
import api.plot.SpanPlot;
import api.tree.Initializer;
import api.tree.TreeUtil;
import api.utl.FileUtil;
import api.utl.FontUtil;
import api.utl.IconUtil;
import api.utl.PropUtil;
import api.view.PlotView;
import api.view.Viewable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import zju.bcl.QtxPrj;

/**
 * Arranged and structured epistatic networks of QTS
 */
public class QtsNetDat extends BaseSpan implements
		Plotable, Viewable, Initializer, Naviable {

	private static final long serialVersionUID = 2370852824189353067L;

	public class Aod extends BaseSpan implements Plotable {
		private double eVal = 0;
		private Color rClr = Color.blue;

		@Override
		public void initialize(int phase) {
			// A zero eVal gets eeClr whatever its children; a nonzero leaf gets ggClr, and a
			// nonzero node with Env children gets geClr. An Aod built only from environment
			// records keeps eVal 0, because the constructor stores those values on the Env child.
			switch (phase) {
			case 0:
				if (eVal == 0) {
					rClr = eeClr;
				} else if (this.isLeaf()) {
					rClr = ggClr;
				} else {
					rClr = geClr;
				}
				set("navigation_text", get("key") + " " + eVal);
				super.initialize(phase);
				break;
			default:
				break;
			}
		}

		@Override
		public SpanPlot<Aod> plot() {
			return new SpanPlot<Aod>(this) {
				@Override
				public void local(Graphics2D context) {
					String type = PropUtil.get(getMaster(), "key")
							.toString();
					Point2D.Double[] points = new Point2D.Double[type.length()];
					Color[] locClrs = new Color[type.length()];
					// For a multi-locus effect, each dot reuses the color stored under
					// "locus.letter" by the matching single-locus effect: locs {"q1","q2"} with
					// key "AD" look up "q1.A" and "q2.D". If that single-locus effect has not been
					// drawn since the last clear, the dot is black.
					if (type.length() >= 2) {
						for (int i = 0; i < type.length(); i++) {
							String colorKey = Aod.this.getMom().as(Rel.class).locs[i]
									+ "." + type.charAt(i);
							Color clr = locClrMap.get(colorKey);
							if (clr != null) {
								locClrs[i] = clr;
							} else {
								locClrs[i] = Color.black;
							}
						}
					} else {
						locClrs[0] = rClr;
						locClrMap.put(Aod.this.getMom().as(Rel.class).locs[0]
								+ "." + type, locClrs[0]);
					}

					for (int i = 0; i < type.length(); i++) {
						// Letters other than 'A' shift one relSpn to the right, but only when the
						// relation holds two or more effects; y is the locus's absolute height on
						// the shared locus map.
						double x = type.charAt(i) != 'A' && Aod.this.getMom().size() >= 2 ? relSpn: 0;
						double y = locMap.loc(Aod.this.getMom().as(Rel.class).locs[i]).y_absolute();
						points[i] = new Point2D.Double(x, y);
						double s = dotWgt, t = y - s / 2, l = x - s / 2;
						context.setColor(locClrs[i]);
						// 'A' letters draw as circles and any other letter as squares, each dotWgt
						// wide and centred on its point.
						context.fill(type.charAt(i) == 'A' ? new Ellipse2D.Double(l, t, s, s) : new Rectangle2D.Double(l, t, s, s));
					}

					context.setStroke(new BasicStroke(relWgt));
					context.setColor(rClr);
					// Consecutive dots are joined in key order in the effect's own color.
					for (int i = 1; i < type.length(); i++) {
						context.draw(new Line2D.Double(points[i - 1],points[i]));
					}

					super.local(context);
				}
			};
		}
	};

	public class Phn extends BaseSpan implements Plotable, Initializer {
		int pRelSpn = 0;
		int nRelSpn = 0;

		@Override
		public SpanPlot<Phn> plot() {
			return new SpanPlot<Phn>(this) {
				@Override
				public void local(Graphics2D context) {
					Color oldColor = context.getColor();
					Font oldFont = context.getFont();
					Stroke oldStroke = context.getStroke();

					context.setColor(Color.cyan.darker());
					context.setStroke(new BasicStroke(relWgt));
					context.draw(new Line2D.Double(0.0, 0.0, 0.0, locMap.getH()));

					context.setFont(phnFnt);
					context.setColor(phnClr);

					FontMetrics fm = FontUtil.metrics(phnFnt);
					String nameS = PropUtil.get(getMaster(), "key").toString();
					AffineTransform savedTransform = context.getTransform();

					// name is drawn rotated by 45 degrees below the box
					double nameY = Phn.this.h + locMrg / 2.0 + (fm.getAscent() - fm.getLeading()) / 1.4142;
					// The ascent minus leading, divided by 1.4142 (√2), is how far the glyph tops
					// rise after the 45° turn. Dropping the name by that amount keeps the glyph
					// tops below the box.
					double nameR = Math.PI / 4;
					
					context.translate(0, nameY);
					context.rotate(nameR);
					context.drawString(nameS, 0, 0);
					// Restoring the transform keeps the outline below from being rotated.
					context.setTransform(savedTransform);

					context.setStroke(new BasicStroke(phnWgt));
					// The outline reaches locMrg/2 above y 0 and below h, plus half the stroke,
					// framing the whole locus column.
					context.draw(new Rectangle2D.Double(0.0, -locMrg / 2.0 - phnWgt / 2.0, Phn.this.getW(), Phn.this.h + locMrg + phnWgt / 2.0));
					
					context.setStroke(oldStroke);
					context.setColor(oldColor);
					context.setFont(oldFont);

					// Clears colors recorded for earlier traits, so dots drawn after this point
					// cannot reuse another trait's single-locus colors.
					locClrMap.clear();
					super.local(context);
				}
			};
		}

		@Override
		public void initialize(int phase) {
			switch (phase) {
			case 0:
				// Column counts from the constructor become pixels: pRelSpn 6 and nRelSpn 4 with
				// relSpn 14 give x 84 and w 56. The height spans the whole locus map.
				x = (double) pRelSpn * relSpn;
				w = (double) nRelSpn * relSpn;
				y = 0.0;
				h = locMap.getH();
				super.initialize(phase);
				break;
			default:
				break;
			}
		}
	}

	public class Rel extends BaseSpan implements Plotable, Initializer {

		private static final long serialVersionUID = 5512506865745624681L;

		private String[] locs = null;
		private int pRelSpn = 0;
		private int nRelSpn = 0;

		public void initialize(int phase) {
			switch (phase) {
			case 0:
				// Uses the same column-to-pixel conversion as Phn, with offsets counted within the
				// trait.
				x = (double) (pRelSpn * relSpn);
				w = (double) (nRelSpn * relSpn);
				set("navigation_text", PropUtil.get(this, "key").toString());
				super.initialize(phase);
				break;
			default:
				break;
			}
		}

		/**
		 * A single plot object is built once and returned on every call.
		 */
		private SpanPlot<Rel> plot = new SpanPlot<Rel>(this);

		@Override
		public SpanPlot<Rel> plot() {
			return plot;
		}
	};

	private Font locFnt = FontUtil.MONO.deriveFont(Font.BOLD, 16.0f);
	private int nRelMrg = 0;
	/**
	 * Holds single-locus effect colors keyed "locus.letter"; it is filled during drawing and
	 * emptied by each trait plot.
	 */
	private HashMap<String, Color> locClrMap = new HashMap<String, Color>();

	private int relWgt = 3;
	private int relSpn = locFnt.getSize();
	private int locMrg = locFnt.getSize();
	private int dotWgt = 12;
	private int locWgt = 1;
	private Color ggClr = Color.red;
	private Color eeClr = Color.green;
	private Color geClr = Color.blue;
	private Font phnFnt = FontUtil.SANS.deriveFont(Font.BOLD, 16.0F);
	private Color phnClr = Color.cyan.darker().darker();
	private int phnWgt = 2;

	private QtsLocMap locMap = null;

	public QtsNetDat(QtsRelDat qtsRel, QtsLocMap locMap) {
		this.locMap = locMap;
		// mk tree
		for (QtsRelDat.QtsInt d : qtsRel.intMap.values()) {
			if (d.env.equals("M")) {// main
				// Records with env "M" store their value on the effect node; any other record
				// stores it on an Env child beneath that node.
				mk(d.phe, Phn.class).mk(d.lci, Rel.class).mk(d.a_d, Aod.class).eVal = d.val;
			} else {// env
				mk(d.phe, Phn.class).mk(d.lci, Rel.class).mk(d.a_d, Aod.class).mk(d.env, Env.class).eVal = d.val;
			}
		}
		// lay out spans of traits and relations
		nRelMrg = 0;
		// nRelMrg is a running column count, so each trait starts one column after the previous
		// one ends. Example: the first trait gets pRelSpn 1. A single-locus relation with 2
		// effects widens it to max(1, 1+2) = 3, and a two-locus relation with one effect then
		// starts at column 3 with width 1, giving 4. nRelMrg becomes 1+4 = 5, so the next trait
		// starts at 6.
		for (Phn phn : TreeUtil.kids(this, Phn.class)) {
			nRelMrg++;
			phn.pRelSpn = nRelMrg;
			phn.nRelSpn = 1;
			for (Rel rel:TreeUtil.kids(phn, Rel.class)) {
				rel.locs = PropUtil.get(rel,"key").toString().split(",");
				// Single-locus relations all start at column 1 and overlap, so the trait only
				// grows to the widest of them. Multi-locus relations stack to the right, one
				// column wide for a single effect and two columns otherwise, leaving room for the
				// shifted dots.
				if (rel.locs.length < 2) {
					rel.pRelSpn = 1;
					rel.nRelSpn = rel.size();
					phn.nRelSpn = Math.max(phn.nRelSpn, rel.pRelSpn + rel.nRelSpn);
				} else {
					rel.pRelSpn = phn.nRelSpn;
					rel.nRelSpn = rel.size() < 2 ? 1 : 2;
					phn.nRelSpn += rel.nRelSpn;
				}
			}
			nRelMrg += phn.nRelSpn;
		}
		set("navigation_text", "QTS_NET");
		set("view_text", "QTS_NET");
		set("navigation_tool",
				"Effect raised by single and multiple LOC(s) per trait, extracted from RAW_LOC.");
		set("navigation_icon", IconUtil.load(QtxPrj.class,
				"QtxNetDat.ico", 24));
		set("view_icon", IconUtil.load(QtxPrj.class, "QtxNetDat.ico",
				16));
		view.setPath(FileUtil.nonExt(qtsRel.getMom().as(QtxPrj.class).prePath)
				+ ".GG");
	}

	@Override
	public void initialize(int phase) {
		switch (phase) {
		case 0:
			// Column width and margin become the font size minus 2 (14 for the 16-point font). The
			// locus map receives the network width relSpn × nRelMrg plus half the trait stroke,
			// for example 14 × 5 + 1 = 71, before it is initialized.
			relSpn = locFnt.getSize() - 2;
			locMrg = locFnt.getSize() - 2;
			locMap.locLen = relSpn * nRelMrg + phnWgt / 2;
			locMap.locFnt = locFnt;
			locMap.locMrg = locMrg;
			locMap.dotWgt = dotWgt;
			locMap.locWgt = locWgt;
			locMap.initialize(0);
			super.initialize(phase);
			break;
		default:
			break;
		}
	}

	protected PlotView view = new PlotView(this);

	public Component view() {
		return view;
	}

	@Override
	public SpanPlot<QtsNetDat> plot() {
		return new SpanPlot<QtsNetDat>(this) {
			{
				mg(50);
				bg(Color.white);
			}

			@Override
			public int cx() {
				return locMap.plot().cx();
			}

			@Override
			public int cw() {
				return Math.abs(locMap.plot().cx()) + relSpn * nRelMrg + phnWgt / 2 + 100;
			}

			@Override
			public int cy() {
				return -locMrg / 2 + locMap.plot().cy() - FontUtil.height(phnFnt);
			}

			@Override
			public int ch() {
				return locMrg + locMap.plot().ch() + FontUtil.height(phnFnt) * 2 + 100;
			}

			@Override
			public void local(Graphics2D context) {
				// Clips to those bounds and draws the locus map first, underneath the network
				// spans.
				context.clip(new Rectangle2D.Double(cx(), cy(), cw(), ch()));
				locMap.plot().local(context);
				super.local(context);
			}
		};
	}

	public class Env extends BaseSpan {

		private static final long serialVersionUID = -1347567600369568078L;
		public double eVal;

		@Override
		public String toString() {
			// Key "1" with eVal 0.5 prints "E1 0.50".
			return String.format("E%s %.2f", PropUtil.get(this, "key").toString(), eVal);
		}
	}
}
