package com.alipay.apmobilesecuritysdk.task;

/**
 * 依次执行任务队列中的任务
 */
final class QueueRunner implements Runnable {

    final TaskQueue queue;

    QueueRunner(TaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        while (true) {
            Runnable runnable;
            // Taken under the queue's lock, as execute adds under it. The reference is cleared in
            // the same step that finds the queue drained, so the next execute call starts a fresh
            // runner and a task queued meanwhile is not lost.
            synchronized (this.queue) {
                runnable = this.queue.tasks.pollFirst();
                if (runnable == null) {
                    this.queue.thread = null;
                    return;
                }
            }
            // A failing task does not stop the ones queued after it.
            try {
                runnable.run();
            } catch (Exception e) {}
        }
    }
}
