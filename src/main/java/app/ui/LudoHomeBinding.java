/*
 * Binds the views of the ludo_activity_home layout. inflate creates the layout, optionally adds it
 * to a parent, and hands the root to bind. bind looks up 22 required child views by ID in a fixed
 * order and builds the binding only if every one of them exists. The first ID that yields null
 * stops the chain, and its resource name goes into a NullPointerException. The resulting object
 * keeps the CoordinatorLayout root, which getRoot returns.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dp.matkaking.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.card.MaterialCardView;

/**
 * View binding for the ludo_activity_home layout.
 */
public final class LudoHomeBinding implements ViewBinding {

    /**
     * Set once in the constructor to the view bind received, the same object the caller inflated
     * or passed in.
     */
    public final CoordinatorLayout root;

    /**
     * Private, so instances come only from bind, which calls it after all 22 child lookups
     * returned non-null.
     */
    private LudoHomeBinding(@NonNull CoordinatorLayout root,
            @NonNull MaterialCardView announcementBox,
            @NonNull LinearLayout balanceContainer,
            @NonNull LinearLayout emptyView,
            @NonNull ImageView ivBack,
            @NonNull FrameLayout ivNotification,
            @NonNull LinearLayout navHistory,
            @NonNull LinearLayout navProfile,
            @NonNull LinearLayout navWallet,
            @NonNull ProgressBar progressBar,
            @NonNull LinearLayout recentWinningsSection,
            @NonNull LinearLayout runningMatchesSection,
            @NonNull RecyclerView rvGames,
            @NonNull RecyclerView rvRecentWinnings,
            @NonNull RecyclerView rvRunningMatches,
            @NonNull ShimmerFrameLayout shimmerGames,
            @NonNull SwipeRefreshLayout swipeRefresh,
            @NonNull LinearLayout toolbar,
            @NonNull TextView tvAnnouncement,
            @NonNull TextView tvHeaderStrip,
            @NonNull TextView tvMainBalance,
            @NonNull TextView tvMarquee,
            @NonNull TextView tvToolbarTitle) {
        this.root = root;
    }

    /**
     * The covariant return type gives callers the CoordinatorLayout without casting while still
     * fulfilling ViewBinding.
     */
    @Override @NonNull public CoordinatorLayout getRoot() { return root; }

    /**
     * Inflates with no parent and without attaching; with a null parent the inflater creates no
     * LayoutParams for the root, so whatever container later holds it must supply them.
     */
    @NonNull public static LudoHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull public static LudoHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToRoot) {
        // attachToRoot is always passed as false here. The parent is still used to build the
        // root's LayoutParams, and attaching is done explicitly below. This way bind receives the
        // layout's own root rather than the parent the inflater would otherwise return.
        View root = inflater.inflate(R.layout.ludo_activity_home, parent, false);
        // A true attachToRoot needs a non-null parent; with null, addView throws
        // NullPointerException.
        if (attachToRoot) {
            parent.addView(root);
        }
        // The view is already in the parent when bind runs, so if a required ID is missing, the
        // exception leaves the half-bound view attached.
        return bind(root);
    }

    /**
     * Each lookup runs only after the previous one succeeded, so later IDs are never searched once
     * one fails. The order here decides which ID the error names when several are missing.
     */
    @NonNull public static LudoHomeBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup and never after, so when the nested chain falls
        // through, it holds exactly the ID whose lookup returned null.
        int id = R.id.announcementBox;
        // A null here skips every nested block and reaches the throw with id still naming
        // announcementBox.
        MaterialCardView announcementBox = ViewBindings.findChildViewById(id, rootView);
        if (announcementBox != null) {
            id = R.id.balanceContainer;
            LinearLayout balanceContainer = ViewBindings.findChildViewById(id, rootView);
            if (balanceContainer != null) {
                id = R.id.emptyView;
                LinearLayout emptyView = ViewBindings.findChildViewById(id, rootView);
                if (emptyView != null) {
                    id = R.id.ivBack;
                    ImageView ivBack = ViewBindings.findChildViewById(id, rootView);
                    if (ivBack != null) {
                        id = R.id.ivNotification;
                        FrameLayout ivNotification = ViewBindings.findChildViewById(id, rootView);
                        if (ivNotification != null) {
                            id = R.id.navHistory;
                            // Example: if announcementBox through ivNotification exist but
                            // navHistory does not, execution leaves at this check and the error
                            // message names navHistory.
                            LinearLayout navHistory = ViewBindings.findChildViewById(id, rootView);
                            if (navHistory != null) {
                                id = R.id.navProfile;
                                LinearLayout navProfile = ViewBindings.findChildViewById(id, rootView);
                                if (navProfile != null) {
                                    id = R.id.navWallet;
                                    LinearLayout navWallet = ViewBindings.findChildViewById(id, rootView);
                                    // navHistory, navProfile and navWallet are three consecutive
                                    // required lookups; dropping any one from the layout makes the
                                    // whole bind fail, not just that view.
                                    if (navWallet != null) {
                                        id = R.id.progressBar;
                                        ProgressBar progressBar = ViewBindings.findChildViewById(id, rootView);
                                        if (progressBar != null) {
                                            id = R.id.recentWinningsSection;
                                            LinearLayout recentWinningsSection = ViewBindings.findChildViewById(id, rootView);
                                            if (recentWinningsSection != null) {
                                                id = R.id.runningMatchesSection;
                                                LinearLayout runningMatchesSection = ViewBindings.findChildViewById(id, rootView);
                                                if (runningMatchesSection != null) {
                                                    id = R.id.rvGames;
                                                    RecyclerView rvGames = ViewBindings.findChildViewById(id, rootView);
                                                    if (rvGames != null) {
                                                        id = R.id.rvRecentWinnings;
                                                        RecyclerView rvRecentWinnings = ViewBindings.findChildViewById(id, rootView);
                                                        if (rvRecentWinnings != null) {
                                                            id = R.id.rvRunningMatches;
                                                            RecyclerView rvRunningMatches = ViewBindings.findChildViewById(id, rootView);
                                                            if (rvRunningMatches != null) {
                                                                id = R.id.shimmerGames;
                                                                ShimmerFrameLayout shimmerGames = ViewBindings.findChildViewById(id, rootView);
                                                                if (shimmerGames != null) {
                                                                    id = R.id.swipeRefresh;
                                                                    SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(id, rootView);
                                                                    if (swipeRefresh != null) {
                                                                        id = R.id.toolbar;
                                                                        LinearLayout toolbar = ViewBindings.findChildViewById(id, rootView);
                                                                        if (toolbar != null) {
                                                                            id = R.id.tvAnnouncement;
                                                                            TextView tvAnnouncement = ViewBindings.findChildViewById(id, rootView);
                                                                            if (tvAnnouncement != null) {
                                                                                id = R.id.tvHeaderStrip;
                                                                                TextView tvHeaderStrip = ViewBindings.findChildViewById(id, rootView);
                                                                                if (tvHeaderStrip != null) {
                                                                                    id = R.id.tvMainBalance;
                                                                                    // tvMainBalance is among the five TextViews checked
                                                                                    // last, after every container, list and the progress
                                                                                    // bar.
                                                                                    TextView tvMainBalance = ViewBindings.findChildViewById(id, rootView);
                                                                                    if (tvMainBalance != null) {
                                                                                        id = R.id.tvMarquee;
                                                                                        TextView tvMarquee = ViewBindings.findChildViewById(id, rootView);
                                                                                        if (tvMarquee != null) {
                                                                                            id = R.id.tvToolbarTitle;
                                                                                            TextView tvToolbarTitle = ViewBindings.findChildViewById(id, rootView);
                                                                                            // This is the last of the 22 checks. Only this
                                                                                            // branch returns; every other path falls out of the
                                                                                            // nesting to the throw.
                                                                                            if (tvToolbarTitle != null) {
                                                                                                // rootView is cast only after all children were
                                                                                                // found, so a root that is not a CoordinatorLayout
                                                                                                // throws ClassCastException rather than the
                                                                                                // missing-view error.
                                                                                                return new LudoHomeBinding((CoordinatorLayout) rootView,
                                                                                                        announcementBox, balanceContainer, emptyView, ivBack,
                                                                                                        ivNotification, navHistory, navProfile, navWallet,
                                                                                                        progressBar, recentWinningsSection, runningMatchesSection,
                                                                                                        rvGames, rvRecentWinnings, rvRunningMatches, shimmerGames,
                                                                                                        swipeRefresh, toolbar, tvAnnouncement, tvHeaderStrip,
                                                                                                        tvMainBalance, tvMarquee, tvToolbarTitle);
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
                }
            }
        }
        // getResourceName turns the numeric ID into its full package:type/entry name for the
        // message; it throws Resources.NotFoundException if these resources don't know the ID.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is unchecked, so neither bind nor inflate declares it; for a
        // missing toolbar the message ends in ":id/toolbar".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
