/*
 * Teleports an entity and reports success through a future. It uses a teleportAsync method found
 * by reflection when present, and otherwise a main-thread teleport scheduled for the next Bukkit
 * tick.
 */
package com.galvelio.plugin.MainModules.util;

import java.util.concurrent.CompletableFuture;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

/** Teleport helper that prefers the server's async teleport when it exists. */
public final class TeleportCompat {
	private TeleportCompat() {
	}

	public static CompletableFuture<Boolean> teleport(Plugin plugin, Entity entity, Location destination) {
		if (entity == null || destination == null) return CompletableFuture.completedFuture(false);
		try {
			Object result = entity.getClass().getMethod("teleportAsync", Location.class).invoke(entity, destination);
			if (result instanceof CompletableFuture<?> future) {
				// A non-Boolean completion value is read as success. A result that is not a
				// CompletableFuture drops to the synchronous path below.
				return future.thenApply(value -> value instanceof Boolean bool ? bool : Boolean.TRUE);
			}
		} catch (NoSuchMethodException ignored) {
			// Async teleport unavailable, fall through.
		} catch (ReflectiveOperationException ignored) {
			// Reflective call failed, fall through.
		}

		CompletableFuture<Boolean> future = new CompletableFuture<>();
		// The future completes only when the scheduled task runs, and it carries the success flag
		// that entity.teleport returns.
		plugin.getServer().getScheduler().runTask(plugin, () -> future.complete(entity.teleport(destination)));
		return future;
	}
}
