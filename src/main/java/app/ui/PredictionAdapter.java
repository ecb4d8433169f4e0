/*
 * Binds a list of predictions to cards in a RecyclerView and starts the network actions triggered
 * from them. onBindViewHolder fills text, styling and chips from each Prediction and sends a
 * one-time view report. For poll items it draws from pollCache or requests the poll through
 * PredictionLoadCallback. Likes are applied optimistically in toggleLike, guarded by the shared
 * pendingLikes id set, and settled by LikeCallback. Votes go through PollVoteCallback, which
 * refreshes pollCache and rebinds the row. The callbacks reach into context, items, pollCache and
 * pendingLikes and call updateLikeState, applyLikeResponse and bindPollOptions, always after
 * posting to the UI thread.
 */
package app.ui;

import android.content.Context;
import android.text.Html;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dp.matkaking.ApiService;
import com.dp.matkaking.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PredictionAdapter extends RecyclerView.Adapter<PredictionAdapter.PredictionViewHolder> {

    public final Context context;
    /**
     * The caller's list is kept by reference and every position and id lookup goes through it, so
     * any change to it must be followed by the matching notify call.
     */
    public final List<Prediction> items;
    /**
     * When this is null or empty, likes are refused with a session-expired toast and view reports
     * are skipped. Poll loads and votes still pass it on unchanged.
     */
    public final String authToken;
    public CommentClickListener commentListener;
    /**
     * Parsed polls keyed by prediction id, written by PredictionLoadCallback and PollVoteCallback
     * and read during bind. Entries are never cleared here, so once cached a poll is drawn from
     * memory on every later bind of that id.
     */
    public final SparseArray<Poll> pollCache = new SparseArray<>();
    /**
     * Ids whose view has already been reported by prefetchPoll; entries are only ever added.
     */
    public final SparseBooleanArray loadedPolls = new SparseBooleanArray();
    /**
     * Ids with a like request in flight. It is a concurrent set, so add() acts as a single
     * check-and-claim step in toggleLike; LikeCallback removes the id when the request settles.
     */
    public final ConcurrentHashMap.KeySetView<Integer, Boolean> pendingLikes = ConcurrentHashMap.newKeySet();

    public interface CommentClickListener {
        void onCommentClick(Prediction prediction);
    }

    public PredictionAdapter(Context context, List<Prediction> items, String authToken) {
        this.context = context;
        this.items = items;
        this.authToken = authToken;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PredictionViewHolder holder, int position) {
        Prediction prediction = items.get(position);

        // Runs on every bind, but loadedPolls turns it into a no-op after the first bind of each
        // id.
        prefetchPoll(prediction.getId());

        holder.chipMarket.setText(prediction.getMarket());
        holder.title.setText(prediction.getTitle());
        String textContent = prediction.getContent();
        // Content wins when present. Whitespace-only content counts as empty, and the predicted
        // value is shown in its place.
        if (textContent != null && !textContent.trim().isEmpty()) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(textContent);
            holder.predictedValue.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.GONE);
            holder.predictedValue.setVisibility(View.VISIBLE);
            holder.predictedValue.setText(prediction.getPredictedValue());
        }
        holder.likesCount.setText(String.valueOf(prediction.getLikesCount()));
        holder.commentsCount.setText(String.valueOf(prediction.getCommentsCount()));
        holder.postDate.setText(formatPostDate(prediction.getCreatedAt(), prediction.getCreatedAtDisplay()));

        boolean isSelected = prediction.isSelectedSession();
        // Converts dp values to pixels. For example, a density of 2.0 turns the 4 dp stroke into 8
        // px and the 10 dp elevation into 20 px.
        float density = context.getResources().getDisplayMetrics().density;
        // Both branches set the same styled properties because holders are recycled; a property
        // set in only one branch would carry over to the next row bound to this card.
        if (isSelected) {
            holder.winnerBadge.setVisibility(View.VISIBLE);
            holder.card.setStrokeWidth((int) (4 * density));
            holder.card.setStrokeColor(ContextCompat.getColor(context, R.color.guessing_pass_stroke));
            holder.card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.guessing_pass_card_surface));
            holder.card.setCardElevation(10f * density);
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.guessing_pass_title));
            holder.content.setTextColor(ContextCompat.getColor(context, R.color.guessing_pass_body));
            holder.predictedValue.setTextColor(ContextCompat.getColor(context, R.color.guessing_pass_value));
        } else {
            holder.winnerBadge.setVisibility(View.GONE);
            holder.card.setStrokeWidth(0);
            holder.card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.card_background));
            holder.card.setCardElevation(4f * density);
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
            holder.content.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
            holder.predictedValue.setTextColor(ContextCompat.getColor(context, R.color.guessing_card_header_end));
        }

        if (prediction.getWinningDetails() != null && !prediction.getWinningDetails().isEmpty()) {
            holder.winningDetails.setVisibility(View.VISIBLE);
            // Winning details are parsed as HTML, so tags in the string render as formatting
            // rather than text.
            holder.winningDetails.setText(Html.fromHtml(prediction.getWinningDetails(), Html.FROM_HTML_MODE_LEGACY));
            if (isSelected) {
                holder.winningDetails.setBackgroundResource(R.drawable.bg_guessing_pass_winning_details);
                holder.winningDetails.setTextColor(ContextCompat.getColor(context, R.color.guessing_pass_detail_text));
            } else {
                holder.winningDetails.setBackgroundResource(R.drawable.bg_guessing_winning_details);
                holder.winningDetails.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
            }
        } else {
            holder.winningDetails.setVisibility(View.GONE);
        }

        updateLikeState(holder, prediction);
        // The disabled look is derived from pendingLikes rather than left on the view, because
        // this holder may last have shown a different row whose like was pending.
        boolean isLikePending = pendingLikes.contains(prediction.getId());
        holder.likeButton.setEnabled(!isLikePending);
        holder.likeButton.setAlpha(isLikePending ? 0.5f : 1f);
        // The listeners capture this bind's prediction and holder; the next bind replaces them.
        holder.likeButton.setOnClickListener(v -> onLikeClick(prediction, holder, v));
        holder.commentButton.setOnClickListener(v -> notifyCommentClick(prediction, v));

        holder.sessionChips.removeAllViews();
        // Session chips are de-duplicated by session type, keeping the first name for each type.
        // Type 0 gets the open colour and every other type the close colour; for example, types 0,
        // 1, 0 yield two chips.
        java.util.Set<Integer> addedSessions = new java.util.HashSet<>();
        for (SessionChip sc : prediction.getSessionChips()) {
            if (!addedSessions.contains(sc.getSessionType())) {
                addedSessions.add(sc.getSessionType());
                Chip chip = new Chip(context);
                chip.setText(sc.getSessionName());
                int height = (int) (24 * density);
                chip.setChipMinHeight(height);
                chip.setClickable(false);
                chip.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                if (sc.getSessionType() == 0) {
                    chip.setChipBackgroundColorResource(R.color.guessing_open);
                } else {
                    chip.setChipBackgroundColorResource(R.color.guessing_close);
                }
                holder.sessionChips.addView(chip);
            }
        }
        // Hidden when no chip was added, for example when the prediction has no session entries.
        holder.sessionChips.setVisibility(holder.sessionChips.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        // Bidding chips are not de-duplicated, so there is one per SessionChip entry, and this
        // group's visibility is never changed here.
        holder.biddingChips.removeAllViews();
        for (SessionChip sc : prediction.getSessionChips()) {
            Chip chip = new Chip(context);
            chip.setText(sc.getBiddingName());
            int height = (int) (28 * density);
            chip.setChipMinHeight(height);
            chip.setTextSize(11f);
            chip.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
            chip.setChipBackgroundColorResource(R.color.poll_background);
            chip.setChipStrokeColorResource(R.color.divider_color);
            chip.setChipStrokeWidth((int) (1 * density));
            chip.setClickable(false);
            holder.biddingChips.addView(chip);
        }

        if (prediction.isPoll()) {
            holder.pollSection.setVisibility(View.VISIBLE);
            // A cached poll is drawn at once. Otherwise a placeholder is shown and a fetch starts,
            // and this repeats on each bind until a reply fills the cache.
            Poll cachedPoll = pollCache.get(prediction.getId());
            if (cachedPoll != null) {
                bindPollOptions(holder, prediction, cachedPoll);
            } else {
                holder.pollQuestion.setText(context.getString(R.string.loading));
                holder.pollOptionsContainer.removeAllViews();
                // The placeholder clears the question, options and total together, so a recycled
                // card never shows another prediction's poll while loading.
                holder.totalVotes.setText("");
                applyCardStyle(holder, prediction.isSelectedSession());
                loadPollDetails(prediction, holder);
            }
        } else {
            holder.pollSection.setVisibility(View.GONE);
        }
    }

    /**
     * Draws only the icon, tint and count from the model, which may hold optimistic values. The
     * button's enabled state and alpha are left to the callers.
     */
    void updateLikeState(PredictionViewHolder holder, Prediction prediction) {
        holder.likeButton.setImageResource(prediction.isLiked() ? R.drawable.ic_favorite_filled : R.drawable.ic_favorite_border);
        holder.likeButton.setColorFilter(prediction.isLiked()
                ? ContextCompat.getColor(context, R.color.guessing_like)
                : ContextCompat.getColor(context, R.color.gray_600));
        holder.likesCount.setText(String.valueOf(prediction.getLikesCount()));
    }

    /**
     * Rebuilds the option rows of one card from a Poll. It is also called from
     * PredictionLoadCallback after an asynchronous fetch, which is why it first checks that the
     * holder still shows this prediction.
     */
    void bindPollOptions(PredictionViewHolder holder, Prediction prediction, Poll poll) {
        // Returns early when the holder's index is past the end of the list or holds a different
        // id. NO_POSITION, such as a holder awaiting layout, is let through and drawn.
        int boundPosition = holder.getAdapterPosition();
        if (boundPosition != RecyclerView.NO_POSITION && (boundPosition >= items.size()
                || items.get(boundPosition).getId() != prediction.getId())) return;
        holder.pollQuestion.setText(poll.getQuestion());
        holder.totalVotes.setText(context.getString(R.string.poll_votes_count, poll.getTotalEngagements()));
        holder.pollOptionsContainer.removeAllViews();

        // Null means the user has not voted. The comparison below unboxes the value only after
        // that null check.
        Integer votedOptionId = poll.getVotedOptionId();
        float density = context.getResources().getDisplayMetrics().density;

        for (PollOption option : poll.getOptions()) {
            View optionView = LayoutInflater.from(context).inflate(R.layout.item_poll_option, holder.pollOptionsContainer, false);
            com.google.android.material.card.MaterialCardView card = (com.google.android.material.card.MaterialCardView) optionView;
            TextView tvText = optionView.findViewById(R.id.tvPollOptionText);
            TextView tvVotes = optionView.findViewById(R.id.tvPollOptionVotes);
            android.widget.ProgressBar bar = optionView.findViewById(R.id.pollOptionProgress);

            tvText.setText(option.getOptionText());
            tvVotes.setText(context.getString(R.string.poll_option_votes, option.getVotes(), option.getPercentage()));

            boolean isVoted = (votedOptionId != null && votedOptionId == option.getOptionId());
            if (isVoted) {
                card.setStrokeWidth((int) (1.5f * density));
                card.setStrokeColor(ContextCompat.getColor(context, R.color.poll_option_voted_stroke));
                card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.poll_option_voted_surface));
                bar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.poll_option_progress_voted));
                tvText.setTextColor(ContextCompat.getColor(context, R.color.poll_option_voted_label));
                tvVotes.setTextColor(ContextCompat.getColor(context, R.color.poll_option_voted_meta));
            } else {
                card.setStrokeWidth(0);
                card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.poll_option_row_surface));
                bar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.poll_option_progress));
                tvText.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
                tvVotes.setTextColor(ContextCompat.getColor(context, R.color.text_secondary));
            }

            // Progress uses a 0 to 100 scale. The int cast drops any fractional part of the
            // percentage, so 66.7 would draw as 66.
            bar.setMax(100);
            bar.setProgress((int) option.getPercentage());

            // Closed polls get rows that cannot be clicked and have no ripple foreground, while
            // open polls send a vote on tap. The rows are inflated fresh on each call, so no
            // listener survives from an earlier poll state.
            if (poll.isVotingClosed()) {
                optionView.setClickable(false);
                optionView.setFocusable(false);
                card.setForeground(null);
            } else {
                optionView.setOnClickListener(v -> submitOptionVote(prediction, option, holder, v));
            }
            holder.pollOptionsContainer.addView(optionView);
        }
        // Card colours are reapplied last so the poll section matches the card's selected state.
        applyCardStyle(holder, prediction.isSelectedSession());
    }

    /**
     * Turns the raw creation time into "Posted: " followed by a 12-hour Asia/Kolkata time. The
     * second argument is not read.
     */
    private String formatPostDate(String createdAtRaw, String createdAtDisplayRaw) {
        // A null or empty input yields an empty string, not a bare prefix.
        if (createdAtRaw == null || createdAtRaw.isEmpty()) return "";
        try {
            // Keeps only the 19-character form that ends at the seconds, so fractional seconds or
            // an offset after it are dropped before parsing.
            String normalized = createdAtRaw.length() >= 19 ? createdAtRaw.substring(0, 19) : createdAtRaw;
            SimpleDateFormat isoParser;
            // ISO timestamps are read as UTC, plain ones as IST.
            if (normalized.contains("T") || normalized.contains("Z")) {
                // After the cut, a Z or +00:00 can only remain in strings shorter than 19
                // characters; stripping them lets the pattern match.
                normalized = normalized.replace("Z", "").replace("+00:00", "");
                isoParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                isoParser.setTimeZone(TimeZone.getTimeZone("UTC"));
            } else {
                isoParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                isoParser.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            }
            SimpleDateFormat outFmt = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());
            outFmt.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            
            java.util.Date date = isoParser.parse(normalized);
            if (date != null) {
                return "Posted: " + outFmt.format(date);
            }
            return "";
        } catch (ParseException ignored) {}
        // Unparseable input falls back to the full, untruncated raw string after the prefix.
        return "Posted: " + createdAtRaw;
    }

    private void loadPollDetails(Prediction prediction, PredictionViewHolder holder) {
        // The callback keeps this holder; if it is recycled before the reply arrives, the poll is
        // only cached by id and not drawn onto the card it now shows.
        ApiService.getInstance(context).getPoll(authToken, prediction.getId(), new PredictionLoadCallback(this, prediction, holder));
    }

    private void submitOptionVote(Prediction prediction, PollOption option, PredictionViewHolder holder, View optionView) {
        submitPollVote(prediction.getId(), option.getOptionId(), holder);
    }

    private void submitPollVote(int predictionId, int optionId, PredictionViewHolder holder) {
        // Only the option id is sent. The prediction id travels in the callback so the reply
        // updates the right cache entry and row. Nothing is marked as voted locally before the
        // server replies.
        ApiService.getInstance(context).votePoll(authToken, optionId, new PollVoteCallback(this, predictionId));
    }

    private void onLikeClick(Prediction prediction, PredictionViewHolder holder, View v) {
        toggleLike(prediction, holder);
    }

    /**
     * A tap does nothing when no listener has been set.
     */
    private void notifyCommentClick(Prediction prediction, View v) {
        if (commentListener != null) {
            commentListener.onCommentClick(prediction);
        }
    }

    /**
     * Reads the fields from "data", else "result", else the top-level object if it has "liked" or
     * "user_has_liked". "liked" takes priority over "user_has_liked", and "total_likes" over
     * "likes_count". A missing field keeps the model's current optimistic value. For example,
     * {"result":{"liked":false,"likes_count":-1}} yields liked false and, after the clamp, a count
     * of 0.
     */
    void applyLikeResponse(JSONObject response, Prediction prediction) {
        try {
            if (response == null) return;
            JSONObject data = response.optJSONObject("data");
            if (data == null) data = response.optJSONObject("result");
            if (data == null && (response.has("liked") || response.has("user_has_liked"))) {
                data = response;
            }
            if (data == null) return;
            // getBoolean and getInt throw when a value can't be converted. The exception is caught
            // below before either setter runs, so the model keeps its optimistic values.
            boolean isLiked = data.has("liked") ? data.getBoolean("liked") : data.optBoolean("user_has_liked", prediction.isLiked());
            int serverCount = data.has("total_likes") ? data.getInt("total_likes") : data.optInt("likes_count", prediction.getLikesCount());
            prediction.setLiked(isLiked);
            prediction.setLikesCount(Math.max(0, serverCount));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The cast requires the layout's pollSection view to be a MaterialCardView; any other view
     * type throws ClassCastException.
     */
    void applyCardStyle(PredictionViewHolder holder, boolean isSelectedSession) {
        com.google.android.material.card.MaterialCardView card = (com.google.android.material.card.MaterialCardView) holder.pollSection;
        float density = context.getResources().getDisplayMetrics().density;
        if (isSelectedSession) {
            card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.guessing_pass_poll_surface));
            card.setStrokeColor(ContextCompat.getColor(context, R.color.guessing_pass_stroke));
            card.setStrokeWidth((int) (1.5f * density));
            holder.pollQuestion.setTextColor(ContextCompat.getColor(context, R.color.guessing_pass_poll_question));
            holder.totalVotes.setTextColor(ContextCompat.getColor(context, R.color.guessing_pass_poll_meta));
        } else {
            card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.poll_section_surface));
            card.setStrokeColor(ContextCompat.getColor(context, R.color.poll_section_stroke));
            card.setStrokeWidth((int) (1f * density));
            holder.pollQuestion.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
            holder.totalVotes.setTextColor(ContextCompat.getColor(context, R.color.text_secondary));
        }
    }

    /**
     * The model and button change before the request is sent. LikeCallback then confirms them with
     * the server's values or rolls them back.
     */
    private void toggleLike(Prediction prediction, PredictionViewHolder holder) {
        if (authToken == null || authToken.isEmpty()) {
            Toast.makeText(context, R.string.session_expired, Toast.LENGTH_SHORT).show();
            return;
        }
        int position = holder.getAdapterPosition();
        // Ignores taps on a holder with no position, and repeat taps: add() returns false while
        // the id is pending, so at most one like request per prediction is in flight.
        if (position == RecyclerView.NO_POSITION || !pendingLikes.add(prediction.getId())) return;

        final boolean previousLiked = prediction.isLiked();
        final int previousLikesCount = prediction.getLikesCount();

        prediction.setLiked(!previousLiked);
        // The count moves by one toward the new state and never drops below zero. For example,
        // unliking at 0 likes stays at 0 rather than -1.
        prediction.setLikesCount(Math.max(0, previousLikesCount + (!previousLiked ? 1 : -1)));
        updateLikeState(holder, prediction);

        // Greyed and disabled until LikeCallback clears the pending id; onBindViewHolder reapplies
        // this look if the row is rebound in the meantime.
        holder.likeButton.setEnabled(false);
        holder.likeButton.setAlpha(0.5f);

        // The captured position lets the callback tell whether this holder still shows the same
        // row when the reply arrives.
        ApiService.getInstance(context).toggleLike(authToken, prediction.getId(), new LikeCallback(this, prediction, holder, position, previousLiked, previousLikesCount));
    }

    // Reports each prediction to the server once; the response is ignored.
    private void prefetchPoll(int predictionId) {
        if (authToken == null || authToken.isEmpty() || loadedPolls.get(predictionId, false)) return;
        // The id is marked before the request is sent, so a failed report is not retried either.
        loadedPolls.put(predictionId, true);
        ApiService.getInstance(context).trackPredictionView(authToken, predictionId, new ApiService.ApiCallback() {
            @Override public void onSuccess(JSONObject response) {}
            @Override public void onError(String errorMessage) {}
        });
    }

    @NonNull
    @Override
    public PredictionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated without attaching it so RecyclerView can attach it. Its root must
        // be a MaterialCardView, because the holder casts it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_prediction, parent, false);
        return new PredictionViewHolder(view);
    }

    public void setCommentClickListener(CommentClickListener listener) {
        this.commentListener = listener;
    }

    /**
     * Looks up each child view once per inflated card, so binds reuse the references instead of
     * searching the view tree.
     */
    public static class PredictionViewHolder extends RecyclerView.ViewHolder {
        public final com.google.android.material.card.MaterialCardView card;
        public final TextView chipMarket, title, predictedValue, content, winningDetails, likesCount, commentsCount, postDate, winnerBadge;
        public final ImageButton likeButton, commentButton;
        public final ChipGroup sessionChips, biddingChips;
        public final View pollSection;
        public final TextView pollQuestion;
        public final LinearLayout pollOptionsContainer;
        public final TextView totalVotes;

        public PredictionViewHolder(View itemView) {
            super(itemView);
            card = (com.google.android.material.card.MaterialCardView) itemView;
            chipMarket = itemView.findViewById(R.id.chipMarket);
            title = itemView.findViewById(R.id.tvTitle);
            predictedValue = itemView.findViewById(R.id.tvPredictedValue);
            content = itemView.findViewById(R.id.tvContent);
            winningDetails = itemView.findViewById(R.id.tvWinningDetails);
            likesCount = itemView.findViewById(R.id.tvLikesCount);
            commentsCount = itemView.findViewById(R.id.tvCommentsCount);
            postDate = itemView.findViewById(R.id.tvPostDate);
            winnerBadge = itemView.findViewById(R.id.tvWinnerBadge);
            likeButton = itemView.findViewById(R.id.btnLike);
            commentButton = itemView.findViewById(R.id.btnComment);
            sessionChips = itemView.findViewById(R.id.chipGroupSessions);
            biddingChips = itemView.findViewById(R.id.chipGroupBiddings);
            pollSection = itemView.findViewById(R.id.pollSection);
            pollQuestion = itemView.findViewById(R.id.tvPollQuestion);
            pollOptionsContainer = itemView.findViewById(R.id.pollOptionsContainer);
            totalVotes = itemView.findViewById(R.id.tvTotalVotes);
        }
    }

}
