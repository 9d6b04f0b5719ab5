package com.obreza.sdk.util.threadpool;

import java.util.Date;

/**
 * 任务的事件监听器
 */
public interface ITaskListener {
    /**
     * 任务开始
     *
     * @param task
     * @param date 开始事件
     */
    public <T extends BaseTask> void onStart(T task, Date date);

    /**
     * 进度更新
     * @param task
     * @param max 进度最大值
     * @param position 当前进度
     * @param date
     */
    public <T extends BaseTask> void onProgress(T task, int max, int position, Date date);

    /**
     * 任务结束
     * @param task
     * @param date    任务运行结束时间
     */
    public <T extends BaseTask> void onEnd(T task, Date date);
}
