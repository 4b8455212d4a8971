package imas.bubblerace;

/**
 * One stored score: the result of one game, one row of the score database.
 */
public class Books {
    int score;

    public Books(int score) {
        this.score=score;
    }
}
