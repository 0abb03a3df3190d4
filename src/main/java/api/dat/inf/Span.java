package api.dat.inf;

import api.tree.Initializer;
import api.tree.Tree;

/**
 * Interface for sizable data.
 */
public interface Span extends Tree,Initializer{

    /** Gets span x.
     * @return x.
     */
    public double getX();

    /** Gets span width.
     * @return width.
     */
    public double getW();

    /** Sets span x.
     * @param x span x.
     */
    public void setX(double x);

    /** Sets span w.
     * @param w span w.
     */
    public void setW(double w);

    /** Gets span y.
     * @return y.
     */
    public double getY();

    /** Gets span height.
     * @return height.
     */
    public double getH();

    /** Sets span y.
     * @param y span y.
     */
    public void setY(double y);

    /** Sets span h.
     * @param h span h.
     */
    public void setH(double h);

    /** Gets absolute y.
     * @param deep deep to trace.
     * @return absolute y.
     */
    public double y_absolute(int deep);

    /** Gets absolute x.
     * @param deep deep to trace.
     * @return absolute x.
     */
    public double x_absolute(int deep);
}
