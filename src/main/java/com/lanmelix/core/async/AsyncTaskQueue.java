package com.lanmelix.core.async;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.util.IContext;
import com.lanmelix.core.util.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * the queue can run only one task at a time :)
 */
public class AsyncTaskQueue<T extends Task> {

    /**
     * tasks with this priority are running in background.
     */
    public static final int PRIORITY_BACKGROUND = Process.THREAD_PRIORITY_BACKGROUND;

    /**
     * default Queue priority. running after Tasks on foreground priority.
     */
    public static final int PRIORITY_DEFAULT = Process.THREAD_PRIORITY_DEFAULT;

    /**
     * tasks with this priority are running in foreground.
     */
    public static final int PRIORITY_FOREGROUND = Process.THREAD_PRIORITY_FOREGROUND;

    /**
     * the handler callback instance.
     */
    private final Handler.Callback mCallback = new Handler.Callback() {

        /**
         * all tasks from posted are coming here.
         * @param msg message given.
         * @return a boolean
         *         Return true if no further handling is desired
         */
        @Override
        public boolean handleMessage(Message msg) {
            // A message without a task object is logged and reported as unhandled by returning
            // false.
            if(msg.obj == null) {
                logger.e("run task error - Task is NULL.");
                return false;
            } else {
                Task task = (Task)msg.obj;
                try {
                    // Running stores the run start. FinishedSuccessfully fills both timings before
                    // onFinished runs, so the log line below reads final values.
                    task.setStatus(Status.Running);
                    Object result = task.execute();
                    task.setStatus(Status.FinishedSuccessfully);
                    // A throw from onFinished is also caught below, so the task gets onError and
                    // ends as FinishedWithError even though execute succeeded.
                    task.onFinished(result);
                    logger.v("run task finished .%s", String.format("%d:totalTime:%d%n,running:%d%n", task.getToken(), task.getTotalTime(), task.getRunningTime()));
                    return true;
                } catch (Throwable e) {
                    CaughtExceptionManager.handleException(new Exception(String.format("%d:totalTime:%d%n,running:%d%n", task.getToken(), task.getTotalTime(), task.getRunningTime()), e));
                    logger.e("run task error.%s",e.getMessage());
                    // onError runs before the status changes, so inside onError the task still
                    // reads its previous status.
                    task.onError(e);
                    task.setStatus(Status.FinishedWithError);
                    return false;
                }
            }
        }
    };

    private final static ILogger logger = new Logger();

    /**
     * a list of pending tasks before the Queue are ready for tasks.
     * synchronized over the object 'syncTasks'.
     */
    private final List<T> pendingTasks = new ArrayList<>();

    /**
     * a lock for sync set the member 'pendingTasks'
     */
    private final Object syncTasks = new Object();

    /**
     * the SDK implementation of HandlerThread, the thread that tasks runs on.
     */
    private final HandlerThread mHandlerThread;

    /**
     * Set by start() and called once on the queue thread with true, after the state becomes
     * Working.
     */
    private ICallback<Boolean> mQueuePreparedCallback;

    /**
     * the sdk given handler.
     */
    private Handler mTaskQueueHandler;

    /**
     * the sdk context for tasks
     */
    private IContext mContext;

    /**
     * the current state of the queue.
     */
    private volatile QueueState state;

    /**
     * queue constructor with NULL context and DEFAULT priority
     * for tasks running in this queue.
     *
     * @param queueName         the name of the queue
     */
    public AsyncTaskQueue(String queueName) {
        this(queueName, null, Process.THREAD_PRIORITY_DEFAULT);
    }

    /**
     * queue constructor DEFAULT priority for tasks running in this queue.
     *
     * @param queueName         the name of the queue.
     * @param context           the sdk context given to the tasks running in this queue.
     */
    public AsyncTaskQueue(String queueName, IContext context) {
        this(queueName, context, Process.THREAD_PRIORITY_DEFAULT);
    }

    /**
     * queue constructor.
     * it is NOT a queue for task that can run simultaneously. all tasks are run one by one.
     *
     * @param queueName         the queue name.
     * @param context           sdk context given for tasks to be running.
     * @param priority          priority order. if the priority is unknown to the sdk it's rang is from -20 (high) to 19 (low)
     * @throws NullPointerException if the passed queueName is NULL.
     */
    public AsyncTaskQueue(final String queueName, IContext context, final int priority) throws NullPointerException  {
        if(queueName == null) {
            throw new NullPointerException("can't initialize AsyncTaskQueue with NULL queueName");
        }

        mContext = context;

        // onLooperPrepared runs on the new thread just before its loop starts. Catching here means
        // a failing preparation is reported and the thread still goes on looping.
        mHandlerThread = new HandlerThread(queueName, priority) {

            @Override
            protected void onLooperPrepared() {
                try {
                    super.onLooperPrepared();
                    onTaskQueuePrepared();
                } catch (Throwable e) {
                    CaughtExceptionManager.handleException(e);
                }
            }
        };

        // Until start() is called, posting throws IllegalStateException.
        state = QueueState.Initialized;
    }

    /**
     * The token becomes the message's 'what', which is how stopTasks finds it. The queue's context
     * replaces any context the task was built with, even when the queue's context is null.
     */
    private Message createMessage(T task) {
        task.setContext(mContext);
        return Message.obtain(null,task.getToken(),task);
    }

    /**
     * called when the queue thread prepared and ready for tasks.
     */
    private synchronized void onTaskQueuePrepared() {
        // Runs on the queue thread. Being synchronized on this, it waits for start() to return, so
        // Starting is always set before Working and cannot overwrite it. It also waits for any
        // post in progress.
        mTaskQueueHandler = new Handler(mHandlerThread.getLooper(), mCallback);

        // Pending tasks are drained and the state switched to Working under the same lock, so no
        // concurrent post can land in pendingTasks after the drain.
        synchronized (syncTasks) {

            // a quit() that came before the looper was ready ends the thread here.
            if(state == QueueState.Destroyed) {
                pendingTasks.clear();
                mHandlerThread.quit();
                return;
            }

            // handle previous tasks.
            for (T task : pendingTasks) {
                try {
                    logger.d("onTaskQueuePrepared() - add task %s to queue", String.valueOf(task.getToken()));
                    mTaskQueueHandler.sendMessage(createMessage(task));
                } catch (Throwable e) {
                    CaughtExceptionManager.handleException(e);
                }
            }
            // clear the tasks.
            pendingTasks.clear();

            // worker can work from now on.
            state = QueueState.Working;
        }

        if(mQueuePreparedCallback != null){
            mQueuePreparedCallback.onFinished(true);
        }
    }

    /**
     * check that the task are ready for posting the queue.
     * @param task          the tasj to verify
     * @throws NullPointerException if task is NULL
     * @throws IllegalStateException if task status is not 'Initialize' or 'FinishedSuccessfully'
     */
    private void validateTask(Task task) throws NullPointerException, IllegalStateException {
        if(task == null) {
            throw new NullPointerException("task can't be NULL");
        }

        // Only new tasks or tasks that finished successfully can be posted. Tasks that are
        // pending, running or failed are rejected.
        switch (task.getTaskStatus()){
            case Initialize:
            case FinishedSuccessfully:
                logger.d("validateTask() - task with token %s is valid",String.valueOf(task.getToken()));
                break;
            default:
                throw new IllegalStateException("task can't be posted with status +"+task.getTaskStatus());
        }
    }

    /**
     * post the task to the queue.
     *
     * synchronized
     *
     * @param task              a task to post queue.
     *
     * @throws NullPointerException if task is NULL
     * @throws IllegalStateException if task status is not 'Initialize' or 'FinishedSuccessfully'
     */
    public synchronized void postDelayedTask(T task, long delay) throws NullPointerException, IllegalStateException {
        // Destroyed ignores the post silently. Initialized throws. Starting stores the task in
        // pendingTasks.
        if(state == QueueState.Destroyed) {
            logger.w("postDelayedTask() - the queue already destroyed.");
            return;
        } else if(state == QueueState.Initialized) {
            throw new IllegalStateException("Task queue not started. Need to start the queue first.");
        }

        // Validation comes after the state checks, so a null task posted to a destroyed queue is
        // ignored without an exception.
        validateTask(task);

        // pending state until added to the final queue.
        task.setStatus(Status.Pending);
        // Pending resets the task's start time, so totalTime counts from this post rather than
        // from construction.
        synchronized (syncTasks) {
            // if already working send to the real queue.
            // else add to the pending tasks queue.
            if(state == QueueState.Working) {
                logger.d("postDelayedTask() - add task %s to queue", String.valueOf(task.getToken()));
                // The delay is in milliseconds, and a negative delay is treated as zero by
                // Handler.
                mTaskQueueHandler.sendMessageDelayed(createMessage(task), delay);
            } else {
                logger.v("postDelayedTask() - the queue is not yet working. Save task %s for later.",String.valueOf(task.getToken()));
                // The delay is not stored. Tasks saved here are sent with no delay once the looper
                // is ready.
                pendingTasks.add(task);
            }
        }
    }

    /**
     * post the task to the queue.
     * this task is immediate to run.
     *
     * synchronized
     * @param task
     * @throws NullPointerException if task is NULL
     * @throws IllegalStateException if task status is not 'Initialize' or 'FinishedSuccessfully'
     */
    public synchronized void postTask(T task) throws NullPointerException, IllegalStateException {
        postDelayedTask(task, 0);
    }

    /**
     * quit the queue thread.
     * need to the sdk called method to quit the queue.
     * it can't auto-quit after all task has been completed.
     *
     * @throws IllegalStateException if the queue not started or already quit.
     */
    public void quit() throws IllegalStateException {
        // Not synchronized. The state becomes Destroyed before the handler check, so any later
        // call returns quietly. A call made before the looper is ready leaves the queue Destroyed
        // and then throws.
        if(state == QueueState.Destroyed) {
            return;
        }

        state = QueueState.Destroyed;

        if(mTaskQueueHandler == null) {
            throw new IllegalStateException("The queue not started yet or already quit");
        }

        // Queued messages are dropped. A task already inside execute() keeps running until it
        // returns.
        mTaskQueueHandler.removeCallbacksAndMessages(null);
        mTaskQueueHandler.getLooper().quit();
        mTaskQueueHandler = null;

        // quitSafely exists only from API 18 (JELLY_BEAN_MR2).
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            logger.d("quit() - API Level %s", String.valueOf(Build.VERSION.SDK_INT));
            mHandlerThread.quitSafely();
        } else {
            logger.d("quit() - API Level %s", String.valueOf(Build.VERSION.SDK_INT));
            mHandlerThread.quit();
        }
    }

    /**
     * remove all pending tasks from the queue.
     * running tasks can't be canceled.
     *
     */
    public void removeAllTasks() {
        // The handler is null before the looper is ready and after quit(). Tasks held in
        // pendingTasks are not removed, and removed tasks keep the Pending status.
        Handler handler = mTaskQueueHandler;
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * start the queue.
     *
     * synchronized
     */
    public synchronized void start(ICallback<Boolean> contextSdkQueuePreparedCallback) {
        // A queue can be started only once, from Initialized. A quit queue cannot be started
        // again.
        if(state == QueueState.Initialized) {
            mQueuePreparedCallback = contextSdkQueuePreparedCallback;
            mHandlerThread.start();
            state = QueueState.Starting;
        } else {
            logger.w("start() - the queue is in %s state already", state.toString());
        }
    }

    /**
     * stop all task with specific token from the queue.
     * @param taskToken
     */
    public void stopTasks(final int taskToken) {
        if(state == QueueState.Destroyed) {
            logger.w("stopTasks() - the queue already destroyed.");
            return;
        }

        // the token is the message's 'what' (see createMessage)
        Handler handler = mTaskQueueHandler;
        if(handler != null) {
            handler.removeMessages(taskToken);
        }
    }
}
