// Stand-in for the Bukkit server API (not shipped): only what the MOTD plugin and the stand-in server use.
package org.bukkit.conversations;

import org.bukkit.plugin.Plugin;

/**
 * Builds conversations. Modality, local echo and the message for non-players are taken and make no difference
 * here: the stand-in holds back no other messages, echoes no input, and only players converse.
 */
public class ConversationFactory {
    private ConversationPrefix prefix = context -> "";
    private Prompt firstPrompt;
    private String escapeSequence;

    public ConversationFactory(Plugin plugin) {
    }

    public ConversationFactory withModality(boolean modal) {
        return this;
    }

    public ConversationFactory withPrefix(ConversationPrefix prefix) {
        this.prefix = prefix;
        return this;
    }

    public ConversationFactory withFirstPrompt(Prompt firstPrompt) {
        this.firstPrompt = firstPrompt;
        return this;
    }

    public ConversationFactory withEscapeSequence(String escapeSequence) {
        // A later call replaces this one; Bukkit adds each sequence as another canceller.
        this.escapeSequence = escapeSequence;
        return this;
    }

    public ConversationFactory withLocalEcho(boolean localEchoEnabled) {
        return this;
    }

    public ConversationFactory thatExcludesNonPlayersWithMessage(String playerOnlyMessage) {
        return this;
    }

    public Conversation buildConversation(Conversable forWhom) {
        return new Conversation(forWhom, firstPrompt, prefix, escapeSequence);
    }
}
