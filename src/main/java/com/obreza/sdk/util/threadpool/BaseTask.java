/*
 * Runnable base for background jobs. run() tells an optional listener the task has started, calls
 * the subclass's work(), and reports onEnd only if the running flag is still set afterward. stop()
 * only clears that flag, so work() ends early only if it polls isRunning(). Progress calls made
 * after stop() are dropped. Subclasses must define equals, which the pool uses to reject duplicate
 * tasks.
 */
package com.obreza.sdk.util.threadpool;

import java.util.Date;

/**
 * 抽象的后台任务
 */
public abstract class BaseTask implements Runnable {
    // 是否正在运行中
    protected boolean running;

    private ITaskListener taskListener;// 任务监听器

    // 优先级，默认为0
    protected int priority = 0;

    /**
     * Any value up to 10 is kept, negatives included, while 11 or more leaves the default 0;
     * setPriority has no such check.
     */
    public BaseTask(int priority) {
        // 如果超过最大优先级数值，放弃该设定，采用默认值
        if (priority <= 10) {
            this.priority = priority;
        }
    }

    public void setTaskListener(ITaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public ITaskListener getTaskListener() {
        return taskListener;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * 手动开始运行，独立的新线程
     */
    public final void start() {
        Thread t = new Thread(this);
        t.start();
    }

    /**
     * 设置优先级
     *
     * @param priority 0-10
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public final void run() {
        if (taskListener != null) {
            taskListener.onStart(this, new Date());
        }
        running = true;
        // Exceptions from work() are printed and swallowed, so onEnd still fires for a task that
        // failed, as long as it was not stopped.
        try {
            work();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (running && taskListener != null) {
            taskListener.onEnd(this, new Date());
        }
        running = false;
    }

    /**
     * 执行
     */
    public abstract void work();

    protected final void onProgress(int max, int progress) {
        if (running && taskListener != null) {
            taskListener.onProgress(this, max, progress, new Date());
        }
    }

    /**
     * 是否正在运行中
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * 停止运行
     */
    public final void stop() {
        // Only clears the flag; the thread running work() is not interrupted, and a stopped task
        // skips its onEnd event.
        running = false;
    }

    /**
     * 直接改状态，如果线程还在运行，新的Task对象还是会启动，不推荐使用
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    public BaseTask() {
        this(0);
    }

    public abstract String getTaskName();

    /**
     * 重写equals
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public abstract boolean equals(Object o);
}
