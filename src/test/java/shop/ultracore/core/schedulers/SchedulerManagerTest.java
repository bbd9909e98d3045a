/*
 * Checks SchedulerManager on Bukkit's CraftScheduler. A named async repeating task must stop once
 * it is cancelled by name. Later tasks must run in tick order, with sync tasks on the server
 * thread. Cancelling by id, or cancelling all tasks, must spare another plug-in's task. Timing is
 * judged only through latches, each with a 30-second limit.
 */
package shop.ultracore.core.schedulers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.Test;

import shop.ultracore.core.PluginTest;

/**
 * On the stand-in server's real scheduler, ticked every 50 ms.
 */
class SchedulerManagerTest extends PluginTest {

	/**
	 * Waits until a task of that many ticks, scheduled now, has run.
	 */
	private void await(SchedulerManager schedulers, long ticks) throws InterruptedException {
		// The marker task goes through the same manager, and the assertion fails the test if it
		// has not run within 30 seconds.
		CountDownLatch ran = new CountDownLatch(1);
		schedulers.runTaskLater(ran::countDown, ticks);
		assertTrue(ran.await(30, TimeUnit.SECONDS));
	}

	@Test
	void aNamedRepeatingTaskRunsUntilCancelled() throws InterruptedException {
		SchedulerManager schedulers = new SchedulerManager(main);
		AtomicInteger runs = new AtomicInteger();
		CountDownLatch twice = new CountDownLatch(2);
		int id = schedulers.createAsyncRepeatingScheduler("count", () -> {
			runs.incrementAndGet();
			twice.countDown();
		}, 0, 1);
		assertTrue(twice.await(30, TimeUnit.SECONDS));
		// After cancelling by name, the id returned by createAsyncRepeatingScheduler must no
		// longer be queued.
		schedulers.cancelScheduler("count");
		assertFalse(standIn.scheduler.isQueued(id));
		// Two ticks let a run already under way finish before the count is taken. Three more ticks
		// with no change show the task has stopped.
		await(schedulers, 2);
		int cancelled = runs.get();
		await(schedulers, 3);
		assertEquals(cancelled, runs.get());
	}

	@Test
	void laterTasksRunInTickOrderOnAndOffTheServerThread() throws InterruptedException {
		SchedulerManager schedulers = new SchedulerManager(main);
		List<String> runs = new CopyOnWriteArrayList<>();
		CountDownLatch ran = new CountDownLatch(3);
		// The 4-tick task is queued before the 1-tick one, yet the 1-tick task must run first. The
		// async task must not run on the Server thread.
		schedulers.runTaskLater(() -> {
			runs.add("sync 4 " + Thread.currentThread().getName());
			ran.countDown();
		}, 4);
		schedulers.runTaskLater(() -> {
			runs.add("sync 1 " + Thread.currentThread().getName());
			ran.countDown();
		}, 1);
		schedulers.runTaskLaterAsynchronously(() -> {
			runs.add("async " + Thread.currentThread().getName());
			ran.countDown();
		}, 1);
		assertTrue(ran.await(30, TimeUnit.SECONDS));
		assertFalse(runs.contains("async Server thread"), runs.toString());
		// Where the async entry lands in the list depends on thread timing, so it is removed
		// before the order check.
		runs.removeIf(run -> run.startsWith("async"));
		assertEquals(List.of("sync 1 Server thread", "sync 4 Server thread"), runs);

		List<String> cancelled = new CopyOnWriteArrayList<>();
		// A task cancelled by its id right after scheduling must never add its entry.
		int byId = schedulers.runTaskLater(() -> cancelled.add("by id"), 2);
		schedulers.cancelScheduler(byId);
		schedulers.runTaskLaterAsynchronously(() -> cancelled.add("all"), 2);
		Plugin other = mock(Plugin.class);
		when(other.isEnabled()).thenReturn(true);
		when(other.getDescription()).thenReturn(new PluginDescriptionFile("Other", "1.0", "other.Main"));
		// This task is scheduled for another plug-in directly on the scheduler, so the check shows
		// that cancelAllTasks cancels only main's tasks.
		standIn.scheduler.runTaskLater(other, () -> cancelled.add("other plugin's"), 2);
		schedulers.cancelAllTasks();
		// Waiting four ticks is enough for the two-tick tasks, and only the other plug-in's entry
		// may remain.
		await(schedulers, 4);
		assertEquals(List.of("other plugin's"), cancelled);
	}
}
