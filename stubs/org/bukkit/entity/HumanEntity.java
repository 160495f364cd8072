// Stand-in for the Bukkit server API (not shipped): only what the MOTD plugin and the stand-in server use.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity extends CommandSender {
    UUID getUniqueId();

    /** The player's own inventory, below any other in the view: view slots from the top's size on. */
    Inventory getInventory();

    InventoryView openInventory(Inventory inventory);

    void closeInventory();

    /** The view before the player; with no inventory opened, the player's own (no top inventory). */
    InventoryView getOpenInventory();
}
