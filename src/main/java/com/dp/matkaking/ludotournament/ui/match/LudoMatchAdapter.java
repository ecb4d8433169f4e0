/*
 * Shows a list of Ludo matches in a RecyclerView, one card per LudoMatch, and turns taps into
 * calls on an OnMatchActionListener. The adapter inflates rows. Each MatchViewHolder.bind fills a
 * row from one match, comparing the match's creator and opponent ids with the currentUserId fixed
 * at construction to choose the title, the status badge and the action button. The holder's static
 * on*Click methods forward to private handlers, which pass the match to the listener and do
 * nothing when it is null. Rows are recycled, so bind sets text, visibility and images again on
 * each call instead of relying on what the row showed before.
 */
package com.dp.matkaking.ludotournament.ui.match;


import androidx.annotation.NonNull;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.models.LudoMatch;
import com.google.android.material.button.MaterialButton;

import java.util.List;

/**
 * Keeps the list it was given rather than a copy, so a caller that changes that list must also
 * notify the adapter for RecyclerView to redraw.
 */
public class LudoMatchAdapter extends RecyclerView.Adapter<LudoMatchAdapter.MatchViewHolder> {

    /**
     * May be null; getItemCount then reports zero rows, so onBindViewHolder is not called with a
     * null list.
     */
    private List<LudoMatch> matches;
    /**
     * Id of the viewing user; bind and configureActionButton compare it with the creator and
     * opponent ids to pick per-user labels and buttons.
     */
    private final int currentUserId;
    /**
     * May be null, in which case the handlers below only log or do nothing.
     */
    private OnMatchActionListener listener;

    /**
     * onViewMatch is reached from the card handler and from the running, completed, conflict and
     * default handlers; onJoinMatch is reached from the join handler and onCancelMatch from the
     * cancel handler.
     */
    public interface OnMatchActionListener {
        void onJoinMatch(LudoMatch match);
        void onViewMatch(LudoMatch match);
        void onCancelMatch(LudoMatch match);
    }

    public LudoMatchAdapter(List<LudoMatch> matches, int currentUserId, OnMatchActionListener listener) {
        this.matches = matches;
        this.currentUserId = currentUserId;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ludo_item_match, parent, false);
        return new MatchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MatchViewHolder holder, int position) {
        // position is in 0..getItemCount()-1, so the lookup stays in range as long as the list
        // only changes together with a notify call.
        LudoMatch match = matches.get(position);
        holder.bind(match);
    }

    @Override
    public int getItemCount() {
        return matches != null ? matches.size() : 0;
    }

    /**
     * Non-static so bind and the handlers can read the adapter's currentUserId and listener; the
     * view lookups run once per holder and are reused on every rebind.
     */
    public class MatchViewHolder extends RecyclerView.ViewHolder {
        private CardView cardMatch;
        private TextView tvMatchId, tvStatus, tvAmount, tvWinAmount;
        private TextView tvCreatorName, tvOpponentName;
        private TextView tvCreatedTime;
        private ImageView ivCreatorAvatar, ivOpponentAvatar;
        private LinearLayout creatorContainer, opponentContainer;
        private MaterialButton btnAction, btnCancel;

        public MatchViewHolder(@NonNull View itemView) {
            super(itemView);
            cardMatch = itemView.findViewById(R.id.cardMatch);
            tvMatchId = itemView.findViewById(R.id.tvMatchId);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvWinAmount = itemView.findViewById(R.id.tvWinAmount);

            // Creator views
            tvCreatorName = itemView.findViewById(R.id.tvCreatorName);
            tvCreatedTime = itemView.findViewById(R.id.tvCreatedTime);
            ivCreatorAvatar = itemView.findViewById(R.id.ivCreatorAvatar);
            creatorContainer = itemView.findViewById(R.id.creatorContainer);

            // Opponent views
            opponentContainer = itemView.findViewById(R.id.opponentContainer);
            tvOpponentName = itemView.findViewById(R.id.tvOpponentName);
            ivOpponentAvatar = itemView.findViewById(R.id.ivOpponentAvatar);

            btnAction = itemView.findViewById(R.id.btnAction);
            btnCancel = itemView.findViewById(R.id.btnCancel);
        }

        public void bind(LudoMatch match) {
            // Computed once and shared by the title, the status and the button logic so all three
            // agree on who is viewing.
            boolean isCreator = (match.getCreatorId() == currentUserId);

            // Set match ID with "YOUR MATCH" for creator
            if (isCreator && match.isOpen()) {
                // Example: the creator viewing open match 42 sees "YOUR MATCH #42"; anyone else,
                // or the creator once the match is no longer open, sees "Match #42".
                tvMatchId.setText("YOUR MATCH #" + match.getId());
            } else {
                tvMatchId.setText("Match #" + match.getId());
            }

            // Set status with color and background
            if (isCreator && match.isOpen()) {
                // For the creator's own open match, this fixed label and colour replace whatever
                // getStatusText and getStatusColor would return.
                tvStatus.setText("Waiting");
                setStatusBackground(tvStatus, Color.parseColor("#FF9800"));
            } else {
                tvStatus.setText(match.getStatusText());
                setStatusBackground(tvStatus, match.getStatusColor());
            }

            // Set amounts
            tvAmount.setText("₹" + match.getAmount());
            // %.0f rounds to a whole number, so a display win amount of 95.5 becomes "₹96"; the
            // stake on the line above is concatenated as it is.
            tvWinAmount.setText("₹" + String.format("%.0f", match.getDisplayWinAmount()));

            // Set creator name
            tvCreatorName.setText(match.getCreatorName() != null ? match.getCreatorName() : "Player");

            // Load creator avatar
            String creatorAvatarUrl = match.getCreatorAvatarUrl();
            // Null and empty URLs both take the default-icon branch; a URL that fails to load
            // shows the same icon through error().
            if (creatorAvatarUrl != null && !creatorAvatarUrl.isEmpty()) {
                Glide.with(itemView.getContext())
                        .load(creatorAvatarUrl)
                        .placeholder(R.drawable.ic_person)
                        .error(R.drawable.ic_person)
                        .circleCrop()
                        .into(ivCreatorAvatar);
            } else {
                // Clearing cancels any Glide request still pending for this recycled view, so an
                // avatar from an earlier match cannot arrive after the default icon is set.
                Glide.with(itemView.getContext()).clear(ivCreatorAvatar);
                ivCreatorAvatar.setImageResource(R.drawable.ic_person);
            }

            // Handle opponent visibility
            if (match.hasOpponent()) {
                opponentContainer.setVisibility(View.VISIBLE);
                tvOpponentName.setText(match.getOpponentName() != null ? match.getOpponentName() : "Player");

                // Load opponent avatar
                String opponentAvatarUrl = match.getOpponentAvatarUrl();
                if (opponentAvatarUrl != null && !opponentAvatarUrl.isEmpty()) {
                    Glide.with(itemView.getContext())
                            .load(opponentAvatarUrl)
                            .placeholder(R.drawable.ic_person)
                            .error(R.drawable.ic_person)
                            .circleCrop()
                            .into(ivOpponentAvatar);
                } else {
                    // Same clear-then-default step as for the creator avatar, for the same
                    // recycling reason.
                    Glide.with(itemView.getContext()).clear(ivOpponentAvatar);
                    ivOpponentAvatar.setImageResource(R.drawable.ic_person);
                }
            } else {
                opponentContainer.setVisibility(View.GONE);
            }

            // Set created time
            tvCreatedTime.setText(getTimeAgo(match.getCreatedAt()));

            // Configure action button
            configureActionButton(match, isCreator);

            // Set click listener for card
            cardMatch.setOnClickListener(new MatchClickListener(this, match, 0));
        }

        /**
         * Picks one of seven button states by testing isOpen, isRunning, isCompleted and
         * isConflict in that order, so a match that reports more than one of these takes the
         * first. Each state sets the text, enabled flag, tint and icon again because the button is
         * reused across rows. The opponent id is null-checked before the == comparison so that an
         * empty opponent slot does not fail on unboxing.
         */
        private void configureActionButton(LudoMatch match, boolean isCreator) {
            // Check if current user is the opponent
            boolean isOpponent = match.getOpponentId() != null && match.getOpponentId() == currentUserId;

            // User can view running matches if they are creator OR opponent
            boolean canViewMatch = isCreator || isOpponent;

            // Hidden first so a recycled row does not keep the separate cancel button; the
            // creator's cancel action is carried by btnAction instead.
            btnCancel.setVisibility(View.GONE);

            if (match.isOpen()) {
                if (isCreator) {
                    // Creator waiting for opponent → Show CANCEL button
                    btnAction.setText("CANCEL MATCH");
                    btnAction.setEnabled(true);
                    btnAction.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E53935")));
                    btnAction.setIconResource(R.drawable.ic_close);
                    btnAction.setIconTintResource(android.R.color.white);
                    btnAction.setTextColor(Color.WHITE);

                    btnAction.setOnClickListener(new MatchClickListener(this, match, 1));
                    btnCancel.setVisibility(View.GONE);

                } else {
                    // Other users see JOIN button
                    btnAction.setText("JOIN ₹" + match.getAmount());
                    btnAction.setEnabled(true);
                    btnAction.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#4CAF50")));
                    btnAction.setIconResource(R.drawable.ic_play_arrow);
                    btnAction.setIconTintResource(android.R.color.white);
                    btnAction.setTextColor(Color.WHITE);

                    btnAction.setOnClickListener(new MatchClickListener(this, match, 2));
                }

            } else if (match.isRunning()) {
                // Creator OR opponent can view running match
                if (canViewMatch) {
                    btnAction.setText("VIEW");
                    btnAction.setEnabled(true);
                    btnAction.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#2196F3")));
                    btnAction.setIconResource(R.drawable.ic_play_arrow);
                    btnAction.setIconTintResource(android.R.color.white);
                    btnAction.setTextColor(Color.WHITE);

                    btnAction.setOnClickListener(new MatchClickListener(this, match, 3));
                } else {
                    // Other users cannot view running matches
                    btnAction.setText("RUNNING");
                    // A disabled button delivers no clicks, which is why this branch attaches no
                    // listener.
                    btnAction.setEnabled(false);
                    btnAction.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#757575")));
                    btnAction.setIcon(null);
                    btnAction.setTextColor(Color.WHITE);
                }

            } else if (match.isCompleted()) {
                // Completed match can be viewed
                btnAction.setText("VIEW");
                btnAction.setEnabled(true);
                btnAction.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#9E9E9E")));
                btnAction.setIconResource(R.drawable.ic_check_circle);
                btnAction.setIconTintResource(android.R.color.white);
                btnAction.setTextColor(Color.WHITE);

                btnAction.setOnClickListener(new MatchClickListener(this, match, 4));

            } else if (match.isConflict()) {
                // Conflict match can be viewed
                btnAction.setText("CONFLICT");
                btnAction.setEnabled(true);
                btnAction.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF9800")));
                btnAction.setIconResource(R.drawable.ic_error);
                btnAction.setIconTintResource(android.R.color.white);
                btnAction.setTextColor(Color.WHITE);

                btnAction.setOnClickListener(new MatchClickListener(this, match, 5));

            } else {
                // Default view button for other statuses
                btnAction.setText("VIEW");
                // Catch-all for any status that none of the four checks accepts, so an unlisted
                // status still gets a usable button.
                btnAction.setEnabled(true);
                btnAction.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#757575")));
                btnAction.setIconResource(R.drawable.ic_play_arrow);
                btnAction.setIconTintResource(android.R.color.white);
                btnAction.setTextColor(Color.WHITE);

                btnAction.setOnClickListener(new MatchClickListener(this, match, 6));
            }
        }

        // Relative time for a timestamp in seconds
        private String getTimeAgo(long timestamp) {
            // Zero is treated as no timestamp and yields an empty label.
            if (timestamp == 0) return "";

            // Divided down to seconds to match the unit of timestamp; leaving it in milliseconds
            // would make every diff far too large.
            long now = System.currentTimeMillis() / 1000;
            long diff = now - timestamp;

            // A timestamp slightly ahead of the device clock gives a negative diff and also lands
            // here.
            if (diff < 60) return "Just now";
            // Integer division truncates: a diff of 150 gives "2 min ago", and a diff of 7199
            // gives "119 min ago".
            if (diff < 3600) return (int) (diff / 60) + " min ago";
            if (diff < 86400) return (int) (diff / 3600) + " hr ago";
            // Example: a diff of 90000 gives 1, which prints "1 day ago"; 200000 gives 2, which
            // prints "2 days ago".
            int days = (int) (diff / 86400);
            return days + " day" + (days > 1 ? "s" : "") + " ago";
        }

        /**
         * Static entry points take the holder explicitly and forward to its private handler, so
         * code outside the holder can reach the instance logic without access to the private
         * methods.
         */
        public static void onCardClick(MatchViewHolder holder, LudoMatch match, View view) {
            holder.handleCardClick(match, view);
        }

        public static void onCancelClick(MatchViewHolder holder, LudoMatch match, View view) {
            holder.handleCancelClick(match, view);
        }

        public static void onJoinClick(MatchViewHolder holder, LudoMatch match, View view) {
            holder.handleJoinClick(match, view);
        }

        public static void onRunningViewClick(MatchViewHolder holder, LudoMatch match, View view) {
            holder.handleRunningViewClick(match, view);
        }

        public static void onCompletedViewClick(MatchViewHolder holder, LudoMatch match, View view) {
            holder.handleCompletedViewClick(match, view);
        }

        public static void onConflictViewClick(MatchViewHolder holder, LudoMatch match, View view) {
            holder.handleConflictViewClick(match, view);
        }

        public static void onDefaultViewClick(MatchViewHolder holder, LudoMatch match, View view) {
            holder.handleDefaultViewClick(match, view);
        }

        private void handleCardClick(LudoMatch match, View view) {
            // Logs whether a listener is set, so a tap that led to no action can be told apart
            // from one made while no listener was present.
            Log.d("LudoMatchAdapter", "Card clicked for match #" + match.getId() + ", listener: " + (listener != null));
            if (listener != null) {
                listener.onViewMatch(match);
            }
        }
        private void handleCancelClick(LudoMatch match, View view) {
            Log.d("LudoMatchAdapter", "Cancel button clicked for match #" + match.getId() + ", listener: " + (listener != null));
            if (listener != null) {
                listener.onCancelMatch(match);
            }

        }

        private void handleJoinClick(LudoMatch match, View view) {
            Log.d("LudoMatchAdapter", "Join button clicked for match #" + match.getId() + ", listener: " + (listener != null));
            if (listener != null) {
                listener.onJoinMatch(match);
            }

        }

        /**
         * The running, completed, conflict and default handlers all end in onViewMatch; only the
         * cancel and join handlers reach other callbacks.
         */
        private void handleRunningViewClick(LudoMatch match, View view) {
            if (listener != null) {
                listener.onViewMatch(match);
            }

        }

        private void handleCompletedViewClick(LudoMatch match, View view) {
            if (listener != null) {
                listener.onViewMatch(match);
            }

        }

        private void handleConflictViewClick(LudoMatch match, View view) {
            if (listener != null) {
                listener.onViewMatch(match);
            }

        }

        private void handleDefaultViewClick(LudoMatch match, View view) {
            if (listener != null) {
                listener.onViewMatch(match);
            }

        }

        /**
         * A new drawable is built on each bind so each row owns its background. setCornerRadius
         * takes pixels, so 16f is not scaled for screen density.
         */
        private void setStatusBackground(TextView textView, int color) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(16f);
            drawable.setColor(color);
            textView.setBackground(drawable);
        }
    }
}
