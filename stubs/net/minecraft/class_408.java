// Stand-in for Minecraft's chat screen (class_408, ChatScreen): holds the text it was opened with.
package net.minecraft;

public class class_408 extends class_437 {

    /** originalChatText */
    public String field_18973;
    /** Whether the text is a saved draft. */
    public boolean draft;

    public class_408(String originalChatText, boolean draft) {
        super(class_2561.method_43470("Chat"));
        this.field_18973 = originalChatText;
        this.draft = draft;
    }

    public class_408(String originalChatText) {
        this(originalChatText, false);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
