/*
 * Renders the notification list in a RecyclerView and forwards row taps to the listener.
 * submitList diffs the old list against the new one with LudoNotificationDiffCallback and
 * dispatches only the changes. A bind carrying the READ_STATUS_CHANGED payload touches only the
 * unread dot; any other bind sets every field again.
 */
package com.dp.matkaking.ludotournament.ui.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.NotificationItemBinding;

import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.models.LudoNotification;
import com.dp.matkaking.ludotournament.utils.LudoNotificationDiffCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification rows (ludo_item_notification through NotificationItemBinding). A new list is diffed
 * against the shown one; a row whose read state alone changed only redraws its unread dot.
 */
public class LudoNotificationAdapter extends RecyclerView.Adapter<LudoNotificationAdapter.NotificationViewHolder> {

    public interface OnNotificationClickListener {
        void onNotificationClick(LudoNotification notification);
    }

    /**
     * submitList replaces this wholesale with the list object the caller passed in.
     */
    private List<LudoNotification> notifications = new ArrayList<>();
    private final OnNotificationClickListener listener;

    public LudoNotificationAdapter(OnNotificationClickListener listener) {
        this.listener = listener;
    }

    public void submitList(List<LudoNotification> newList) {
        // The diff is computed before the field changes, because the callback compares the shown
        // list with the new one.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new LudoNotificationDiffCallback(notifications, newList));
        // Swapped before dispatch because dispatchUpdatesTo triggers binds that read this field by
        // position.
        notifications = newList;
        diff.dispatchUpdatesTo(this);
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NotificationViewHolder(NotificationItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Any other payload, or none, falls back to the full bind.
        if (payloads.contains("READ_STATUS_CHANGED")) {
            holder.bindReadState(notifications.get(position));
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        LudoNotification notification = notifications.get(position);
        holder.<TextView>view(R.id.tvIcon).setText(notification.getIcon());
        holder.<TextView>view(R.id.tvTitle).setText(notification.getTitle());
        holder.<TextView>view(R.id.tvBody).setText(notification.getBody());
        holder.<TextView>view(R.id.tvTime).setText(notification.getCreatedAt());
        holder.bindReadState(notification);
        // The position is read at tap time, so a row that moved after a diff reports the
        // notification now at its place.
        holder.binding.getRoot().setOnClickListener(v -> listener.onNotificationClick(notifications.get(holder.getBindingAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    static class NotificationViewHolder extends RecyclerView.ViewHolder {
        final NotificationItemBinding binding;

        NotificationViewHolder(NotificationItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        <T extends View> T view(int id) {
            return binding.getRoot().findViewById(id);
        }

        void bindReadState(LudoNotification notification) {
            // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift
            // when a notification turns read.
            view(R.id.viewUnreadIndicator).setVisibility(notification.isRead() ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
