/*
 * Builds and draws a three-level span tree of relations, aods and optional environments as an axis
 * with separator ticks and text tags. The constructor rebuilds each leaf's ancestor path under
 * this map, keyed by the source spans' key property. The inner nodes read the outer map's spacing,
 * stroke, color and font fields both while initializing and while drawing. Phase 0 of initialize
 * sorts children, sizes the tags and builds the ticks, so it must run before plotting, and aodFont
 * must be set before then.
 */
package zju.bcl.qtl.dat;

import api.dat.bas.BaseSpan;
import api.dat.inf.Span;
import api.plot.Plot;
import api.plot.Plotable;
import api.plot.SpanPlot;
import api.tree.Initializer;
import api.tree.TreeUtil;
import api.utl.FontUtil;
import api.utl.JClrUtil;
import api.utl.MiscUtil;
import api.utl.PropUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

public class QtlGbeMap extends BaseSpan implements Plotable, Initializer {
	
	private static final long serialVersionUID = -3259074110368832506L;
	/**
	 * These are the defaults for the tunable fields below; aodSafe is a floor on aod width and
	 * aodAway is padding added to it, as MapAod.getW shows.
	 */
	public static final int MIN_ENV_SPAN = 5;
	public static final int MIN_AOD_SAFE = 11;
	private static final int MIN_AOD_AWAY = 4;
	private static final int MIN_XTK_WGT = 1;
	private static final int MIN_XTK_LEN = 8;

	public int aodAway = MIN_AOD_AWAY;
	public int aodSafe = MIN_AOD_SAFE;
	public int envSpan = MIN_ENV_SPAN;
	public int xtkLen = MIN_XTK_LEN;
	public int xtkWgt = MIN_XTK_WGT;
	public int xoyWgt = 2;
	public Color axiClr = Color.black;
	public Font aodFont;
	
	/**
	 * A leaf is either an Env, whose parent is the aod and grandparent the relation, or an aod
	 * itself, whose parent is the relation; the chained mk calls recreate that path under this
	 * map.
	 */
	public QtlGbeMap(Iterable<? extends Span> leaves) {
		for(Span leaf :leaves) {
			Span env = leaf instanceof QtlGbe.Phn.Env ? leaf : null;
			Span aod = env != null ? env.getMom().as(Span.class) : leaf;
			Span rel = aod.getMom().as(Span.class);
			if(env != null)
				mk(PropUtil.get(rel, "key"), MapRel.class)
					.mk(PropUtil.get(aod, "key"), MapAod.class)
					.mk(PropUtil.get(env, "key"), MapEnv.class);
			else
				mk(PropUtil.get(rel, "key"), MapRel.class)
					.mk(PropUtil.get(aod, "key"), MapAod.class);
		}
	}

	@Override
	public void initialize(final int phase) {
		// Phase 0 falls through into phase 1, and each handled phase recurses into the next, so
		// initialize(0) runs super.initialize for phases 0 and 1, while phase 2 or higher does
		// nothing.
		switch (phase) {
		case 0:
			;
		case 1:
			super.initialize(phase);
			initialize(phase + 1);
			break;
		}
	}
	
	private SpanPlot<QtlGbeMap> plot = new SpanPlot<QtlGbeMap>(this);
	@Override
	public SpanPlot<QtlGbeMap> plot() {
		return plot;
	}
	
	public class MapRel extends BaseSpan implements Plotable, Initializer {

		private static final long serialVersionUID = 4109868236431922327L;
		private Line2D tick = null;

		@Override
		public void initialize(int phase) {
			switch (phase) {
			case 0:
				// sort and init tick
				TreeUtil.sort(this, MiscUtil.propcomp().more("key", String.class));
				// The tick stands on the relation's right edge, running from y 0 to -xtkLen; it
				// stays null until this phase runs, so plotting needs initialization first.
				tick = new Line2D.Double(this.getW(), 0, this.getW(), - xtkLen);
				super.initialize(phase);
				break;
			}
		}

		private SpanPlot<MapRel> plot = new SpanPlot<MapRel>(this) {
			private static final long serialVersionUID = -7689405419886854947L;
			@Override
			public void local(Graphics2D context) {
				Stroke oldStroke = context.getStroke();
				Color oldColor = context.getColor();
				// draw tick, if not tail
				if(!MapRel.this.isTail()) {
					// The tail relation gets no separator tick; stroke and color are saved above
					// and restored below so the later super.local call sees the caller's settings.
					context.setStroke(new BasicStroke(xtkWgt * 2, 
						BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
					context.draw(tick);	
				}
				context.setColor(oldColor);
				context.setStroke(oldStroke);
				super.local(context);
			}
		};
		@Override
		public Plot<MapRel> plot() {
			return plot;
		}
	}

	public class MapAod extends BaseSpan implements Plotable, Initializer {

		private static final long serialVersionUID = -7473607031597408419L;
		
		/**
		 * This is read from aodFont when the node is created, which happens in the outer
		 * constructor before aodFont is ever assigned; phase 0 replaces it, and aodFont must be
		 * non-null by then or deriveFont throws.
		 */
		public Font font = aodFont;
		public String type = null;
		public int tagX = xtkWgt;
		public int tagY = xtkLen;

		@Override
		public void initialize(int phase) {
			switch (phase) {
			case 0:
				// set font & type
				String key = this.get("key").toString();
				TreeUtil.sort(this, MiscUtil.propcomp().more("key", String.class));
				// Two-character keys keep their text in a font squeezed to 80% width;
				// three-character keys become their first character plus 3, so xyz shows as x3;
				// any other length keeps both key and font.
				switch (key.length()) {
				case 2:
					font = aodFont.deriveFont(AffineTransform.getScaleInstance(0.8, 1.0));
					type = key;
					break;
				case 3:
					font = aodFont.deriveFont(AffineTransform.getScaleInstance(0.8, 1.0));
					type = key.charAt(0) + "3";
					break;
				default:
					font = aodFont;
					type = key;
				}
				font = FontUtil.yFlip(font);
				// center the tag horizontally, place it above the tick
				tagX = (int)this.getW() - FontUtil.metrics(font)
						.stringWidth(this.type);
				tagX /= 2;
				tagY = - xoyWgt / 2 - xtkLen;
				super.initialize(phase);
				break;
			}
		}
		
		@Override
		public double getW() {
			// Width never drops below aodSafe and always gains aodAway: with defaults, a stored
			// width of 3 gives max(11, 3) + 4 = 15, and 20 gives 24; the tag centering in
			// initialize uses this padded width.
			return Math.max(aodSafe, super.getW()) + aodAway;
		}
		
		public void drawTag(Graphics2D context) {
			Font oldFont = context.getFont();
			context.setFont(font);
			context.drawString(type, tagX, tagY);
			context.setFont(oldFont);
		}
		
		public void drawXtk(Graphics2D context) {
			// do NOT draw xtk, if 'tail'
			if(this.isTail()) return;
			Stroke oldStroke = context.getStroke();
			context.setStroke(new BasicStroke(xtkWgt * 3,
					BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
			// The slash glyph is centered on the node's right edge at the tick height; tail nodes
			// return early above.
			context.drawString("/", (int)this.getW() - FontUtil.width(context, "/") / 2, -xtkLen);
			context.setStroke(oldStroke);
		}

		private SpanPlot<MapAod> plot= new SpanPlot<MapAod> (this) {
			private static final long serialVersionUID = 3494976685668663584L;
			@Override
			public void local(Graphics2D context) {
				Color oldColor = context.getColor();
				context.setColor(axiClr);
				// FIXME: it's bad to draw '/' using font designed, whose height is so large ...
				drawXtk(context);
				// de-emphasize the aod tags
				context.setColor(JClrUtil.lighter(axiClr, 0.7f));
				// The tag is drawn in axiClr lightened by 0.7, after the slash in full axiClr, and
				// the caller's color is restored before super.local.
				drawTag(context);
				context.setColor(oldColor);
				super.local(context);
			}
		};
		
		@Override
		public Plot<MapAod> plot() {
			return plot;
		}
	}
	
	public class MapEnv extends BaseSpan {
		
		private static final long serialVersionUID = 7746267309453671217L;

		@Override
		public double getW() {
			// Every environment takes the fixed envSpan width, whatever width it stores.
			return envSpan;
		}
	}

}
