// Stand-in for Minecraft's chat screen (class_408, ChatScreen): a screen the chat features recognise.
package net.minecraft;

public class class_408 extends class_437 {

    /**
     * originalChatText is ignored; Minecraft starts the chat field with it.
     */
    public class_408(String originalChatText) {
        super(class_2561.method_43470("Chat"));
    }
}
