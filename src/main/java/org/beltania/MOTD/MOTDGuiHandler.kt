package org.beltania.MOTD

import java.util.UUID

import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.Material
import org.bukkit.conversations.ConversationContext
import org.bukkit.conversations.ConversationFactory
import org.bukkit.conversations.Prompt
import org.bukkit.conversations.StringPrompt
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.inventory.InventoryCloseEvent
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack

class MOTDGuiHandler(private val plugin: MOTD) : Listener {
    private val editingSessions = HashMap<UUID, EditSession>()
    
    /**
     * index is the quote's position in the list, or -1 when action is "add". action is compared as
     * the exact strings "add" and "edit".
     */
    data class EditSession(val index: Int, val action: String)
    
    // Muestra el menú principal con la lista de citas
    fun openQuotesGui(player: Player) {
        val quotes = plugin.getCurrentQuotes()
        // One row per started group of 9 quotes, plus one more row, so the last row never holds a
        // quote. For example, 10 quotes give (10/9 + 2) * 9 = 27 slots. The quotes fill slots 0-9
        // and the buttons sit in row 3. A menu holds at most 54 slots, so it shows the first 45 quotes.
        val inventorySize = (minOf(quotes.size / 9, 4) + 2) * 9 // Número de filas para contener todas las citas + botones extra
        
        // This title is also how the click and close handlers recognise the menu. Any change must
        // be made to every title comparison too.
        val inventory = Bukkit.createInventory(null, inventorySize, "MOTD Quotes Manager")
        
        // Añadir citas existentes
        quotes.take(inventorySize - 9).forEachIndexed { index, quoteItem ->
            val item = ItemStack(Material.PAPER)
            // If no meta is returned, the item is placed without a name or lore.
            val meta = item.itemMeta
            if (meta != null) {
                meta.setDisplayName("${quoteItem.color}Quote #${index + 1}")
                
                val lore = ArrayList<String>()
                lore.add("${ChatColor.WHITE}${quoteItem.text}")
                // Swapping § for & shows the raw code as text instead of letting the client apply
                // it.
                lore.add("${ChatColor.GRAY}Color: ${quoteItem.color.replace('§', '&')}")
                lore.add("")
                lore.add("${ChatColor.YELLOW}Click to edit")
                lore.add("${ChatColor.RED}Shift-click to delete")
                meta.lore = lore
                item.itemMeta = meta
            }
            // Each quote goes in the slot equal to its list index. The click handler relies on
            // this to map event.slot back to a quote.
            inventory.setItem(index, item)
        }
        
        // Añadir botón para añadir nueva cita
        val addButton = ItemStack(Material.EMERALD_BLOCK)
        val addMeta = addButton.itemMeta
        if (addMeta != null) {
            addMeta.setDisplayName("${ChatColor.GREEN}Add New Quote")
            addButton.itemMeta = addMeta
        }
        
        // Botón para forzar actualización manual del MOTD
        val refreshButton = ItemStack(Material.GOLD_BLOCK)
        val refreshMeta = refreshButton.itemMeta
        if (refreshMeta != null) {
            refreshMeta.setDisplayName("${ChatColor.YELLOW}Refresh MOTD Now")
            refreshButton.itemMeta = refreshMeta
        }
        
        // Botón para cerrar
        val exitButton = ItemStack(Material.REDSTONE_BLOCK)
        val exitMeta = exitButton.itemMeta
        if (exitMeta != null) {
            exitMeta.setDisplayName("${ChatColor.RED}Close")
            exitButton.itemMeta = exitMeta
        }
        
        // With 27 slots these land in slots 20, 22 and 24 of the bottom row.
        inventory.setItem(inventorySize - 7, addButton)
        inventory.setItem(inventorySize - 5, refreshButton)
        inventory.setItem(inventorySize - 3, exitButton)
        
        player.openInventory(inventory)
    }
    
    // Menú para seleccionar color
    fun openColorSelectorGui(player: Player, index: Int, action: String) {
        val inventory = Bukkit.createInventory(null, 27, "Select Quote Color")
        
        // Guardar sesión de edición
        editingSessions[player.uniqueId] = EditSession(index, action)
        
        // Añadir opciones de color
        addColorOption(inventory, 0, Material.WHITE_WOOL, "White", "§f")
        addColorOption(inventory, 1, Material.ORANGE_WOOL, "Gold", "§6")
        addColorOption(inventory, 2, Material.MAGENTA_WOOL, "Light Purple", "§d")
        addColorOption(inventory, 3, Material.LIGHT_BLUE_WOOL, "Aqua", "§b")
        addColorOption(inventory, 4, Material.YELLOW_WOOL, "Yellow", "§e")
        addColorOption(inventory, 5, Material.LIME_WOOL, "Green", "§a")
        addColorOption(inventory, 6, Material.PINK_WOOL, "Light Red", "§c")
        addColorOption(inventory, 7, Material.GRAY_WOOL, "Dark Gray", "§8")
        addColorOption(inventory, 8, Material.LIGHT_GRAY_WOOL, "Gray", "§7")
        addColorOption(inventory, 9, Material.CYAN_WOOL, "Dark Aqua", "§3")
        addColorOption(inventory, 10, Material.PURPLE_WOOL, "Dark Purple", "§5")
        addColorOption(inventory, 11, Material.BLUE_WOOL, "Blue", "§9")
        addColorOption(inventory, 12, Material.BROWN_WOOL, "Brown", "§6")
        addColorOption(inventory, 13, Material.GREEN_WOOL, "Dark Green", "§2")
        addColorOption(inventory, 14, Material.RED_WOOL, "Dark Red", "§4")
        addColorOption(inventory, 15, Material.BLACK_WOOL, "Black", "§0")
        
        // Opciones de formato
        addColorOption(inventory, 18, Material.IRON_INGOT, "Bold", "§l")
        addColorOption(inventory, 19, Material.GOLD_INGOT, "Italic", "§o")
        addColorOption(inventory, 20, Material.DIAMOND, "Underline", "§n")
        addColorOption(inventory, 21, Material.EMERALD, "Strikethrough", "§m")
        addColorOption(inventory, 22, Material.REDSTONE, "Obfuscated", "§k")
        addColorOption(inventory, 23, Material.QUARTZ, "Reset", "§r")
        
        // Botón de cancelar
        val cancelButton = ItemStack(Material.BARRIER)
        val cancelMeta = cancelButton.itemMeta
        if (cancelMeta != null) {
            cancelMeta.setDisplayName("${ChatColor.RED}Cancel")
            cancelButton.itemMeta = cancelMeta
        }
        // Slot 26 is the last slot of the 27-slot menu.
        inventory.setItem(26, cancelButton)
        
        player.openInventory(inventory)
    }
    
    private fun addColorOption(inventory: Inventory, slot: Int, material: Material, name: String, colorCode: String) {
        val item = ItemStack(material)
        val meta = item.itemMeta
        if (meta != null) {
            meta.setDisplayName("$colorCode$name")
            val lore = ArrayList<String>()
            lore.add("${ChatColor.GRAY}Color code: ${colorCode.replace('§', '&')}")
            lore.add("${ChatColor.YELLOW}Click to select")
            meta.lore = lore
            item.itemMeta = meta
        }
        inventory.setItem(slot, item)
    }
    
    @EventHandler
    fun onInventoryClick(event: InventoryClickEvent) {
        val player = event.whoClicked as? Player ?: return
        // Clicks outside any inventory window have no clicked inventory.
        if (event.clickedInventory == null) return
        
        val title = event.view.title
        
        // Si estamos en alguno de nuestros menús, cancelar el evento por defecto
        if (title == "MOTD Quotes Manager" || title == "Select Quote Color") {
            // Cancelling stops the player from taking or moving the menu items. It also covers
            // clicks in the player's own inventory while the menu is open.
            event.isCancelled = true
        }
        // Only the menu's own slots are quotes, colours or buttons.
        if (event.clickedInventory != event.view.topInventory) return
        
        if (title == "MOTD Quotes Manager") {
            handleMainGuiClick(event, player)
        } else if (title == "Select Quote Color") {
            handleColorSelectorClick(event, player)
        }
    }
    
    private fun handleMainGuiClick(event: InventoryClickEvent, player: Player) {
        val item = event.currentItem ?: return
        
        if (item.type == Material.PAPER) {
            // Clic en una cita existente
            val slotIndex = event.slot
            
            if (event.isShiftClick) {
                // Eliminar cita
                if (plugin.removeQuote(slotIndex)) {
                    // The +1 matches the 1-based "Quote #" numbering shown in the menu.
                    player.sendMessage("${ChatColor.GREEN}Quote #${slotIndex + 1} has been deleted.")
                    // Reabrir interfaz para reflejar cambios
                    openQuotesGui(player)
                }
            } else {
                // Editar cita - abrir selector de color
                openColorSelectorGui(player, slotIndex, "edit")
            }
        } else if (item.type == Material.EMERALD_BLOCK) {
            // Añadir nueva cita
            openColorSelectorGui(player, -1, "add")
        } else if (item.type == Material.GOLD_BLOCK) {
            // Actualizar MOTD manualmente
            plugin.updateServerMOTD()
            player.sendMessage("${ChatColor.GREEN}MOTD has been refreshed!")
        } else if (item.type == Material.REDSTONE_BLOCK) {
            // Cerrar
            player.closeInventory()
        }
    }
    
    private fun handleColorSelectorClick(event: InventoryClickEvent, player: Player) {
        val item = event.currentItem ?: return
        
        if (item.type == Material.BARRIER) {
            // Cancelar
            openQuotesGui(player)
            // The session is dropped after the main menu is reopened. A cancel therefore leaves no
            // pending edit.
            editingSessions.remove(player.uniqueId)
            return
        }
        
        val meta = item.itemMeta ?: return
        val displayName = meta.displayName
        
        // Items without a custom name carry no colour code, so they are ignored.
        if (displayName.isNotEmpty()) {
            // El nombre empieza con el código de color, p. ej. "§fWhite"
            val colorCode = "§" + displayName.take(2).replace("§", "")
            
            // Obtener sesión de edición
            val session = editingSessions[player.uniqueId] ?: return
            
            // Cerrar inventario y solicitar texto
            player.closeInventory()
            // The session values are copied into the conversation here. The close handler removes
            // the map entry a tick later.
            startTextInputConversation(player, session.index, session.action, colorCode)
        }
    }
    
    private fun startTextInputConversation(player: Player, index: Int, action: String, colorCode: String) {
        // Modality keeps other chat messages from reaching the player while they type, so the
        // replies in acceptInput are sent raw, which modality lets through. Typing
        // "cancel" ends the conversation without calling acceptInput.
        val factory = ConversationFactory(plugin)
            .withModality(true)
            .withPrefix { _ -> "${ChatColor.GOLD}[MOTD] ${ChatColor.RESET}" }
            .withFirstPrompt(object : StringPrompt() {
                override fun getPromptText(context: ConversationContext): String {
                    return if (action == "add") {
                        "${ChatColor.YELLOW}Enter the text for your new quote:"
                    } else {
                        "${ChatColor.YELLOW}Enter the new text for quote #${index + 1}:"
                    }
                }
                
                override fun acceptInput(context: ConversationContext, input: String?): Prompt? {
                    // Null, empty or whitespace-only input ends the conversation and leaves the
                    // quote list unchanged.
                    if (input == null || input.isBlank()) {
                        // Quote vacío, cancelar
                        player.sendRawMessage("${ChatColor.RED}Quote text cannot be empty. Operation cancelled.")
                        return END_OF_CONVERSATION
                    }
                    
                    if (action == "add") {
                        // The colour code is stored separately from the text. The same pair is
                        // echoed back so the player sees the final formatting.
                        if (plugin.addQuote(input, colorCode)) {
                            player.sendRawMessage("${ChatColor.GREEN}New quote added: $colorCode$input")
                        } else {
                            player.sendRawMessage("${ChatColor.RED}Failed to add quote.")
                        }
                    } else {
                        if (plugin.editQuote(index, input, colorCode)) {
                            player.sendRawMessage("${ChatColor.GREEN}Quote #${index + 1} has been updated: $colorCode$input")
                        } else {
                            player.sendRawMessage("${ChatColor.RED}Failed to update quote.")
                        }
                    }
                    
                    // Volver a mostrar el menú principal
                    Bukkit.getScheduler().runTask(plugin, Runnable {
                        openQuotesGui(player)
                    })
                    
                    // Both success and failure end the conversation after a single line of input.
                    return END_OF_CONVERSATION
                }
            })
            .withEscapeSequence("cancel")
            .withLocalEcho(false)
            .thatExcludesNonPlayersWithMessage("This command can only be run by a player")
        
        val conversation = factory.buildConversation(player)
        conversation.begin()
    }
    
    @EventHandler
    fun onInventoryClose(event: InventoryCloseEvent) {
        val player = event.player as? Player ?: return
        
        if (event.view.title == "Select Quote Color" && 
            editingSessions.containsKey(player.uniqueId)) {
            
            // Ejecutar en el siguiente tick
            Bukkit.getScheduler().runTaskLater(plugin, Runnable {
                // Si el jugador no volvió al menú principal, limpiamos la sesión
                if (player.openInventory.title != "MOTD Quotes Manager") {
                    editingSessions.remove(player.uniqueId)
                }
            }, 1L)
        }
    }
}
