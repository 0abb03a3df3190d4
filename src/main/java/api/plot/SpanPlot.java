package api.plot;

import api.dat.inf.Span;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * A plot which takes a {@link Span} object as its master.
 *
 * @param <S> type of the source
 *
 * @see BasePlot
 */
public class SpanPlot<S extends Span> extends BasePlot<S> {
    private static final long serialVersionUID = 390050806772622728L;

    public SpanPlot(S source) {
        super(source);
    }

    @Override
    public double tx() {
        // The plot's offset is the master's own position, read on every call, so moving the span
        // moves the plot.
        return getMaster().getX();
    }

    @Override
    public double ty() {
        return getMaster().getY();
    }

    /**
     * Draw the left part of it.
     *
     * @param context the graph context
     * @param width width of the <code>Stroke</code>
     * @param color color of the <code>Stroke</code>
     */
    public void drawL(Graphics2D context, float width, Color color) {
        // set graphics for drawing
        Stroke oldStroke = context.getStroke();
        // Lines start at the local origin. Their far ends are the master's width and height
        // multiplied by ux() and uy(), so a zero width or height gives a zero-length line.
        Color oldColor = context.getColor();
        // The miter limit equals the stroke width, and BasicStroke rejects a miter limit below 1
        // with JOIN_MITER. So a width under 1 throws IllegalArgumentException, as does a negative
        // width.
        context.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, width));
        context.setColor(color);

        // line coordinate
        context.draw(new Line2D.Double(0, 0, 0, getMaster().getH() * uy()));

        // reset graphics
        context.setStroke(oldStroke);
        // Only stroke and color are restored; anything else set on the context stays.
        context.setColor(oldColor);
    }

    /**
     * Draw the right part of it.
     *
     * @param context the graph context
     * @param width width of the <code>Stroke</code>
     * @param color color of the <code>Stroke</code>
     */
    public void drawR(Graphics2D context, float width, Color color) {
        // set graphics for drawing
        Stroke oldStroke = context.getStroke();
        Color oldColor = context.getColor();
        // Same stroke rule as drawL: the width must be at least 1. The right edge sits at the
        // scaled width and runs down to the scaled height.
        context.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, width));
        context.setColor(color);

        // line coordinate
        context.draw(new Line2D.Double(getMaster().getW() * ux(), 0,
            getMaster().getW() * ux(), getMaster().getH() * uy()));

        // reset graphics
        context.setStroke(oldStroke);
        context.setColor(oldColor);
    }

    /**
     * Draw the top part of it.
     *
     * @param context the graph context
     * @param width width of the <code>Stroke</code>
     * @param color color of the <code>Stroke</code>
     */
    public void drawT(Graphics2D context, float width, Color color) {
        // set graphics for drawing
        Stroke oldStroke = context.getStroke();
        Color oldColor = context.getColor();
        // Same stroke rule as drawL. The top edge runs along y 0 to the scaled width.
        context.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, width));
        context.setColor(color);

        // line coordinate
        context.draw(new Line2D.Double(0, 0, getMaster().getW() * ux(), 0));

        // reset graphics
        context.setStroke(oldStroke);
        context.setColor(oldColor);
    }

    /**
     * Draw the bottom part of it.
     *
     * @param context the graph context
     * @param width width of the <code>Stroke</code>
     * @param color color of the <code>Stroke</code>
     */
    public void drawB(Graphics2D context, float width, Color color) {
        // set graphics for drawing
        Stroke oldStroke = context.getStroke();
        Color oldColor = context.getColor();
        // Same stroke rule as drawL. The bottom edge sits at the scaled height.
        context.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, width));
        context.setColor(color);

        // line coordinate
        context.draw(new Line2D.Double(0, getMaster().getH() * uy(),
            getMaster().getW() * ux(), getMaster().getH() * uy()));

        // reset graphics
        context.setStroke(oldStroke);
        context.setColor(oldColor);
    }

    /**
     * Draw the diagonal of it.
     *
     * @param context the graph context
     * @param width width of the <code>Stroke</code>
     * @param color color of the <code>Stroke</code>
     */
    public void drawD(Graphics2D context, float width, Color color) {
        // set graphics for drawing
        Stroke oldStroke = context.getStroke();
        Color oldColor = context.getColor();
        // Same stroke rule as drawL. The diagonal runs from the origin to the scaled far corner.
        // For example width 10 with ux() 2 and height 5 with uy() 3 ends at (20, 15).
        context.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, width));
        context.setColor(color);

        // Draw line
        context.draw(new Line2D.Double(0, 0,
            getMaster().getW() * ux(), getMaster().getH() * uy()));

        // reset graphics
        context.setStroke(oldStroke);
        context.setColor(oldColor);
    }

}
