package com.bratelio.sticker.pojo;

/**
 * Rating summary of an online pack: the average score and how many ratings it was made from.
 */
public class Rating {

    private double averageScore;
    private int numRatings;

    public double getAverageScore() {
        return averageScore;
    }

    public int getNumRatings() {
        return numRatings;
    }

    /** Counts one more rating of this score into the average. */
    public void addRating(int score) {
        averageScore = (averageScore * numRatings + score) / (numRatings + 1);
        numRatings++;
    }
}
