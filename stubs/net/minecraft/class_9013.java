// Stand-in for Minecraft's ScoreboardScore (class_9013): one holder's value on one objective.
package net.minecraft;

public class class_9013 {
    public int score;
    public class_2561 displayText;

    public class_9013() {
    }

    public class_9013(int score) {
        this.score = score;
    }

    public int method_55397() { return score; }
    public void method_55410(int value) { this.score = value; }
    public class_2561 method_55398() { return displayText; }

    @Override
    public String toString() { return "Score[" + score + "]"; }
}
