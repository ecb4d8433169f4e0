package app.ui;

/** One session a prediction covers (type 0 = open, else close) and the bidding it names. */
public class SessionChip {
    /**
     * 0 means open and any other value means close; a missing session_type parses as 0, so it
     * reads as open.
     */
    private final int sessionType;
    private final String sessionName;
    private final String biddingName;

    public SessionChip(int sessionType, String sessionName, String biddingName) {
        this.sessionType = sessionType;
        this.sessionName = sessionName;
        this.biddingName = biddingName;
    }

    public int getSessionType() { return sessionType; }
    public String getSessionName() { return sessionName; }
    public String getBiddingName() { return biddingName; }
}
