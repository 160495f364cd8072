/*
 * Keeps a list of colored quotes in the plugin config and periodically sets the server MOTD to a
 * random one. On enable it loads the quotes, registers the command and GUI handler, and then
 * starts a repeating sync task. Loading turns a plain string list into text/color maps, or writes
 * three defaults when nothing loads. The in-memory list is the working copy: addQuote, removeQuote
 * and editQuote change it and then rewrite the whole "quotes" key to disk. reloadQuotes re-reads
 * the file before rebuilding the list, so the list reflects the file.
 */
package org.beltania.MOTD

import org.bukkit.Bukkit
import org.bukkit.plugin.java.JavaPlugin

class MOTD : JavaPlugin() {
   /**
    * Scheduler task id, or -1 while no task is scheduled; it is checked before any cancel.
    */
   private var quotesTask: Int = -1
   /**
    * Shared by the update task and the edit methods; getCurrentQuotes returns a copy, not this
    * list.
    */
   private val quotesList = mutableListOf<QuoteItem>()

   data class QuoteItem(val text: String, val color: String)

   override fun onEnable() {
       saveDefaultConfig()
       loadQuotes()

       // getCommand returns null when "motd" is not declared in plugin.yml, and the executor is
       // then not set.
       getCommand("motd")?.setExecutor(MOTDCommand(this))
       server.pluginManager.registerEvents(MOTDGuiHandler(this), this)
       // Runs after loadQuotes, so the first update, 20 ticks later, already has quotes.
       startQuoteTask()
       logger.info("MOTD Quote Plugin enabled! Loaded ${quotesList.size} quotes.")
   }

   override fun onDisable() {
       if (quotesTask != -1) {
           Bukkit.getScheduler().cancelTask(quotesTask)
       }
       logger.info("MOTD Quote Plugin disabled!")
   }

    private fun loadQuotes() {
        quotesList.clear()
        if (config.contains("quotes") && config.isList("quotes")) {
            val quoteEntries = config.getList("quotes")
            if (quoteEntries != null && quoteEntries.isNotEmpty()) {
                // Only the first entry decides the format; a list starting with a string goes
                // wholly through migration.
                if (quoteEntries[0] is String) {
                    // Old format: list of strings, migrate to new format
                    migrateOldQuotesFormat()
                } else {
                    // New format: list of maps (list entries are plain maps, not configuration sections)
                    for (entry in quoteEntries) {
                       // Entries that are not maps, or that lack "text", are skipped.
                       val quoteMap = entry as? Map<*, *>
                       if (quoteMap != null) {
                           val text = quoteMap["text"]?.toString()
                           if (text != null) {
                               val color = quoteMap["color"]?.toString() ?: "§f" // Default to white if no color specified
                               quotesList.add(QuoteItem(text, color))
                           }
                       }
                    }
                }
            }
        } else {
            // Also reached when "quotes" exists but is not a list.
            createDefaultQuotes()
        }
        // Covers an empty list and a list whose every entry was skipped.
        if (quotesList.isEmpty()) {
            createDefaultQuotes()
        }
    }

   private fun migrateOldQuotesFormat() {
       val oldQuotes = config.getStringList("quotes")
       val newQuotesList = mutableListOf<Map<String, String>>()
       oldQuotes.forEach { quote ->
           newQuotesList.add(mapOf("text" to quote, "color" to "§f")) // Default to white
       }
       // Saving maps here makes the next load take the map branch.
       config.set("quotes", newQuotesList)
       saveConfig()

       newQuotesList.forEach { quoteMap ->
           val text = quoteMap["text"] ?: ""
           val color = quoteMap["color"] ?: "§f"
           quotesList.add(QuoteItem(text, color))
       }
       logger.info("Migrated ${oldQuotes.size} quotes to the new format with colors.")
   }

   private fun createDefaultQuotes() {
       val defaultQuotes = listOf(
           QuoteItem("Welcome to our Minecraft server!", "§e"),
           QuoteItem("Have fun and be respectful to others!", "§a"),
           QuoteItem("Check out our website for server rules.", "§b")
       )
       // Callers reach this with the list empty, so the result is exactly these three.
       quotesList.addAll(defaultQuotes)
       saveQuotesToConfig()
       logger.info("No quotes found in config, created default quotes list.")
   }

   fun startQuoteTask() {
       if (quotesTask != -1) {
           Bukkit.getScheduler().cancelTask(quotesTask)
       }

       // A value of 60 gives 60 * 60 * 20 = 72000 ticks, at 20 ticks per second.
       val intervalMinutes = config.getLong("update-interval-minutes", 60)

       // The returned id replaces the old one, so only the newest task can be cancelled later.
       quotesTask = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, {
           updateServerMOTD()
       }, 20L, intervalMinutes * 60 * 20L)

       logger.info("MOTD update task scheduled to run every $intervalMinutes minutes.")
   }

   fun updateServerMOTD() {
       if (quotesList.isEmpty()) {
           logger.warning("No quotes available to set MOTD!")
           return
       }
       val quoteItem = getRandomQuote()
       val formattedQuote = formatMOTD(quoteItem)
       Bukkit.getServer().motd = formattedQuote
       logger.info("MOTD updated: $formattedQuote")
   }

   /**
    * The fallback quote is never reached from updateServerMOTD, which returns early on an empty
    * list.
    */
   fun getRandomQuote(): QuoteItem {
       return if (quotesList.isNotEmpty()) {
           quotesList.random()
       } else {
           QuoteItem("No quotes available", "§c")
       }
   }

   private fun formatMOTD(quoteItem: QuoteItem): String {
       val prefix = config.getString("motd-prefix", "") ?: ""
       val suffix = config.getString("motd-suffix", "") ?: ""
       // The color code counts toward the length. With a max of 50 and 60 characters, this keeps
       // 47 and adds "...", giving 50. The prefix and suffix are added afterwards and are not
       // counted.
       var trimmedQuote = quoteItem.color + quoteItem.text
       val maxLength = config.getInt("max-motd-length", 50)
       if (trimmedQuote.length > maxLength) {
           trimmedQuote = trimmedQuote.substring(0, maxLength - 3) + "..."
       }
       return "$prefix$trimmedQuote$suffix"
   }

   fun reloadQuotes() {
       reloadConfig()
       loadQuotes()
   }

   fun getCurrentQuotes(): List<QuoteItem> {
       return quotesList.toList()
   }

   fun addQuote(text: String, color: String): Boolean {
       if (text.isBlank()) return false

       // Accepts exactly "§" plus one character; anything else becomes "§f".
       val validColor = if (color.startsWith("§") && color.length == 2) {
           color
       } else {
           "§f"
       }
       quotesList.add(QuoteItem(text, validColor))
       saveQuotesToConfig()
       return true
   }

   fun removeQuote(index: Int): Boolean {
       // The index is zero-based.
       if (index < 0 || index >= quotesList.size) return false
       quotesList.removeAt(index)
       saveQuotesToConfig()
       return true
   }

   fun editQuote(index: Int, text: String, color: String): Boolean {
       if (index < 0 || index >= quotesList.size || text.isBlank()) return false

       val validColor = if (color.startsWith("§") && color.length == 2) {
           color
       } else {
           "§f"
       }
       quotesList[index] = QuoteItem(text, validColor)
       saveQuotesToConfig()
       return true
   }

   private fun saveQuotesToConfig() {
       // Writes the full list, replacing whatever the key held.
       val quotesToSave = quotesList.map { mapOf("text" to it.text, "color" to it.color) }
       config.set("quotes", quotesToSave)
       saveConfig()
   }
}
