/*
 * Wraps one page of notifications with paging counters and an unread count, and hasMore compares
 * currentPage with totalPages.
 */
package com.dp.matkaking.ludotournament.data.models;

import app.ui.JsonKey;

import java.util.List;

public class LudoNotificationListResponse {
    @JsonKey("notifications")
    private List<LudoNotification> notifications;

    @JsonKey("current_page")
    private int currentPage;

    @JsonKey("total_pages")
    private int totalPages;

    @JsonKey("unread_count")
    private int unreadCount;

    @JsonKey("total_count")
    private int totalCount;

    // Getters
    public int getCurrentPage() {
        return currentPage;
    }

    public List<LudoNotification> getNotifications() {
        return notifications;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean hasMore() {
        // current_page 3 with total_pages 3 gives false. unreadCount is read as given, not counted
        // from the isRead flags in the list.
        return currentPage < totalPages;
    }
}
