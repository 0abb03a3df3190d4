/*
 * Fills simple shapes on a Graphics2D and puts back the context's previous color afterward.
 */
package api.utl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;

/**
 * Use to simplify Graphics2D draw operation, and restore old color when draw end.
 *
 */
public class Draw
{
    public static final void ball(Graphics2D context, double x, double y, double r, Color... colors)
    {
        Color oldColor = context.getColor();

        // Each color gets an equal pie slice of 360 / n degrees, starting at angle 0, so three
        // colors give 120 degrees each; with no colors the loop never runs.
        double angle = 360.0 / colors.length;
        for (int i = 0; i < colors.length; ++i)
        {
            context.setColor(colors[i]);
            context.fill(new Arc2D.Double(x - r, y - r, r * 2, r * 2, i * angle, angle,
                    Arc2D.PIE));
        }

        context.setColor(oldColor);
    }

    public static final void squr(Graphics2D context, double x, double y, double l, Color color)
    {
        Color oldColor = context.getColor();

        context.setColor(color);
        context.fill(new Rectangle2D.Double(x, y, l, l));

        context.setColor(oldColor);
    }
}
