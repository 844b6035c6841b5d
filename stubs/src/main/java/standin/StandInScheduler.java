// Stand-in server runtime: the scheduler; tasks run only when the server ticks.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInScheduler implements BukkitScheduler {
	private final StandInServer server;
	private final Map<Integer, Task> tasks = new LinkedHashMap<>();
	private int nextId = 1;
	private long currentTick;

	private static final class Task {
		final int id;
		final Plugin plugin;
		final Runnable runnable;
		final long period;
		long nextRun;

		Task(int id, Plugin plugin, Runnable runnable, long nextRun, long period) {
			this.id = id;
			this.plugin = plugin;
			this.runnable = runnable;
			this.nextRun = nextRun;
			this.period = period;
		}
	}

	StandInScheduler(StandInServer server) {
		this.server = server;
	}

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, -1);
	}

	@Override
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		// Any period of 0 or less repeats every tick here; Bukkit turns 0 into 1 but any negative
		// period into -1, which runs the task once.
		return schedule(plugin, task, delay, period <= 0 ? 1 : period);
	}

	private int schedule(Plugin plugin, Runnable task, long delay, long period) {
		if (plugin == null)
			throw new IllegalArgumentException("Plugin cannot be null");
		if (task == null)
			throw new IllegalArgumentException("Task cannot be null");
		// Bukkit throws IllegalPluginAccessException for a disabled plug-in; this stub throws
		// IllegalStateException.
		if (!plugin.isEnabled())
			throw new IllegalStateException("Plugin attempted to register task while disabled");
		int id = nextId++;
		// A delay of 0 or 1 both run on the next tick.
		tasks.put(id, new Task(id, plugin, task, currentTick + Math.max(1, delay), period));
		return id;
	}

	@Override
	public void cancelTask(int taskId) {
		tasks.remove(taskId);
	}

	@Override
	public void cancelTasks(Plugin plugin) {
		tasks.values().removeIf(t -> t.plugin == plugin);
	}

	void cancelAll() {
		tasks.clear();
	}

	/** Advances one tick and runs the tasks that are due, oldest first. */
	void tick() {
		currentTick++;
		List<Task> due = new ArrayList<>();
		for (Task t : tasks.values())
			if (t.nextRun <= currentTick)
				due.add(t);
		due.sort((a, b) -> a.nextRun != b.nextRun ? Long.compare(a.nextRun, b.nextRun) : Integer.compare(a.id, b.id));
		for (Task t : due) {
			if (tasks.get(t.id) != t)
				continue;
			if (t.period < 0)
				tasks.remove(t.id);
			else
				t.nextRun = currentTick + t.period;
			try {
				t.runnable.run();
			} catch (Throwable e) {
				server.printError("Task #" + t.id + " for " + t.plugin.getDescription().getFullName() + " generated an exception", e);
			}
		}
	}
}
