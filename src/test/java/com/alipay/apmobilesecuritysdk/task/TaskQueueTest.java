/*
 * Checks that TaskQueue's singleton runs queued tasks one at a time, in the order they were
 * submitted, on a single thread. The first task blocks on a latch until 2000 more are queued
 * behind it, so all of them are waiting before any of them runs. Each task records its index and
 * its thread.
 */
package com.alipay.apmobilesecuritysdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {

    @Test
    public void tasksRunInOrderOnOneThread() throws Exception {
        int count = 2000;
        List<Integer> ran = new CopyOnWriteArrayList<>();
        Set<Thread> threads = new HashSet<>();
        CountDownLatch queued = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(count);
        // The first task waits until all the others are queued behind it.
        TaskQueue.getInstance().execute(() -> {
            try {
                queued.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The blocking task adds its thread too, so a set of size 1 proves it ran on the same
            // thread as the rest.
            threads.add(Thread.currentThread());
        });
        for (int i = 0; i < count; i++) {
            int task = i;
            TaskQueue.getInstance().execute(() -> {
                ran.add(task);
                threads.add(Thread.currentThread());
                done.countDown();
            });
        }
        queued.countDown();
        // Ten seconds bounds the wait; a false result means some task never ran.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        for (int i = 0; i < count; i++) {
            assertEquals(i, (int) ran.get(i));
        }
        assertEquals(1, threads.size());
    }
}
