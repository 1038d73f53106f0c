package com.prireren.xmlstudio.swtutils;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.custom.BusyIndicator;

/**
 * Implementation of IRunnableContext that shows a busy cursor while the
 * runnable executes
 * 
 */
public class BusyIndicatorRunnableContext implements IRunnableContext
{
  /**
   * Construct a busyCursorRunnable context
   */
  public BusyIndicatorRunnableContext()
  {
    super();
  }

  /**
   * Runs the runnable with a busy cursor.
   * <p>
   * Note that the <code>cancelable</code> parameter is currently ignored.
   * </p>
   * 
   * @param runnable
   *          The runnable to execute
   */
  public void run(boolean fork, boolean cancelable,
      IRunnableWithProgress runnable) throws InvocationTargetException,
      InterruptedException
  {

    // Failures cannot leave showWhile as checked exceptions, so BusyRunnable records them and they
    // are rethrown here once the runnable has ended.
    BusyRunnable busy = new BusyRunnable(fork, runnable);

    BusyIndicator.showWhile(null, busy);
    if (busy.fThrowable instanceof InvocationTargetException)
    {
      throw (InvocationTargetException) busy.fThrowable;
    }

    if (busy.fThrowable instanceof InterruptedException)
    {
      throw (InterruptedException) busy.fThrowable;
    }
  }

  /**
   * Runs the progress runnable inside the busy indicator and keeps the first checked failure in
   * fThrowable.
   */
  private static class BusyRunnable implements Runnable
  {
    /**
     * The runnable with progress
     */
    private IRunnableWithProgress progress;

    /**
     * Should we fork the runnable
     */
    private boolean fork;

    /**
     * The failure raised while running, if any
     */
    public Throwable fThrowable;

    /**
     * Construct a busyRunnable
     * 
     * @param fork
     *          whether to run the runnable in a separate thread
     * @param progress
     *          The runnable with progress
     */
    public BusyRunnable(boolean fork, IRunnableWithProgress progress)
    {
      this.fork = fork;
      this.progress = progress;
    }

    /**
     * Runs the runnable with progress and records any failure
     */
    public void run()
    {
      try
      {
        runInContext(fork, progress);
      } catch (InvocationTargetException e)
      {
        fThrowable = e;
      } catch (InterruptedException e)
      {
        fThrowable = e;
      }
    }

    /**
     * Runs the runnable either in a new thread or in the current one
     */
    private void runInContext(boolean forkPar, IRunnableWithProgress runnable)
        throws InvocationTargetException, InterruptedException
    {
      // Inside a ThreadContext or a ModalContext thread, fork is dropped, so nesting never starts
      // another thread.
      Thread thread = Thread.currentThread();
      boolean fork = forkPar;

      // down-grade to non-fork if in a modal context thread or ModalContext
      // thread
      if (thread instanceof ThreadContext
          || ModalContext.isModalContextThread(thread))
      {
        fork = false;
      }

      if (fork)
      {
        ThreadContext context = new ThreadContext(runnable);
        context.start();
        // The calling thread blocks until the worker ends, so the busy cursor stays for the whole
        // run.
        context.waitForCompletion();
        Throwable t = context.throwable;
        if (t != null)
        {
          // The worker's failure is mapped: checked exceptions are rethrown as is,
          // OperationCanceledException becomes InterruptedException, and anything else is wrapped
          // in InvocationTargetException.
          if (t instanceof InvocationTargetException)
            throw (InvocationTargetException) t;
          if (t instanceof InterruptedException)
            throw (InterruptedException) t;
          if (t instanceof OperationCanceledException)
            throw new InterruptedException();
          throw new InvocationTargetException(t);
        }
      } else
      {
        try
        {
          // Without a fork, the runnable gets a NullProgressMonitor, so no progress is shown.
          // Cancellation is still turned into InterruptedException.
          runnable.run(new NullProgressMonitor());
        } catch (OperationCanceledException e)
        {
          throw new InterruptedException();
        }
      }
    }

    /**
     * This class is used to allow us to set up a new thread on runInContext
     * when the current thread is not currently in a ModalContext thread.
     */
    private static class ThreadContext extends Thread
    {
      IRunnableWithProgress progress;

      Throwable throwable;

      /**
       * Create a thread context
       * 
       * @param runnable
       *          The runnable with thread
       */
      public ThreadContext(IRunnableWithProgress runnable)
      {
        this(runnable, "BusyCursorRunnableContext-Thread"); //$NON-NLS-1$
      }

      protected ThreadContext(IRunnableWithProgress runnableParm, String name)
      {
        super(name);
        this.progress = runnableParm;
      }

      /*
       * (Non Javadoc) Method declared in Runnable.
       */
      public void run()
      {
        try
        {
          // OperationCanceledException is a RuntimeException, so it is recorded by the
          // RuntimeException branch.
          progress.run(new NullProgressMonitor());
        } catch (InvocationTargetException e)
        {
          throwable = e;
        } catch (InterruptedException e)
        {
          throwable = e;
        } catch (ThreadDeath death)
        {
          // ThreadDeath is recorded and rethrown so the thread really terminates.
          throwable = death;
          throw death;
        } catch (RuntimeException e)
        {
          throwable = e;
        } catch (Error e)
        {
          throwable = e;
        }
      }

      /**
       * Waits for the thread to complete
       */
      void waitForCompletion()
      {
        try
        {
          join();
        } catch (InterruptedException e)
        {
        }
      }
    }
  }
}
