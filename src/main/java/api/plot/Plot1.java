/*
 * Base node for a tree of plots. It holds the geometry a layout reads and writes: position, size,
 * min and max bounds, scale, margin, border and a site code given on add, plus visibility and
 * debug flags. Each node owns one Layout, which setLayout binds back to the node, and the
 * constructor installs an OverLayout. plot draws nothing here.
 */
package api.plot;

import api.plot.layout.Border;
import api.plot.layout.Layout;
import api.plot.layout.Margin;
import api.plot.layout.OverLayout;
import api.tree.BaseTree;

import java.awt.Graphics2D;

/**
 * {@link Plot1} is designed as a basic container for all graph components;<br>
 */
@SuppressWarnings("serial")
public class Plot1 extends BaseTree {
	
	/**
	 * Shared defaults; getBorder compares against them by identity to tell an unset border from
	 * one the caller supplied.
	 */
	static final Margin DUMMY_MARGIN = new Margin();
	static final Border DUMMY_BORDER = new Border();

	/**
	 * Sentinel values at the two ends of the int range.
	 */
	public static final int NIL = Integer.MIN_VALUE;
	public static final int DEF = Integer.MAX_VALUE;
	public static final int MAX = 4096;

	private boolean visible = true;
	
	protected Margin margin = DUMMY_MARGIN;
	protected Border border = DUMMY_BORDER;
	
	/**
	 * Stored as given; the varargs setter lets add pass a single int.
	 */
	private int[] site;
	
	private Layout layout;
	private boolean topDown = true;

	public Plot1(int x, int w, int y, int h) {
		setLayout(new OverLayout());
		setX(x); setY(y); setW(w); setH(h);
	}
	
	public Plot1() {
		this(0, 0, 0, 0);
	}
	
	protected int minW=0, maxW = MAX, minH = 0, maxH = MAX;
	
	public int getMinW() { return minW; }
	public void setMinW(int minW) { this.minW = minW; }
	
	public int getMaxW() { return maxW; }
	public void setMaxW(int maxW) { this.maxW = maxW; }
	
	public int getMinH() { return minH; }
	public void setMinH(int minH) { this.minH = minH; }
	
	public int getMaxH() { return maxH; }
	public void setMaxH(int maxH) { this.maxH = maxH; }
	
	protected int x, y, w, h;
	
	public int getX() { return x; }
	public int getW() { return w; }
	public void setX(int x) { this.x = x; }
	public void setW(int w) { this.w = w; }
	
	public int getY() { return y; }
	public int getH() { return h; }
	public void setY(int y) { this.y = y; }
	public void setH(int h) { this.h = h; }
	
	/**
	 * Scales start as NaN rather than 1.
	 */
	protected double sx = Double.NaN, sy = Double.NaN;
	
	public double getSX() { return sx; }
	public void setSX(double scaleOfX) { sx = scaleOfX; }
	public double getSY() { return sy; }
	public void setSY(double scaleOfY) { sy = scaleOfY; }
	
	public void setVisible(boolean visible) { this.visible = visible; }
	public boolean isVisible() { return visible; }
	
	public int[] getSite() { return site; }
	public void setSite(int...site) { this.site = site; }

	public Margin getMargin() { return margin; }
	public void setMargin(Margin margin) { this.margin = margin; }
	
	public Border getBorder() { 
		// In debug mode an unset border is replaced by the debug border on first read, and the
		// replacement stays after debug is turned off.
		if(border==DUMMY_BORDER && Plots.DEBUG) border = Plots.DEBUG_BORDER; 
		return border; 
	}
	public void setBorder(Border border) { this.border = border; }
	
	public Layout getLayout() { return layout; }
	public void setLayout(Layout layout) { 
		this.layout = layout; 
		// The layout is stored before the back-link is made, so a null layout is stored and then
		// throws NullPointerException here.
		layout.setMaster(this);
	}
	
	public boolean isTopDown() { return topDown; }
	public void setTopDown(boolean topDown) { this.topDown = topDown; }
	
	public void add(Plot1 plot, int site) {
		// The site is set before the child joins the tree.
		plot.setSite(site); super.add(plot); 
	}

	protected void plot(Graphics2D g) { }
	
	private boolean showClip = false;
	public void setShowClip(boolean show){ showClip = show; }
	public boolean isShowClip(){ return showClip; }
	
	private boolean showSize = false;
	public void setShowSize(boolean show){ showSize = show; }
	public boolean isShowSize(){ return showSize; }
	
	@Override
	public String toString() {
		return String.format("x=%d, y=%d, w=%d, h=%d",getX(),getY(),getW(),getH());
	}
	
}
