/*
 * Tells RecyclerView's DiffUtil how two snapshots of LudoMatch lists differ. Rows are matched by
 * id, then compared on status, entry fee, room code and both players' results. A payload string
 * names the change for partial rebinds, and a null list counts as empty.
 */
package com.dp.matkaking.ludotournament.utils;

import androidx.recyclerview.widget.DiffUtil;

import com.dp.matkaking.ludotournament.data.models.LudoMatch;

import java.util.List;
import java.util.Objects;

public class LudoMatchDiffCallback extends DiffUtil.Callback {
    
    /**
     * Either list may be null. The size methods then report 0, so DiffUtil never asks the per-item
     * methods about a null list.
     */
    private final List<LudoMatch> oldList;
    private final List<LudoMatch> newList;
    
    public LudoMatchDiffCallback(List<LudoMatch> oldList, List<LudoMatch> newList) {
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
        // Items are same if they have the same ID
        return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
    }
    
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        LudoMatch oldMatch = oldList.get(oldItemPosition);
        LudoMatch newMatch = newList.get(newItemPosition);
        
        // Compare all relevant fields
        return oldMatch.getStatus() == newMatch.getStatus() &&
               oldMatch.getEntryFee() == newMatch.getEntryFee() &&
               Objects.equals(oldMatch.getRoomCode(), newMatch.getRoomCode()) &&
               Objects.equals(oldMatch.getCreatorResult(), newMatch.getCreatorResult()) &&
               Objects.equals(oldMatch.getOpponentResult(), newMatch.getOpponentResult());
    }
    
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Return what changed for partial updates
        LudoMatch oldMatch = oldList.get(oldItemPosition);
        LudoMatch newMatch = newList.get(newItemPosition);
        
        // Status is checked before room code, so when both change only STATUS_CHANGED is sent. A
        // change to the fee or the results returns null, which makes the consumer do a full rebind
        // of that row.
        if (oldMatch.getStatus() != newMatch.getStatus()) {
            return "STATUS_CHANGED";
        }
        if (!Objects.equals(oldMatch.getRoomCode(), newMatch.getRoomCode())) {
            return "ROOM_CODE_CHANGED";
        }
        return null;
    }
}
