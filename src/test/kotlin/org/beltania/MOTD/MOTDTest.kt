/*
 * Drives the MOTD plugin end to end through StandInServer, checking the console output, the
 * server's MOTD and the saved config.yml. Each test may write a config into its temp folder, calls
 * start, then feeds lines one tick each through run or ticks. start must come first, because it
 * builds the server those helpers use and the one Bukkit.getServer returns. A line "Name: text" is
 * typed by that player, who joins on first use and needs op before the plugin obeys them.
 */
package org.beltania.MOTD

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.StandInServer
import org.bukkit.inventory.ItemStack
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Each test loads the plugin from plugin.yml into the stand-in server and acts as the console or a player. */
class MOTDTest {
    /**
     * JUnit gives each test a new empty folder, so the plugin finds no config.yml unless that
     * test's start call writes one.
     */
    @TempDir
    lateinit var dir: File
    /**
     * One buffer serves the whole test and run clears it, so start's output can only be read
     * before the first run.
     */
    private val console = ByteArrayOutputStream()
    private lateinit var server: StandInServer
    /**
     * This is a getter rather than a stored value, because dir is only injected after the class is
     * built.
     */
    private val configFile get() = File(dir, "plugins/MOTD/config.yml")
    private val motd get() = Bukkit.getServer().motd

    private fun start(config: String? = null) {
        // With no config, the plugin writes its own default; otherwise plugins/MOTD must first be
        // created in the fresh folder.
        config?.let { configFile.parentFile.mkdirs(); configFile.writeText(it) }
        // Autoflush is on, so each println reaches the buffer at once, and UTF-8 keeps the §
        // colour codes intact when toString decodes them.
        server = StandInServer(dir, PrintStream(console, true, Charsets.UTF_8))
        server.start()
    }

    private fun startMenu() {
        start()
        run("op Steve", "Steve: /motd gui")
    }

    /** One tick per line (null: a tick without input); returns what the console showed meanwhile. */
    private fun run(vararg lines: String?): String {
        console.reset()
        lines.forEach { server.tick(it) }
        return console.toString(Charsets.UTF_8)
    }

    private fun ticks(count: Int) = run(*arrayOfNulls(count))

    private fun assertShows(output: String, vararg parts: String) =
        parts.forEach { assertTrue(it in output, "\"$it\" not in:\n$output") }

    /**
     * Splitting on the marker gives one piece more than it occurs: "a MOTD updated: b MOTD
     * updated: c" splits into 3 pieces, so 2 updates.
     */
    private fun updates(output: String) = output.split("MOTD updated: ").size - 1

    // The jobs, one test each

    @Test
    fun `start copies config yml, writes the default quotes and enables`() {
        start()
        assertShows(console.toString(Charsets.UTF_8), "MOTD Quote Plugin enabled! Loaded 3 quotes.")
        assertShows(configFile.readText(), "update-interval-minutes: 60", "- text: Welcome to our Minecraft server!\n  color: §e")
    }

    @Test
    fun `rotation sets prefix, colour, quote and suffix after 20 ticks, then every interval`() {
        start("update-interval-minutes: 1\nmotd-prefix: '<'\nmotd-suffix: '>'\nquotes:\n- {text: Hi, color: §c}\n")
        val before = motd
        // The rotation's first run falls at tick 20, so 19 ticks leave the MOTD unchanged.
        ticks(19)
        assertEquals(before, motd)
        ticks(1)
        assertEquals("<§cHi>", motd)
        // One minute is 1200 ticks at 20 a second, so after the run at tick 20 the next falls at
        // tick 1220: ticks 21 to 1219 bring none, and the next tick brings one.
        assertEquals(0, updates(ticks(1199)))
        assertEquals(1, updates(ticks(1)))
    }

    @Test
    fun `motd alone or with an unknown word lists the subcommands`() {
        start()
        assertShows(run("motd"), "/motd refresh", "/motd gui")
        assertShows(run("/motd what"), "/motd refresh", "/motd gui")
    }

    @Test
    fun `refresh sets a quote as the MOTD at once`() {
        start("quotes:\n- {text: Hi, color: §c}\n")
        assertShows(run("motd refresh"), "MOTD has been updated!")
        assertEquals("§cHi", motd)
    }

    @Test
    fun `reload reads the file, migrates plain strings and restarts the task once with its interval`() {
        start()
        configFile.writeText("update-interval-minutes: 1\nquotes:\n- Old one\n")
        // The plain string becomes a white quote, and the list shows its code written with & in
        // place of §.
        assertShows(run("motd reload", "motd list"), "MOTD quotes reloaded from config!", "1. §fOld one§7 [&f]")
        assertShows(configFile.readText(), "- text: Old one\n  color: §f")
        // The new task runs at ticks 21 and 1221; the one from the start would have run at tick 20 too.
        assertEquals(2, updates(ticks(1219)))
    }

    @Test
    fun `list numbers the quotes with their codes`() {
        start()
        assertShows(run("motd list"), "==== MOTD Quotes (3) ====", "2. §aHave fun and be respectful to others!§7 [&a]")
    }

    @Test
    fun `add saves the quote with its colour`() {
        start()
        assertShows(run("motd add"), "Usage: /motd add <text> [color]")
        // A trailing &a is taken as the colour §a and dropped from the text; a later test shows &z
        // staying in the text instead.
        assertShows(run("motd add Be kind &a"), "Added new quote: §aBe kind")
        assertShows(run("motd list"), "4. §aBe kind§7 [&a]")
        assertShows(configFile.readText(), "- text: Be kind\n  color: §a")
    }

    @Test
    fun `remove takes 1-based numbers up to the last quote`() {
        start()
        assertShows(run("motd remove x"), "Usage: /motd remove <index>")
        assertShows(run("motd remove 0"), "Invalid quote index")
        assertShows(run("motd remove 4"), "Invalid quote index")
        assertShows(run("motd remove 3"), "Successfully removed quote #3.")
        assertFalse("Check out our website" in configFile.readText())
        assertShows(run("motd list"), "==== MOTD Quotes (2) ====")
    }

    @Test
    fun `edit replaces the text and keeps the colour unless one is given`() {
        start()
        assertShows(run("motd edit 2"), "Usage: /motd edit <index> <text> [color]")
        assertShows(run("motd edit 4 Late"), "Failed to edit quote.")
        run("motd edit 2 Be nice", "motd edit 3 Be calm &c")
        assertShows(run("motd list"), "2. §aBe nice§7 [&a]", "3. §cBe calm§7 [&c]")
        assertShows(configFile.readText(), "- text: Be calm\n  color: §c")
    }

    @Test
    fun `gui opens the quotes menu for a player and refuses the console`() {
        start()
        // Three quotes need one row, so the menu has two: the quotes from slot 0 and the buttons
        // at 11, 13 and 15.
        assertShows(run("op Steve", "Steve: /motd gui"), "[Steve] opens \"MOTD Quotes Manager\" (18 slots)",
            "  0 PAPER §eQuote #1 [§fWelcome to our Minecraft server!, §7Color: &e", "  11 EMERALD_BLOCK §aAdd New Quote",
            "  13 GOLD_BLOCK §eRefresh MOTD Now", "  15 REDSTONE_BLOCK §cClose")
        assertShows(run("motd gui"), "This command can only be used by players.")
        // 46 quotes: the menu keeps to 54 slots, the first 45 quotes above its last row
        val out = run(*Array(43) { "motd add Q$it" }, "Steve: /motd gui")
        // The 3 defaults plus 43 added make 46 quotes; slots 0 to 44 hold the first 45, and the
        // add button moves to slot 47 in the sixth row.
        assertShows(out, "opens \"MOTD Quotes Manager\" (54 slots)", "  44 PAPER §fQuote #45", "  47 EMERALD_BLOCK")
        assertFalse("Quote #46" in out)
    }

    @Test
    fun `clicking a quote, a colour and typing a line edits it and reopens the menu`() {
        startMenu()
        // Slot 1 holds quote #2, one less than the quote's number; slot 4 of the colour menu gives
        // §e, as the update message shows.
        assertShows(run("Steve: click 1", "Steve: click 4"), "opens \"Select Quote Color\"", "Enter the new text for quote #2:")
        val out = run("Steve: Hello there", null)
        assertShows(out, "Quote #2 has been updated: §eHello there")
        assertShows(out.substringAfter("updated"), "opens \"MOTD Quotes Manager\"")
        assertShows(run("motd list"), "2. §eHello there§7 [&e]")
    }

    @Test
    fun `shift-clicking a quote deletes it and reopens the menu`() {
        startMenu()
        assertShows(run("Steve: shift-click 0"), "Quote #1 has been deleted.", "opens \"MOTD Quotes Manager\"")
        assertShows(run("motd list"), "==== MOTD Quotes (2) ====", "1. §aHave fun")
        // paper in the player's own inventory, below the 18-slot menu, is no quote
        Bukkit.getServer().getPlayer("Steve").inventory.setItem(0, ItemStack(Material.PAPER))
        // With the 18-slot menu open, slot 18 is the first slot of Steve's own inventory, where
        // the paper lies; neither click may print or delete anything.
        assertEquals("", run("Steve: shift-click 18", "Steve: click 18"))
        assertShows(run("motd list"), "==== MOTD Quotes (2) ====")
    }

    @Test
    fun `add new quote in the menu takes a colour and a line`() {
        startMenu()
        assertShows(run("Steve: click 11", "Steve: click 5", "Steve: New one"), "New quote added: §aNew one")
        assertShows(run("motd list"), "4. §aNew one§7 [&a]")
    }

    @Test
    fun `menu buttons refresh, close and cancel`() {
        startMenu()
        val before = motd
        assertShows(run("Steve: click 13"), "MOTD has been refreshed!")
        // startMenu used two ticks, well before the rotation's first run at tick 20, so before is
        // still the server's starting MOTD.
        assertTrue(motd != before)
        assertShows(run("Steve: click 11", "Steve: click 26").substringAfter("Select Quote Color"), "opens \"MOTD Quotes Manager\"")
        assertEquals("", run("Steve: click 15", "Steve: click 0"))
    }

    @Test
    fun `stop disables the plugin and its task`() {
        start()
        assertFalse(server.tick("stop"))
        assertShows(console.toString(Charsets.UTF_8), "MOTD Quote Plugin disabled!")
        // stop was tick 1, so these 40 ticks run past tick 20, when the rotation would first have
        // run.
        assertEquals(0, updates(ticks(40)))
    }

    // The rules the jobs rest on

    @Test
    fun `loading skips entries that are not maps or lack text, and colours default to white`() {
        start("quotes:\n- {text: A, color: §c}\n- {color: §a}\n- just text\n- {text: B}\n")
        // Of the four entries only A and B are kept, and B is white because it has no colour.
        assertShows(run("motd list"), "==== MOTD Quotes (2) ====", "1. §cA§7 [&c]", "2. §fB§7 [&f]")
    }

    @Test
    fun `a quote list with nothing usable gives the three defaults, written back`() {
        start("quotes:\n- {color: §a}\n")
        assertShows(console.toString(Charsets.UTF_8), "Loaded 3 quotes.")
        assertShows(configFile.readText(), "- text: Check out our website for server rules.")
    }

    @Test
    fun `a quote longer than max-motd-length, code included, is cut to end in three dots`() {
        // §e plus 11 letters makes 13 characters, over the limit of 10, so the quote becomes §e,
        // five letters and three dots: 2 + 5 + 3 = 10.
        start("max-motd-length: 10\nquotes:\n- {text: abcdefghijk, color: §e}\n")
        run("motd refresh")
        assertEquals("§eabcde...", motd)
        run("motd edit 1 abcdefgh", "motd refresh")
        assertEquals("§eabcdefgh", motd)
    }

    @Test
    fun `colours that are not a section sign and one character become white`() {
        start("quotes:\n- {text: A, color: red}\n")
        run("motd add Hello &z", "motd edit 1 B")
        // The config's colour red was not a code and became white, and the edit keeps that colour.
        assertShows(run("motd list"), "1. §fB§7 [&f]", "2. §fHello &z§7 [&f]")
    }

    @Test
    fun `a player who is not op is refused every subcommand`() {
        start()
        val out = run("Alex: /motd refresh", "Alex: /motd reload", "Alex: /motd list", "Alex: /motd add x",
            "Alex: /motd remove 1", "Alex: /motd edit 1 x", "Alex: /motd gui")
        assertEquals(7, out.split("You don't have permission to use this command.").size - 1)
        assertShows(run("motd list"), "==== MOTD Quotes (3) ====")
    }

    @Test
    fun `an empty line or cancel at the menu's prompt changes nothing`() {
        startMenu()
        assertShows(run("Steve: click 11", "Steve: click 5", "Steve: "), "Quote text cannot be empty.")
        run("Steve: /motd gui", "Steve: click 0", "Steve: click 5", "Steve: cancel")
        // After cancel no prompt is waiting, so Steve's line is plain chat.
        assertShows(run("Steve: hi"), "<Steve> hi")
        assertShows(run("motd list"), "==== MOTD Quotes (3) ====", "1. §eWelcome")
    }
}
