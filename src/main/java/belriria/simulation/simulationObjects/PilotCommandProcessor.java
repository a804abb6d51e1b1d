/*
 * One worker thread loops until it is interrupted. It sleeps on its own monitor until newJob
 * clears jobDone, copies the job under that lock, and runs the panzer's pilot commands outside the
 * lock. It then sets jobDone and notifies. The caller is meant to call newJob and then wait on
 * this object with a time limit, checking isJobDone when it wakes; jobDone is volatile, so that
 * check needs no lock.
 */
package belriria.simulation.simulationObjects;

/**
 * Runs one panzer's {@link Panzer#processPilotCommands(double)} at a time on its own thread, so
 * that a pilot that hangs can be cut off. When a job is done it notifies on its own monitor.
 */
public class PilotCommandProcessor extends Thread {

	/**
	 * The panzer of the current job, and the simulation time it runs at.
	 */
	private Panzer panzer;
	private double time;
	/**
	 * The thread that waits on this monitor for the job.
	 */
	private Thread caller;
	private volatile boolean jobDone = true;

	public PilotCommandProcessor() {
		super("PilotCommandProcessor");
		// a hung pilot's thread must not keep the program from ending
		setDaemon(true);
	}

	/**
	 * Hands over the next job.
	 */
	public synchronized void newJob(Panzer panzer, double time, Thread caller) {
		this.panzer = panzer;
		this.time = time;
		this.caller = caller;
		jobDone = false;
		notifyAll();
	}

	public boolean isJobDone() {
		return jobDone;
	}

	@Override
	public void run() {
		try {
			while (!isInterrupted()) {
				Panzer tmpPanzerRef;
				double tmpTime;
				Thread tmpCaller;
				synchronized (this) {
					while (jobDone) {
						// Looping on jobDone guards against spurious wakeups and against
						// notifications that came from the thread's own completion.
						wait();
					}
					tmpPanzerRef = panzer;
					tmpTime = time;
					tmpCaller = caller;
				}
				// The start time bounds only the yield loop below, not the pilot's own work.
				long tmpStart = System.nanoTime();
				tmpPanzerRef.processPilotCommands(tmpTime);
				// The caller checks for the job only after waiting on this monitor; it is let
				// wait first, or it would sleep for its whole time limit. Past that limit it has
				// given up on this thread.
				while (tmpCaller.getState() != State.TIMED_WAITING && tmpCaller.getState() != State.WAITING
						&& System.nanoTime() - tmpStart < Constants.PILOT_PROCESSING_TIMEOUT) {
					Thread.yield();
				}
				synchronized (this) {
					jobDone = true;
					notifyAll();
				}
			}
		} catch (InterruptedException e) {
			// dismissed
		}
	}
}
