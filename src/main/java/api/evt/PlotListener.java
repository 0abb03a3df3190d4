/*
 * Callback interface for plot notifications; each method receives a PlotEvent naming its source
 * plot.
 */
package api.evt;

import java.util.EventListener;

public interface PlotListener extends EventListener {

	public void plotUpdated(PlotEvent event);

	public void plotChanged(PlotEvent event);
	
}
