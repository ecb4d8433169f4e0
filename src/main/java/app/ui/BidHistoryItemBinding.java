/*
 * Wires the bid-history list item layout to a typed holder. inflate builds the item view from its
 * layout resource and hands it to bind. bind finds each required child by id in a fixed order and
 * throws on the first one that is absent. The root card is held in the single field, and getRoot
 * and getCardView both return it.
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

/**
 * Implements RootBinding so callers can reach the inflated item view through getRoot without
 * knowing the concrete card type.
 */
public final class BidHistoryItemBinding implements RootBinding {
  /**
   * Root of the inflated item; bind casts the given view to CardView before storing it, so it is
   * never another view type.
   */
  public final CardView rootView;

  /**
   * Private, so instances come only from bind, which has already checked that every required child
   * exists.
   */
  private BidHistoryItemBinding(@NonNull CardView rootView, @NonNull TextView bidAmount,
      @NonNull TextView bidDateTime, @NonNull TextView bidDetailedAmount,
      @NonNull TextView bidGameType, @NonNull ImageView bidIcon, @NonNull TextView bidMarket,
      @NonNull TextView bidNumber, @NonNull TextView bidPlayedFor, @NonNull TextView bidResult,
      @NonNull TextView bidType, @NonNull TextView bidWinAmount, @NonNull TextView bidWinRatio,
      @NonNull ImageView expandArrow, @NonNull LinearLayout expandedDetails) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Same object as getRoot, typed as CardView for callers that need card-specific methods.
   */
  @NonNull
  public CardView getCardView() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and nothing is
   * attached.
   */
  @NonNull
  public static BidHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BidHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, because with true LayoutInflater returns the parent
    // rather than the item, and bind would search the wrong view. The parent is still passed so
    // the item's layout params are generated for it.
    View root = inflater.inflate(R.layout.item_bid_history, parent, false);
    // Attaching is done by hand after inflating, so a true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up fourteen children in the order below, and the first null ends the labelled block.
   * Example: if bid_icon is absent, id holds R.id.bid_icon when the break happens, so its resource
   * name goes into the exception. Any views listed after it are never looked up.
   */
  @NonNull
  public static BidHistoryItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bid_amount;
      TextView bidAmount = ViewBindings.findChildViewById(R.id.bid_amount, rootView);
      if (bidAmount == null) {
        break missingId;
      }

      id = R.id.bid_date_time;
      TextView bidDateTime = ViewBindings.findChildViewById(R.id.bid_date_time, rootView);
      if (bidDateTime == null) {
        break missingId;
      }

      id = R.id.bid_detailed_amount;
      TextView bidDetailedAmount = ViewBindings.findChildViewById(R.id.bid_detailed_amount, rootView);
      if (bidDetailedAmount == null) {
        break missingId;
      }

      id = R.id.bid_game_type;
      TextView bidGameType = ViewBindings.findChildViewById(R.id.bid_game_type, rootView);
      if (bidGameType == null) {
        break missingId;
      }

      id = R.id.bid_icon;
      ImageView bidIcon = ViewBindings.findChildViewById(R.id.bid_icon, rootView);
      if (bidIcon == null) {
        break missingId;
      }

      id = R.id.bid_market;
      TextView bidMarket = ViewBindings.findChildViewById(R.id.bid_market, rootView);
      if (bidMarket == null) {
        break missingId;
      }

      id = R.id.bid_number;
      TextView bidNumber = ViewBindings.findChildViewById(R.id.bid_number, rootView);
      if (bidNumber == null) {
        break missingId;
      }

      id = R.id.bid_played_for;
      TextView bidPlayedFor = ViewBindings.findChildViewById(R.id.bid_played_for, rootView);
      if (bidPlayedFor == null) {
        break missingId;
      }

      id = R.id.bid_result;
      TextView bidResult = ViewBindings.findChildViewById(R.id.bid_result, rootView);
      if (bidResult == null) {
        break missingId;
      }

      id = R.id.bid_type;
      TextView bidType = ViewBindings.findChildViewById(R.id.bid_type, rootView);
      if (bidType == null) {
        break missingId;
      }

      id = R.id.bid_win_amount;
      TextView bidWinAmount = ViewBindings.findChildViewById(R.id.bid_win_amount, rootView);
      if (bidWinAmount == null) {
        break missingId;
      }

      id = R.id.bid_win_ratio;
      TextView bidWinRatio = ViewBindings.findChildViewById(R.id.bid_win_ratio, rootView);
      if (bidWinRatio == null) {
        break missingId;
      }

      id = R.id.expand_arrow;
      ImageView expandArrow = ViewBindings.findChildViewById(R.id.expand_arrow, rootView);
      if (expandArrow == null) {
        break missingId;
      }

      id = R.id.expanded_details;
      LinearLayout expandedDetails = ViewBindings.findChildViewById(R.id.expanded_details, rootView);
      if (expandedDetails == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast throws ClassCastException if the root
      // is not a CardView.
      return new BidHistoryItemBinding((CardView) rootView, bidAmount, bidDateTime,
          bidDetailedAmount, bidGameType, bidIcon, bidMarket, bidNumber, bidPlayedFor, bidResult,
          bidType, bidWinAmount, bidWinRatio, expandArrow, expandedDetails);
    }
    // Only a break reaches this line, so id is always the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
