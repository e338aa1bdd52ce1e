package com.lanmelix.core.async;

import com.lanmelix.core.util.IContext;
import com.lanmelix.core.util.Status;

/**
 * R is the type execute() returns and the queue passes to onFinished.
 */
public abstract class Task<R> extends ICallback<R> {

    /**
     * the start time immediate after initialization the instance.
     */
    private long startTime;

    /**
     * set when the task status changes to Running.
     */
    private long startRunningTime;

    /**
     * total time ran in queue + running
     * set by the task queue.
     */
    private long totalTime;

    /**
     * total time of task running
     * running starts at setStatus(Status.Running)
     * running ends at setStatus(FinishedSuccessfully | FinishedWithError)
     */
    private long totalRunningTime;

    /**
     * runs the task's work on the queue thread; the queue passes the result to onFinished().
     * @return the result of the task after completed.
     */
    public abstract R execute();

    /**
     * the context that the task running with.
     */
    private IContext mContext;

    /**
     * token for retrieve or identify the running status of this task.
     */
    private final int mToken;

    /**
     * the current running status of the task.
     */
    private Status mStatus;

    /**
     * instantiate task.
     * @param token             task key for ops.
     */
    public Task(int token) {
        this(token,null);

    }

    /**
     * instantiate task.
     * @param token             task key for ops.
     */
    public Task(int token, IContext context) {
        mToken = token;
        mContext = context;
        mStatus = Status.Initialize;

        // Reset when the task becomes Pending, so on the queue it marks the post time.
        startTime = System.currentTimeMillis();
    }

    /**
     * the context passed by the instantiation
     * @return the context.
     */
    public IContext getContextSdk(){
        return mContext;
    }

    /**
     * In milliseconds. It stays 0 until the task first finishes.
     */
    long getRunningTime() {
        return totalRunningTime;
    }

    /**
     * return the current task status.
     */
    public Status getTaskStatus() {
        return mStatus;
    }

    /**
     * the token has been set when task instantiate.
     * the token can use by the client to track this task status.
     * @return token of the task.
     */
    public int getToken() {
        return mToken;
    }

    long getTotalTime() {
        return totalTime;
    }

    /**
     * called when placed on the task queue.
     * @param contextSdk        the contextSdk to set.
     */
    public void setContext(IContext contextSdk) {
        // The queue calls this on every post, replacing the constructor's context.
        this.mContext = contextSdk;
    }

    /**
     * set the task status
     * this method should call within the inner task queue.
     *
     * @param newStatus         task status to set.
     */
    void setStatus(Status newStatus){
        // Example: posted at 1000, Running at 1200, finished at 1500 gives totalTime 500 and
        // running time 300. Initialize leaves both timings unchanged.
        this.mStatus = newStatus;

        long currentTime = System.currentTimeMillis();
        if(newStatus == Status.FinishedSuccessfully || newStatus == Status.FinishedWithError){
            totalTime = currentTime - startTime;
            totalRunningTime = currentTime - startRunningTime;
        } else if(newStatus == Status.Pending){
            startTime = currentTime;
        } else if(newStatus == Status.Running){
            startRunningTime = currentTime;
        }
    }
}
