// Stand-in for the Bukkit server API (not shipped): only what the MOTD plugin and the stand-in server use.
package org.bukkit.conversations;

public class Conversation {
    private final Conversable forWhom;
    private final ConversationPrefix prefix;
    private final String escapeSequence;
    private final ConversationContext context = new ConversationContext();
    private Prompt currentPrompt;

    public Conversation(Conversable forWhom, Prompt firstPrompt, ConversationPrefix prefix, String escapeSequence) {
        this.forWhom = forWhom;
        this.currentPrompt = firstPrompt;
        this.prefix = prefix;
        this.escapeSequence = escapeSequence;
    }

    public void begin() {
        forWhom.beginConversation(this);
        outputPrompt();
    }

    /** Takes a line typed by forWhom: the escape sequence abandons the conversation, anything else answers the prompt. */
    public void acceptInput(String input) {
        if (input.equals(escapeSequence)) {
            forWhom.abandonConversation(this);
            return;
        }
        currentPrompt = currentPrompt.acceptInput(context, input);
        if (currentPrompt == Prompt.END_OF_CONVERSATION) {
            forWhom.abandonConversation(this);
        } else {
            outputPrompt();
        }
    }

    private void outputPrompt() {
        forWhom.sendRawMessage(prefix.getPrefix(context) + currentPrompt.getPromptText(context));
    }
}
