/*
 * Connects the prediction card layout to a typed holder. inflate builds the card from its layout
 * resource and passes it to bind. bind checks every required child by id in a fixed order and
 * throws on the first missing one. The card argument is taken from the root itself rather than
 * found by lookup.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dp.matkaking.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;

/**
 * Implements ViewBinding so generic code can reach the card through getRoot.
 */
public final class PredictionItemBinding implements ViewBinding {
  /**
   * The inflated root; bind casts it to MaterialCardView before it is stored.
   */
  public final MaterialCardView rootView;

  /**
   * Private, so only bind creates instances, after all lookups succeeded.
   */
  private PredictionItemBinding(@NonNull MaterialCardView rootView, @NonNull ImageButton btnComment,
      @NonNull ImageButton btnLike, @NonNull MaterialCardView card,
      @NonNull ChipGroup chipGroupBiddings, @NonNull ChipGroup chipGroupSessions,
      @NonNull TextView chipMarket, @NonNull LinearLayout pollOptionsContainer,
      @NonNull LinearLayout pollSection, @NonNull TextView tvCommentsCount,
      @NonNull TextView tvContent, @NonNull TextView tvLikesCount, @NonNull TextView tvPollQuestion,
      @NonNull TextView tvPostDate, @NonNull TextView tvPredictedValue, @NonNull TextView tvTitle,
      @NonNull TextView tvTotalVotes, @NonNull TextView tvWinnerBadge,
      @NonNull TextView tvWinningDetails) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Returns the same object as getRoot, typed as MaterialCardView.
   */
  @NonNull
  public MaterialCardView getCardView() {
    return rootView;
  }

  /**
   * Convenience overload: no parent, and the view is not attached.
   */
  @NonNull
  public static PredictionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PredictionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that LayoutInflater returns the card rather than the parent, and
    // bind searches the right view. Passing the parent still yields matching layout params.
    View root = inflater.inflate(R.layout.item_prediction, parent, false);
    // A true flag needs a non-null parent, because the view is added by hand.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Performs seventeen id lookups in the order below, and the first null breaks out of the
   * labelled block. Example: if btnLike and tvTitle are both absent, only btnLike is reported,
   * because the later lookups never run.
   */
  @NonNull
  public static PredictionItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnComment;
      ImageButton btnComment = ViewBindings.findChildViewById(R.id.btnComment, rootView);
      if (btnComment == null) {
        break missingId;
      }

      id = R.id.btnLike;
      ImageButton btnLike = ViewBindings.findChildViewById(R.id.btnLike, rootView);
      if (btnLike == null) {
        break missingId;
      }

      // No lookup is needed because the card is the root, so id still holds btnLike's id here. A
      // ClassCastException from this cast is not turned into the missing-view message.
      MaterialCardView card = (MaterialCardView) rootView;

      id = R.id.chipGroupBiddings;
      ChipGroup chipGroupBiddings = ViewBindings.findChildViewById(R.id.chipGroupBiddings, rootView);
      if (chipGroupBiddings == null) {
        break missingId;
      }

      id = R.id.chipGroupSessions;
      ChipGroup chipGroupSessions = ViewBindings.findChildViewById(R.id.chipGroupSessions, rootView);
      if (chipGroupSessions == null) {
        break missingId;
      }

      id = R.id.chipMarket;
      TextView chipMarket = ViewBindings.findChildViewById(R.id.chipMarket, rootView);
      if (chipMarket == null) {
        break missingId;
      }

      id = R.id.pollOptionsContainer;
      LinearLayout pollOptionsContainer = ViewBindings.findChildViewById(R.id.pollOptionsContainer, rootView);
      if (pollOptionsContainer == null) {
        break missingId;
      }

      id = R.id.pollSection;
      LinearLayout pollSection = ViewBindings.findChildViewById(R.id.pollSection, rootView);
      if (pollSection == null) {
        break missingId;
      }

      id = R.id.tvCommentsCount;
      TextView tvCommentsCount = ViewBindings.findChildViewById(R.id.tvCommentsCount, rootView);
      if (tvCommentsCount == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(R.id.tvContent, rootView);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvLikesCount;
      TextView tvLikesCount = ViewBindings.findChildViewById(R.id.tvLikesCount, rootView);
      if (tvLikesCount == null) {
        break missingId;
      }

      id = R.id.tvPollQuestion;
      TextView tvPollQuestion = ViewBindings.findChildViewById(R.id.tvPollQuestion, rootView);
      if (tvPollQuestion == null) {
        break missingId;
      }

      id = R.id.tvPostDate;
      TextView tvPostDate = ViewBindings.findChildViewById(R.id.tvPostDate, rootView);
      if (tvPostDate == null) {
        break missingId;
      }

      id = R.id.tvPredictedValue;
      TextView tvPredictedValue = ViewBindings.findChildViewById(R.id.tvPredictedValue, rootView);
      if (tvPredictedValue == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(R.id.tvTitle, rootView);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTotalVotes;
      TextView tvTotalVotes = ViewBindings.findChildViewById(R.id.tvTotalVotes, rootView);
      if (tvTotalVotes == null) {
        break missingId;
      }

      id = R.id.tvWinnerBadge;
      TextView tvWinnerBadge = ViewBindings.findChildViewById(R.id.tvWinnerBadge, rootView);
      if (tvWinnerBadge == null) {
        break missingId;
      }

      id = R.id.tvWinningDetails;
      TextView tvWinningDetails = ViewBindings.findChildViewById(R.id.tvWinningDetails, rootView);
      if (tvWinningDetails == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned views.
      return new PredictionItemBinding((MaterialCardView) rootView, btnComment, btnLike, card,
          chipGroupBiddings, chipGroupSessions, chipMarket, pollOptionsContainer, pollSection,
          tvCommentsCount, tvContent, tvLikesCount, tvPollQuestion, tvPostDate, tvPredictedValue,
          tvTitle, tvTotalVotes, tvWinnerBadge, tvWinningDetails);
    }
    // Only breaks reach this line, so id is always the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
