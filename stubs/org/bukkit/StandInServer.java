// Stand-in for a Minecraft server running the Bukkit API (not shipped): it loads the plugin that plugin.yml
// names, ticks 20 times a second, and takes one console line a tick (the lines are listed in the README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * Runs one plugin on a single thread while counting ticks. start reads plugin.yml and enables the
 * plugin; after that, each tick runs the tasks that are due and then routes the console line as
 * "op NAME", "NAME: text" or a plain command. The same object serves as Bukkit's server, plugin
 * manager and scheduler.
 */
public final class StandInServer implements Server, PluginManager, BukkitScheduler {
    private static final Pattern PLAYER_LINE = Pattern.compile("(\\w+): ?(.*)");

    final PrintStream out;
    private final File root;
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            out.println(message);
        }

        public boolean hasPermission(String name) {
            return true;
        }
    };
    private JavaPlugin plugin;
    private String motd = "A Minecraft Server";
    private long currentTick;
    private int lastTaskId;

    /** A server whose plugins/ folder is under root, writing its console to out. */
    public StandInServer(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."),
                new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace(server.out);
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        server.start();
        reader.start();
        while (server.tick(lines.poll())) {
            Thread.sleep(50);
        }
    }

    /** Loads the plugin that plugin.yml on the classpath names, with its data folder plugins/NAME, and enables it. */
    @SuppressWarnings("unchecked")
    public void start() throws ReflectiveOperationException, IOException {
        ClassLoader loader = StandInServer.class.getClassLoader();
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                out.println(record.getLevel() + " [" + name + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            public void flush() {
            }

            public void close() {
            }
        });
        Map<String, Object> commands = (Map<String, Object>) description.getOrDefault("commands", Map.of());
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, new File(root, "plugins/" + name), logger, commands.keySet());
        plugin.onEnable();
    }

    /**
     * One tick: the tasks that are due run, then the console line, if any, is taken. False once "stop" has
     * disabled the plugin.
     */
    public boolean tick(String line) {
        currentTick++;
        if ("stop".equals(line)) {
            // Unlike Bukkit, which cancels a disabled plugin's tasks, onDisable here leaves them
            // scheduled, and later ticks still run them.
            plugin.onDisable();
            return false;
        }
        try {
            for (Task task : new ArrayList<>(tasks)) {
                if (tasks.contains(task) && task.next <= currentTick) {
                    if (task.period > 0) {
                        task.next += task.period;
                    } else {
                        tasks.remove(task);
                    }
                    task.runnable.run();
                }
            }
            if (line != null) {
                take(line);
            }
        } catch (RuntimeException e) {
            e.printStackTrace(out);
        }
        return true;
    }

    private void take(String line) {
        Matcher playerLine = PLAYER_LINE.matcher(line);
        if (line.startsWith("op ")) {
            String name = line.substring(3).trim();
            player(name).op = true;
            out.println("Made " + name + " a server operator");
        } else if (playerLine.matches()) {
            player(playerLine.group(1)).type(playerLine.group(2));
        } else if (!line.isBlank()) {
            dispatch(console, line);
        }
    }

    private StandInPlayer player(String name) {
        return players.computeIfAbsent(name, n -> {
            out.println(n + " joined the game");
            return new StandInPlayer(this, n);
        });
    }

    /** Runs a command line (a leading / is allowed), split on spaces, as sender. */
    void dispatch(CommandSender sender, String line) {
        String[] words = (line.startsWith("/") ? line.substring(1) : line).split(" ");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            // The executor's return value is ignored here, whereas Bukkit sends the command's
            // usage from plugin.yml when it returns false.
            command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** Calls each registered @EventHandler method whose parameter takes the event. */
    void callEvent(Object event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Could not pass " + event + " to " + listener, e);
                    }
                }
            }
        }
    }

    public Player getPlayer(String name) {
        // This is an exact, case-sensitive lookup, whereas Bukkit's getPlayer also matches the
        // start of a name, ignoring case.
        return players.get(name);
    }

    public String getMotd() {
        return motd;
    }

    public void setMotd(String motd) {
        this.motd = motd;
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, period).id;
    }

    public void cancelTask(int taskId) {
        tasks.removeIf(task -> task.id == taskId);
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(task, 1, 0);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, 0);
    }

    private Task schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(++lastTaskId, runnable, currentTick + delay, period);
        tasks.add(task);
        return task;
    }

    /** A task first due at tick next; it repeats every period ticks when period is above 0. */
    private static final class Task implements BukkitTask {
        final int id;
        final Runnable runnable;
        final long period;
        long next;

        Task(int id, Runnable runnable, long next, long period) {
            this.id = id;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }
}
