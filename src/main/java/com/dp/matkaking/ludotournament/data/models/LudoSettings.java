/*
 * Holds server-driven app settings: branding, support contacts, fees, penalties, deposit and
 * withdraw limits, feature flags and nested messages. Most getters substitute a built-in default
 * when the field is null, or, for numeric limits, when it is zero or below, so callers get a
 * usable value. isWithdrawAllowedNow reads through the two window getters, so their defaults also
 * decide the window when the server sends none.
 */
package com.dp.matkaking.ludotournament.data.models;

import app.json.annotation.ApiField;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LudoSettings {

    @ApiField("brand_name")
    private String brandName;

    @ApiField("brand_logo")
    private String brandLogo;

    @ApiField("app_version")
    private String appVersion;

    @ApiField("app_download_link")
    private String appDownloadLink;

    @ApiField("play_store_link")
    private String playStoreLink;

    @ApiField("support_whatsapp")
    private String supportWhatsapp;

    @ApiField("support_telegram")
    private String supportTelegram;

    @ApiField("support_email")
    private String supportEmail;

    @ApiField("win_percentage")
    private int winPercentage;

    @ApiField("platform_commission")
    private double platformCommission;

    @ApiField("cancel_fee")
    private double cancelFee;

    @ApiField("penalty_wrong_update")
    private int penaltyWrongUpdate;

    @ApiField("penalty_not_reporting")
    private int penaltyNotReporting;

    @ApiField("penalty_conflict")
    private int penaltyConflict;

    @ApiField("ref_commission")
    private double refCommission;

    @ApiField("joining_bonus")
    private double joiningBonus;

    @ApiField("minimum_deposit")
    private double minimumDeposit;

    @ApiField("minimum_withdraw")
    private double minimumWithdraw;

    @ApiField("maximum_withdraw")
    private double maximumWithdraw;

    @ApiField("withdraw_time_start")
    private String withdrawTimeStart;

    @ApiField("withdraw_time_end")
    private String withdrawTimeEnd;

    @ApiField("signup_allowed")
    private boolean signupAllowed;

    @ApiField("is_maintenance")
    private boolean isMaintenance;

    @ApiField("force_update")
    private boolean forceUpdate;

    @ApiField("maintenance_message")
    private String maintenanceMessage;

    @ApiField("messages")
    private LudoMessages messages;

    public LudoSettings() {
    }

    public String getAppDownloadLink() {
        return appDownloadLink != null ? appDownloadLink : "";
    }

    public String getAppVersion() {
        return appVersion != null ? appVersion : "1.0.0";
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public String getBrandName() {
        return brandName != null ? brandName : "Ludo Tournament";
    }

    public double getCancelFee() {
        return cancelFee;
    }

    public double getJoiningBonus() {
        return joiningBonus;
    }

    public String getMaintenanceMessage() {
        return maintenanceMessage != null ? maintenanceMessage : "We are under maintenance. Please try again later.";
    }

    /**
     * Any value of 0 or below falls back to 50000.0, including the field's initial 0 when it was
     * never filled. The minimum deposit, minimum withdraw and win percentage getters below follow
     * the same rule with their own defaults.
     */
    public double getMaximumWithdraw() {
        return maximumWithdraw > 0 ? maximumWithdraw : 50000.0;
    }

    /**
     * When messages is absent, every call builds a new LudoMessages, so changes made to the
     * returned object are not kept between calls.
     */
    public LudoMessages getMessages() {
        return messages != null ? messages : new LudoMessages();
    }

    public double getMinimumDeposit() {
        return minimumDeposit > 0 ? minimumDeposit : 10.0;
    }

    public double getMinimumWithdraw() {
        return minimumWithdraw > 0 ? minimumWithdraw : 100.0;
    }

    public int getPenaltyConflict() {
        return penaltyConflict;
    }

    public int getPenaltyNotReporting() {
        return penaltyNotReporting;
    }

    public int getPenaltyWrongUpdate() {
        return penaltyWrongUpdate;
    }

    public double getPlatformCommission() {
        return platformCommission;
    }

    public String getPlayStoreLink() {
        return playStoreLink != null ? playStoreLink : "";
    }

    public double getRefCommission() {
        return refCommission;
    }

    public String getSupportEmail() {
        return supportEmail != null ? supportEmail : "";
    }

    public String getSupportTelegram() {
        return supportTelegram != null ? supportTelegram : "";
    }

    public String getSupportWhatsapp() {
        return supportWhatsapp != null ? supportWhatsapp : "";
    }

    /**
     * A win percentage of 0 or below falls back to 95.
     */
    public int getWinPercentage() {
        return winPercentage > 0 ? winPercentage : 95;
    }

    public String getWithdrawTimeEnd() {
        // With no server value the window ends at "23:59", and the start getter below begins it at
        // "00:00", so together they allow the whole day.
        return withdrawTimeEnd != null ? withdrawTimeEnd : "23:59";
    }

    public String getWithdrawTimeStart() {
        return withdrawTimeStart != null ? withdrawTimeStart : "00:00";
    }

    /**
     * Unlike getSupportEmail, which turns null into "", this also treats an empty string as no
     * support, so it is the check to use before showing a contact option.
     */
    public boolean hasEmailSupport() {
        return supportEmail != null && !supportEmail.isEmpty();
    }

    public boolean hasTelegramSupport() {
        return supportTelegram != null && !supportTelegram.isEmpty();
    }

    public boolean hasWhatsappSupport() {
        return supportWhatsapp != null && !supportWhatsapp.isEmpty();
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isMaintenance() {
        return isMaintenance;
    }

    public boolean isSignupAllowed() {
        return signupAllowed;
    }

    /**
     * Tells whether the device's current local time of day lies inside the withdraw window, with
     * both ends inclusive.
     */
    public boolean isWithdrawAllowedNow() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date now = new Date();
            Date start = sdf.parse(getWithdrawTimeStart());
            Date end = sdf.parse(getWithdrawTimeEnd());
            // Formatting now and parsing it back with the same "HH:mm" pattern drops the date and
            // seconds. That puts current on the same base day as start and end, so only the time
            // of day is compared.
            String currentTime = sdf.format(now);
            Date current = sdf.parse(currentTime);

            // For a window of "09:00" to "18:00", 18:00 passes, while 18:01 is after end and gives
            // false.
            return !current.before(start) && !current.after(end);
        } catch (Exception e) {
            // Any exception, such as a window string not in "HH:mm" form, allows withdrawal.
            return true;
        }
    }
}
