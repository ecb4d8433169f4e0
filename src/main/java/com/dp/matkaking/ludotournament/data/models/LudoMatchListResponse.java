/*
 * Wraps one page of matches together with aggregate MatchStats and paging counters. hasMorePages
 * compares currentPage with totalPages. The active-match flag is boxed so that an absent value
 * reads as false through getHasActiveMatch.
 */
package com.dp.matkaking.ludotournament.data.models;

import app.ui.JsonKey;

import java.util.List;

public class LudoMatchListResponse {
    @JsonKey("matches")
    private List<LudoMatch> matches;

    @JsonKey("stats")
    private MatchStats stats;

    /**
     * The field is named currentPage but carries the JsonKey "page", unlike the notification list,
     * which uses "current_page".
     */
    @JsonKey("page")
    private int currentPage;

    @JsonKey("total_pages")
    private int totalPages;

    @JsonKey("total")
    private int totalCount;

    @JsonKey("per_page")
    private int perPage;

    @JsonKey("has_active_match")
    private Boolean hasActiveMatch; // Boolean object for null safety

    public int getCurrentPage() {
        return currentPage;
    }

    // Getter with null handling
    public boolean getHasActiveMatch() {
        return hasActiveMatch != null && hasActiveMatch;
    }

    public List<LudoMatch> getMatches() {
        return matches;
    }

    public int getPerPage() {
        return perPage;
    }

    public MatchStats getStats() {
        return stats;
    }

    public int getTotalCount() {
        return totalCount;
    }

    // Pagination helpers
    public int getTotalPages() {
        return totalPages;
    }

    public boolean hasMorePages() {
        // Page 2 of 5 gives true and page 5 of 5 gives false; with both counters 0 it is false, so
        // an empty response ends paging.
        return currentPage < totalPages;
    }

    // Match Stats
    public static class MatchStats {
        /**
         * Every MatchStats value is read as given; winRate is not recomputed from wins, losses and
         * draws.
         */
        @JsonKey("wins")
        private int wins;

        @JsonKey("losses")
        private int losses;

        @JsonKey("draws")
        private int draws;

        @JsonKey("win_rate")
        private double winRate;

        @JsonKey("total_earnings")
        private double totalEarnings;

        public int getDraws() {
            return draws;
        }

        public int getLosses() {
            return losses;
        }

        public double getTotalEarnings() {
            return totalEarnings;
        }

        // Getters
        public int getWins() {
            return wins;
        }

        public double getWinRate() {
            return winRate;
        }
    }
}
