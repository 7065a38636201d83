// Stand-in for Minecraft's item command renderer (class_11687): draws the queued item commands through the item renderer.
package net.minecraft;

public class class_11687 {
    /** matrices */
    public class_4587 field_61844 = new class_4587();

    /** render: each item command at its pose, then again into the outline provider when it has an outline colour. */
    public void method_73010(class_11788 queue, class_4597.class_4598 immediate, class_4618 outline) {
        for (class_11661.class_11668 command : queue.method_73522()) {
            field_61844.method_22903();
            field_61844.method_23760().method_66521(command.comp_4498());
            class_918.method_62476(command.comp_4638(), field_61844, immediate, command.comp_4500(), command.comp_4501(),
                    command.comp_4639(), command.comp_4640(), command.comp_4641(), command.comp_4642());
            if (command.comp_4661() != 0) {
                outline.method_23286(command.comp_4661());
                class_918.method_62476(command.comp_4638(), field_61844, outline, command.comp_4500(), command.comp_4501(),
                        command.comp_4639(), command.comp_4640(), command.comp_4641(), class_10444.class_10445.field_55341);
            }
            field_61844.method_22909();
        }
    }
}
