/*
 * Exercises Task and ResultTask listener delivery. A result or failure is latched the first time
 * it is sent, and later sends are dropped. Listeners registered after an event still receive it
 * once. Signals sent from another thread reach listeners only when the main looper runs. Each test
 * records what listeners hear into a list and compares it in order.
 */
package com.lanlaza.app.general.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    @Test
    public void resultReachesEveryListenerOnceEvenWhenAddedLate() {
        List<String> heard = new ArrayList<>();
        ResultTask<String> task = new ResultTask<>();
        task.onResultAvailable((t, e, result) -> heard.add("early " + result));

        task.sendResult("first");
        // Only "first" is heard and kept; the second result is not delivered.
        task.sendResult("second");
        task.signalEvent(Task.Event.COMPLETE);
        // These listeners are added after the events, so they get the stored result and COMPLETE
        // replayed; onFailure stays silent because no failure was sent.
        task.onResultAvailable((t, e, result) -> heard.add("late " + result))
                .onComplete((t, e) -> heard.add("complete " + e))
                .onFailure((t, e, error) -> heard.add("fail"));

        assertEquals("[early first, late first, complete COMPLETE]", heard.toString());
        assertEquals("first", task.getResult());
        assertTrue(task.didSignalEvent(Task.Event.RESULT_AVAILABLE));
    }

    @Test
    public void failureReachesEveryListenerAndDoesNotComplete() {
        List<Object> heard = new ArrayList<>();
        // The error carries a cause and a null message; the assert on getMessage shows it falls
        // back to the cause's message, "boom".
        Task.TaskError error = new Task.SimpleTaskError(new IllegalStateException("boom"), null);
        Task task = new Task();
        task.onFailure((t, e, err) -> heard.add(err)).onComplete((t, e) -> heard.add(e));

        task.sendFailure(error);
        task.sendFailure(new Task.SimpleTaskError(null, "other"));
        // Added after the failure, this listener is replayed the FAIL event; the second failure
        // above reached no one.
        task.onFailure((t, e, err) -> heard.add(e));

        // Two entries: the first error from the early listener and FAIL from the late one, with
        // nothing from onComplete.
        assertEquals(2, heard.size());
        assertSame(error, heard.get(0));
        assertEquals(Task.Event.FAIL, heard.get(1));
        assertEquals("boom", error.getMessage());
        assertFalse(task.didSignalEvent(Task.Event.COMPLETE));
    }

    @Test
    public void workerThreadSignalsReachListenersOnTheMainThread() throws Exception {
        List<String> heard = new ArrayList<>();
        ResultTask<Integer> task = new ResultTask<>();
        task.onResultAvailable((t, e, result) -> heard.add("result " + result + " main=" + (Looper.myLooper() == Looper.getMainLooper())));

        Thread worker = new Thread(() -> {
            task.sendResult(7);
        });
        worker.start();
        worker.join();
        // The worker has finished, yet nothing is heard, because delivery waits on the main
        // looper.
        assertTrue(heard.isEmpty());

        // Running the main looper's queued work delivers the result there, so main=true.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[result 7 main=true]", heard.toString());
    }
}
