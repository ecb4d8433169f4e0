/*
 * Holds one poll as parsed from the server: its question, options, total engagements, the option
 * the user chose and whether voting is closed, all fixed at construction.
 */
package app.ui;

import java.util.List;

/** A prediction's poll: the question, its options, the user's vote (null when none). */
public class Poll {
    private final String question;
    private final int totalEngagements;
    /**
     * Boxed so that null can mean no vote, so null-check it before comparing it with an option id.
     */
    private final Integer votedOptionId;
    private final List<PollOption> options;
    private final boolean votingClosed;

    public Poll(String question, int totalEngagements, Integer votedOptionId, List<PollOption> options, boolean votingClosed) {
        this.question = question;
        this.totalEngagements = totalEngagements;
        this.votedOptionId = votedOptionId;
        this.options = options;
        this.votingClosed = votingClosed;
    }

    public String getQuestion() { return question; }
    public int getTotalEngagements() { return totalEngagements; }
    public Integer getVotedOptionId() { return votedOptionId; }
    public List<PollOption> getOptions() { return options; }
    public boolean isVotingClosed() { return votingClosed; }
}
