/*
 * Runs HTTP requests asynchronously on a fixed set of worker threads. createRequest hands out an
 * AsyncRequest, which joins the pool's queue once onComplete attaches a listener. Workers started
 * by start take requests from the head of the queue under one lock and run them. Each run opens a
 * channel through the ResourceOpener, optionally copies a body, reads status, length, message and
 * response stream, and records success or failure with the opener. It then completes the request,
 * fails it, or discards the result, depending on whether it was cancelled or timed out in the
 * meantime. The static accessors at the end give the nested request access to the pool's private
 * members.
 */
package unnamed;

import com.google.common.async.WatchdogException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class RequestWorkerPool implements Runnable
{

    private String                           name;

    private TaskQueue context;
    private ResourceOpener         connector;
    private ThreadSpawner  threadFactory;

    /**
     * FIFO of waiting AsyncRequests, guarded by lock, which is also the wait/notify monitor.
     */
    private Vector                          queue         = new Vector();
    private Object                          lock          = new Object();

    private Thread[]                        workers;
    private boolean                         running;




    /** Creates a worker pool that offloads requests to a single thread */
    public RequestWorkerPool(TaskQueue context, ThreadSpawner threadFactory, ResourceOpener connector)
    {
        this(context, threadFactory, connector, "AsyncHttpRequestFactory", 1);
    }



    /** Creates a worker pool that uses several threads to process the requests */
    public RequestWorkerPool(TaskQueue context,
                      ThreadSpawner threadFactory,
                      ResourceOpener connector,
                      String name,
                      int workerCount)
    {
        this.context = context;
        this.threadFactory = threadFactory;
        this.connector = connector;
        this.name = name;

        // workerCount sets the number of threads start will launch; a negative value makes this
        // allocation throw NegativeArraySizeException.
        workers = new Thread[workerCount];
    }



    /**
     * Creates an AsyncHttpRequest which can be later completed with operation from
     * this RequestWorkerPool when offered to it
     */
    public AsyncHttpRequest createRequest(String url)
    {
        // The request is not queued yet; it joins the queue only when onComplete attaches a
        // listener.
        return new AsyncRequest(this, url);
    }



    /** Creates a connection for accessing the given url */
    private HttpChannel openConnection(String url, boolean write) throws IOException
    {
        return connector.openResource(url, write);
    }



    /** Returns the task queue of this pool */
    private TaskQueue getContext()
    {
        return context;
    }



    /** Starts the worker threads, once */
    public void start()
    {
        synchronized (lock)
        {
            // The running flag turns repeated start calls into no-ops, so each worker thread is
            // created once.
            if (running == false)
            {
                running = true;

                for (int i = 0; i < workers.length; ++i)
                {
                    // Threads are named after the pool plus an index, such as name-0 and name-1.
                    workers[i] = threadFactory.newThread(name + "-" + i, this);
                    workers[i].start();
                }
            }
        }
    }



    /** Queues the request unless it is already queued */
    private boolean enqueue(AsyncRequest load)
    {
        synchronized (lock)
        {
            // Vector.contains compares with equals, so offering a request that is still queued is
            // dropped and returns false. Once dequeued, it can be queued again.
            if (queue.contains(load) == false)
            {
                queue.addElement(load);
                // notifyAll wakes every idle worker; any that find the queue empty again go back
                // to waiting.
                lock.notifyAll();
                return true;
            }
            else
            {
                return false;
            }
        }
    }



    /** Process requests from queue and notify clients */
    public void run()
    {
        while (true)
        {
            AsyncRequest current = null;
            synchronized (lock)
            {
                // The loop re-checks after each wakeup, because another worker may already have
                // taken the element.
                while (queue.size() == 0)
                {
                    try
                    {
                        lock.wait();
                    }
                    catch (InterruptedException e)
                    {
                        // Interrupting an idle worker ends its thread.
                        return;
                    }
                }

                if (running == false)
                {
                    return;
                }

                // Removing the element under the lock means each queued entry is taken by exactly
                // one worker.
                current = (AsyncRequest) queue.elementAt(0);
                queue.removeElementAt(0);
            }

            // The request runs outside the lock so other workers can dequeue meanwhile. Any
            // Throwable is swallowed so this worker keeps serving the queue.
            try
            {
                current.run();
            }
            catch (Throwable t)
            {
                // errors of a single request are ignored
            }
        }
    }





    /**
     * Request that is processed by a worker thread and notifies the listener
     * registered to it
     */
    private static class AsyncRequest extends AsyncOperation implements AsyncHttpRequest, Runnable
    {

        private RequestWorkerPool                 owner;
        private java.lang.String   method   = "GET";
        private HttpChannel      connection;

        private java.lang.String            url;
        private java.lang.String            contentType;
        private java.io.InputStream             body;

        /**
         * Delay before the watcher expires the request. It is read once when run starts, so later
         * changes do not affect a running request.
         */
        private long                            timeout      = 20000;

        private int                             statusCode;
        private java.lang.String            statusText;
        private long                            contentLength;
        private java.io.DataInputStream         responseStream;



        public AsyncRequest(RequestWorkerPool owner, String url)
        {
            this.owner = owner;
            this.url = url;
        }



        /**
         * Does nothing once the state is 4. Otherwise it closes whatever response stream and
         * connection are held, then marks the request cancelled.
         */
        public synchronized void cancel()
        {
            if (getState() != 4)
            {
                IoUtil.closeQuietly(responseStream);
                IoUtil.closeConnection(connection);
                super.cancel();
            }
        }



        public synchronized int getStatus()
        {
            // The result fields are all set together under this lock before markCompleted, and
            // checkCompleted guards each getter.
            checkCompleted();

            return statusCode;
        }



        public synchronized long getLength()
        {
            checkCompleted();

            return contentLength;
        }



        public synchronized String getStatusText()
        {
            checkCompleted();

            return statusText;
        }



        public synchronized DataInputStream openData()
        {
            checkCompleted();

            return responseStream;
        }



        public void run()
        {
            TaskQueue context = RequestWorkerPool.contextOf(owner);

            // fails the request when the timeout passes
            class TimeoutWatcher extends ScheduledTask
            {
                public AsyncRequest request;



                TimeoutWatcher(TaskQueue context)
                {
                    super(context);
                }



                public void onRun()
                {
                    request.expire();
                }



                public void setRequest(AsyncRequest r)
                {
                    request = r;
                }
            }

            // The watcher is scheduled before any I/O and cancelled in the finally, so it covers
            // connecting, copying the body and reading the response.
            final TimeoutWatcher timeoutWatcher = new TimeoutWatcher(context);

            timeoutWatcher.setRequest(this);
            timeoutWatcher.setStartDelay(getTimeout());
            timeoutWatcher.scheduleAfterDelay();

            try
            {
                HttpChannel connection = null;
                DataOutputStream xfr = null;
                InputStream in = null;

                // Setup runs under this lock, so cancel cannot slip in between the state check and
                // storing the connection. The body copy and response reads then run outside the
                // lock, so cancel and expire are not held up by them.
                synchronized (this)
                {
                    // state 4: cancelled while it waited in the queue
                    if (getState() == 4)
                    {
                        return;
                    }
                    markStarted();

                    // Only the exact method string "POST" opens the channel with write set to
                    // true.
                    boolean post = method.equals("POST");
                    this.connection = RequestWorkerPool.openConnectionFor(owner, url, post);

                    if (contentType != null)
                    {
                        this.connection.setRequestProperty("Content-Type", contentType);
                    }

                    // The output stream is opened only when a body was set, so xfr is null exactly
                    // when in is null.
                    if (body != null)
                    {
                        xfr = this.connection.openOutputStream();
                    }

                    connection = this.connection;
                    in = body;
                }

                if (in != null)
                {
                    try
                    {
                        // The output stream is closed even if the copy throws.
                        IoUtil.copy(in, xfr);
                    }
                    finally
                    {
                        IoUtil.closeOutput(xfr);
                    }
                }

                // Example: a 404 response still completes the request with statusCode 404; only
                // the opener's record differs, with recordFailure in place of recordResult(true).
                int statusCode = connection.getResponseCode();
                long contentLength = connection.getLength();
                String text = connection.getResponseMessage();
                DataInputStream responseStream = connection.openInputStream();
                releaseConnection(connection);

                if (statusCode == 200)
                {
                    RequestWorkerPool.connectorOf(owner).recordResult(true);
                }
                else
                {
                    RequestWorkerPool.connectorOf(owner).recordFailure();
                }

                // The result is published only if the request neither expired nor was cancelled
                // while the I/O ran. Otherwise the stream and connection just opened are closed
                // here, since no caller will receive them.
                synchronized (this)
                {
                    // state 1: not completed yet
                    if (getState() == 1)
                    {
                        this.statusCode = statusCode;
                        this.contentLength = contentLength;
                        this.statusText = text;
                        this.responseStream = responseStream;

                        markCompleted();
                    }
                    else
                    {
                        // expired or cancelled meanwhile: nobody reads the response
                        IoUtil.closeQuietly(responseStream);
                        IoUtil.closeConnection(connection);
                    }
                }
            }
            catch (Exception exc)
            {
                // Every exception is recorded as a failure with the opener, whatever the request's
                // state.
                RequestWorkerPool.connectorOf(owner).recordFailure();

                synchronized (this)
                {
                    // A request that already left state 1, by expiring or being cancelled, keeps
                    // that state.
                    if (getState() == 1)
                    {
                        fail(exc);
                    }

                    // Checked after the fail call above, so this can follow that fail as well as
                    // an earlier change of state; the connection stored during setup is then
                    // closed.
                    if (getState() == 3)
                    {
                        IoUtil.closeConnection(this.connection);
                    }
                }
            }
            finally
            {
                timeoutWatcher.cancel();
            }
        }



        private static void releaseConnection(HttpChannel c) throws IOException
        {

        }



        public void onComplete(Task task)
        {
            // The listener is attached before the request is queued, so it is in place before any
            // worker can run the request.
            setListener(task);

            RequestWorkerPool.enqueueRequest(owner, this);
        }



        public synchronized long getTimeout()
        {
            return timeout;
        }



        public synchronized void setMethod(String method)
        {
            this.method = method;
        }



        public synchronized void setContentType(String type)
        {
            this.contentType = type;
        }



        public synchronized void setBody(InputStream stream)
        {
            this.body = stream;
        }



        public synchronized void setTimeout(long timeout)
        {
            this.timeout = timeout;
        }



        /**
         * Called by the timeout watcher; it fails the request with a WatchdogException only while
         * the state is still 1.
         */
        public synchronized void expire()
        {
            if (getState() == 1)
            {
                fail(new WatchdogException());
            }
        }
    }









    /**
     * These static accessors let the static nested AsyncRequest reach the pool's private members
     * through its owner reference.
     */
    public static TaskQueue contextOf(RequestWorkerPool pool)
    {
        return pool.getContext();
    }



    public static HttpChannel openConnectionFor(RequestWorkerPool pool, String url, boolean write) throws IOException
    {
        return pool.openConnection(url, write);
    }



    public static ResourceOpener connectorOf(RequestWorkerPool pool)
    {
        return pool.connector;
    }



    public static boolean enqueueRequest(RequestWorkerPool pool, AsyncRequest request)
    {
        return pool.enqueue(request);
    }


}
