// Stand-in for the Bukkit server API (not shipped): only what the MOTD plugin and the stand-in server use.
package org.bukkit.conversations;

/** Whoever can hold a conversation: each line they type goes to it while it lasts. */
public interface Conversable {
    boolean beginConversation(Conversation conversation);

    void abandonConversation(Conversation conversation);

    void sendRawMessage(String message);
}
