/*
 * Represents a player account with both its own id and the linked main-app user id, all settable
 * through plain setters. The display helpers pick a readable name and turn the stored avatar value
 * into a full address.
 */
package com.dp.matkaking.ludotournament.data.models;

import app.json.annotation.ApiField;

public class LudoUser {
    
    @ApiField("id")
    private int id;
    
    /**
     * Read from the JSON key "user_id", separate from id above.
     */
    @ApiField("user_id")
    private int mainAppUserId;
    
    @ApiField("name")
    private String fullName;
    
    @ApiField("mobile")
    private String mobileNo;
    
    /**
     * The user's own code comes from "referral_code", while referCode below comes from
     * "refer_code"; the two must not be swapped.
     */
    @ApiField("referral_code")
    private String code;
    
    @ApiField("refer_code")
    private String referCode;
    
    /**
     * Unlike the fields around them, these three carry no ApiField name; their setters are the
     * shown way to fill them.
     */
    private String username;
    private String avatar;
    private int status;
    
    @ApiField("created_at")
    private String createdAt;
    
    public LudoUser() {
    }
    
    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public int getMainAppUserId() {
        return mainAppUserId;
    }
    
    public void setMainAppUserId(int mainAppUserId) {
        this.mainAppUserId = mainAppUserId;
    }
    
    public String getFullName() {
        return fullName;
    }
    
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
    
    public String getMobileNo() {
        return mobileNo;
    }
    
    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
    
    public String getCode() {
        return code;
    }
    
    public void setCode(String code) {
        this.code = code;
    }
    
    public String getReferCode() {
        return referCode;
    }
    
    public void setReferCode(String referCode) {
        this.referCode = referCode;
    }
    
    public String getUsername() {
        return username;
    }
    
    public void setUsername(String username) {
        this.username = username;
    }
    
    public String getAvatar() {
        return avatar;
    }
    
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    
    public int getStatus() {
        return status;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }
    
    public String getCreatedAt() {
        return createdAt;
    }
    
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
    
    /**
     * Prefers a non-empty full name, then a non-empty username, and otherwise returns "Player", so
     * the result is never null or empty.
     */
    public String getDisplayName() {
        if (fullName != null && !fullName.isEmpty()) {
            return fullName;
        }
        if (username != null && !username.isEmpty()) {
            return username;
        }
        return "Player";
    }
    
    /**
     * Returns the same value as getMobileNo.
     */
    public String getMobile() {
        return mobileNo;
    }
    
    /**
     * A null or empty avatar gives null, and values starting with "http" pass through. A bare file
     * name is appended to a fixed avatar base address.
     */
    public String getAvatarUrl() {
        if (avatar == null || avatar.isEmpty()) {
            return null;
        }
        if (avatar.startsWith("http")) {
            return avatar;
        }
        return "https://cdn.example/assets/images/avatars/" + avatar;
    }
}
