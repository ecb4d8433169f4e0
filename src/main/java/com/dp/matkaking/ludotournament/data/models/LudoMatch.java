/*
 * Represents one head-to-head match between a host and a joiner, with entry amount, prize fields,
 * room code, status, per-player results, screenshots and cancel flags, plus nested GameInfo and
 * PlayerInfo. Most methods derive state: the status checks prefer statusText and fall back to the
 * numeric status, the joiner and the winner and looser ids. getFormattedStatus and getStatusColor
 * test the same predicates in the same order, so the first true one decides. Player-relative
 * getters compare a user id against host, joiner, winnerId and looserId, where 0 means not set.
 */
package com.dp.matkaking.ludotournament.data.models;

import android.graphics.Color;
import app.ui.JsonKey;

public class LudoMatch {
    @JsonKey("id")
    private int id;
    @JsonKey("game")
    private GameInfo game;
    @JsonKey("amount")
    private int amount;
    @JsonKey("admin_commission")
    private Double adminCommission; // Double object to handle null
    @JsonKey("winning_prize")
    private Double winningPrize;

    /**
     * A primitive kept apart from the boxed winningPrize; getDisplayWinAmount chooses between the
     * two.
     */
    @JsonKey("win_prize")
    private double winPrize;

    @JsonKey("host")
    private PlayerInfo host;
    @JsonKey("joiner")
    private PlayerInfo joiner;

    @JsonKey("room_code")
    private String roomCode;

    @JsonKey("status")
    private int status;
    @JsonKey("status_text")
    private String statusText;

    @JsonKey("host_result")
    private int hostResult;
    @JsonKey("joiner_result")
    private int joinerResult;

    @JsonKey("created_at")
    private long createdAt;
    @JsonKey("joiner_time")
    private long joinerTime;

    // Screenshot fields
    @JsonKey("winner_screenshot")
    private String winnerScreenshot;

    @JsonKey("looser_screenshot")
    private String looserScreenshot;

    // Winner & Looser IDs
    @JsonKey("winner_id")
    private int winnerId;

    @JsonKey("looser_id")
    private int looserId;

    // Cancellation fields
    @JsonKey("opponent_cancel_request")
    private boolean opponentCancelRequest;

    @JsonKey("my_cancel_request")
    private boolean myCancelRequest;

    // Safe getters with null checks
    public double getAdminCommission() {
        return adminCommission != null ? adminCommission : 0.0;
    }

    public int getAmount() {
        return amount;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getCreatorAvatarUrl() {
        return host != null ? host.getAvatarUrl() : null;
    }

    public int getCreatorId() {
        return host != null ? host.getId() : 0;
    }

    public String getCreatorName() {
        return host != null ? host.getUsername() : null;
    }

    public Integer getCreatorResult() {
        // Returns null when neither id is set. Otherwise it returns 1 if the host is winnerId and
        // 2 if the host is looserId, and null when host is null or matches neither id, so callers
        // must not unbox the result blindly.
        if (winnerId == 0 && looserId == 0) {
            return null;
        }

        if (host != null) {
            if (winnerId == host.getId()) {
                return 1; // Won
            } else if (looserId == host.getId()) {
                return 2; // Lost
            }
        }

        return null;
    }

    // Prefer winning_prize, fall back to win_prize
    public double getDisplayWinAmount() {
        // winningPrize is used only when it is positive; null or 0.0 falls through to winPrize, so
        // winningPrize null and winPrize 95.0 give 95.0.
        double wp = getWinningPrize();
        if (wp > 0) {
            return wp;
        }

        return getWinPrize();
    }

    public int getEntryFee() {
        return amount;
    }

    public String getFormattedStatus() {
        // Order matters. With an empty statusText, status 1, a joiner with id 5, winnerId 5 and
        // looserId 3, isOpen and isRunning are false and isCompleted gives "COMPLETED". With
        // status 1, a joiner, winnerId 0 and both results 1, isRunning matches first, so "RUNNING"
        // shows and isConflict is never reached.
        if (isOpen()) return "OPEN";
        if (isRunning()) return "RUNNING";
        if (isCompleted()) return "COMPLETED";
        if (isCancelled()) return "CANCELLED";
        if (isConflict()) return "CONFLICT";
        return "UNKNOWN";
    }

    public GameInfo getGame() {
        return game;
    }

    public int getGameId() {
        return game != null ? game.getId() : 0;
    }

    public String getGameName() {
        // Falls back to "Ludo" when game is missing, while getGameId falls back to 0.
        return game != null ? game.getName() : "Ludo";
    }

    public PlayerInfo getHost() {
        return host;
    }

    public int getHostResult() {
        return hostResult;
    }

    public int getId() {
        return id;
    }

    public PlayerInfo getJoiner() {
        return joiner;
    }

    public int getJoinerResult() {
        return joinerResult;
    }

    public long getJoinerTime() {
        return joinerTime;
    }

    public int getLooserId() {
        return looserId;
    }

    public String getLooserScreenshot() {
        return looserScreenshot;
    }

    public String getMyScreenshotUrl(int currentUserId) {
        // The winner and looser ids are checked before the roles, so once a result exists the
        // screenshot follows the outcome. Without ids the host gets winnerScreenshot and the
        // joiner gets looserScreenshot, and anyone else gets null.
        if (currentUserId == winnerId) {
            return winnerScreenshot;
        } else if (currentUserId == looserId) {
            return looserScreenshot;
        } else if (host != null && host.getId() == currentUserId) {
            return winnerScreenshot;
        } else if (joiner != null && joiner.getId() == currentUserId) {
            return looserScreenshot;
        }

        return null;
    }

    // Helper methods for adapter compatibility
    public String getOpponentAvatarUrl() {
        return joiner != null ? joiner.getAvatarUrl() : null;
    }

    public Integer getOpponentId() {
        // Returns Integer so a missing joiner yields null, unlike getCreatorId, which yields 0 for
        // a missing host.
        return joiner != null ? joiner.getId() : null;
    }

    public String getOpponentName() {
        return joiner != null ? joiner.getUsername() : null;
    }

    public Integer getOpponentResult() {
        // Mirrors getCreatorResult for the joiner: 1 for won, 2 for lost, and null when no result
        // is set, the joiner is null or neither id matches.
        if (winnerId == 0 && looserId == 0) {
            return null;
        }

        if (joiner != null) {
            if (winnerId == joiner.getId()) {
                return 1; // Won
            } else if (looserId == joiner.getId()) {
                return 2; // Lost
            }
        }

        return null;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public int getStatus() {
        return status;
    }

    public int getStatusColor() {
        // Uses the same predicate order as getFormattedStatus, so each label from that method
        // pairs with one fixed parsed colour here, and a separate colour covers the case where
        // nothing matched.
        if (isOpen()) return Color.parseColor("#4CAF50");
        if (isRunning()) return Color.parseColor("#2196F3");
        if (isCompleted()) return Color.parseColor("#9E9E9E");
        if (isCancelled()) return Color.parseColor("#F44336");
        if (isConflict()) return Color.parseColor("#FF9800");
        return Color.parseColor("#757575");
    }

    public String getStatusText() {
        // The fallback is the lower-case "unknown", which differs from the "UNKNOWN" returned by
        // getFormattedStatus.
        return statusText != null ? statusText : "unknown";
    }

    public double getWinAmount() {
        // getWinAmount and getWinPrize both return winPrize; neither looks at winningPrize.
        return winPrize;
    }

    public double getWinPrize() {
        return winPrize;
    }

    public int getWinnerId() {
        return winnerId;
    }

    public String getWinnerName() {
        // 0 means no winner. The name comes from matching winnerId against the host first, then
        // the joiner, and is null if neither matches.
        if (winnerId == 0) {
            return null;
        }

        if (host != null && host.getId() == winnerId) {
            return host.getUsername();
        } else if (joiner != null && joiner.getId() == winnerId) {
            return joiner.getUsername();
        }

        return null;
    }

    public String getWinnerScreenshot() {
        return winnerScreenshot;
    }

    public double getWinningPrize() {
        return winningPrize != null ? winningPrize : 0.0;
    }

    public boolean hasBothCancelRequests() {
        return myCancelRequest && opponentCancelRequest;
    }

    public boolean hasMyCancelRequest() {
        return myCancelRequest;
    }

    // Check if user has opponent
    public boolean hasOpponent() {
        // A joiner object whose id is 0 counts as no opponent, the same test isRunning uses.
        return joiner != null && joiner.getId() > 0;
    }

    // Cancel request related methods
    public boolean hasOpponentCancelRequest() {
        return opponentCancelRequest;
    }

    // Status helper methods
    public boolean hasRoomCode() {
        // Treats null, empty and the literal "0" all as no room code.
        return roomCode != null && !roomCode.isEmpty() && !"0".equals(roomCode);
    }

    public boolean isCancelled() {
        // Only statusText decides, with no numeric fallback, so a null statusText never reads as
        // cancelled.
        return "cancelled".equalsIgnoreCase(statusText);
    }

    public boolean isCompleted() {
        // If statusText is available, use it
        if (statusText != null && !statusText.isEmpty()) {
            // When statusText is set, only "completed" counts; otherwise both winnerId and
            // looserId must be positive.
            return "completed".equalsIgnoreCase(statusText);
        }
        // Fallback: check winner and looser IDs
        return winnerId > 0 && looserId > 0;
    }

    public boolean isConflict() {
        // Unlike the other checks, a non-empty statusText does not stop the fallback: statusText
        // "running" with hostResult 1 and joinerResult 1 still returns true.
        if ("conflict".equalsIgnoreCase(statusText)) {
            return true;
        }
        return hostResult == 1 && joinerResult == 1;
    }

    // User role checks
    public boolean isCreator(int userId) {
        return host != null && host.getId() == userId;
    }

    public boolean isOpen() {
        if (statusText != null && !statusText.isEmpty()) {
            return "open".equalsIgnoreCase(statusText);
        }
        // The fallback treats status 1 with a null joiner, or a joiner whose id is 0, as open.
        return status == 1 && (joiner == null || joiner.getId() == 0);
    }

    public boolean isParticipant(int userId) {
        // True if the id matches either role; with both host and joiner null it is false for every
        // id.
        return (host != null && host.getId() == userId) ||
                (joiner != null && joiner.getId() == userId);
    }

    public boolean isRunning() {
        if (statusText != null && !statusText.isEmpty()) {
            return "running".equalsIgnoreCase(statusText);
        }
        // The fallback needs status 1, a joiner with a positive id and winnerId still 0.
        return status == 1 && joiner != null && joiner.getId() > 0 && winnerId == 0;
    }

    // Nested classes for game and player info
    public static class GameInfo {
        /**
         * Game summary for the match, read-only because it has getters but no setters.
         */
        @JsonKey("id")
        private int id;

        @JsonKey("name")
        private String name;

        @JsonKey("logo_url")
        private String logoUrl;

        public int getId() {
            return id;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getName() {
            return name;
        }
    }

    public static class PlayerInfo {
        /**
         * Player summary used for both host and joiner; getId returns 0 when no id was set.
         */
        @JsonKey("id")
        private int id;

        @JsonKey("username")
        private String username;

        @JsonKey("avatar_url")
        private String avatarUrl;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public int getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }
    }
}
