// Stand-in for the Bukkit server API (not shipped): only what the MOTD plugin and the stand-in server use.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final HumanEntity player;
    private final Inventory topInventory;

    /** topInventory is null for the player's own inventory, open when nothing else is. */
    public InventoryView(HumanEntity player, Inventory topInventory) {
        this.player = player;
        this.topInventory = topInventory;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public Inventory getTopInventory() {
        // May be null here, never in Bukkit.
        return topInventory;
    }

    public String getTitle() {
        return topInventory == null ? "Inventory" : topInventory.getTitle();
    }
}
