// Stand-in server runtime: the plug-ins by name and the event bus (@EventHandler methods, by priority).
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class StandInPluginManager implements PluginManager {
	private final StandInServer server;
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	private static final class Handler {
		final Plugin plugin;
		final Listener listener;
		final Method method;
		final Class<?> eventClass;
		final EventPriority priority;
		final boolean ignoreCancelled;

		Handler(Plugin plugin, Listener listener, Method method, EventHandler annotation) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
			this.eventClass = method.getParameterTypes()[0];
			this.priority = annotation.priority();
			this.ignoreCancelled = annotation.ignoreCancelled();
		}
	}

	StandInPluginManager(StandInServer server) {
		this.server = server;
	}

	void addPlugin(Plugin plugin) {
		plugins.put(plugin.getName(), plugin);
	}

	void unregister(Plugin plugin) {
		handlers.removeIf(h -> h.plugin == plugin);
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		// Bukkit throws IllegalPluginAccessException here; this stub throws IllegalStateException.
		if (plugin == null || !plugin.isEnabled())
			throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
		Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
		methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
		for (Method method : methods) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation == null || method.isBridge() || method.isSynthetic())
				continue;
			if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				server.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \"" + method + "\" in " + listener.getClass());
				continue;
			}
			method.setAccessible(true);
			handlers.add(new Handler(plugin, listener, method, annotation));
		}
	}

	/** Runs the matching handlers from LOWEST to MONITOR, in registration order within a priority. */
	@Override
	public void callEvent(Event event) {
		// A handler here gets every event that is an instance of its parameter type, where Bukkit
		// dispatches only through the HandlerList the event's getHandlers returns; this stub also
		// does not check which thread calls.
		List<Handler> matching = new ArrayList<>();
		for (Handler h : handlers)
			if (h.eventClass.isInstance(event))
				matching.add(h);
		matching.sort((a, b) -> a.priority.compareTo(b.priority));
		for (Handler h : matching) {
			if (!h.plugin.isEnabled())
				continue;
			if (h.ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled())
				continue;
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				server.printError("Could not pass event " + event.getEventName() + " to " + h.plugin.getDescription().getFullName(), e.getCause());
			} catch (IllegalAccessException e) {
				server.printError("Could not pass event " + event.getEventName() + " to " + h.plugin.getDescription().getFullName(), e);
			}
		}
	}

	@Override
	public Plugin getPlugin(String name) {
		return name == null ? null : plugins.get(name.replace(' ', '_'));
	}
}
