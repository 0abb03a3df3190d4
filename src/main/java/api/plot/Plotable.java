package api.plot;

/**
 * A class that can be plotted.
 */
public interface Plotable<M> {

    /**
     * Return the {@link Plot} of this class.
     *
     * @return the plot
     * @see Plot
     */
    Plot<?> plot();
}
