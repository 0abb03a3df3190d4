/*
 * Debug plot that lists every installed font. Each name is drawn at 14 points, rotated 45 degrees,
 * with its string bounds outlined. The names run in columns 200 pixels apart, and a new column
 * starts at the top once y passes the plot height. main shows the plot through Plots.debug.
 */
package api.plot;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class FontPlot extends Plot1 {
	@Override public void plot(Graphics2D g) {
		g.translate(50, 50);
		int y = 32;
		int x = 0;
		java.awt.Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
		for(Font font : fonts) {
			font = font.deriveFont(14f);
			font = font.deriveFont(AffineTransform.getRotateInstance(Math.PI*0.25));
			g.setFont(font);
			g.setColor(Color.black);
			g.translate(x,y);
			g.drawString(font.getFontName(), 0, 0);
			Shape bond = Plots.stringArea(g,font.getFontName(),font);
			g.draw(bond);
			g.translate(-x,-y);
			y += 32;
			if(y>getH()) { y=32; x += 200; }
		}
	}
	public static void main(String[] args) {
		FontPlot fp = new FontPlot();
		Plots.debug(fp);
	}
}
