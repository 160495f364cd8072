// Stand-in for the Bukkit server API (not shipped): only what the MOTD plugin and the stand-in server use.
package org.bukkit.conversations;

/** A prompt that takes the typed line as it is. */
public abstract class StringPrompt implements Prompt {
}
