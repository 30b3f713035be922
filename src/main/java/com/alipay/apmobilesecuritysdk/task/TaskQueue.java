/*
 * Keeps one shared deque of Runnables that QueueRunner drains on a background thread, one task
 * after another. execute appends a task and starts that thread only when none is set.
 */
package com.alipay.apmobilesecuritysdk.task;

import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * 全局任务队列，在单独的线程中依次执行任务
 */
public final class TaskQueue {
    private static TaskQueue INSTANCE = new TaskQueue();
    Thread                   thread   = null;
    ConcurrentLinkedDeque<Runnable> tasks = new ConcurrentLinkedDeque<>();

    /**
     * 获得单例
     *
     * @return TaskQueue
     */
    public static TaskQueue getInstance() {
        return INSTANCE;
    }

    /**
     * 插入一个新任务到队列，必要时启动执行线程
     *
     * @param task 任务
     */
    public final synchronized void execute(Runnable task) {
        tasks.add(task);
        // The check runs under this object's lock, the same lock the runner takes when it clears
        // thread, so a second runner is not started while one still owns the field.
        if (thread == null) {
            thread = new Thread(new QueueRunner(this));
            thread.start();
        }
    }
}
