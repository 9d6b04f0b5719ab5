/*
 * Process-wide task queue that starts each queued BaseTask on its own thread, in priority order.
 * addTask inserts into taskList, higher priority first and duplicates by equals dropped, and
 * starts a dispatcher thread when none is marked running. The dispatcher takes the head task,
 * wraps its listener so onEnd drops it from runningList, records it in runningList and calls
 * start(), with no cap on concurrent tasks. stop and clearTask take tasks out of both lists and
 * clear their running flags; clearTask also ends the dispatcher.
 */
package com.obreza.sdk.util.threadpool;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 线程池
 */
public class ThreadPool implements Runnable {
    private static ThreadPool instance;
    private IThreadPoolListener threadPoolListener;
    /**
     * 线程池的最大存活时间
     */
    private int maxAliver = 5;

    /**
     * Pending tasks, kept sorted by descending priority; every read and change here holds this
     * list's own monitor, which is also the one the dispatcher waits on.
     */
    private List<BaseTask> taskList = Collections
            .synchronizedList(new LinkedList<BaseTask>());
    private List<BaseTask> runningList = Collections.synchronizedList(new LinkedList<BaseTask>());

    public boolean running = false;
    /**
     * The current dispatcher thread; an older one leaves its loops when it sees another here.
     */
    private Thread dispatcher;
    private boolean isWaiting = true;

    /**
     * @param maxAlive 最大存活时间，
     */
    private ThreadPool(int maxAlive) {
        maxAliver = maxAlive;
    }

    /**
     * Only the first call's maxAlive is used; later calls return the same instance whatever they
     * pass.
     */
    public static synchronized ThreadPool getInstance(int maxAlive) {
        if (instance == null) {
            instance = new ThreadPool(maxAlive);
        }
        return instance;
    }

    /**
     * 添加一条任务
     *
     * @param task
     */
    public void addTask(final BaseTask task) {
        synchronized (taskList) {
            // Duplicates are judged by each task's equals, so re-adding an equal task while it is
            // still queued does nothing, though waiting threads are still notified.
            if (!taskList.contains(task)) {
                // 插入到该插入的位置
                int size = taskList.size();
                // Inserts before the first task of strictly lower priority, so equal priorities
                // keep arrival order: with queued priorities 5, 3, 3, a new 4 lands at index 1 and
                // a new 3 goes last.
                for (int i = 0; i < size; i++) {
                    BaseTask tempTask = taskList.get(i);
                    if (tempTask.priority < task.priority) {
                        taskList.add(i, task);
                        break;
                    }
                }
                // An unchanged size means no lower-priority task was found, the empty list
                // included, so the task is appended.
                if (size == taskList.size()) {
                    taskList.add(task);
                }
            }
            taskList.notifyAll();
        }
        // A new dispatcher thread starts only when running is false; it is set here under the
        // lock, so calls in quick succession start one.
        synchronized (taskList) {
            if (!running) {
                running = true;
                dispatcher = new Thread(this);
                dispatcher.start();
            }
        }
    }

    /**
     * 清空所有任务，包括排队中的和正在运行中的都逐个停止
     */
    public void clearTask() {
        // Setting running false ends the dispatcher loop, also while it waits on an empty queue;
        // addTask starts a new one later.
        running = false; // 重置运行状态

        int size = 0;
        BaseTask t = null;

        synchronized (taskList) {
            size = taskList.size();
            for (int i = 0; i < size; i++) {
                t = taskList.get(i);
                // stop() only clears each task's flag; queued tasks are then dropped, while
                // running ones keep executing until their work() checks isRunning().
                t.stop();
            }
            taskList.clear();
            taskList.notifyAll();
        }

        synchronized (runningList) {
            size = runningList.size();
            for (int i = 0; i < size; i++) {
                t = runningList.get(i);
                t.stop();
            }
            // Stopped tasks skip onEnd, so the wrapping listener would never remove them; the list
            // is emptied here instead.
            runningList.clear();
            runningList.notifyAll();
        }
    }

    /**
     * 单独停止某个线程
     *
     * @param task
     */
    public void stop(BaseTask task) {
        // Removes the task from whichever list holds it; the final check also covers a running
        // task in neither list, such as one started directly through start().
        if (task != null) {
            synchronized (taskList) {
                if (taskList.contains(task)) {
                    taskList.remove(task);
                    task.stop();
                }
                taskList.notifyAll();
            }
            synchronized (runningList) {
                if (runningList.contains(task)) {
                    runningList.remove(task);
                    task.stop();
                }
            }
            if (task.isRunning()) {
                task.stop();
            }
        }
    }

    public void setThreadPoolListener(IThreadPoolListener threadPoolListener) {
        this.threadPoolListener = threadPoolListener;
    }

    public IThreadPoolListener getThreadPoolListener() {
        return threadPoolListener;
    }

    @Override
    public void run() {
        running = true;

        // Each pass does a synchronized wait for a head task, then starts it outside the taskList
        // lock so addTask and stop are not held up while the thread starts.
        while (running && dispatcher == Thread.currentThread()) {
            BaseTask r = null;
            synchronized (taskList) {
                // The loop polls every 20 ms instead of waiting indefinitely, and it leaves when a
                // task is taken or this dispatcher is stopped.
                while (running && dispatcher == Thread.currentThread()) {
                    if (!taskList.isEmpty()) {
                        // Index 0 is the highest-priority task because addTask keeps the list
                        // sorted.
                        r = taskList.remove(0);
                        final ITaskListener listener = r.getTaskListener();
                        // The task's own listener is captured and wrapped so callers still get
                        // every event, while onEnd also takes the task out of runningList; a null
                        // listener gets only that bookkeeping.
                        r.setTaskListener(new ITaskListener() {
                            @Override
                            public <T extends BaseTask> void onStart(T task,
                                                                     Date date) {
                                if (listener != null) {
                                    listener.onStart(task, date);
                                }
                            }

                            @Override
                            public <T extends BaseTask> void onProgress(
                                    T task, int max, int position, Date date) {
                                if (listener != null) {
                                    listener.onProgress(task, max, position,
                                            date);
                                }
                            }

                            @Override
                            public <T extends BaseTask> void onEnd(T task,
                                                                   Date date) {
                                if (listener != null) {
                                    listener.onEnd(task, date);
                                }
                                synchronized (runningList) {
                                    runningList.remove(task);
                                    runningList.notifyAll();
                                }
                            }
                        });
                        break;// 跳出while退出同步块
                    }
                    try {
                        taskList.wait(20);
                    } catch (InterruptedException e) {
                    }
                }
            }
            if (r != null) {
                isWaiting = false;
                // 开新的线程去执行它
                try {
                    synchronized (runningList) {
                        // The task is recorded before start(), so an onEnd from the new thread
                        // always finds it to remove.
                        runningList.add(r);
                        runningList.notifyAll();
                    }
                    r.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isWaiting = true;
            }
        }
    }

    /**
     * 线程池事件监听器，该监听器事件不稳定，谨慎使用
     */
    public interface IThreadPoolListener {
        /**
         * 一个任务开始运行，该接口不稳定，谨慎使用
         *
         * @param task
         * @param date 开始事件
         */
        public void onThreadStart(final BaseTask task, Date date);

        /**
         * 一个任务结束，该接口不稳定，谨慎使用
         *
         * @param task
         * @param date 线程结束时间
         */
        public void onThreadEnd(final BaseTask task, Date date);
    }
}
