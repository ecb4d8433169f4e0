/*
 * Holds one prediction post as parsed from the server: market, text, predicted value, raw and
 * display timestamps, winning details, poll flag and session chips. Likes count, comments count
 * and the liked flag are the only fields with setters, so they can change in place while
 * everything else is fixed at construction.
 */
package app.ui;

import java.util.List;

/** One guessing post: a market's predicted value or text, with its likes, comments and poll flag. */
public class Prediction {
    private final int id;
    private final String market;
    private final String title;
    private final String content;
    private final String predictedValue;
    /**
     * setLikesCount and setLiked are independent, so changing one never adjusts the other.
     */
    private int likesCount;
    private int commentsCount;
    private boolean liked;
    private final String createdAt;
    private final String createdAtDisplay;
    private final boolean selectedSession;
    private final String winningDetails;
    private final boolean poll;
    /**
     * Stored as passed, so later changes to the caller's list show through getSessionChips.
     */
    private final List<SessionChip> sessionChips;

    /**
     * Fourteen arguments in the fixed order that PollJsonParser.parsePredictions follows. Several
     * neighbours are both strings or both booleans, so swapping two of them still compiles.
     */
    public Prediction(int id, String market, String title, String content, String predictedValue, int likesCount,
                      int commentsCount, boolean liked, String createdAt, String createdAtDisplay,
                      boolean selectedSession, String winningDetails, boolean poll, List<SessionChip> sessionChips) {
        this.id = id;
        this.market = market;
        this.title = title;
        this.content = content;
        this.predictedValue = predictedValue;
        this.likesCount = likesCount;
        this.commentsCount = commentsCount;
        this.liked = liked;
        this.createdAt = createdAt;
        this.createdAtDisplay = createdAtDisplay;
        this.selectedSession = selectedSession;
        this.winningDetails = winningDetails;
        this.poll = poll;
        this.sessionChips = sessionChips;
    }

    public int getId() { return id; }
    public String getMarket() { return market; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getPredictedValue() { return predictedValue; }
    public int getLikesCount() { return likesCount; }
    public void setLikesCount(int likesCount) { this.likesCount = likesCount; }
    public int getCommentsCount() { return commentsCount; }
    public void setCommentsCount(int commentsCount) { this.commentsCount = commentsCount; }
    public boolean isLiked() { return liked; }
    public void setLiked(boolean liked) { this.liked = liked; }
    public String getCreatedAt() { return createdAt; }
    public String getCreatedAtDisplay() { return createdAtDisplay; }
    public boolean isSelectedSession() { return selectedSession; }
    public String getWinningDetails() { return winningDetails; }
    public boolean isPoll() { return poll; }
    public List<SessionChip> getSessionChips() { return sessionChips; }
}
