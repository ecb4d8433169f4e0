/*
 * Binds the views of the ludo_dialog_opponent_joined layout, whose root is a CardView. inflate
 * creates the layout, optionally adds it to a parent, then passes the root to bind. bind checks 19
 * required child IDs one after another and builds the binding only when all are present. Otherwise
 * it throws a NullPointerException naming the first missing ID. The binding keeps only the root,
 * which getRoot returns.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dp.matkaking.R;
import com.google.android.material.button.MaterialButton;

/**
 * View binding for the ludo_dialog_opponent_joined layout.
 */
public final class OpponentJoinedBinding implements ViewBinding {

    /**
     * The same CardView object that bind received, assigned once in the constructor.
     */
    public final CardView root;

    /**
     * Private, so the only way to get an instance is bind after all 19 lookups succeed.
     */
    private OpponentJoinedBinding(@NonNull CardView root, @NonNull MaterialButton btnOpenLudoKing,
            @NonNull MaterialButton btnSetRoomCode, @NonNull ImageView ivClose,
            @NonNull ImageView ivOpponentAvatar, @NonNull View onlineIndicator,
            @NonNull View pulseRing1, @NonNull View pulseRing2,
            @NonNull ImageView sparkle1, @NonNull ImageView sparkle2,
            @NonNull ImageView sparkle3, @NonNull LinearLayout timerSection,
            @NonNull TextView tvCountdown, @NonNull TextView tvEntryFee,
            @NonNull TextView tvInstruction, @NonNull TextView tvMessage,
            @NonNull TextView tvOpponentName, @NonNull TextView tvTimerMessage,
            @NonNull TextView tvTitle, @NonNull TextView tvWinPrize) {
        this.root = root;
    }

    /**
     * Returns the root typed as CardView so dialog code can use card-specific methods without a
     * cast.
     */
    @Override @NonNull public CardView getRoot() { return root; }

    /**
     * Shorthand for inflating with no parent and no attaching, so the root gets no LayoutParams
     * until some container adds it.
     */
    @NonNull public static OpponentJoinedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull public static OpponentJoinedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToRoot) {
        // Passing false keeps the returned view as the layout root even when a parent is given;
        // the parent only supplies LayoutParams, and attaching happens explicitly next.
        View root = inflater.inflate(R.layout.ludo_dialog_opponent_joined, parent, false);
        // Requesting attachment with a null parent throws NullPointerException from addView.
        if (attachToRoot) {
            parent.addView(root);
        }
        // The root is added before binding, so a missing child leaves it attached to the parent
        // when bind throws.
        return bind(root);
    }

    /**
     * Lookups run in a fixed order, and each one happens only if the previous view was found, so
     * the earliest missing ID in this order is the one reported.
     */
    @NonNull public static OpponentJoinedBinding bind(@NonNull View rootView) {
        // id always holds the ID of the lookup in progress; it is the only state carried out of
        // the nesting to build the error message.
        int id = R.id.btnOpenLudoKing;
        // If this first button is missing, no other ID is searched and the error names
        // btnSetRoomCode's predecessor, this first ID.
        MaterialButton btnOpenLudoKing = ViewBindings.findChildViewById(id, rootView);
        if (btnOpenLudoKing != null) {
            id = R.id.btnSetRoomCode;
            MaterialButton btnSetRoomCode = ViewBindings.findChildViewById(id, rootView);
            if (btnSetRoomCode != null) {
                id = R.id.ivClose;
                ImageView ivClose = ViewBindings.findChildViewById(id, rootView);
                if (ivClose != null) {
                    id = R.id.ivOpponentAvatar;
                    ImageView ivOpponentAvatar = ViewBindings.findChildViewById(id, rootView);
                    if (ivOpponentAvatar != null) {
                        id = R.id.onlineIndicator;
                        // onlineIndicator and both pulse rings are taken as plain View, so any
                        // view class under those IDs passes; only their presence is checked.
                        View onlineIndicator = ViewBindings.findChildViewById(id, rootView);
                        if (onlineIndicator != null) {
                            id = R.id.pulseRing1;
                            View pulseRing1 = ViewBindings.findChildViewById(id, rootView);
                            if (pulseRing1 != null) {
                                id = R.id.pulseRing2;
                                View pulseRing2 = ViewBindings.findChildViewById(id, rootView);
                                if (pulseRing2 != null) {
                                    id = R.id.sparkle1;
                                    // Example: if sparkle1 and sparkle2 exist but sparkle3 does
                                    // not, the chain stops at the sparkle3 check and the message
                                    // names sparkle3.
                                    ImageView sparkle1 = ViewBindings.findChildViewById(id, rootView);
                                    if (sparkle1 != null) {
                                        id = R.id.sparkle2;
                                        ImageView sparkle2 = ViewBindings.findChildViewById(id, rootView);
                                        if (sparkle2 != null) {
                                            id = R.id.sparkle3;
                                            ImageView sparkle3 = ViewBindings.findChildViewById(id, rootView);
                                            if (sparkle3 != null) {
                                                id = R.id.timerSection;
                                                LinearLayout timerSection = ViewBindings.findChildViewById(id, rootView);
                                                if (timerSection != null) {
                                                    id = R.id.tvCountdown;
                                                    // tvCountdown starts the run of eight TextViews that
                                                    // end the chain; all of them are required, like
                                                    // every earlier view.
                                                    TextView tvCountdown = ViewBindings.findChildViewById(id, rootView);
                                                    if (tvCountdown != null) {
                                                        id = R.id.tvEntryFee;
                                                        TextView tvEntryFee = ViewBindings.findChildViewById(id, rootView);
                                                        if (tvEntryFee != null) {
                                                            id = R.id.tvInstruction;
                                                            TextView tvInstruction = ViewBindings.findChildViewById(id, rootView);
                                                            if (tvInstruction != null) {
                                                                id = R.id.tvMessage;
                                                                TextView tvMessage = ViewBindings.findChildViewById(id, rootView);
                                                                if (tvMessage != null) {
                                                                    id = R.id.tvOpponentName;
                                                                    TextView tvOpponentName = ViewBindings.findChildViewById(id, rootView);
                                                                    if (tvOpponentName != null) {
                                                                        id = R.id.tvTimerMessage;
                                                                        TextView tvTimerMessage = ViewBindings.findChildViewById(id, rootView);
                                                                        if (tvTimerMessage != null) {
                                                                            id = R.id.tvTitle;
                                                                            TextView tvTitle = ViewBindings.findChildViewById(id, rootView);
                                                                            if (tvTitle != null) {
                                                                                id = R.id.tvWinPrize;
                                                                                TextView tvWinPrize = ViewBindings.findChildViewById(id, rootView);
                                                                                // This is the final check; only when it passes does
                                                                                // bind return, and every earlier null jumps straight
                                                                                // to the throw.
                                                                                if (tvWinPrize != null) {
                                                                                    // The cast to CardView comes after all children were
                                                                                    // found, so a root of another class fails with
                                                                                    // ClassCastException instead of the missing-view
                                                                                    // message.
                                                                                    return new OpponentJoinedBinding((CardView) rootView,
                                                                                            btnOpenLudoKing, btnSetRoomCode, ivClose, ivOpponentAvatar,
                                                                                            onlineIndicator, pulseRing1, pulseRing2, sparkle1, sparkle2,
                                                                                            sparkle3, timerSection, tvCountdown, tvEntryFee,
                                                                                            tvInstruction, tvMessage, tvOpponentName, tvTimerMessage,
                                                                                            tvTitle, tvWinPrize);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Converts the failing numeric ID into its full resource name; an ID unknown to these
        // resources would throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // For a missing tvTimerMessage the message ends in ":id/tvTimerMessage".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
