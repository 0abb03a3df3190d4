/*
 * Runs an external command on its own daemon thread, copying each stdout and stderr line to print
 * streams and firing it to property change listeners under STDO and STDE. execute() starts the
 * thread and fires STATE from INIT to EXEC. run() creates the process, drains both streams, polls
 * for the exit value, then fires STATE to EXIT, or to HALT when halt() destroyed the process or it
 * could not start. With FLAG_TOBLK the caller of execute() waits on this object's monitor until
 * run() calls notify. Each started process also gets a JVM shutdown hook that destroys it.
 */
package api.utl;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;

public class Runner extends Thread {

	private String[] cmd;
	private String[] env = null;
	/**
	 * Set by run() and cleared to null by halt(); run() takes null as a halted process.
	 */
	private Process prc;
	private int val = -1;
	private String pwd;

	public static final int FLAG_NOOUT = 1;
	public static final int FLAG_NOERR = 2;
	/**
	 * Bit flags; FLAG_TOBLK makes execute() wait until run() has finished with the process.
	 */
	public static final int FLAG_TOBLK = 4;
	private int flag = 0;

	public static final String STATE = "runner_state";
	public static final int INIT = 0;
	public static final int EXEC = 1;
	public static final int EXIT = 2;
	public static final int HALT = 3;

	/**
	 * Each line is fired with a null old value, so every line reaches listeners, even a repeat of
	 * the previous one.
	 */
	public static final String STDO = "runner_stdo";
	public static final String STDE = "runner_stde";

	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener l) {
	    pcs.addPropertyChangeListener(l);
	}

	public void addPropertyChangeListener(String name, PropertyChangeListener l) {
	    pcs.addPropertyChangeListener(name, l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
	    pcs.removePropertyChangeListener(l);
	}

	public void removePropertyChangeListener(String name, PropertyChangeListener l) {
	    pcs.removePropertyChangeListener(name, l);
	}

	private static class ShutDownChecker extends Thread {
	    private Process prc;
	    private ShutDownChecker (Process prc) {
		this.prc = prc;
	    }
	    public void run () {
		if (prc != null) prc.destroy();
	    }
	}

	/**
	 * Stdout lines go to pso and stderr lines to pse; all three start as the JVM's own streams.
	 */
	private PrintStream psi = System.out;
	private PrintStream pso = System.out;
	private PrintStream pse = System.err;

	public PrintStream getStdI() {
	    return psi;
	}

	public void setStdI(PrintStream redirectTo) {
	    psi = redirectTo;
	}

	public PrintStream getStdO() {
	    return pso;
	}

	public void setStdO(PrintStream redirectTo) {
	    pso = redirectTo;
	}

	public PrintStream getStdE() {
	    return pse;
	}

	public void setStdE(PrintStream redirectTo) {
	    pse = redirectTo;
	}

	public Runner(String[] cmd) throws NullPointerException,
		IllegalArgumentException {
	    this(cmd, 0, null, null);
	}

	public Runner(String[] cmd, int flag) throws NullPointerException,
		IllegalArgumentException {
	    this(cmd, flag, null, null);
	}

	public Runner(String[] cmd, int flag, String[] env)
		throws NullPointerException, IllegalArgumentException {
	    this(cmd, flag, env, null);
	}

	/**
	 * A null env passes this JVM's environment to the process, and a null dir gives it this JVM's
	 * working directory. Daemon status lets the JVM exit while a command still runs.
	 */
	public Runner(String[] cmd, int flag, String[] env, String dir) throws NullPointerException,
		IllegalArgumentException {
	    if (cmd == null) {
		throw new NullPointerException("Command is null.");
	    }
	    if (cmd.length == 0) {
		throw new IllegalArgumentException("Command is empty.");
	    }
	    this.cmd = new String[cmd.length];
	    for (int i = 0; i < cmd.length; ++i) {
		if (cmd[i] == null) {
		    throw new NullPointerException(
			    new StringBuilder("Command word[").append(i)
				    .append("] is null.").toString());
		}
		this.cmd[i] = cmd[i];
	    }
	    this.flag = flag;
	    this.prc = null;
	    this.env = env;
	    this.pwd = dir;
	    this.setDaemon(true);
	}

	public String[] getCmd() {
	    return this.cmd;
	}

	public String[] setCmd(String[] commands) {
	    String[] old = this.cmd;
	    this.cmd = commands;
	    return old;
	}

	/**
	 * Both execute() and run() are synchronized on this object, so run() cannot enter until
	 * execute() returns or, with FLAG_TOBLK, releases the monitor in wait(). The notify in run()
	 * therefore cannot come before that wait. A Thread starts only once, so a call after the run
	 * has ended also throws IllegalThreadStateException from start().
	 */
	public synchronized void execute()
		throws IllegalThreadStateException, SecurityException {
	    if (isAlive()) {
		throw new IllegalThreadStateException(
			new StringBuilder("Process \"").append(toString())
				.append("\" is still running.").toString());
	    }
	    try {
		start();
		pcs.firePropertyChange(Runner.STATE, Runner.INIT, Runner.EXEC);
		if ((flag & Runner.FLAG_TOBLK) > 0) {
		    try {
			this.wait();
		    } catch (InterruptedException e) {
			Debug.logExp(e);
		    }
		}
	    } catch (SecurityException e) {
		pcs.firePropertyChange(Runner.STATE, Runner.EXEC, Runner.HALT);
		throw new IllegalThreadStateException(
			new StringBuilder("Cannot run \"").append(toString())
				.append("\" due to security measure.")
				.toString());
	    }
	}

	public synchronized void run() {
	    try {
		// Runtime.exec throws IOException when the command cannot be started, which lands in the
		// catch at the end.
		prc = Runtime.getRuntime().exec(cmd, env,
			pwd != null ? new File(pwd) : null);
		if (prc == null) {
		    throw new RuntimeException(
			    new StringBuilder("Faild to create process \"")
				    .append(toString()).append("\".")
				    .toString());
		}
		// Made once the process exists, so the hook holds it and destroys it at shutdown.
		Runtime.getRuntime().addShutdownHook(new ShutDownChecker(prc));
		BufferedReader stdOut = new BufferedReader(
			new InputStreamReader(prc.getInputStream()));
		BufferedReader stdErr = new BufferedReader(
			new InputStreamReader(prc.getErrorStream()));
		BufferedWriter stdInp = new BufferedWriter(
			new OutputStreamWriter(prc.getOutputStream()));
		stdInp.flush();
		System.out.println(String.format("[%s] Start process \"%s\"\n",
			Debug.dateString(), toString()));
		String line = null;
		// stderr is drained on its own thread, so a process that fills its stderr pipe while
		// stdout is read here goes on writing.
		Thread errPump = new Thread(() -> {
		    try {
			String err;
			while ((err = stdErr.readLine()) != null) {
			    pcs.firePropertyChange(Runner.STDE, null,
				    err);
			    getStdE().println(err);
			}
		    } catch (IOException e) {
			Debug.logExp(e);
		    }
		});
		errPump.setDaemon(true);
		errPump.start();
		// Each pass drains stdout to its end, waits for stderr to end, then asks for the exit
		// value. exitValue() throws while the process is alive, so the loop polls again after one
		// second.
		while (true) {
		    line = null;
		    while ((line = stdOut.readLine()) != null) {
			pcs.firePropertyChange(Runner.STDO, null,
				line);
			getStdO().println(line);
		    }
		    try {
			// Joining the pump first delivers every stderr line before the final state change,
			// unless halt() interrupts the join.
			errPump.join();
		    } catch (InterruptedException ie) {
			// halt() interrupts; the pump ends with the destroyed process.
		    }
		    try {
			if (prc != null) {
			    val = prc.exitValue();
			}
		    } catch (IllegalThreadStateException te) {
			try {
			    // wait(1000) also releases this object's monitor while the loop sleeps.
			    this.wait(1000L);
			} catch (InterruptedException ie) {
			    Debug.logExp(ie);
			}
			continue;
		    }
		    break;
		}
		if ((flag & Runner.FLAG_TOBLK) > 0) {
		    this.notify();
		}
		// prc is null here only after halt(), so the destroyed process is reported as HALT.
		if (prc == null) {
		    pcs.firePropertyChange(Runner.STATE, Runner.EXEC,
			    Runner.HALT);
		    System.out.format("[%s] Halt process \"%s\"\n",
			    Debug.dateString(), toString());
		} else {
		    pcs.firePropertyChange(Runner.STATE, Runner.EXEC,
			    Runner.EXIT);
		    System.out.format("[%s] Exit process \"%s\"\nwith value %s.\n",
			    Debug.dateString(), toString(), val);
		}
	    } catch (IOException e) {
		// Release a blocked execute() even when the process could not run
		if ((flag & Runner.FLAG_TOBLK) > 0) {
		    this.notify();
		}
		pcs.firePropertyChange(Runner.STATE, Runner.EXEC,
			Runner.HALT);
		System.out.format(
			"[%s] Halt process \"%s\"\ndue to IO exception: %s\n",
			Debug.dateString(), toString(), e.getMessage());
	    }
	}

	/**
	 * Does nothing unless the thread is running. Destroying the process lets the reads in run()
	 * reach their end. Clearing prc makes run() skip the exit value and report HALT, and the
	 * interrupt breaks run() out of the pump join or the one-second wait.
	 */
	public void halt() {
	    if (isAlive()) {
		prc.destroy();
		prc = null;
		this.interrupt();
	    }
	}

	public String toString() {
	    return cmd == null ? "null" : TextUtil.getText(cmd, " ");
	}

	/**
	 * -1 until run() reads the exit value.
	 */
	public int getValue() {
	    return val;
	}

    }
