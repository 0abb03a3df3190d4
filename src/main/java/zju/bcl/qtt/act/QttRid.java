/*
 * Stops a running scan. The action listens for the runner's state changes and asks it to halt.
 * When the halted state arrives, it notifies the project, re-enables Run, disables Halt and clears
 * project.process so a new scan can start.
 */
package zju.bcl.qtt.act;

import api.utl.Runner;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

import prj.bas.BasPrjAct;

import zju.bcl.qtt.QttPrj;

/**
 * @category Exec>Halt
 * 
 */

public class QttRid extends BasPrjAct<QttPrj> implements PropertyChangeListener {

	private static final long serialVersionUID = -6850096481607286264L;

	public QttRid(QttPrj prj) {
		super(prj);

		putValue(Action.NAME, "Halt");
		putValue(Action.SHORT_DESCRIPTION, "Stop searching.");

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (project.process == null)
			return;

		// The listener is added before halt is called so the HALT transition is not missed.
		project.process.addPropertyChangeListener("runner_state", this);
		project.process.halt();

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// runner state 3: halted
		if (evt.getNewValue().equals(Runner.HALT)) {

			project.process.removePropertyChangeListener("runner_state", this);
			project.signify(project);

			project.getAct().getAction("Exec.Run").setEnabled(true);
			project.getAct().getAction("Exec.Halt").setEnabled(false);

			project.process.removePropertyChangeListener("runner_state", this);
			project.process = null;
		}

	}

}
