// Small replacement for the FastInv library (not served here), written from this plugin's calls; it ships in the jar.
package slg.mrmicky.fastinv;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.plugin.Plugin;

/** Hands the clicks and closes of each FastInv to it; the plugin registers it on enable. */
public class FastInvListener implements Listener {
    private final Plugin plugin;

    public FastInvListener(Plugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (e.getInventory().getHolder() instanceof FastInv) ((FastInv) e.getInventory().getHolder()).handleClick(e);
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        if (e.getInventory().getHolder() instanceof FastInv) ((FastInv) e.getInventory().getHolder()).handleClose(e, plugin);
    }
}
