// Stand-in for Minecraft's ScoreboardScore (class_9013): one holder's value on one objective.
package net.minecraft;

public class class_9013 {
    public int score;

    public class_9013() {
    }

    public class_9013(int score) {
        this.score = score;
    }

    @Override
    public String toString() { return "Score[" + score + "]"; }
}
