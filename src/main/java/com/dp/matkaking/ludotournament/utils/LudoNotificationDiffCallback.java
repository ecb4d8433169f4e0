/*
 * Gives DiffUtil the differences between two LudoNotification lists. Rows are matched by id and
 * count as changed only when their read flag flips, which is then reported as a payload for a
 * partial rebind. A null list counts as empty.
 */
package com.dp.matkaking.ludotournament.utils;

import androidx.recyclerview.widget.DiffUtil;

import com.dp.matkaking.ludotournament.data.models.LudoNotification;

import java.util.List;

public class LudoNotificationDiffCallback extends DiffUtil.Callback {
    
    private final List<LudoNotification> oldList;
    private final List<LudoNotification> newList;
    
    public LudoNotificationDiffCallback(List<LudoNotification> oldList, List<LudoNotification> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }
    
    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }
    
    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }
    
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
    }
    
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        LudoNotification oldNotification = oldList.get(oldItemPosition);
        LudoNotification newNotification = newList.get(newItemPosition);
        
        // Only the read flag is compared, so an item with the same id and read state is treated as
        // unchanged even if its other data differs.
        return oldNotification.isRead() == newNotification.isRead();
    }
    
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        LudoNotification oldNotification = oldList.get(oldItemPosition);
        LudoNotification newNotification = newList.get(newItemPosition);
        
        if (oldNotification.isRead() != newNotification.isRead()) {
            return "READ_STATUS_CHANGED";
        }
        return null;
    }
}
