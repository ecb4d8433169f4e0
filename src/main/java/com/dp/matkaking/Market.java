/*
 * Holds one market's number, name, open and close times, player count, status and result, and
 * derives display values from them: a time range, a "N Playing" label, an active flag and a status
 * colour. The seven-argument constructor copies status into statusDisplay, while the no-argument
 * one leaves every string null until setters fill it. Equality and hashing cover item number,
 * name, times, fakeUsers, status and result; marketId and statusDisplay are not part of them.
 */
package com.dp.matkaking;

import android.graphics.Color;

public class Market {
    // Basic info
    private int marketId;
    private int itemNumber;
    private String name;
    private String openTime;
    private String closeTime;
    private int fakeUsers;
    private String status;
    private String result;
    /**
     * Kept apart from status so the shown text can differ; setStatus never updates it, so only
     * setStatusDisplay or the full constructor sets it.
     */
    private String statusDisplay; // For showing "RUNNING CLOSE" or other detailed status
    
    // Constructors
    public Market() {
        this.fakeUsers = 0;
    }
    
    public Market(int itemNumber, String name, String openTime, String closeTime, 
                  int fakeUsers, String status, String result) {
        this.itemNumber = itemNumber;
        this.name = name;
        this.openTime = openTime;
        this.closeTime = closeTime;
        this.fakeUsers = fakeUsers;
        this.status = status;
        this.result = result;
        // A later setStatus leaves this copy unchanged.
        this.statusDisplay = status; // Default to same as status
    }
    
    // Getters and Setters
    public int getMarketId() {
        return marketId;
    }
    
    public void setMarketId(int marketId) {
        this.marketId = marketId;
    }
    
    public int getItemNumber() {
        return itemNumber;
    }
    
    public void setItemNumber(int itemNumber) {
        this.itemNumber = itemNumber;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getOpenTime() {
        return openTime;
    }
    
    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }
    
    public String getCloseTime() {
        return closeTime;
    }
    
    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }
    
    public int getFakeUsers() {
        return fakeUsers;
    }
    
    public void setFakeUsers(int fakeUsers) {
        this.fakeUsers = fakeUsers;
    }
    
    public String getFakeUsersText() {
        // For example 25 gives "25 Playing".
        return fakeUsers + " Playing";
    }
    
    public String getStatus() {
        return status;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }
    
    public String getResult() {
        return result;
    }
    
    public void setResult(String result) {
        this.result = result;
    }
    
    public String getStatusDisplay() {
        return statusDisplay;
    }
    
    public void setStatusDisplay(String statusDisplay) {
        this.statusDisplay = statusDisplay;
    }
    
    public String getTimeRange() {
        // For example "10:00 AM" and "11:00 AM" give "10:00 AM - 11:00 AM"; a time not yet set
        // shows as "null".
        return openTime + " - " + closeTime;
    }
    
    public boolean isActive() {
        // Comparison ignores case; the three running spellings return true, and CLOSED, HOLIDAY,
        // any other value or a null status return false.
        return "RUNNING".equalsIgnoreCase(status) || "RUNNING CLOSE".equalsIgnoreCase(status) || 
               "RUNNING_TO_CLOSE".equalsIgnoreCase(status);
    }
    
    public int getStatusColor() {
        // Upper-casing first lets "running" match as green; values outside the listed cases fall
        // to red, the same colour as CLOSED.
        switch (status.toUpperCase()) {
            case "RUNNING":
                return Color.GREEN;
            case "CLOSED":
                return Color.RED;
            case "RUNNING CLOSE":
            case "RUNNING_TO_CLOSE":
                return Color.parseColor("#FF9800"); // Orange color
            case "HOLIDAY":
                return Color.parseColor("#9C27B0");
            default:
                return Color.RED;
        }
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Market market = (Market) o;
        // Two markets that differ only in marketId or statusDisplay compare equal; hashCode uses
        // the same seven fields, so equal objects hash alike.
        return itemNumber == market.itemNumber &&
                fakeUsers == market.fakeUsers &&
                name.equals(market.name) &&
                openTime.equals(market.openTime) &&
                closeTime.equals(market.closeTime) &&
                status.equals(market.status) &&
                result.equals(market.result);
    }
    
    @Override
    public int hashCode() {
        // The local named result hides the field of the same name, which is why the last step
        // reads this.result.
        int result = itemNumber;
        result = 31 * result + name.hashCode();
        result = 31 * result + openTime.hashCode();
        result = 31 * result + closeTime.hashCode();
        result = 31 * result + fakeUsers;
        result = 31 * result + status.hashCode();
        result = 31 * result + this.result.hashCode();
        return result;
    }
}
