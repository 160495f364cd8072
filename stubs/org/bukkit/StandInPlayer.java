// Stand-in for a player on a Minecraft server running the Bukkit API (not shipped): the stand-in server's
// console types for them, and what they are sent is printed as "[Name] message".
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.bukkit.conversations.Conversation;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Plays one joined player. The server hands it each line typed under the player's name, and type()
 * passes it on as a command, an answer to a waiting conversation, a click or a close, or else
 * prints it as chat. Click numbers run across the open menu first, then the player's own 36-slot
 * inventory.
 */
final class StandInPlayer implements Player {
    private static final Pattern CLICK = Pattern.compile("(shift-)?click (\\d+)");

    private final StandInServer server;
    private final String name;
    private final UUID uniqueId;
    boolean op;
    private final Inventory inventory = Bukkit.createInventory(null, 36, "Inventory");
    private InventoryView view;
    private Conversation conversation;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.view = new InventoryView(this, null);
    }

    /** A line the player types: a command, an answer to a waiting conversation, a click, a close, or chat. */
    void type(String line) {
        Matcher click = CLICK.matcher(line);
        if (line.startsWith("/")) {
            server.dispatch(this, line);
        } else if (conversation != null) {
            conversation.acceptInput(line);
        } else if (click.matches()) {
            int slot = Integer.parseInt(click.group(2));
            Inventory top = view.getTopInventory();
            int topSize = top == null ? 0 : top.getSize();
            Inventory clicked = slot < topSize ? top : slot < topSize + inventory.getSize() ? inventory : null;
            int index = slot < topSize ? slot : slot - topSize;
            server.callEvent(new InventoryClickEvent(view, clicked, index,
                    clicked == null ? null : clicked.getItem(index), click.group(1) != null));
        } else if (line.equals("close")) {
            closeInventory();
        } else {
            server.out.println("<" + name + "> " + line);
        }
    }

    public void sendMessage(String message) {
        server.out.println("[" + name + "] " + message);
    }

    public void sendRawMessage(String message) {
        sendMessage(message);
    }

    public boolean hasPermission(String node) {
        return op;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    /** Closes the inventory open before the player, if any, then shows this one: its title and filled slots. */
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        view = new InventoryView(this, inventory);
        sendMessage("opens \"" + inventory.getTitle() + "\" (" + inventory.getSize() + " slots)");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                sendMessage("  " + slot + " " + item.getType() + " " + meta.getDisplayName()
                        + (meta.getLore() == null ? "" : " " + meta.getLore()));
            }
        }
        return view;
    }

    public void closeInventory() {
        if (view.getTopInventory() != null) {
            InventoryView closed = view;
            view = new InventoryView(this, null);
            server.callEvent(new InventoryCloseEvent(closed));
        }
    }

    public InventoryView getOpenInventory() {
        return view;
    }

    public boolean beginConversation(Conversation conversation) {
        this.conversation = conversation;
        return true;
    }

    public void abandonConversation(Conversation conversation) {
        if (this.conversation == conversation) {
            this.conversation = null;
        }
    }
}
