/*
 * Settles an optimistic like toggle started by the adapter's toggleLike. It carries the
 * prediction, the view holder, that holder's position at click time, and the liked flag and count
 * from before the click. Both outcomes are posted to the UI thread of the adapter's Activity
 * context, and nothing runs if that context is not an Activity. Success applies the server's
 * values and failure restores the saved ones and shows the message. In both cases the prediction
 * id is cleared from the adapter's pendingLikes set, the button is re-enabled, and the row is
 * redrawn in place or refreshed by id.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import com.dp.matkaking.ApiService;

import org.json.JSONObject;

class LikeCallback implements ApiService.ApiCallback {
    final PredictionAdapter adapter;
    final Prediction prediction;
    final PredictionAdapter.PredictionViewHolder holder;
    final int position;
    /**
     * The liked flag and likes count from before the optimistic toggle; read only when rolling
     * back on error.
     */
    final boolean wasLiked;
    final int likeCount;

    LikeCallback(PredictionAdapter adapter, Prediction prediction, PredictionAdapter.PredictionViewHolder holder, int position, boolean wasLiked, int likeCount) {
        this.adapter = adapter;
        this.prediction = prediction;
        this.holder = holder;
        this.position = position;
        this.wasLiked = wasLiked;
        this.likeCount = likeCount;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // When the context is not an Activity nothing runs, including the pendingLikes removal.
        if (!(adapter.context instanceof Activity)) return;
        ((Activity) adapter.context).runOnUiThread(() -> applyLikeResult(prediction, response, holder, position));
    }

    @Override
    public void onError(String errorMessage) {
        if (!(adapter.context instanceof Activity)) return;
        ((Activity) adapter.context).runOnUiThread(() -> revertLike(prediction, wasLiked, likeCount, holder, position, errorMessage));
    }

    private void revertLike(Prediction prediction, boolean wasLiked, int likeCount, PredictionAdapter.PredictionViewHolder holder, int position, String errorMessage) {
        // Clearing the pending id lets a later bind or tap treat this prediction as idle again.
        adapter.pendingLikes.remove(prediction.getId());
        prediction.setLiked(wasLiked);
        prediction.setLikesCount(likeCount);
        holder.likeButton.setEnabled(true);
        holder.likeButton.setAlpha(1f);

        // The holder may have been recycled for another row while the request was in flight. It is
        // patched directly only if it still sits at the captured position and shows the same id.
        // For example, if it was captured at 3 and is now at 5, the list is searched for the id
        // and that index gets notifyItemChanged, or nothing happens if the id is gone.
        int currentPos = holder.getAdapterPosition();
        if (currentPos == position && currentPos >= 0 && currentPos < adapter.items.size() && adapter.items.get(currentPos).getId() == prediction.getId()) {
            adapter.updateLikeState(holder, prediction);
        } else {
            for (int i = 0; i < adapter.items.size(); i++) {
                if (adapter.items.get(i).getId() == prediction.getId()) {
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
        // The error text is shown even when the row is no longer on screen.
        Toast.makeText(adapter.context, errorMessage, Toast.LENGTH_SHORT).show();
    }

    private void applyLikeResult(Prediction prediction, JSONObject response, PredictionAdapter.PredictionViewHolder holder, int position) {
        adapter.pendingLikes.remove(prediction.getId());
        // Replaces the optimistic values with the response's liked flag and count; a reply without
        // a usable data block leaves the optimistic values in place.
        adapter.applyLikeResponse(response, prediction);
        holder.likeButton.setEnabled(true);
        holder.likeButton.setAlpha(1f);

        // Same recycling check as in revertLike, so a reused holder is never painted with another
        // prediction's like state.
        int currentPos = holder.getAdapterPosition();
        if (currentPos == position && currentPos >= 0 && currentPos < adapter.items.size() && adapter.items.get(currentPos).getId() == prediction.getId()) {
            adapter.updateLikeState(holder, prediction);
        } else {
            for (int i = 0; i < adapter.items.size(); i++) {
                if (adapter.items.get(i).getId() == prediction.getId()) {
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }
}
