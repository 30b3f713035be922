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
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            // The loop reads the list without the queue's lock (the list is a concurrent one), so
            // the null check guards against the list being emptied between the size check and
            // the poll.
            while (!this.queue.tasks.isEmpty()) {
                Runnable runnable = this.queue.tasks.pollFirst();
                if (runnable != null) {
                    runnable.run();
                }
            }
        } catch (Exception e) {} finally {
            // Clearing the reference lets the next execute call start a fresh runner once this one
            // has drained the queue or stopped on an exception. It is done under execute's lock,
            // and a task queued after the last check, or left behind by a failing one, gets a
            // fresh runner at once.
            synchronized (this.queue) {
                this.queue.thread = null;
                if (!this.queue.tasks.isEmpty()) {
                    this.queue.thread = new Thread(new QueueRunner(this.queue));
                    this.queue.thread.start();
                }
            }
        }
    }
}
