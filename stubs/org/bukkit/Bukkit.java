// Stand-in for the Bukkit server API (not shipped): only what the MOTD plugin and the stand-in server use.
package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    /** Like a real server, refuses a size that is not a multiple of 9 from 9 to 54. */
    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("An inventory takes 9 to 54 slots in rows of 9, not " + size);
        }
        ItemStack[] items = new ItemStack[size];
        return new Inventory() {
            public void setItem(int index, ItemStack item) {
                items[index] = item;
            }

            public ItemStack getItem(int index) {
                return items[index];
            }

            public int getSize() {
                return size;
            }

            public String getTitle() {
                return title;
            }
        };
    }
}
