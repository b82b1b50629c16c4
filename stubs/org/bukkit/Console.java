// Stand-in for the Minecraft server (not served here): loads the plugin that plugin.yml names and lets a
// person play it by typed lines, each run on the server thread; it prints what the players see.
package org.bukkit;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

import fr.xephi.authme.events.LoginEvent;

public class Console implements BukkitScheduler, PluginManager, ConsoleCommandSender {
    static {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
    }

    private static final List<String> PLAYER_LINES = Arrays.asList("quit", "say", "click", "close", "inv", "hold", "move", "drop", "interact", "damage", "authme");

    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
    private final AtomicInteger taskIds = new AtomicInteger();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final Set<String> plugins = new HashSet<>();
    private final Set<String> ops = new HashSet<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final Map<String, ConsolePlayer> players = new HashMap<>();
    private final World world = new World() { };
    private JavaPlugin plugin;

    public static void main(String[] args) throws Exception {
        Console server = start(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (!line.trim().isEmpty()) server.execute(line.trim());
        }
        server.stop();
    }

    /** Loads the placeholder plugins named, then enables the plugin with plugins/NAME/ as its data folder. */
    public static Console start(String... placeholders) throws Exception {
        Console server = new Console();
        Bukkit.server = server;
        server.plugins.addAll(Arrays.asList(placeholders));
        PluginDescriptionFile description = new PluginDescriptionFile(Console.class.getClassLoader().getResourceAsStream("plugin.yml"));
        for (Map.Entry<String, Map<String, Object>> permission : description.getPermissions().entrySet()) {
            if (Boolean.TRUE.equals(permission.getValue().get("default"))) server.defaultPermissions.add(permission.getKey());
        }
        server.plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        server.plugin.init(description, new File("plugins", description.getName()));
        server.run(() -> {
            server.plugin.onEnable();
            server.plugins.add(description.getName());
            print("Enabled " + description.getName() + " " + description.getVersion() + (placeholders.length > 0 ? " beside " + Arrays.toString(placeholders) : ""));
        });
        return server;
    }

    public void stop() {
        run(plugin::onDisable);
        thread.shutdownNow();
    }

    /** Runs one typed line on the server thread and waits for it. */
    public void execute(String line) {
        run(() -> handle(line));
    }

    /** Waits until the tasks due within the given ticks have run. */
    public void await(long ticks) {
        get(thread.schedule(() -> { }, ticks * 50, MILLISECONDS));
    }

    private void run(Runnable task) {
        get(thread.submit(guard(task)));
    }

    private static void get(Future<?> future) {
        try {
            future.get();
        } catch (InterruptedException | ExecutionException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static Runnable guard(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (RuntimeException | Error ex) {
                ex.printStackTrace();
            }
        };
    }

    private static void print(String text) {
        System.out.println(text.replaceAll(ChatColor.COLOR_CHAR + ".", ""));
    }

    private void handle(String line) {
        String[] word = line.split(" ", 3);
        ConsolePlayer player = word.length > 1 ? players.get(word[1].toLowerCase()) : null;
        String rest = word.length > 2 ? word[2] : "";
        if (PLAYER_LINES.contains(word[0]) && player == null) {
            print((word.length > 1 ? word[1] : "That player") + " is not online");
            return;
        }
        switch (word[0]) {
            case "join":
                if (player != null) return;
                player = new ConsolePlayer(word[1]);
                players.put(word[1].toLowerCase(), player);
                print(word[1] + " joined");
                callEvent(new PlayerJoinEvent(player));
                break;
            case "quit":
                quit(player);
                break;
            case "op":
                ops.add(word[1].toLowerCase());
                print(word[1] + " is op");
                break;
            case "say":
                if (rest.startsWith("/")) {
                    if (!fire(player, new PlayerCommandPreprocessEvent(player, rest))) dispatch(player, rest.substring(1));
                } else if (!fire(player, new AsyncPlayerChatEvent(player))) {
                    print("<" + player.getName() + "> " + rest);
                }
                break;
            case "click":
                int raw = Integer.parseInt(rest);
                Inventory top = player.getOpenInventory().getTopInventory();
                Inventory clicked = player.open != null && raw < top.getSize() ? top : player.inventory;
                fire(player, new InventoryClickEvent(player, top, clicked, raw));
                break;
            case "close":
                player.closeInventory();
                break;
            case "inv":
                Inventory inventory = player.getOpenInventory().getTopInventory();
                print("[" + player.getName() + "] " + ((ConsoleInventory) inventory).title + ":");
                for (int slot = 0; slot < inventory.getSize(); slot++) {
                    if (inventory.getItem(slot) != null) print("  " + slot + ": " + inventory.getItem(slot));
                }
                break;
            case "hold":
                player.hand = new ItemStack(Material.valueOf(rest.toUpperCase()));
                print("[" + player.getName() + "] holds " + player.hand);
                break;
            case "move":
                String[] xyz = rest.split(" ");
                Location from = player.location;
                player.location = new Location(world, Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]), 0, 0);
                if (fire(player, new PlayerMoveEvent(player))) player.location = from;
                print("[" + player.getName() + "] at " + player.location);
                break;
            case "drop":
                fire(player, new PlayerDropItemEvent(player));
                break;
            case "interact":
                fire(player, new PlayerInteractEvent(player));
                fire(player, new PlayerInteractEntityEvent(player));
                fire(player, new PlayerInteractAtEntityEvent(player));
                break;
            case "damage":
                fire(player, new EntityDamageEvent(player));
                break;
            case "authme":
                callEvent(new LoginEvent(player));
                break;
            default:
                dispatch(this, line);
        }
    }

    /** Calls the event and prints whether it was cancelled; returns true when it was. */
    private boolean fire(Player player, Event event) {
        callEvent(event);
        print("[" + player.getName() + "] " + event.getEventName() + (event.isCancelled() ? " cancelled" : " allowed"));
        return event.isCancelled();
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] args = commandLine.split(" ");
        PluginCommand command = plugin.getCommand(args[0]);
        if (command == null) sender.sendMessage("Unknown command: " + args[0]);
        else command.execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
    }

    private void quit(ConsolePlayer player) {
        players.remove(player.getName().toLowerCase());
        player.open = null;
        print(player.getName() + " left");
        callEvent(new PlayerQuitEvent(player));
    }

    OfflinePlayer getOfflinePlayer(String name) {
        ConsolePlayer player = players.get(name.toLowerCase());
        return player != null ? player : new ConsolePlayer(name);
    }

    /**
     * The owner is ignored, each tick is a fixed 50 ms, and the returned id is kept nowhere, so
     * unlike a Bukkit task id it cannot cancel the task.
     */
    @Override
    public int scheduleSyncDelayedTask(Plugin owner, Runnable task, long delay) {
        thread.schedule(guard(task), delay * 50, MILLISECONDS);
        return taskIds.incrementAndGet();
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin owner, Runnable task) {
        Thread worker = new Thread(guard(task), "async-" + taskIds.incrementAndGet());
        worker.setDaemon(true);
        worker.start();
        return new BukkitTask() { };
    }

    /**
     * Only public methods are found, through getMethods, and priority and ignoreCancelled are not
     * read; Bukkit also registers non-public handlers declared in the listener class.
     */
    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) handlers.add(new SimpleEntry<>(listener, method));
        }
    }

    /**
     * Any name passed to start counts as enabled although no such plugin is loaded, unlike Bukkit,
     * which answers true only for a plugin that is loaded and enabled.
     */
    @Override
    public boolean isPluginEnabled(String name) {
        return plugins.contains(name);
    }

    /**
     * Handlers run in registration order and all see the event even once it is cancelled, unlike
     * Bukkit, which runs them by EventPriority and skips ignoreCancelled handlers for a cancelled
     * event.
     */
    @Override
    public void callEvent(Event event) {
        for (Map.Entry<Listener, Method> handler : new ArrayList<>(handlers)) {
            if (!handler.getValue().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.getValue().invoke(handler.getKey(), event);
            } catch (InvocationTargetException ex) {
                System.err.println("Could not pass " + event.getEventName() + " to " + handler.getValue());
                ex.getCause().printStackTrace();
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    @Override
    public void sendMessage(String message) {
        print("[console] " + message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    static class ConsoleInventory implements Inventory {
        private final InventoryHolder holder;
        private final ItemStack[] items;
        private final String title;

        ConsoleInventory(InventoryHolder holder, int size, String title) {
            this.holder = holder;
            this.items = new ItemStack[size];
            this.title = title;
        }

        public int getSize() { return items.length; }
        public ItemStack getItem(int index) { return items[index]; }
        public InventoryHolder getHolder() { return holder; }

        public void setItem(int index, ItemStack item) {
            items[index] = item == null || item.getType() == Material.AIR ? null : item;
        }

        public int firstEmpty() {
            for (int slot = 0; slot < items.length; slot++) {
                if (items[slot] == null) return slot;
            }
            return -1;
        }
    }

    /** A player, named as typed; offline UUIDs come from the name, as an offline-mode server makes them. */
    private class ConsolePlayer implements Player {
        private final String name;
        private final UUID uuid;
        private final Inventory inventory;
        private Location location = new Location(world, 0, 64, 0, 0, 0);
        private Inventory open;
        private ItemStack hand;

        ConsolePlayer(String name) {
            this.name = name;
            this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            this.inventory = new ConsoleInventory(null, 36, name + "'s own inventory");
        }

        public String getName() { return name; }
        public UUID getUniqueId() { return uuid; }
        public Location getLocation() { return location; }
        public ItemStack getItemInHand() { return hand; }

        public void sendMessage(String message) {
            print("[" + name + "] " + message);
        }

        /**
         * Ops get every permission and others only those whose plugin.yml default is true; Bukkit
         * withholds a permission whose default is false from ops as well.
         */
        public boolean hasPermission(String permission) {
            return ops.contains(name.toLowerCase()) || defaultPermissions.contains(permission);
        }

        public boolean teleport(Location to) {
            location = to;
            print("[" + name + "] teleported to " + to);
            return true;
        }

        public void playSound(Location at, Sound sound, float volume, float pitch) {
            print("[" + name + "] sound " + sound);
        }

        /**
         * No PlayerKickEvent is fired, so no listener can cancel or change the kick, unlike
         * Bukkit, which fires it before the player leaves.
         */
        public void kickPlayer(String message) {
            print("[" + name + "] kicked: " + message);
            quit(this);
        }

        public InventoryView getOpenInventory() {
            return () -> open != null ? open : inventory;
        }

        /**
         * No InventoryOpenEvent is fired, unlike Bukkit, where a listener can cancel the opening.
         */
        public InventoryView openInventory(Inventory opened) {
            closeInventory();
            open = opened;
            print("[" + name + "] opened " + ((ConsoleInventory) opened).title);
            return getOpenInventory();
        }

        public void closeInventory() {
            if (open == null) return;
            Inventory closed = open;
            open = null;
            print("[" + name + "] closed " + ((ConsoleInventory) closed).title);
            callEvent(new InventoryCloseEvent(this, closed));
        }
    }
}
