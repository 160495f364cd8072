// Stand-in for the Bukkit server API (not shipped): only what the MOTD plugin and the stand-in server use.
package org.bukkit.inventory;

import java.util.List;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private String displayName = "";
    private List<String> lore;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /** A copy of the item's name and lore; changes count once given back through setItemMeta. */
    public ItemMeta getItemMeta() {
        // Given for every type here, even air, where Bukkit gives null.
        return new ItemMeta() {
            private String name = displayName;
            private List<String> lines = lore;

            public String getDisplayName() {
                return name;
            }

            public void setDisplayName(String name) {
                this.name = name;
            }

            public List<String> getLore() {
                return lines;
            }

            public void setLore(List<String> lore) {
                lines = lore;
            }
        };
    }

    public boolean setItemMeta(ItemMeta meta) {
        displayName = meta.getDisplayName();
        lore = meta.getLore();
        return true;
    }
}
