// Small replacement for the FastInv library (not served here), written from this plugin's calls; it ships in the jar.
package slg.mrmicky.fastinv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/** A chest inventory with a click handler per slot; clicks in it are cancelled. */
public class FastInv implements InventoryHolder {
    private final Map<Integer, Consumer<InventoryClickEvent>> itemHandlers = new HashMap<>();
    private final List<Consumer<InventoryCloseEvent>> closeHandlers = new ArrayList<>();
    private final Inventory inventory;
    private Predicate<Player> closeFilter;

    public FastInv(int size, String title) {
        inventory = Bukkit.createInventory(this, size, title);
    }

    public void addItem(ItemStack item, Consumer<InventoryClickEvent> handler) {
        int slot = inventory.firstEmpty();
        if (slot >= 0) setItem(slot, item, handler);
    }

    public void setItem(int slot, ItemStack item) {
        setItem(slot, item, null);
    }

    public void setItem(int slot, ItemStack item, Consumer<InventoryClickEvent> handler) {
        inventory.setItem(slot, item);
        if (handler != null) itemHandlers.put(slot, handler);
        else itemHandlers.remove(slot);
    }

    public void setItems(int slotFrom, int slotTo, ItemStack item) {
        for (int slot = slotFrom; slot <= slotTo; slot++) setItem(slot, item);
    }

    public void addCloseHandler(Consumer<InventoryCloseEvent> closeHandler) {
        closeHandlers.add(closeHandler);
    }

    /** While the filter answers true for the player, the inventory opens again when closed. */
    public void setCloseFilter(Predicate<Player> closeFilter) {
        this.closeFilter = closeFilter;
    }

    public void open(Player player) {
        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    void handleClick(InventoryClickEvent e) {
        e.setCancelled(true);
        Consumer<InventoryClickEvent> handler = itemHandlers.get(e.getRawSlot());
        if (e.getClickedInventory() == inventory && handler != null) handler.accept(e);
    }

    void handleClose(InventoryCloseEvent e, Plugin plugin) {
        Player player = (Player) e.getPlayer();
        if (closeFilter != null && closeFilter.test(player)) {
            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> open(player), 1L);
            return;
        }
        for (Consumer<InventoryCloseEvent> closeHandler : closeHandlers) closeHandler.accept(e);
    }
}
