/*
 * Binds the activity_home layout to a typed object whose root is a DrawerLayout. The inflate
 * methods inflate that layout and pass the new tree to bind, and bind can also be given a tree
 * inflated elsewhere. bind looks up 53 ids one after another against the root and casts each
 * result to the type the layout has to use for it. It builds the binding only when every lookup
 * returns a view; the first null result ends the search and is reported, by the id held in i at
 * that moment, in a NullPointerException. The finished object gives out its root through getRoot
 * and getRootLayout.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dp.matkaking.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;

/**
 * Instances exist only through bind, because the constructor is private; RootBinding is satisfied
 * through getRoot.
 */
public final class ActivityHomeBinding implements RootBinding {
    /**
     * Holds the same DrawerLayout that bind received as its argument, and can be read directly as
     * well as through both getters.
     */
    public final DrawerLayout rootView;

    private ActivityHomeBinding(@NonNull DrawerLayout drawerLayout,
                                @NonNull LinearLayout linearLayout,
                                @NonNull AppBarLayout appBarLayout,
                                @NonNull TextView textView,
                                @NonNull ImageView imageView,
                                @NonNull FrameLayout frameLayout,
                                @NonNull BottomNavigationBinding bottomNavigation,
                                @NonNull LinearLayout linearLayout2,
                                @NonNull MaterialCardView materialCardView,
                                @NonNull LinearLayout linearLayout3,
                                @NonNull LinearLayout linearLayout4,
                                @NonNull LinearLayout linearLayout5,
                                @NonNull MaterialCardView materialCardView2,
                                @NonNull MaterialCardView materialCardView3,
                                @NonNull MaterialCardView materialCardView4,
                                @NonNull LinearLayout linearLayout6,
                                @NonNull LinearLayout linearLayout7,
                                @NonNull CardView cardView,
                                @NonNull LinearLayout linearLayout8,
                                @NonNull LinearLayout linearLayout9,
                                @NonNull DrawerLayout drawerLayout2,
                                @NonNull LinearLayout linearLayout10,
                                @NonNull ImageButton imageButton,
                                @NonNull CardView cardView2,
                                @NonNull RecyclerView recyclerView,
                                @NonNull View view,
                                @NonNull NestedScrollView nestedScrollView,
                                @NonNull LinearLayout linearLayout11,
                                @NonNull RecyclerView recyclerView2,
                                @NonNull RecyclerView recyclerView3,
                                @NonNull FrameLayout frameLayout2,
                                @NonNull LinearLayout linearLayout12,
                                @NonNull View view2,
                                @NonNull View view3,
                                @NonNull View view4,
                                @NonNull NavigationView navigationView,
                                @NonNull ImageView imageView2,
                                @NonNull LinearLayout linearLayout13,
                                @NonNull TextView textView2,
                                @NonNull FrameLayout frameLayout3,
                                @NonNull CardView cardView3,
                                @NonNull LinearLayout linearLayout14,
                                @NonNull LinearLayout linearLayout15,
                                @NonNull LinearLayout linearLayout16,
                                @NonNull LinearLayout linearLayout17,
                                @NonNull View view5,
                                @NonNull LinearLayout linearLayout18,
                                @NonNull CardView cardView4,
                                @NonNull TextView textView3,
                                @NonNull LinearLayout linearLayout19,
                                @NonNull MaterialCardView materialCardView5,
                                @NonNull TextView textView4,
                                @NonNull TextView textView5,
                                @NonNull TextView textView6,
                                @NonNull TextView textView7) {
        this.rootView = drawerLayout;
    }

    /**
     * Takes the root of an already inflated activity_home tree, and that root must itself be a
     * DrawerLayout. Returns a new binding on success and never returns null. An absent id raises
     * NullPointerException, and a view of the wrong type raises ClassCastException at its cast.
     * Nothing is cached, so each call repeats all 53 lookups.
     */
    @NonNull
    public static ActivityHomeBinding bind(@NonNull View view) {
        // Six views are kept untyped: bottom_navigation, live_pulse_dot, the three menu_line views
        // and shimmer_view. They are declared up front because they are assigned inside the if
        // conditions further down rather than in statements of their own.
        View findViewById, findViewById2, findViewById3, findViewById4, findViewById5, findViewById6;
        // i always holds the id of the lookup in progress. It is overwritten just before each
        // lookup and is read only by the throw at the end, so after any failed check it still
        // names the view that was not found.
        int i = R.id.action_buttons_container;
        // A lookup that returns null skips every nested block and falls through to the throw. A
        // view that exists but is not a LinearLayout or a subclass of it fails the cast with
        // ClassCastException, before the null check is ever reached.
        LinearLayout linearLayout = (LinearLayout) ChildViews.findChildViewById(i, view);
        if (linearLayout != null) {
            i = R.id.app_bar_layout;
            // The ids are checked in alphabetical order of their names, so a layout lacking
            // several of them is reported by the first such name only. For example, with both
            // app_bar_layout and top_bar absent, the message names app_bar_layout, and top_bar is
            // never looked up.
            AppBarLayout appBarLayout = (AppBarLayout) ChildViews.findChildViewById(i, view);
            if (appBarLayout != null) {
                i = R.id.app_name_text;
                TextView textView = (TextView) ChildViews.findChildViewById(i, view);
                if (textView != null) {
                    i = R.id.bell_notifications_button;
                    // The ImageView cast also accepts subclasses such as ImageButton, so either
                    // type satisfies this id.
                    ImageView imageView = (ImageView) ChildViews.findChildViewById(i, view);
                    if (imageView != null) {
                        i = R.id.bell_notifications_container;
                        FrameLayout frameLayout = (FrameLayout) ChildViews.findChildViewById(i, view);
                        // Short-circuit evaluation keeps i correct here. If
                        // bell_notifications_container is absent, frameLayout is null and the
                        // right side never runs, so i is not moved to bottom_navigation and the
                        // message names bell_notifications_container. Only when the container
                        // exists is i switched and the bottom navigation view looked up.
                        if (frameLayout != null && (findViewById = ChildViews.findChildViewById((i = R.id.bottom_navigation), view)) != null) {
                            // The found view goes to the nested binding's own bind at once, before
                            // any later lookup. An exception from that call therefore escapes from
                            // here, and the remaining ids are not checked.
                            BottomNavigationBinding bottomNavigation = BottomNavigationBinding.bind(findViewById);
                            i = R.id.btn_admin_whatsapp;
                            LinearLayout linearLayout2 = (LinearLayout) ChildViews.findChildViewById(i, view);
                            if (linearLayout2 != null) {
                                i = R.id.btn_color_prediction;
                                // MaterialCardView extends CardView, not the other way round, so
                                // this id has to be a MaterialCardView in the layout; a plain
                                // CardView here fails the cast.
                                MaterialCardView materialCardView = (MaterialCardView) ChildViews.findChildViewById(i, view);
                                if (materialCardView != null) {
                                    i = R.id.btn_deposit;
                                    LinearLayout linearLayout3 = (LinearLayout) ChildViews.findChildViewById(i, view);
                                    if (linearLayout3 != null) {
                                        i = R.id.btn_home_guessing;
                                        LinearLayout linearLayout4 = (LinearLayout) ChildViews.findChildViewById(i, view);
                                        if (linearLayout4 != null) {
                                            i = R.id.btn_live_chat;
                                            LinearLayout linearLayout5 = (LinearLayout) ChildViews.findChildViewById(i, view);
                                            if (linearLayout5 != null) {
                                                i = R.id.btn_ludo_king;
                                                MaterialCardView materialCardView2 = (MaterialCardView) ChildViews.findChildViewById(i, view);
                                                if (materialCardView2 != null) {
                                                    i = R.id.btn_main_jackpot;
                                                    MaterialCardView materialCardView3 = (MaterialCardView) ChildViews.findChildViewById(i, view);
                                                    if (materialCardView3 != null) {
                                                        i = R.id.btn_main_starline;
                                                        MaterialCardView materialCardView4 = (MaterialCardView) ChildViews.findChildViewById(i, view);
                                                        if (materialCardView4 != null) {
                                                            i = R.id.btn_raw_data;
                                                            LinearLayout linearLayout6 = (LinearLayout) ChildViews.findChildViewById(i, view);
                                                            if (linearLayout6 != null) {
                                                                i = R.id.btn_referral_stats;
                                                                LinearLayout linearLayout7 = (LinearLayout) ChildViews.findChildViewById(i, view);
                                                                if (linearLayout7 != null) {
                                                                    i = R.id.btn_telegram;
                                                                    // Typed as CardView rather than MaterialCardView, so
                                                                    // either a plain CardView or a MaterialCardView
                                                                    // satisfies this cast.
                                                                    CardView cardView = (CardView) ChildViews.findChildViewById(i, view);
                                                                    if (cardView != null) {
                                                                        i = R.id.btn_withdrawal;
                                                                        LinearLayout linearLayout8 = (LinearLayout) ChildViews.findChildViewById(i, view);
                                                                        if (linearLayout8 != null) {
                                                                            i = R.id.dots_indicator;
                                                                            LinearLayout linearLayout9 = (LinearLayout) ChildViews.findChildViewById(i, view);
                                                                            if (linearLayout9 != null) {
                                                                                // The root cast sits in the middle of the chain,
                                                                                // after dots_indicator is found. A root that is not
                                                                                // a DrawerLayout therefore shows up as
                                                                                // ClassCastException only when the first 19 lookups
                                                                                // succeed. If one of those is absent, the
                                                                                // NullPointerException for that id is thrown first.
                                                                                DrawerLayout drawerLayout = (DrawerLayout) view;
                                                                                i = R.id.fixed_markets_header;
                                                                                LinearLayout linearLayout10 = (LinearLayout) ChildViews.findChildViewById(i, view);
                                                                                if (linearLayout10 != null) {
                                                                                    i = R.id.go_to_top_button;
                                                                                    // ImageButton is narrower than ImageView, so a plain
                                                                                    // ImageView with this id fails the cast, even though
                                                                                    // the bell button's ImageView cast accepts either.
                                                                                    ImageButton imageButton = (ImageButton) ChildViews.findChildViewById(i, view);
                                                                                    if (imageButton != null) {
                                                                                        i = R.id.image_slider_container;
                                                                                        CardView cardView2 = (CardView) ChildViews.findChildViewById(i, view);
                                                                                        if (cardView2 != null) {
                                                                                            i = R.id.image_slider_recycler;
                                                                                            RecyclerView recyclerView = (RecyclerView) ChildViews.findChildViewById(i, view);
                                                                                            // live_pulse_dot is only checked for presence, and
                                                                                            // since it is never cast, any view type passes. The
                                                                                            // assignment to i again sits after the &&, so a null
                                                                                            // recyclerView leaves i on image_slider_recycler.
                                                                                            if (recyclerView != null && (findViewById2 = ChildViews.findChildViewById((i = R.id.live_pulse_dot), view)) != null) {
                                                                                                i = R.id.main_content_scroll;
                                                                                                // NestedScrollView and ScrollView are unrelated
                                                                                                // classes, so a plain ScrollView with this id fails
                                                                                                // the cast.
                                                                                                NestedScrollView nestedScrollView = (NestedScrollView) ChildViews.findChildViewById(i, view);
                                                                                                if (nestedScrollView != null) {
                                                                                                    i = R.id.main_starline_jackpot_container;
                                                                                                    LinearLayout linearLayout11 = (LinearLayout) ChildViews.findChildViewById(i, view);
                                                                                                    if (linearLayout11 != null) {
                                                                                                        i = R.id.market_results_recycler;
                                                                                                        // market_results_recycler and markets_recycler_view
                                                                                                        // must both exist as separate RecyclerViews,
                                                                                                        // alongside image_slider_recycler. In alphabetical
                                                                                                        // order the results one comes first, so it is the
                                                                                                        // one reported when both are absent.
                                                                                                        RecyclerView recyclerView2 = (RecyclerView) ChildViews.findChildViewById(i, view);
                                                                                                        if (recyclerView2 != null) {
                                                                                                            i = R.id.markets_recycler_view;
                                                                                                            RecyclerView recyclerView3 = (RecyclerView) ChildViews.findChildViewById(i, view);
                                                                                                            if (recyclerView3 != null) {
                                                                                                                i = R.id.menu_button;
                                                                                                                // menu_button is typed FrameLayout and
                                                                                                                // menu_icon_container LinearLayout. The menu_line
                                                                                                                // views checked next are looked up against the root
                                                                                                                // like every other id, so only their presence is
                                                                                                                // checked, not that they sit inside either
                                                                                                                // container.
                                                                                                                FrameLayout frameLayout2 = (FrameLayout) ChildViews.findChildViewById(i, view);
                                                                                                                if (frameLayout2 != null) {
                                                                                                                    i = R.id.menu_icon_container;
                                                                                                                    LinearLayout linearLayout12 = (LinearLayout) ChildViews.findChildViewById(i, view);
                                                                                                                    // The three menu lines are chained in one condition,
                                                                                                                    // and each assignment to i runs only after the
                                                                                                                    // previous lookup has returned a view. With
                                                                                                                    // menu_line_2 absent, i ends on menu_line_2,
                                                                                                                    // menu_line_3 is never looked up, and the message
                                                                                                                    // names menu_line_2. None of the three is cast, so
                                                                                                                    // any view type passes.
                                                                                                                    if (linearLayout12 != null && (findViewById3 = ChildViews.findChildViewById((i = R.id.menu_line_1), view)) != null && (findViewById4 = ChildViews.findChildViewById((i = R.id.menu_line_2), view)) != null && (findViewById5 = ChildViews.findChildViewById((i = R.id.menu_line_3), view)) != null) {
                                                                                                                        i = R.id.nav_view;
                                                                                                                        NavigationView navigationView = (NavigationView) ChildViews.findChildViewById(i, view);
                                                                                                                        if (navigationView != null) {
                                                                                                                            i = R.id.news_control_icon;
                                                                                                                            ImageView imageView2 = (ImageView) ChildViews.findChildViewById(i, view);
                                                                                                                            if (imageView2 != null) {
                                                                                                                                i = R.id.news_marquee_container;
                                                                                                                                LinearLayout linearLayout13 = (LinearLayout) ChildViews.findChildViewById(i, view);
                                                                                                                                if (linearLayout13 != null) {
                                                                                                                                    i = R.id.news_marquee_text;
                                                                                                                                    TextView textView2 = (TextView) ChildViews.findChildViewById(i, view);
                                                                                                                                    if (textView2 != null) {
                                                                                                                                        i = R.id.referral_promo_container;
                                                                                                                                        FrameLayout frameLayout3 = (FrameLayout) ChildViews.findChildViewById(i, view);
                                                                                                                                        if (frameLayout3 != null) {
                                                                                                                                            i = R.id.refresh_button;
                                                                                                                                            // Ids that start with btn_ or end in _button resolve
                                                                                                                                            // to different types here: LinearLayout,
                                                                                                                                            // MaterialCardView, CardView, FrameLayout, ImageView
                                                                                                                                            // or ImageButton. The cast in each lookup, not the
                                                                                                                                            // name, says what the layout must use.
                                                                                                                                            CardView cardView3 = (CardView) ChildViews.findChildViewById(i, view);
                                                                                                                                            if (cardView3 != null) {
                                                                                                                                                i = R.id.row_color_ludo;
                                                                                                                                                LinearLayout linearLayout14 = (LinearLayout) ChildViews.findChildViewById(i, view);
                                                                                                                                                if (linearLayout14 != null) {
                                                                                                                                                    i = R.id.row_starline_delhi;
                                                                                                                                                    LinearLayout linearLayout15 = (LinearLayout) ChildViews.findChildViewById(i, view);
                                                                                                                                                    if (linearLayout15 != null) {
                                                                                                                                                        i = R.id.shimmer_container;
                                                                                                                                                        // shimmer_container and shimmer_loading must be
                                                                                                                                                        // LinearLayouts, and shimmer_view, checked right
                                                                                                                                                        // after them, can be any view. Removing any of the
                                                                                                                                                        // three from the layout makes bind throw unless the
                                                                                                                                                        // matching lookup is removed here too.
                                                                                                                                                        LinearLayout linearLayout16 = (LinearLayout) ChildViews.findChildViewById(i, view);
                                                                                                                                                        if (linearLayout16 != null) {
                                                                                                                                                            i = R.id.shimmer_loading;
                                                                                                                                                            LinearLayout linearLayout17 = (LinearLayout) ChildViews.findChildViewById(i, view);
                                                                                                                                                            // The && order again keeps i on shimmer_loading when
                                                                                                                                                            // that container is absent, so shimmer_view is
                                                                                                                                                            // looked up only after it.
                                                                                                                                                            if (linearLayout17 != null && (findViewById6 = ChildViews.findChildViewById((i = R.id.shimmer_view), view)) != null) {
                                                                                                                                                                i = R.id.top_bar;
                                                                                                                                                                LinearLayout linearLayout18 = (LinearLayout) ChildViews.findChildViewById(i, view);
                                                                                                                                                                if (linearLayout18 != null) {
                                                                                                                                                                    i = R.id.wallet_amount_card;
                                                                                                                                                                    CardView cardView4 = (CardView) ChildViews.findChildViewById(i, view);
                                                                                                                                                                    if (cardView4 != null) {
                                                                                                                                                                        i = R.id.wallet_amount_text;
                                                                                                                                                                        TextView textView3 = (TextView) ChildViews.findChildViewById(i, view);
                                                                                                                                                                        if (textView3 != null) {
                                                                                                                                                                            i = R.id.whatsapp_button;
                                                                                                                                                                            LinearLayout linearLayout19 = (LinearLayout) ChildViews.findChildViewById(i, view);
                                                                                                                                                                            if (linearLayout19 != null) {
                                                                                                                                                                                i = R.id.winning_feed_bar_container;
                                                                                                                                                                                MaterialCardView materialCardView5 = (MaterialCardView) ChildViews.findChildViewById(i, view);
                                                                                                                                                                                if (materialCardView5 != null) {
                                                                                                                                                                                    i = R.id.winning_feed_dismiss;
                                                                                                                                                                                    // winning_feed_dismiss and winning_feed_see_all are
                                                                                                                                                                                    // typed as TextView. Button and EditText extend
                                                                                                                                                                                    // TextView, so either passes this cast, but an
                                                                                                                                                                                    // ImageView does not.
                                                                                                                                                                                    TextView textView4 = (TextView) ChildViews.findChildViewById(i, view);
                                                                                                                                                                                    if (textView4 != null) {
                                                                                                                                                                                        i = R.id.winning_feed_see_all;
                                                                                                                                                                                        TextView textView5 = (TextView) ChildViews.findChildViewById(i, view);
                                                                                                                                                                                        if (textView5 != null) {
                                                                                                                                                                                            i = R.id.winning_feed_text;
                                                                                                                                                                                            TextView textView6 = (TextView) ChildViews.findChildViewById(i, view);
                                                                                                                                                                                            if (textView6 != null) {
                                                                                                                                                                                                i = R.id.withdrawal_text;
                                                                                                                                                                                                TextView textView7 = (TextView) ChildViews.findChildViewById(i, view);
                                                                                                                                                                                                // withdrawal_text is the last of the 53 lookups.
                                                                                                                                                                                                // Reaching the return below means every id was found
                                                                                                                                                                                                // and every cast passed.
                                                                                                                                                                                                if (textView7 != null) {
                                                                                                                                                                                                    // The arguments must follow the constructor's
                                                                                                                                                                                                    // parameter order exactly. Nineteen of them are
                                                                                                                                                                                                    // LinearLayouts, seven are TextViews, and five each
                                                                                                                                                                                                    // are Views and MaterialCardViews, so swapping two
                                                                                                                                                                                                    // arguments of the same type still compiles.
                                                                                                                                                                                                    return new ActivityHomeBinding(drawerLayout, linearLayout, appBarLayout, textView, imageView, frameLayout, bottomNavigation, linearLayout2, materialCardView, linearLayout3, linearLayout4, linearLayout5, materialCardView2, materialCardView3, materialCardView4, linearLayout6, linearLayout7, cardView, linearLayout8, linearLayout9, drawerLayout, linearLayout10, imageButton, cardView2, recyclerView, findViewById2, nestedScrollView, linearLayout11, recyclerView2, recyclerView3, frameLayout2, linearLayout12, findViewById3, findViewById4, findViewById5, navigationView, imageView2, linearLayout13, textView2, frameLayout3, cardView3, linearLayout14, linearLayout15, linearLayout16, linearLayout17, findViewById6, linearLayout18, cardView4, textView3, linearLayout19, materialCardView5, textView4, textView5, textView6, textView7);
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
                }
            }
        }
        // This throw is reached from any failed null check, with i naming the id that failed.
        // getResourceName gives the full name in package:type/entry form, so with
        // wallet_amount_text absent the message ends in id/wallet_amount_text. Because the
        // exception type is NullPointerException, a caller that wants to handle an absent view has
        // to catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Inflates with no parent and without attaching. The root's own layout_ attributes are
     * therefore not turned into layout parameters, and the caller has to add getRoot() to a window
     * or container itself.
     */
    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * z asks for the new root to be added to viewGroup. When z is true, viewGroup must be non-null
     * or addView throws NullPointerException; when z is false, viewGroup may be null.
     */
    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater layoutInflater,
                                              @Nullable ViewGroup viewGroup,
                                              boolean z) {
        // With attachToRoot false, LayoutInflater returns the inflated root instead of the parent,
        // and the parent only supplies layout parameters. This is why attaching is done separately
        // below and bind always receives the activity_home root.
        View inflate = layoutInflater.inflate(R.layout.activity_home, viewGroup, false);
        if (z) {
            // The view is added before bind runs, so if bind throws, the view stays attached to
            // viewGroup.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Returns the same DrawerLayout as getRootLayout, typed only as View.
     */
    @NonNull
    @Override
    public View getRoot() {
        return getRootLayout();
    }

    /**
     * Gives callers the root as a DrawerLayout, so drawer methods can be called on it without a
     * cast.
     */
    @NonNull
    public DrawerLayout getRootLayout() {
        return this.rootView;
    }
}
