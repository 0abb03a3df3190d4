package api.plot;

import api.acs.Accessory;
import api.tree.Tree;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.Serializable;

/**
 * {@link Plot} is used to draw 2D object in a customized way
 */
@SuppressWarnings({"serial"})
public interface Plot<S extends Tree> extends Accessory<S>, Serializable {
	
	// For plot clip;
	public int cx();
	public int cy();
	public int cw();
	public int ch();
	
	// For quick transform;
	public double tx();
	public double ty();
	public double rt();
	public double sx();
	public double sy();
	
	// Margin added before the clip origin when drawing.
	public int mg();
	
	public Color bg();
	
	// When true, y is mirrored inside the clip band.
	public boolean fy();

	// Calculate component frame coordinate from parent frame coordinate;
	public void world(Graphics2D context);
	// Draw component in its own frame coordinate;
	public void local(Graphics2D context);
	// Draw component itself;
	public void go(Graphics context);

	// Units per axis. BasePlot takes them from the parent plot when unset.
	public double uy();
	public double ux();
	
}
