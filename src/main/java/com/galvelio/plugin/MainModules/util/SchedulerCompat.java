/*
 * Routes plugin tasks to region-aware schedulers found by reflection and gives back a uniform
 * TaskHandle for cancelling them. Each public method looks up the matching scheduler, calls it
 * through invoke and wraps whatever task object comes back. A null lookup or call sends global,
 * async and location work to the Bukkit scheduler, but entity work on a present Entity scheduler
 * is dropped instead. Repeating tasks create their handle before scheduling and fill its
 * AtomicReference afterwards, so the callback can cancel itself. Entity fallbacks check liveness
 * with isEntityActive only when the task actually runs.
 */
package com.galvelio.plugin.MainModules.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Small Bukkit scheduler compatibility facade.
 *
 * Every scheduling call looks up at runtime, via reflection, the server-provided
 * scheduler APIs (Global, Async, Entity, Region) and only falls back to Bukkit
 * tasks when they are missing or the call fails. A task for an entity that the
 * Entity scheduler reports retired is dropped.
 */
public final class SchedulerCompat {
	private SchedulerCompat() {
	}

	/** Schedules a global/unowned task. */
	public static TaskHandle runGlobal(Plugin plugin, Runnable task) {
		Object scheduler = getGlobalRegionScheduler(plugin);
		if (scheduler != null) {
			// The scheduler passes its own task object to the Consumer; that object is ignored and
			// only the Runnable runs. A null result, whether from a missing method or a failed
			// call, falls through to the Bukkit main-thread task below.
			Object result = invoke(scheduler, "run", new Class<?>[]{Plugin.class, Consumer.class}, plugin, (Consumer<Object>) ignored -> task.run());
			if (result != null) {
				return wrap(result);
			}
		}
		BukkitTask bukkitTask = Bukkit.getScheduler().runTask(plugin, task);
		return wrap(bukkitTask);
	}

	/** Schedules a global/unowned delayed task. */
	public static TaskHandle runGlobalLater(Plugin plugin, long delayTicks, Runnable task) {
		Object scheduler = getGlobalRegionScheduler(plugin);
		if (scheduler != null) {
			// long.class matches the primitive delay parameter, and Method.invoke unboxes the
			// boxed delayTicks to fit it.
			Object result = invoke(scheduler, "runDelayed", new Class<?>[]{Plugin.class, Consumer.class, long.class}, plugin, (Consumer<Object>) ignored -> task.run(), delayTicks);
			if (result != null) {
				return wrap(result);
			}
		}
		BukkitTask bukkitTask = Bukkit.getScheduler().runTaskLater(plugin, task, delayTicks);
		return wrap(bukkitTask);
	}

	/** Schedules a repeating global/unowned task and hands back a cancellable handle. */
	public static TaskHandle runAtFixedRateGlobal(Plugin plugin, long initialDelayTicks, long periodTicks, Consumer<TaskHandle> task) {
		// The handle exists before the task so that each run can receive it and cancel itself.
		// Until ref is set, cancel does nothing and isCancelled returns false, because both see a
		// null task.
		AtomicReference<Object> ref = new AtomicReference<>();
		// Since ref is an AtomicReference, this call resolves to the wrap overload that reads
		// through the reference, not to the one that would wrap the reference object itself.
		TaskHandle handle = wrap(ref);
		Object scheduler = getGlobalRegionScheduler(plugin);
		if (scheduler != null) {
			Object result = invoke(scheduler, "runAtFixedRate", new Class<?>[]{Plugin.class, Consumer.class, long.class, long.class}, plugin, (Consumer<Object>) ignored -> task.accept(handle), initialDelayTicks, periodTicks);
			if (result != null) {
				ref.set(result);
				return handle;
			}
		}
		ref.set(Bukkit.getScheduler().runTaskTimer(plugin, () -> task.accept(handle), initialDelayTicks, periodTicks));
		return handle;
	}

	/** Schedules async work; callers must hop back to run/runGlobal for Bukkit state. */
	public static TaskHandle runAsync(Plugin plugin, Runnable task) {
		Object scheduler = getAsyncScheduler(plugin);
		if (scheduler != null) {
			Object result = invoke(scheduler, "runNow", new Class<?>[]{Plugin.class, Consumer.class}, plugin, (Consumer<Object>) ignored -> task.run());
			if (result != null) {
				return wrap(result);
			}
		}
		// The Bukkit fallback also runs off the main thread, so the hop-back rule applies on both
		// paths.
		BukkitTask bukkitTask = Bukkit.getScheduler().runTaskAsynchronously(plugin, task);
		return wrap(bukkitTask);
	}

	/** Schedules work on the owning entity's scheduler; retired/unavailable tasks are ignored. */
	public static TaskHandle run(Plugin plugin, Entity entity, Runnable task) {
		if (entity == null) return TaskHandle.noop();
		Object scheduler = getEntityScheduler(entity);
		if (scheduler != null) {
			// Unlike the global methods, a null here never reaches the Bukkit fallback: while the
			// Entity scheduler exists, the task either runs there or is dropped. The empty
			// Runnable is passed as the retired callback.
			Object result = invoke(scheduler, "run", new Class<?>[]{Plugin.class, Consumer.class, Runnable.class}, plugin, (Consumer<Object>) ignored -> task.run(), (Runnable) () -> {
			});
			// A null result means the entity is retired, and the task is dropped.
			return result != null ? wrap(result) : TaskHandle.noop();
		}
		// Liveness is checked when the task runs, not when it is scheduled, so an entity that
		// despawns or logs out in between is skipped.
		BukkitTask bukkitTask = Bukkit.getScheduler().runTask(plugin, () -> {
			if (isEntityActive(entity)) task.run();
		});
		return wrap(bukkitTask);
	}

	public static TaskHandle runLater(Plugin plugin, Entity entity, long delayTicks, Runnable task) {
		return runLater(plugin, entity, delayTicks, task, () -> {
		});
	}

	/**
	 * In the Bukkit fallback, retired runs instead of task when the entity is gone at the end of
	 * the delay. On the Entity scheduler, retired is handed over as that scheduler's retired
	 * callback. The four-argument overload passes an empty one.
	 */
	public static TaskHandle runLater(Plugin plugin, Entity entity, long delayTicks, Runnable task, Runnable retired) {
		if (entity == null) return TaskHandle.noop();
		Object scheduler = getEntityScheduler(entity);
		if (scheduler != null) {
			Object result = invoke(scheduler, "runDelayed", new Class<?>[]{Plugin.class, Consumer.class, Runnable.class, long.class}, plugin, (Consumer<Object>) ignored -> task.run(), retired, delayTicks);
			return result != null ? wrap(result) : TaskHandle.noop();
		}
		BukkitTask bukkitTask = Bukkit.getScheduler().runTaskLater(plugin, () -> {
			if (isEntityActive(entity)) task.run();
			else retired.run();
		}, delayTicks);
		return wrap(bukkitTask);
	}

	public static TaskHandle runAtFixedRate(Plugin plugin, Entity entity, long initialDelayTicks, long periodTicks, Consumer<TaskHandle> task) {
		return runAtFixedRate(plugin, entity, initialDelayTicks, periodTicks, task, () -> {
		});
	}

	public static TaskHandle runAtFixedRate(Plugin plugin, Entity entity, long initialDelayTicks, long periodTicks, Consumer<TaskHandle> task, Runnable retired) {
		if (entity == null) return TaskHandle.noop();
		AtomicReference<Object> ref = new AtomicReference<>();
		TaskHandle handle = wrap(ref);
		Object scheduler = getEntityScheduler(entity);
		if (scheduler != null) {
			Object result = invoke(scheduler, "runAtFixedRate", new Class<?>[]{Plugin.class, Consumer.class, Runnable.class, long.class, long.class}, plugin, (Consumer<Object>) ignored -> task.accept(handle), retired, initialDelayTicks, periodTicks);
			if (result == null) return TaskHandle.noop();
			ref.set(result);
			return handle;
		}
		// The fallback timer checks liveness on every period. The first run that finds the entity
		// inactive cancels the timer and calls retired once, and task is not invoked on that run.
		BukkitTask bukkitTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
			if (!isEntityActive(entity)) {
				handle.cancel();
				retired.run();
			} else {
				task.accept(handle);
			}
		}, initialDelayTicks, periodTicks);
		ref.set(bukkitTask);
		return handle;
	}

	/** Schedules world/block state work on the owning region's scheduler where supported. */
	public static TaskHandle run(Plugin plugin, Location location, Runnable task) {
		// A location without a world cannot be mapped to a region, so it is rejected before any
		// scheduler lookup; the Bukkit fallback does not use the location at all.
		if (location == null || location.getWorld() == null) return TaskHandle.noop();
		Object scheduler = getRegionScheduler(plugin);
		if (scheduler != null) {
			Object result = invoke(scheduler, "run", new Class<?>[]{Plugin.class, Location.class, Consumer.class}, plugin, location, (Consumer<Object>) ignored -> task.run());
			if (result != null) {
				return wrap(result);
			}
		}
		return wrap(Bukkit.getScheduler().runTask(plugin, task));
	}

	public static TaskHandle runLater(Plugin plugin, Location location, long delayTicks, Runnable task) {
		if (location == null || location.getWorld() == null) return TaskHandle.noop();
		Object scheduler = getRegionScheduler(plugin);
		if (scheduler != null) {
			Object result = invoke(scheduler, "runDelayed", new Class<?>[]{Plugin.class, Location.class, Consumer.class, long.class}, plugin, location, (Consumer<Object>) ignored -> task.run(), delayTicks);
			if (result != null) {
				return wrap(result);
			}
		}
		return wrap(Bukkit.getScheduler().runTaskLater(plugin, task, delayTicks));
	}

	/**
	 * Roster iteration for entity-scoped work.
	 *
	 * Uses the Global scheduler for the roster read where available, then the
	 * Entity scheduler for each player callback.
	 */
	public static void forEachOnlinePlayer(Plugin plugin, Consumer<Player> action) {
		if (getGlobalRegionScheduler(plugin) != null) {
			runGlobal(plugin, () -> {
				// The roster is copied so that players joining or leaving during the loop cannot
				// disturb iteration. Each player then gets its own entity task, which checks
				// isOnline again because the player may leave between the roster read and that
				// task.
				List<Player> players = new ArrayList<>(Bukkit.getOnlinePlayers());
				for (Player player : players) {
					run(plugin, player, () -> {
						if (player.isOnline()) action.accept(player);
					});
				}
			});
		} else {
			// Without a global region scheduler, runGlobal falls back to a single Bukkit
			// main-thread task, and every action runs inline in it.
			runGlobal(plugin, () -> {
				for (Player player : new ArrayList<>(Bukkit.getOnlinePlayers())) {
					if (player.isOnline()) action.accept(player);
				}
			});
		}
	}

	public static TaskHandle runForSender(Plugin plugin, CommandSender sender, Runnable task) {
		// Players and other entities follow their entity's scheduler; any other sender, such as
		// the console, uses the global scheduler.
		if (sender instanceof Entity entity) return run(plugin, entity, task);
		return runGlobal(plugin, task);
	}

	public static TaskHandle runLaterForSender(Plugin plugin, CommandSender sender, long delayTicks, Runnable task) {
		if (sender instanceof Entity entity) return runLater(plugin, entity, delayTicks, task);
		return runGlobalLater(plugin, delayTicks, task);
	}

	public interface TaskHandle {
		void cancel();

		boolean isCancelled();

		/**
		 * The no-op handle reports itself as cancelled, so callers that check isCancelled treat a
		 * dropped or never-scheduled task like a cancelled one.
		 */
		static TaskHandle noop() {
			return new TaskHandle() {
				@Override
				public void cancel() {
				}

				@Override
				public boolean isCancelled() {
					return true;
				}
			};
		}
	}

	private static TaskHandle wrap(Object task) {
		AtomicReference<Object> ref = new AtomicReference<>(task);
		return wrap(ref);
	}

	/**
	 * Both cancel and isCancelled read the reference at call time, so a handle created before its
	 * task picks the task up once the reference is set.
	 */
	private static TaskHandle wrap(AtomicReference<Object> ref) {
		return new TaskHandle() {
			@Override
			public void cancel() {
				cancelTask(ref.get());
			}

			@Override
			public boolean isCancelled() {
				Object task = ref.get();
				return task != null && isTaskCancelled(task);
			}
		};
	}

	private static Object getGlobalRegionScheduler(Plugin plugin) {
		return invokeNoArgs(plugin.getServer(), "getGlobalRegionScheduler");
	}

	private static Object getAsyncScheduler(Plugin plugin) {
		return invokeNoArgs(plugin.getServer(), "getAsyncScheduler");
	}

	private static Object getRegionScheduler(Plugin plugin) {
		return invokeNoArgs(plugin.getServer(), "getRegionScheduler");
	}

	private static Object getEntityScheduler(Entity entity) {
		return invokeNoArgs(entity, "getScheduler");
	}

	/**
	 * getMethod finds only public methods, including inherited ones, on the runtime class. Any
	 * ReflectiveOperationException yields null, including InvocationTargetException from an
	 * exception thrown inside the target, and callers read that null as unavailable.
	 */
	private static Object invokeNoArgs(Object target, String methodName) {
		if (target == null) return null;
		try {
			Method method = target.getClass().getMethod(methodName);
			return method.invoke(target);
		} catch (ReflectiveOperationException ignored) {
			return null;
		}
	}

	private static Object invoke(Object target, String methodName, Class<?>[] types, Object... args) {
		if (target == null) return null;
		try {
			// Parameter types must match exactly, so Consumer.class, Runnable.class and long.class
			// have to equal the declared signature for the lookup to succeed.
			Method method = target.getClass().getMethod(methodName, types);
			return method.invoke(target, args);
		} catch (ReflectiveOperationException ignored) {
			return null;
		}
	}

	private static boolean isEntityActive(Entity entity) {
		if (entity instanceof Player player) return player.isOnline();
		return entity.isValid();
	}

	private static void cancelTask(Object task) {
		if (task instanceof BukkitTask bukkitTask) {
			bukkitTask.cancel();
		} else {
			invoke(task, "cancel", new Class<?>[0]);
		}
	}

	/**
	 * A missing method, a failed call and a non-Boolean result are all read as not cancelled.
	 */
	private static boolean isTaskCancelled(Object task) {
		if (task instanceof BukkitTask bukkitTask) {
			return bukkitTask.isCancelled();
		}
		Object cancelled = invoke(task, "isCancelled", new Class<?>[0]);
		return cancelled instanceof Boolean b && b;
	}
}
