/*
 * Shows a list of referral entries in a RecyclerView, one row per item, with name, mobile number,
 * total bidding, commission and join date. onBindViewHolder formats the two amounts. It also fades
 * a row in when its position is above the highest position already animated. lastAnimatedPosition
 * holds that progress, and resetAnimation rewinds it.
 */
package com.dp.matkaking;

import androidx.annotation.NonNull;
import app.ui.ErrorLogger;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

public class ReferralStatsAdapter
        extends RecyclerView.Adapter<ReferralStatsAdapter.ReferralStatsViewHolder> {

    /**
     * Raw List holding ReferralStatsActivity.ReferralItem objects, which are cast back in
     * onBindViewHolder. The list is kept by reference, not copied.
     */
    public final List items;
    /**
     * Highest position already animated; starting at -1 makes position 0 animate on its first
     * bind.
     */
    public int lastAnimatedPosition = -1;

    public static class ReferralStatsViewHolder extends RecyclerView.ViewHolder {
        public final TextView avatarText;
        public final TextView nameText;
        public final TextView mobileText;
        public final TextView biddingText;
        public final TextView commissionText;
        public final TextView joinedDateText;

        public ReferralStatsViewHolder(@NonNull View itemView) {
            super(itemView);
            this.avatarText = itemView.findViewById(R.id.referral_avatar_text);
            this.nameText = itemView.findViewById(R.id.referral_name_text);
            this.mobileText = itemView.findViewById(R.id.referral_mobile_text);
            this.biddingText = itemView.findViewById(R.id.referral_bidding_text);
            this.commissionText = itemView.findViewById(R.id.referral_commission_text);
            this.joinedDateText = itemView.findViewById(R.id.referral_joined_date_text);
        }
    }

    public ReferralStatsAdapter(List<ReferralStatsActivity.ReferralItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ReferralStatsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = ErrorLogger.inflate(parent, R.layout.item_referral_stats, parent, false);
        return new ReferralStatsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(
            @NonNull ReferralStatsViewHolder holder, int position) {
        ReferralStatsActivity.ReferralItem item =
                (ReferralStatsActivity.ReferralItem) this.items.get(position);

        // The avatar is the upper-cased first letter of the name, so "ravi" gives "R". This step
        // is skipped when the view or the name is missing.
        if (holder.avatarText != null
                && item.name != null
                && !item.name.isEmpty()) {
            holder.avatarText.setText(
                    String.valueOf(item.name.charAt(0)).toUpperCase());
        }

        holder.nameText.setText(item.name);
        holder.mobileText.setText(item.mobile);

        double bidAmt = item.totalBidding;
        // Whole amounts print without decimals and others with two, so 1500.0 gives "1500" and
        // 12.5 gives "12.50". Locale.ENGLISH keeps a dot as the decimal mark.
        String biddingStr =
                (bidAmt == (long) bidAmt)
                        ? String.format(Locale.ENGLISH, "\u20B9%.0f", bidAmt)
                        : String.format(Locale.ENGLISH, "\u20B9%.2f", bidAmt);
        holder.biddingText.setText(biddingStr);

        double commAmt = item.commission;
        String commStr =
                (commAmt == (long) commAmt)
                        ? String.format(Locale.ENGLISH, "\u20B9%.0f", commAmt)
                        : String.format(Locale.ENGLISH, "\u20B9%.2f", commAmt);
        holder.commissionText.setText(commStr);

        holder.joinedDateText.setText(item.getJoinedDate());

        // Scrolling back to lower positions does not replay the animation, since only positions
        // above the stored maximum qualify.
        if (position > lastAnimatedPosition) {
            holder.itemView.setAlpha(0f);
            holder.itemView.setTranslationY(50f);
            holder.itemView
                    .animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(300)
                    .setStartDelay(0)
                    .start();
            lastAnimatedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    /**
     * After this call, the next bound position animates again and becomes the new maximum.
     */
    public void resetAnimation() {
        this.lastAnimatedPosition = -1;
    }
}
