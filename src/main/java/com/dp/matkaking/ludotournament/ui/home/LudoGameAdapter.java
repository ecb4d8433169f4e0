/*
 * Shows each LudoGame as a card in a RecyclerView. onCreateViewHolder inflates the card layout,
 * and onBindViewHolder passes the game at that position to GameViewHolder.bind. bind sets the
 * name, the live-match badge with its pulsing dot, the Glide-loaded logo, and either the
 * coming-soon or the play state, then sets the tap handler. A tap on a playable game goes to the
 * shared OnGameClickListener, while a coming-soon game only shows a toast.
 */
package com.dp.matkaking.ludotournament.ui.home;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.ui.ErrorLogger;
import app.ui.LogHelper;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.models.LudoGame;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

/**
 * Ludo Game Adapter
 */
public class LudoGameAdapter extends RecyclerView.Adapter<LudoGameAdapter.GameViewHolder> {

    /**
     * The caller's list is stored by reference and read on every bind, and getItemCount treats a
     * null list as empty.
     */
    public final List<LudoGame> items;
    /**
     * When this is null, card taps do nothing at all, including the coming-soon toast, because
     * both branches sit inside the null check in bind.
     */
    public final OnGameClickListener listener;

    public interface OnGameClickListener {
        void onGameClick(LudoGame game);
    }

    public LudoGameAdapter(List<LudoGame> items, OnGameClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ErrorLogger.inflate(parent, R.layout.ludo_item_game_card, parent, false);
        return new GameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        LudoGame game = items.get(position);
        holder.bind(game);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * An inner class, so bind can reach the adapter's listener. Views are looked up once per
     * holder, and bind null-checks every one except cardView, ivGameLogo and tvGameName.
     */
    public class GameViewHolder extends RecyclerView.ViewHolder {
        private MaterialCardView cardView;
        private ImageView ivGameLogo;
        private View playIconContainer;
        private View comingSoonOverlay;
        private LinearLayout liveBadgeContainer;
        private View liveDot;
        private TextView tvGameName;
        private TextView tvActiveMatches;
        private TextView btnPlayNow;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardGame);
            ivGameLogo = itemView.findViewById(R.id.ivGameLogo);
            playIconContainer = itemView.findViewById(R.id.playIconContainer);
            comingSoonOverlay = itemView.findViewById(R.id.comingSoonOverlay);
            liveBadgeContainer = itemView.findViewById(R.id.liveBadgeContainer);
            liveDot = itemView.findViewById(R.id.liveDot);
            tvGameName = itemView.findViewById(R.id.tvGameName);
            tvActiveMatches = itemView.findViewById(R.id.tvActiveMatches);
            btnPlayNow = itemView.findViewById(R.id.btnPlayNow);
        }

        /**
         * Holders are recycled, so every visual state is set in both directions (shown and hidden,
         * animated and cleared, play and coming soon). Otherwise a card would keep the look of the
         * game it showed before.
         */
        public void bind(LudoGame game) {
            tvGameName.setText(game.getName());

            // Show live badge if there are active matches
            int activeMatches = game.getActiveMatches();
            // For example, 3 active matches shows the badge with "3 LIVE", while 0 or a negative
            // count hides it. If the badge container itself is missing, the dot's animation is
            // neither started nor cleared.
            if (activeMatches > 0 && liveBadgeContainer != null) {
                liveBadgeContainer.setVisibility(View.VISIBLE);
                if (tvActiveMatches != null) {
                    tvActiveMatches.setText(activeMatches + " LIVE");
                }
                // Start pulse animation
                if (liveDot != null) {
                    // A fresh Animation is loaded on each bind, so pulsing cards do not share one
                    // animation instance.
                    Animation pulseAnim = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.pulse_animation);
                    liveDot.startAnimation(pulseAnim);
                }
            } else if (liveBadgeContainer != null) {
                liveBadgeContainer.setVisibility(View.GONE);
                if (liveDot != null) {
                    // Stops a pulse left over from a previous live game bound to this recycled
                    // view.
                    liveDot.clearAnimation();
                }
            }

            // Load game logo using Glide
            String logoUrl = game.getLogoUrl();
            Log.d("LudoGameAdapter", "Loading game: " + game.getName() + ", logoUrl: " + logoUrl);
            
            // A null or empty URL skips Glide and takes the placeholder branch below.
            if (logoUrl != null && !logoUrl.isEmpty()) {
                // The same drawable serves as placeholder while loading and as error image on
                // failure. Loading into ivGameLogo replaces any earlier request Glide still holds
                // for that view.
                Glide.with(itemView.getContext())
                        .load(logoUrl)
                        .placeholder(R.drawable.ic_game_placeholder)
                        .error(R.drawable.ic_game_placeholder)
                        .centerCrop()
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, 
                                    Target<Drawable> target, boolean isFirstResource) {
                                Log.e("LudoGameAdapter", "Failed to load image for " + game.getName() + ": " + 
                                        (e != null ? e.getMessage() : "unknown error"));
                                if (e != null) {
                                    // A GlideException can wrap several root causes, and each is
                                    // logged on its own line with the same prefix.
                                    for (Throwable t : e.getRootCauses()) {
                                        LogHelper.logWithTag(t, new StringBuilder("  Cause: "), "LudoGameAdapter");
                                    }
                                }
                                return false; // Let Glide handle the error placeholder
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, 
                                    Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                Log.d("LudoGameAdapter", "Image loaded successfully for " + game.getName());
                                // Returning false lets Glide go on to set the loaded drawable on
                                // the view.
                                return false;
                            }
                        })
                        .into(ivGameLogo);
            } else {
                Log.w("LudoGameAdapter", "No logo URL for game: " + game.getName());
                // Cancels any pending request from a previous bind, so a late logo for another
                // game cannot overwrite the placeholder set next.
                Glide.with(itemView.getContext()).clear(ivGameLogo);
                ivGameLogo.setImageResource(R.drawable.ic_game_placeholder);
            }

            // Check if game is coming soon 
            boolean comingSoon = game.isComingSoon();
            
            // Debug logging to verify game status
            LogHelper.logWithFlag(new StringBuilder("Game: ").append(game.getName())
                    .append(", status: ").append(game.getStatus())
                    .append(", isActive: ").append(game.isActive())
                    .append(", isComingSoon: "), comingSoon, "LudoGameAdapter");
            
            // Show/hide coming soon overlay
            if (comingSoonOverlay != null) {
                // The overlay and the play container below always take opposite visibility from
                // the same flag.
                comingSoonOverlay.setVisibility(comingSoon ? View.VISIBLE : View.GONE);
            }

            // Show/hide play button container
            if (playIconContainer != null) {
                playIconContainer.setVisibility(comingSoon ? View.GONE : View.VISIBLE);
            }

            // Update button text and style
            if (btnPlayNow != null) {
                if (comingSoon) {
                    btnPlayNow.setText("COMING SOON");
                    btnPlayNow.setBackgroundResource(R.drawable.bg_coming_soon_button);
                    btnPlayNow.setTextColor(0xFFFFD700); // Gold text
                } else {
                    btnPlayNow.setText("PLAY NOW");
                    btnPlayNow.setBackgroundResource(R.drawable.bg_play_button_gradient);
                    btnPlayNow.setTextColor(0xFF000000); // Black text
                }
            }

            // Click listener
            cardView.setOnClickListener(v -> {
                // The lambda captures this bind's game and comingSoon and is replaced on each
                // bind, so a recycled card always acts on the game it currently shows.
                if (listener != null) {
                    if (comingSoon) {
                        Toast.makeText(itemView.getContext(), game.getName() + " - Coming Soon!", Toast.LENGTH_SHORT).show();
                    } else {
                        listener.onGameClick(game);
                    }
                }
            });
        }
    }
}
