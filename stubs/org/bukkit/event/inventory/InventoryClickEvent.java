// Stand-in for the Bukkit server API (not shipped): only what the MOTD plugin and the stand-in server use.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
    private final InventoryView view;
    private final Inventory clickedInventory;
    private final int slot;
    private final ItemStack currentItem;
    private final boolean shiftClick;
    private boolean cancelled;

    /**
     * The stub stores slot, item, clicked inventory and shift state as given; Bukkit derives them
     * from the view, raw slot and click type.
     */
    public InventoryClickEvent(InventoryView view, Inventory clickedInventory, int slot, ItemStack currentItem,
                               boolean shiftClick) {
        this.view = view;
        this.clickedInventory = clickedInventory;
        this.slot = slot;
        this.currentItem = currentItem;
        this.shiftClick = shiftClick;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    public InventoryView getView() {
        return view;
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public int getSlot() {
        return slot;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }

    public boolean isShiftClick() {
        return shiftClick;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
