/*
 * Describes one game offering with its stake limits, status code, logo and player counts, and
 * derives display values from them. Several getters fall back when a field is missing: getLogoUrl
 * tries logoUrl, then logo; getStatusText tries statusText, then the numeric status; isActive and
 * isComingSoon accept either the boolean flag or the status code. instructions, statusText,
 * logoUrl, isActive and isComingSoon have no setters.
 */
package com.dp.matkaking.ludotournament.data.models;

import app.ui.JsonKey;

public class LudoGame {
    private int id;
    private String name;
    private String logo;
    private String description;
    private String instructions;

    @JsonKey("min_amount")
    private int minAmount;

    @JsonKey("max_amount")
    private int maxAmount;

    private int status; // 1 = Active, 2 = Coming Soon, otherwise Disabled

    @JsonKey("sort_order")
    private int sortOrder;

    @JsonKey("status_text")
    private String statusText;

    @JsonKey("is_active")
    private boolean isActive;

    @JsonKey("is_coming_soon")
    private boolean isComingSoon;

    @JsonKey("logo_url")
    private String logoUrl;

    @JsonKey("total_players")
    private int totalPlayers;

    @JsonKey("active_matches")
    private int activeMatches;

    // Getters
    public int getActiveMatches() {
        return activeMatches;
    }

    public String getAmountRange() {
        // Builds the range label with a rupee sign before each bound, so minAmount 10 and
        // maxAmount 500 give "₹10 - ₹500"; nothing checks that min is below max.
        return "₹" + minAmount + " - ₹" + maxAmount;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * Resolves the logo in three steps: a non-empty logoUrl wins; otherwise a non-empty logo is
     * returned unchanged if it already looks like an address, or else treated as a file name and
     * appended to a fixed uploads base; with neither, the result is null, which callers must
     * handle.
     */
    public String getLogoUrl() {
        // Return logo_url if available, otherwise check logo field
        if (logoUrl != null && !logoUrl.isEmpty()) {
            return logoUrl;
        }

        // If logo field has value, construct full URL (fallback)
        if (logo != null && !logo.isEmpty()) {
            // Check if it's already a full URL
            if (logo.startsWith("http")) {
                // The "http" prefix test also matches "https" addresses, while a bare name such as
                // "abc.png" falls through to the next line and gets the base prepended.
                return logo;
            }
            return "https://games-portal.example/uploads/ludo/games/" + logo;
        }

        return null;
    }

    public int getMaxAmount() {
        return maxAmount;
    }

    public int getMinAmount() {
        return minAmount;
    }

    public String getName() {
        return name;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusText() {
        // statusText takes priority even when it disagrees with status; only a null or empty
        // statusText makes the code map 1 to "Active", 2 to "Coming Soon" and any other value,
        // including 0, to "Disabled".
        if (statusText != null && !statusText.isEmpty()) {
            return statusText;
        }

        // Fallback based on status
        if (status == 1) return "Active";
        if (status == 2) return "Coming Soon";
        return "Disabled";
    }

    public int getTotalPlayers() {
        return totalPlayers;
    }

    // Check if active using both fields
    public boolean isActive() {
        // Either source is enough, so isActive set to true together with status 2 makes isActive
        // and isComingSoon both return true.
        return isActive || status == 1;
    }

    public boolean isComingSoon() {
        return isComingSoon || status == 2;
    }

    // Setters
    public void setActiveMatches(int activeMatches) {
        this.activeMatches = activeMatches;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalPlayers(int totalPlayers) {
        this.totalPlayers = totalPlayers;
    }
}
