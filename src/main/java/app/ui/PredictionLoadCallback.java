/*
 * Settles the poll fetch that loadPollDetails started for one prediction and the holder bound to
 * it at the time. Both outcomes run on the UI thread of the adapter's Activity context and are
 * skipped if the context is not an Activity. A parsed poll is cached under the prediction id and
 * then drawn with bindPollOptions, which declines to draw if the holder now shows another row. A
 * failed fetch replaces the loading text with the error string and reapplies the card style.
 */
package app.ui;

import android.app.Activity;

import com.dp.matkaking.ApiService;
import com.dp.matkaking.R;

import org.json.JSONException;
import org.json.JSONObject;

class PredictionLoadCallback implements ApiService.ApiCallback {
    final PredictionAdapter adapter;
    final Prediction prediction;
    final PredictionAdapter.PredictionViewHolder holder;

    PredictionLoadCallback(PredictionAdapter adapter, Prediction prediction, PredictionAdapter.PredictionViewHolder holder) {
        this.adapter = adapter;
        this.prediction = prediction;
        this.holder = holder;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (!(adapter.context instanceof Activity)) return;
        ((Activity) adapter.context).runOnUiThread(() -> parsePollDetails(response, prediction, holder));
    }

    @Override
    public void onError(String errorMessage) {
        if (adapter.context instanceof Activity) {
            ((Activity) adapter.context).runOnUiThread(() -> showLoadError(holder, prediction));
        }
    }

    /**
     * Unlike the success path, no check is made here that the holder still shows this prediction
     * before the error text is written.
     */
    private void showLoadError(PredictionAdapter.PredictionViewHolder holder, Prediction prediction) {
        holder.pollQuestion.setText(adapter.context.getString(R.string.error));
        adapter.applyCardStyle(holder, prediction.isSelectedSession());
    }

    private void parsePollDetails(JSONObject response, Prediction prediction, PredictionAdapter.PredictionViewHolder holder) {
        try {
            // When the result is null the cache stays empty, so the loading text remains and the
            // next bind of this row fetches again.
            Poll poll = PollJsonParser.parseNonEmptyPoll(response);
            if (poll != null) {
                // The poll is cached before the guarded draw, so even if the holder was recycled,
                // the next bind of this id draws the cached poll.
                adapter.pollCache.put(prediction.getId(), poll);
                adapter.bindPollOptions(holder, prediction, poll);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
