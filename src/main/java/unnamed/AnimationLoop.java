/*
 * Runs one low-priority thread that ticks the registered CanvasControllers every 20 ms and parks
 * itself once all of them have been idle past the threshold. The loop starts suspended.
 * addAnimation, or any event from a controller through onResult, wakes it via tryResume. stop
 * clears the list and wakes the thread so run sees the stopped flag and exits. The suspended flag
 * and the animation list are guarded by this object's monitor.
 */
package unnamed;

import java.util.Vector;

public class AnimationLoop implements Runnable, ResponseHandler
{
	private final PlatformHost platform;
	private final Vector animations = new Vector();
	private long lastErrorTime;
	private final Thread thread;
	private boolean suspended = true;
	private boolean stopped = false;
	/**
	 * Idle time at which the loop suspends; a negative value would keep it ticking.
	 */
	private long idleThresholdMs = 1000 * 60;
	private Logger log;

	public AnimationLoop(PlatformHost platform)
	{
		this.platform = platform;
		this.thread = new TrackedThread("com.google.xplat.ewl.EwlLoop", this);
		this.thread.setPriority(Thread.MIN_PRIORITY);
	}

	private void logInfo(String s)
	{
		if (log != null) log.logMessage(1, "EwlLoop", s);
	}

	private void logError(Throwable throwable)
	{
		if (log != null) log.logException(3, "EwlLoop", throwable);
	}

	public synchronized void start()
	{
		thread.start();
	}

	public synchronized void stop()
	{
		for (int i = 0; i < animations.size(); i++)
		{
			CanvasController an =
				(CanvasController) animations.elementAt(i);
			an.removeListener(this);
		}
		animations.removeAllElements();
		this.stopped = true;
		// Without this wake-up, a parked thread would never see the stopped flag and would wait
		// forever.
		tryResume();
	}

	private synchronized boolean isStopped()
	{
		return this.stopped;
	}

	private synchronized void waitWhileSuspended()
	{
		while (this.suspended)
		{
			try
			{
				// An interruption is logged and the wait goes on, so only tryResume ends it.
				wait();
			}
			catch (InterruptedException e)
			{
				logError(e);
			}
		}
	}

	private synchronized void suspend()
	{
		// an event since the delay was computed found the loop not yet suspended: stay awake
		for (int i = 0; i < animations.size(); i++)
		{
			if (((CanvasController) animations.elementAt(i)).getIdleTime() < idleThresholdMs) return;
		}
		this.suspended = true;
	}

	private synchronized boolean tryResume()
	{
		if (this.suspended)
		{
			// This returns true only when the loop goes from suspended to running, so onResult
			// logs once per wake-up.
			this.suspended = false;
			notify();
			return true;
		}
		return false;
	}

	private void sleepFrame()
	{
		try
		{
			Thread.sleep(20);
		}
		catch (InterruptedException e)
		{
			logError(e);
		}
	}

	private void advanceAnimation(CanvasController cc)
	{
		try
		{
			// The fixed 20 matches the sleep in sleepFrame and is not the measured elapsed time.
			cc.tick(20);
		}
		catch (Throwable e)
		{
			// Report at most one failure every five seconds
			long now = platform.currentTimeMillis();
			if (now - lastErrorTime < 5000) return;
			logError(e);
			lastErrorTime = now;
		}
	}

	private synchronized long calcMinIdleTime()
	{
		// With no animations this stays at Integer.MAX_VALUE, so run suspends at once.
		long minIdleTime = Integer.MAX_VALUE;
		for (int i = 0; i < animations.size(); i++)
		{
			CanvasController an =
				(CanvasController) animations.elementAt(i);
			advanceAnimation(an);
			minIdleTime = Math.min(minIdleTime, an.getIdleTime());
		}
		return minIdleTime;
	}

	private long getMinIdleTime()
	{
		// The platform lock is taken before this object's monitor; other code that takes both
		// should keep that order.
		synchronized (platform.getLock())
		{
			return calcMinIdleTime();
		}
	}

	public void run()
	{
		long minIdleTime;
		while (!isStopped())
		{
			waitWhileSuspended();
			minIdleTime = getMinIdleTime();
			if (idleThresholdMs >= 0 && minIdleTime >= idleThresholdMs)
			{
				logInfo("Animation Paused");
				suspend();
				continue;
			}
			sleepFrame();
		}
	}

	public void onResult(EventDispatcher sender, Object userdata)
	{
		if (tryResume())
		{
			logInfo("Animation Resumed");
		}
	}

	public synchronized void addAnimation(CanvasController cc)
	{
		if (!animations.contains(cc))
		{
			animations.addElement(cc);
			cc.addListener(this);
			tryResume();
		}
	}

	public synchronized boolean removeAnimation(CanvasController cc)
	{
		cc.removeListener(this);
		return animations.removeElement(cc);
	}
}
