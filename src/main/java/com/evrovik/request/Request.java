/*
 * Turns an HTTP response, or a local run with no response, into a model off the calling thread and
 * then hands it back. Each callback asks the subclass for an IProcess through getProcess, wraps it
 * with the response in a ProcesserNotification and submits it to a one-thread daemon executor, so
 * results are built one at a time in submission order. The worker notifies ListenerManager, posts
 * non-null models on the default EventBus, then sends the model through InternalHandler so
 * onPostRequest runs on the thread that built the Request.
 */
package com.evrovik.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evrovik.listener.ListenerManager;
import com.evrovik.mode.IModel;
import com.evrovik.request.process.IProcess;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.Header;

public abstract class Request extends BaseRequest {

    private static final int MESSAGE_POST_RESULT = 0x1;
    public static int GET = 1;
    public static int SET = 2;

    private ExecutorService processExecutor;
    private String TAG = Request.class.getName();
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the Request; that thread must have a Looper, and onPostRequest later runs on
     * it.
     */
    private InternalHandler sHandler;

    public Request(Context context) {
        super(context);
        sHandler = new InternalHandler();
        initPool();
    }

    private void initPool() {
        // Rebuilds the executor after cancel has nulled it or after it was shut down, so every
        // path can call this right before submitting.
        if (processExecutor == null || processExecutor.isShutdown()
                || processExecutor.isTerminated()) {
            processExecutor = Executors
                    .newSingleThreadExecutor(new ThreadFactory() {

                        @Override
                        public Thread newThread(final Runnable r) {
                            Thread t = new Thread(r, "Request Processor ("
                                    + r.getClass().getName() + ")");
                            t.setDaemon(true);
                            return t;
                        }
                    });
        }
    }

    public void cancel() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
        if (processExecutor != null && !processExecutor.isShutdown()) {
            // shutdown lets notifications already submitted finish and only refuses new ones;
            // nulling the field makes the next initPool create a fresh executor, so a response
            // arriving after cancel is still processed.
            processExecutor.shutdown();
            processExecutor = null;
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        System.out.println(" onFailure responseString:+" + responseString
                + throwable.toString());
        IProcess process = getProcess();
        // Required because cancel may have nulled the executor; without it the submit below would
        // throw a NullPointerException.
        initPool();
        if (!processExecutor.isShutdown()) {
            processExecutor
                    .submit(new ProcesserNotification(process, statusCode,
                            headers, responseString, throwable));
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        System.out.println("responseString:+" + responseString);
        IProcess process = getProcess();
        initPool();
        if (!processExecutor.isShutdown()) {
            // Passing a null throwable is what makes ProcesserNotification.run take
            // processer.onSuccess rather than onFailure.
            processExecutor.submit(new ProcesserNotification(process,
                    statusCode, headers, responseString, null));
        }
    }

    /**
     * Runs the process without any network call: after onPreRequest, the process is fed status 0,
     * null headers and a null body through its onSuccess path.
     */
    public void executeInLocal() {
        onPreRequest();
        doLocalRequest();
    }

    private void doLocalRequest() {
        IProcess process = getProcess();
        initPool();
        processExecutor.submit(new ProcesserNotification(process));
    }

    /**
     * Hook for subclasses, called on the handler's thread; the model is null when getProcess
     * returned null or the process produced nothing.
     */
    protected void onPostRequest(IModel model) {

    }

    /**
     * Bundles the request with its result because InternalHandler is static and holds no Request,
     * so the message itself must name which instance to call back.
     */
    private void postResult(IModel result) {
        Message message = sHandler.obtainMessage(MESSAGE_POST_RESULT,
                new RequestResultWraper(this, result));
        message.sendToTarget();
    }

    protected abstract IProcess getProcess();

    private static class RequestResultWraper {

        final Request task;
        final IModel result;

        RequestResultWraper(Request task, IModel result) {
            this.task = task;
            this.result = result;
        }

    }

    private static class InternalHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            RequestResultWraper result = (RequestResultWraper) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    result.task.onPostRequest(result.result);
                    break;
            }
        }
    }

    private class ProcesserNotification implements Runnable {

        private ListenerManager listenerManager = ListenerManager.getInstance();

        private IProcess processer;
        private int statusCode;
        private Header[] headers;
        private String responseString;
        private Throwable throwable;

        public ProcesserNotification(IProcess processer) {
            this.processer = processer;
        }

        public ProcesserNotification(IProcess processer, int statusCode,
                                     Header[] headers, String responseString, Throwable throwable) {
            this.processer = processer;
            this.statusCode = statusCode;
            this.headers = headers;
            this.responseString = responseString;
            this.throwable = throwable;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
            IModel result = null;
            if (processer != null) {
                if (throwable != null) {
                    result = processer.onFailure(statusCode, headers,
                            responseString, throwable);
                } else
                    result = processer.onSuccess(statusCode, headers,
                            responseString);
            }

            // Listeners are told even when result is null, unlike the EventBus post below.
            listenerManager.notifyListener(result);
            if (result != null) {
                EventBus eventBus = EventBus.getDefault();
                // Posting only when a subscriber exists for the model's class means nothing is
                // sent when nobody listens for that type.
                if (eventBus.hasSubscriberForEvent(result.getClass())) {
                    eventBus.post(result);
                }
            }

            postResult(result);

        }

    }

}
