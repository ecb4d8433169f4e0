/*
 * Handles the reply to a poll vote for one prediction id. On success it runs on the UI thread of
 * the adapter's Activity context. The response is parsed into a Poll and stored in pollCache under
 * that id, then the first row with that id gets notifyItemChanged so onBindViewHolder draws the
 * cached poll. On error a short toast shows the message. No holder is kept, so no recycled-view
 * check is needed.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import com.dp.matkaking.ApiService;

import org.json.JSONException;
import org.json.JSONObject;

class PollVoteCallback implements ApiService.ApiCallback {
    final PredictionAdapter adapter;
    /**
     * The id, not a position, keys the cache and locates the row, since positions may shift before
     * the reply arrives.
     */
    final int predictionId;

    PollVoteCallback(PredictionAdapter adapter, int predictionId) {
        this.adapter = adapter;
        this.predictionId = predictionId;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (!(adapter.context instanceof Activity)) return;
        ((Activity) adapter.context).runOnUiThread(() -> applyPollVoteResult(response, predictionId));
    }

    @Override
    public void onError(String errorMessage) {
        if (adapter.context instanceof Activity) {
            ((Activity) adapter.context).runOnUiThread(() -> showVoteError(errorMessage));
        }
    }

    private void showVoteError(String message) {
        Toast.makeText(adapter.context, message, Toast.LENGTH_SHORT).show();
    }

    private void applyPollVoteResult(JSONObject response, int predictionId) {
        try {
            final Poll updatedPoll = PollJsonParser.parsePoll(response);
            // A null parse result leaves both the cache and the list untouched.
            if (updatedPoll != null) {
                adapter.pollCache.put(predictionId, updatedPoll);
                int position = -1;
                for (int i = 0; i < adapter.items.size(); i++) {
                    if (adapter.items.get(i).getId() == predictionId) {
                        position = i;
                        break;
                    }
                }
                if (position >= 0) {
                    adapter.notifyItemChanged(position);
                }
            }
        } catch (JSONException e) {
            // A malformed reply is only logged and the previously drawn poll stays on screen.
            e.printStackTrace();
        }
    }
}
