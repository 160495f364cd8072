/*
 * Handles the /motd subcommands by lowercasing the first argument and routing it to one branch per
 * subcommand. Each branch checks its own permission node, validates the remaining arguments and
 * then hands the work to the plugin's quote methods or to a new MOTDGuiHandler. Players type quote
 * numbers starting at 1, and the code subtracts one before it calls the plugin. Colors are typed
 * with & and passed to the plugin in § form.
 */
package org.beltania.MOTD

import org.bukkit.ChatColor
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class MOTDCommand(private val plugin: MOTD) : CommandExecutor {
    
    /**
     * Every path returns true, so Bukkit never prints the command's usage line, not even after bad
     * input.
     */
    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        // If no arguments, show help
        if (args.isEmpty()) {
            displayHelp(sender)
            return true
        }
        
        // Lowercasing lets "REFRESH" or "Refresh" match the same branch.
        when (args[0].lowercase()) {
            "refresh" -> {
                if (!sender.hasPermission("motd.refresh")) {
                    sender.sendMessage("${ChatColor.RED}You don't have permission to use this command.")
                    return true
                }
                
                sender.sendMessage("${ChatColor.YELLOW}Setting a new random quote...")
                plugin.updateServerMOTD()
                sender.sendMessage("${ChatColor.GREEN}MOTD has been updated!")
                return true
            }
            
            "reload" -> {
                if (!sender.hasPermission("motd.reload")) {
                    sender.sendMessage("${ChatColor.RED}You don't have permission to use this command.")
                    return true
                }
                
                plugin.reloadQuotes()
                // Quotes are reloaded before the task restarts, so the restarted task begins after
                // the quote list has been replaced.
                plugin.startQuoteTask() // Restart the quote task
                sender.sendMessage("${ChatColor.GREEN}MOTD quotes reloaded from config!")
                return true
            }
            
            "list" -> {
                if (!sender.hasPermission("motd.list")) {
                    sender.sendMessage("${ChatColor.RED}You don't have permission to use this command.")
                    return true
                }
                
                listQuotes(sender)
                return true
            }
            
            "add" -> {
                if (!sender.hasPermission("motd.edit")) {
                    sender.sendMessage("${ChatColor.RED}You don't have permission to use this command.")
                    return true
                }
                
                // A text word is required, so a bare "/motd add" only prints usage.
                if (args.size < 2) {
                    sender.sendMessage("${ChatColor.RED}Usage: /motd add <text> [color]")
                    return true
                }
                
                // Check if last arg is color code
                val textEnd = if (args.size > 2 && args.last().matches(Regex("&[0-9a-fA-Fk-oK-OrR]"))) args.size - 1 else args.size
                // The trailing token counts as a color only when at least one text word precedes
                // it. For ["add","Hello","world","&e"], textEnd is 3, the text is "Hello world"
                // and the color is "&e". For ["add","&e"], "&e" becomes the text.
                val text = args.slice(1 until textEnd).joinToString(" ")
                // The color test repeats the textEnd condition so both always agree. A matched
                // code such as "&e" becomes "§e", and no code gives white "§f".
                val color = if (args.size > 2 && args.last().matches(Regex("&[0-9a-fA-Fk-oK-OrR]"))) 
                    args.last().replace('&', '§') 
                else "§f" // Default to white
                
                // addQuote reports failure through its return value, and the message here assumes
                // empty text is the cause.
                if (plugin.addQuote(text, color)) {
                    sender.sendMessage("${ChatColor.GREEN}Added new quote: ${color}$text")
                } else {
                    sender.sendMessage("${ChatColor.RED}Failed to add quote. Make sure the text is not empty.")
                }
                return true
            }
            
            "remove" -> {
                if (!sender.hasPermission("motd.edit")) {
                    sender.sendMessage("${ChatColor.RED}You don't have permission to use this command.")
                    return true
                }
                
                // toIntOrNull rejects non-numeric input such as "abc" before the toInt call below,
                // which would otherwise throw.
                if (args.size < 2 || args[1].toIntOrNull() == null) {
                    sender.sendMessage("${ChatColor.RED}Usage: /motd remove <index>")
                    sender.sendMessage("${ChatColor.YELLOW}Use /motd list to view quote indices.")
                    return true
                }
                
                // Input "3" becomes index 2. Input "0" becomes -1, and rejecting it is left to
                // removeQuote's false result.
                val index = args[1].toInt() - 1
                if (plugin.removeQuote(index)) {
                    // Adding one back echoes the number exactly as the player typed it.
                    sender.sendMessage("${ChatColor.GREEN}Successfully removed quote #${index + 1}.")
                } else {
                    sender.sendMessage("${ChatColor.RED}Invalid quote index. Use /motd list to view valid indices.")
                }
                return true
            }
            
            "edit" -> {
                if (!sender.hasPermission("motd.edit")) {
                    sender.sendMessage("${ChatColor.RED}You don't have permission to use this command.")
                    return true
                }
                
                // Both an index and at least one text word are needed, so at least three arguments
                // are required.
                if (args.size < 3 || args[1].toIntOrNull() == null) {
                    sender.sendMessage("${ChatColor.RED}Usage: /motd edit <index> <text> [color]")
                    sender.sendMessage("${ChatColor.YELLOW}Use /motd list to view quote indices.")
                    return true
                }
                
                val index = args[1].toInt() - 1
                // A color is only split off when more than three arguments exist. With
                // ["edit","2","&c"], "&c" is taken as the new text and not as a color.
                val textEnd = if (args.size > 3 && args.last().matches(Regex("&[0-9a-fA-Fk-oK-OrR]"))) args.size - 1 else args.size
                val text = args.slice(2 until textEnd).joinToString(" ")
                // Without a color code, the quote keeps its current color. getOrNull returns null
                // for an out-of-range index instead of throwing, which falls back to "§f", and
                // editQuote then decides whether the index is valid.
                val color = if (args.size > 3 && args.last().matches(Regex("&[0-9a-fA-Fk-oK-OrR]"))) 
                    args.last().replace('&', '§') 
                else plugin.getCurrentQuotes().getOrNull(index)?.color ?: "§f" // Keep existing color if not specified
                
                if (plugin.editQuote(index, text, color)) {
                    sender.sendMessage("${ChatColor.GREEN}Successfully edited quote #${index + 1}.")
                } else {
                    sender.sendMessage("${ChatColor.RED}Failed to edit quote. Check the index and make sure the text is not empty.")
                }
                return true
            }
            
            "gui" -> {
                if (!sender.hasPermission("motd.gui")) {
                    sender.sendMessage("${ChatColor.RED}You don't have permission to use this command.")
                    return true
                }
                
                // The permission check runs first, so the console sees the player-only message
                // only if it holds motd.gui.
                if (sender !is Player) {
                    sender.sendMessage("${ChatColor.RED}This command can only be used by players.")
                    return true
                }
                
                // A new handler is built for each invocation.
                val guiHandler = MOTDGuiHandler(plugin)
                guiHandler.openQuotesGui(sender)
                return true
            }
            
            else -> {
                displayHelp(sender)
                return true
            }
        }
    }
    
    /**
     * Shown both for no arguments and for any unknown subcommand.
     */
    private fun displayHelp(sender: CommandSender) {
        sender.sendMessage("${ChatColor.GOLD}==== MOTD Quote Plugin ====")
        sender.sendMessage("${ChatColor.YELLOW}/motd refresh ${ChatColor.WHITE}- Set a new random quote")
        sender.sendMessage("${ChatColor.YELLOW}/motd reload ${ChatColor.WHITE}- Reload quotes from config")
        sender.sendMessage("${ChatColor.YELLOW}/motd list ${ChatColor.WHITE}- List all available quotes")
        sender.sendMessage("${ChatColor.YELLOW}/motd add <text> [color] ${ChatColor.WHITE}- Add a new quote")
        sender.sendMessage("${ChatColor.YELLOW}/motd remove <index> ${ChatColor.WHITE}- Remove a quote")
        sender.sendMessage("${ChatColor.YELLOW}/motd edit <index> <text> [color] ${ChatColor.WHITE}- Edit a quote")
        sender.sendMessage("${ChatColor.YELLOW}/motd gui ${ChatColor.WHITE}- Open quote management GUI")
        sender.sendMessage("${ChatColor.AQUA}Colors: &0-&9, &a-&f, &k-&o, &r (Example: &e for yellow)")
    }
    
    /**
     * Numbers quotes from 1 to match what remove and edit expect. Each quote's stored color is
     * shown back in & form, so "§e" is displayed as [&e] and can be copied straight into an edit
     * command.
     */
    private fun listQuotes(sender: CommandSender) {
        val quotes = plugin.getCurrentQuotes()
        
        if (quotes.isEmpty()) {
            sender.sendMessage("${ChatColor.YELLOW}No quotes are currently configured.")
            return
        }
        
        sender.sendMessage("${ChatColor.GOLD}==== MOTD Quotes (${quotes.size}) ====")
        quotes.forEachIndexed { index, quote ->
            sender.sendMessage("${ChatColor.GREEN}${index + 1}. ${quote.color}${quote.text}${ChatColor.GRAY} [${quote.color.replace('§', '&')}]")
        }
    }
}
