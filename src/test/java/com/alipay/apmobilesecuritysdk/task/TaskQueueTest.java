package com.alipay.apmobilesecuritysdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {

    @Test
    public void tasksRunInOrderAndNoneIsLost() throws Exception {
        int count = 2000;
        List<Integer> ran = new CopyOnWriteArrayList<>();
        CountDownLatch failing = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(count);
        // The first task fails once all the others are queued behind it.
        TaskQueue.getInstance().execute(() -> {
            try {
                failing.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            throw new IllegalStateException("a failing task");
        });
        for (int i = 0; i < count; i++) {
            int task = i;
            TaskQueue.getInstance().execute(() -> {
                ran.add(task);
                done.countDown();
            });
        }
        failing.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        for (int i = 0; i < count; i++) {
            assertEquals(i, (int) ran.get(i));
        }
    }
}
