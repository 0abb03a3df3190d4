/*
 * Halts the running external process on request. Once the runner reports HALT, it signals the
 * project, swaps Run and Halt enablement back, logs the stop time and frees the shared process
 * slot.
 */
package zju.bcl.mdr.act;

import api.utl.Runner;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.Action;

import prj.bas.BasPrjAct;

import zju.bcl.mdr.MdrPrj;

public class MdrRid extends BasPrjAct<MdrPrj> implements PropertyChangeListener {
	public MdrRid(MdrPrj ref) {
		super(ref);
		this.putValue(Action.NAME, "Halt");
		this.putValue(Action.SHORT_DESCRIPTION, "Stop searching.");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (project.process == null) {
			return;
		} else {
			// add as listener
			project.process.addPropertyChangeListener("runner_state", this);
			// halt process
			project.process.halt();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// This listener is added only by the halt request, so it reacts just to processes this
		// action stopped. The process is printed before the field is nulled, because the message
		// needs it.
		if (evt.getNewValue().equals(Runner.HALT)) {
			// remove self from listener
			project.process.removePropertyChangeListener("runner_state", this);
			// notify
			this.project.signify(project);
			// fix action status
			this.project.getAct().getAction("Exec.Run").setEnabled(true);
			this.project.getAct().getAction("Exec.Halt").setEnabled(false);
			// show information
			System.out.println(String.format("Process \"%s\"\nhalted at %s. ",
					project.process.toString(), Calendar.getInstance()
							.getTime()));
			// release
			project.process = null;
		}
	}
}
