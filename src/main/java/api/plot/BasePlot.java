/*
 * Draws a tree of plot nodes. For each node, world applies its own translate, scale, rotate and
 * optional y-flip, draws its Plotable children through local, and then restores the transform. go
 * is the entry for a root: it turns on antialiasing, shifts the origin by the margin minus the
 * clip corner, fills the background and draws the children. It can also outline the clip for
 * debugging. Unset unit sizes are taken from the parent's plot.
 */
package api.plot;

import api.acs.BaseAccessory;
import api.tree.Tree;
import api.tree.TreeUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class BasePlot<S extends Tree> extends BaseAccessory<S> implements Plot<S> {
	
	private static final long serialVersionUID = -852499651033541269L;
	
	public BasePlot(S master) {
		super(master);
	}
	
	/**
	 * Clip rectangle; a width or height of zero or less makes cw or ch report the screen size
	 * instead.
	 */
	protected int cx=0,cy=0,cw=-1,ch=-1;
	/**
	 * Transform parts used by world in the order translate, scale, rotate; ux or uy below zero
	 * means the value is inherited from the parent.
	 */
	protected double rt=0,tx=0,ty=0,sx=1,sy=1,ux=-1,uy=-1;
	protected int mg = 0;
	protected boolean fy = false;
	
	@Override public int cx() { return cx; }
	@Override public int cy() { return cy; }
	@Override public int ch() { return ch>0 ? ch : Toolkit.getDefaultToolkit().getScreenSize().height; }
	@Override public int cw() { return cw>0 ? cw : Toolkit.getDefaultToolkit().getScreenSize().width; }
	@Override public double tx() { return tx; }
	@Override public double ty() { return ty; }
	@Override public double rt() { return rt; }
	@Override public double sx() { return sx; }
	@Override public double sy() { return sy; }
	/**
	 * A negative unit is read from a Plotable parent's plot, and so on up the tree, or is 1 at a
	 * node without a Plotable parent.
	 */
	@Override public double ux() { if(ux<0) return master.getMom() instanceof Plotable ? 
			((Plotable<?>)master.getMom()).plot().ux() : 1; else return ux; }
	@Override public double uy() { if(uy<0) return master.getMom() instanceof Plotable ? 
			((Plotable<?>)master.getMom()).plot().uy() : 1; else return uy; }
	@Override public boolean fy() { return fy; }
	
	public void tx(double tx) { this.tx=tx; }
	public void ty(double ty) { this.ty=ty; }
	public void rt(double rt) { this.rt=rt; }
	public void sx(double sx) { this.sx=sx; }
	public void sy(double sy) { this.sy=sy; }
	public void ux(double ux) { this.ux=ux; }
	public void uy(double uy) { this.uy=uy; }
	public void fy(boolean fy) { this.fy = fy; }
	public void cx(int cx) { this.cx = cx; }
	public void cy(int cy) { this.cy = cy; }
	public void cw(int cw) { this.cw = cw; }
	public void ch(int ch) { this.ch = ch; }
	
	private boolean cp = false;
	public boolean cp() { return cp; }
	public void cp(boolean cp) { this.cp = cp; }
	
	@Override public void local(Graphics2D context) {
		// Only Plotable children are drawn, and each applies its own transform in world.
		for(Plotable<?> kid : TreeUtil.kids(getMaster(), Plotable.class))
			kid.plot().world(context);
	}
	@Override public void world(Graphics2D context) {
		AffineTransform savedTransform = context.getTransform();
		context.translate(tx(),ty()); context.scale(sx(),sy()); context.rotate(rt());
		// The flip and shift give y' = ch + 2cy - y, which swaps the clip's top and bottom: with
		// cy=10 and ch=100, y=10 maps to 110 and y=110 maps to 10.
		if(fy()) { context.scale(1, -1); context.translate(0, -(ch() + 2*cy())); }
		local(context);
		// Restoring the transform keeps this node's changes from reaching the siblings drawn after
		// it.
		context.setTransform(savedTransform);
	}
	
	@Override
	public int mg(){ return mg; }
	public void mg(int margin){ mg = margin; }
	
	protected Color background = null;
	@Override public Color bg() { return background; }
	public void bg(Color color){ background = color; }
	
	private boolean drawClip = false;
	public void drawClip(boolean drawClip) { this.drawClip = drawClip; }
	public boolean drawClip() { return drawClip; }
	
	@Override public void go(Graphics context) {
		Graphics2D context2D = (Graphics2D) context;
		context2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Puts the clip's top-left corner at (mg, mg) on the device, so the margin stays empty.
		context2D.translate( mg() - cx() , mg() - cy() );
		if(bg()!=null){ 
			Color oldColor = context2D.getColor();
			context2D.setColor(bg());
			context2D.fill(new Rectangle2D.Double(cx(),cy(),cw(),ch()));
			context2D.setColor(oldColor);
		}
		local(context2D);
		if(drawClip){
			Color oldColor = context2D.getColor();
			Stroke oldStroke = context2D.getStroke();
			context2D.setColor(Color.black);
			context2D.setStroke(new BasicStroke(1));
			// Debug outline: the clip box, one diagonal, and the coordinates of both corners.
			context2D.drawRect(cx, cy, cw(), ch());
			context2D.drawLine(cx, cy, cx+cw(), cy+ch());
			context2D.drawString(String.format("%d,%d",cx,cy), cx, cy);
			context2D.drawString(String.format("%d,%d",cx+cw(),cy+ch()), cx+cw(), cy+ch());
			context2D.setColor(oldColor);
			context2D.setStroke(oldStroke);
		}
	}

}
