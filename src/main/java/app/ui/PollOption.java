package app.ui;

/** One answer of a poll with its votes and share of all votes. */
public class PollOption {
    private final int optionId;
    private final String optionText;
    private final int votes;
    /**
     * Taken as the server sends it, not computed from votes; 0 when absent.
     */
    private final double percentage;

    public PollOption(int optionId, String optionText, int votes, double percentage) {
        this.optionId = optionId;
        this.optionText = optionText;
        this.votes = votes;
        this.percentage = percentage;
    }

    public int getOptionId() { return optionId; }
    public String getOptionText() { return optionText; }
    public int getVotes() { return votes; }
    public double getPercentage() { return percentage; }
}
