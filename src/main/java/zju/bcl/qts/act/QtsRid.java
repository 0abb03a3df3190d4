/*
 * Halts a running scan and restores the Run and Halt buttons once the runner reports its halted
 * state.
 */
package zju.bcl.qts.act;

import api.utl.Runner;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import prj.bas.BasPrjAct;

import zju.bcl.qts.QtsPrj;

public class QtsRid extends BasPrjAct<QtsPrj> implements PropertyChangeListener {
	private static final long serialVersionUID = -6043981442284878140L;
	
	public QtsRid(QtsPrj project) {
		super(project);
		this.putValue(NAME, "Halt");
		this.putValue(SHORT_DESCRIPTION, "Stop searching.");
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		if (project.process == null) return;
		// The listener is attached before halt is called so the HALT state change cannot be
		// missed.
		project.process.addPropertyChangeListener("runner_state", this);
		project.process.halt();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only the HALT state is acted on; other runner_state changes are ignored.
		if (evt.getNewValue().equals(Runner.HALT)) {
			project.process.removePropertyChangeListener("runner_state", this);
			// The project is notified so views refresh after the scan stops.
			project.signify(project);
			
			project.getAct().getAction("Exec.Run").setEnabled(true);
			project.getAct().getAction("Exec.Halt").setEnabled(false);
			project.process.removePropertyChangeListener("runner_state", this);
			// Clearing the process lets QtsRun's guard accept a new scan.
			project.process = null;
		}
	}
}
