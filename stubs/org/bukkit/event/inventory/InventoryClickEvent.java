// Stand-in for the Bukkit API (the Minecraft server, not served here): only what the plugin calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends Event {
    private final HumanEntity whoClicked;
    private final Inventory top;
    private final Inventory clicked;
    private final int rawSlot;

    /**
     * All three are taken as given; Bukkit derives them from the open view.
     */
    public InventoryClickEvent(HumanEntity whoClicked, Inventory top, Inventory clicked, int rawSlot) {
        this.whoClicked = whoClicked;
        this.top = top;
        this.clicked = clicked;
        this.rawSlot = rawSlot;
    }

    public HumanEntity getWhoClicked() { return whoClicked; }
    public Inventory getInventory() { return top; }
    public Inventory getClickedInventory() { return clicked; }
    public int getRawSlot() { return rawSlot; }
}
