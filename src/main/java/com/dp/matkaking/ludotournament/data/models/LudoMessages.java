/*
 * Holds server-provided text for named screen slots such as homepage, dashboard, match screen,
 * popups, wallet actions and maintenance. Each slot has two accessors: getX returns the text, or
 * "" when it is null, so callers never get null, and hasX reports whether the text has any
 * non-whitespace content. The two differ for whitespace-only text: getX returns it unchanged while
 * hasX returns false, so display should be gated on hasX rather than on an empty-string check.
 */
package com.dp.matkaking.ludotournament.data.models;

import app.ui.JsonKey;

public class LudoMessages {
    @JsonKey("homepage_top")
    private String homepageTop;

    @JsonKey("homepage_bottom")
    private String homepageBottom;

    @JsonKey("dashboard_top")
    private String dashboardTop;

    @JsonKey("dashboard_marquee")
    private String dashboardMarquee;

    @JsonKey("match_screen_top")
    private String matchScreenTop;

    @JsonKey("match_screen_middle")
    private String matchScreenMiddle;

    @JsonKey("match_screen_bottom")
    private String matchScreenBottom;

    @JsonKey("header_strip")
    private String headerStrip;

    @JsonKey("win_popup")
    private String winPopup;

    @JsonKey("lose_popup")
    private String losePopup;

    @JsonKey("conflict_rules")
    private String conflictRules;

    @JsonKey("withdraw")
    private String withdraw;

    @JsonKey("add_money")
    private String addMoney;

    @JsonKey("maintenance")
    private String maintenance;

    // Getters with null safety
    public String getAddMoney() {
        // Only null is replaced; a value of "  " is returned as "  ", the same as every other
        // getter here.
        return addMoney != null ? addMoney : "";
    }

    public String getConflictRules() {
        return conflictRules != null ? conflictRules : "";
    }

    public String getDashboardMarquee() {
        return dashboardMarquee != null ? dashboardMarquee : "";
    }

    public String getDashboardTop() {
        return dashboardTop != null ? dashboardTop : "";
    }

    public String getHeaderStrip() {
        return headerStrip != null ? headerStrip : "";
    }

    public String getHomepageBottom() {
        return homepageBottom != null ? homepageBottom : "";
    }

    public String getHomepageTop() {
        return homepageTop != null ? homepageTop : "";
    }

    public String getLosePopup() {
        return losePopup != null ? losePopup : "";
    }

    public String getMaintenance() {
        return maintenance != null ? maintenance : "";
    }

    public String getMatchScreenBottom() {
        return matchScreenBottom != null ? matchScreenBottom : "";
    }

    public String getMatchScreenMiddle() {
        return matchScreenMiddle != null ? matchScreenMiddle : "";
    }

    public String getMatchScreenTop() {
        return matchScreenTop != null ? matchScreenTop : "";
    }

    public String getWinPopup() {
        return winPopup != null ? winPopup : "";
    }

    public String getWithdraw() {
        return withdraw != null ? withdraw : "";
    }

    public boolean hasAddMoney() {
        // trim() drops leading and trailing whitespace before the emptiness test, so "  \n" counts
        // as absent and " a " as present; the has methods below follow the same rule.
        return addMoney != null && !addMoney.trim().isEmpty();
    }

    // Helper methods to check if message exists
    public boolean hasConflictRules() {
        return conflictRules != null && !conflictRules.trim().isEmpty();
    }

    public boolean hasDashboardMarquee() {
        return dashboardMarquee != null && !dashboardMarquee.trim().isEmpty();
    }

    public boolean hasDashboardTop() {
        return dashboardTop != null && !dashboardTop.trim().isEmpty();
    }

    public boolean hasHeaderStrip() {
        return headerStrip != null && !headerStrip.trim().isEmpty();
    }

    public boolean hasHomepageBottom() {
        return homepageBottom != null && !homepageBottom.trim().isEmpty();
    }

    public boolean hasHomepageTop() {
        return homepageTop != null && !homepageTop.trim().isEmpty();
    }

    public boolean hasLosePopup() {
        return losePopup != null && !losePopup.trim().isEmpty();
    }

    public boolean hasMatchScreenBottom() {
        return matchScreenBottom != null && !matchScreenBottom.trim().isEmpty();
    }

    public boolean hasMatchScreenMiddle() {
        return matchScreenMiddle != null && !matchScreenMiddle.trim().isEmpty();
    }

    public boolean hasMatchScreenTop() {
        return matchScreenTop != null && !matchScreenTop.trim().isEmpty();
    }

    public boolean hasWinPopup() {
        return winPopup != null && !winPopup.trim().isEmpty();
    }

    public boolean hasWithdraw() {
        return withdraw != null && !withdraw.trim().isEmpty();
    }
}
