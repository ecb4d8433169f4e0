/*
 * Request body carrying a session token and an optional referral code under their JSON names; the
 * constructors differ only in whether referCode is set.
 */
package com.dp.matkaking.ludotournament.data.models;

import app.json.annotation.ApiField;

public class LudoSyncRequest {
    
    @ApiField("session_token")
    private String sessionToken;
    
    @ApiField("refer_code")
    private String referCode;
    
    public LudoSyncRequest(String mainAppToken) {
        this.sessionToken = mainAppToken;
        // Set to null explicitly, so the body has no referral code unless setReferCode is called
        // later.
        this.referCode = null;
    }
    
    public LudoSyncRequest(String mainAppToken, String referCode) {
        this.sessionToken = mainAppToken;
        this.referCode = referCode;
    }
    
    // The three extra arguments are accepted but not used
    public LudoSyncRequest(String mainAppToken, String ignored1, String ignored2, String ignored3) {
        this.sessionToken = mainAppToken;
        this.referCode = null;
    }
    
    public String getSessionToken() {
        return sessionToken;
    }
    
    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }
    
    /**
     * Returns the same field as getSessionToken; the mainAppToken argument given to the
     * constructors is what ends up there.
     */
    public String getMainAppToken() {
        return sessionToken;
    }
    
    public String getReferCode() {
        return referCode;
    }
    
    public void setReferCode(String referCode) {
        this.referCode = referCode;
    }
}
