/*
 * Polls one match's details on the main looper and reports changes through a listener.
 * startPolling cancels any earlier poll and posts the first request at once; each answer schedules
 * the next request 5 s after it arrives, so requests never overlap. The pending call is the shared
 * state: a callback whose call is no longer pending is dropped, which is how stopPolling and
 * restarts silence late answers. compare keeps the previous match so that transitions fire once,
 * when a flag changes between two consecutive answers.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import com.dp.matkaking.ludotournament.data.local.LudoPrefsManager;
import com.dp.matkaking.ludotournament.data.models.LudoApiResponse;
import com.dp.matkaking.ludotournament.data.models.LudoMatch;

/**
 * Polls one match at once and then every 5 s, and tells the listener what changed since the last answer: the
 * opponent joined, the room code was set, the opponent submitted a result, the match completed,
 * went into conflict or was cancelled. Every answer is also given as onMatchUpdated.
 */
public class MatchPollingManager {
    private static final long INTERVAL_MS = 5000;

    /** What a poll found. */
    public interface Listener {
        void onMatchUpdated(LudoMatch match);

        void onOpponentJoined(LudoMatch match);

        void onOpponentSubmittedResult(LudoMatch match, boolean opponentClaimedWin);

        void onRoomCodeSet(LudoMatch match, String roomCode);

        void onMatchCompleted(LudoMatch match);

        void onMatchConflict(LudoMatch match);

        void onMatchCancelled(LudoMatch match);

        void onError(String error);
    }

    /**
     * Runs on the main looper, so polling and every listener callback happen on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    /**
     * -1 until startPolling sets a real id.
     */
    private int matchId = -1;
    /**
     * The previous answer; null means the next answer is treated as the first and only gets
     * onMatchUpdated.
     */
    private LudoMatch last;
    private ApiCall<LudoApiResponse<LudoMatch>> pending;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Sets pending before enqueueing, so the callbacks can check whether this call is
            // still the current one.
            pending = ApiClient.getApi().getMatchDetails(matchId);
            pending.enqueue(new ApiCallback<LudoApiResponse<LudoMatch>>() {
                @Override
                public void onResponse(ApiCall<LudoApiResponse<LudoMatch>> call, ApiResponse<LudoApiResponse<LudoMatch>> response) {
                    // Answers to a call that was cancelled or replaced are ignored, and they do
                    // not schedule another poll.
                    if (call != pending) return;
                    if (response.status.isSuccessful() && response.body != null && response.body.isSuccess() && response.body.getData() != null) {
                        compare(response.body.getData());
                    } else if (listener != null) {
                        // A server message is preferred; with no body the text is the status code,
                        // as in "HTTP 500".
                        listener.onError(response.body != null ? response.body.getMessage() : "HTTP " + response.status.code);
                    }
                    // The next poll is counted from this answer, not from the previous request, so
                    // slow responses stretch the cycle instead of stacking requests.
                    if (call == pending) handler.postDelayed(poll, INTERVAL_MS);
                }

                @Override
                public void onFailure(ApiCall<LudoApiResponse<LudoMatch>> call, Throwable t) {
                    if (call != pending) return;
                    if (listener != null) listener.onError(t.getMessage());
                    if (call == pending) handler.postDelayed(poll, INTERVAL_MS);
                }
            });
        }
    };

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Calling this again with the same id keeps last, so a restart does not treat the next answer
     * as the first. A new id clears it.
     */
    public void startPolling(int matchId) {
        stopPolling();
        if (this.matchId != matchId) last = null;
        this.matchId = matchId;
        handler.post(poll);
    }

    public void stopPolling() {
        handler.removeCallbacks(poll);
        // Clearing pending makes any callback still in flight fail its call != pending check.
        if (pending != null) pending.cancel();
        pending = null;
    }

    private void compare(LudoMatch match) {
        LudoMatch before = last;
        // last is updated even without a listener, so changes that happen while none is set are
        // not reported later.
        last = match;
        if (listener == null) return;
        listener.onMatchUpdated(match);
        if (before == null) return;
        LudoPrefsManager prefs = LudoPrefsManager.instance;
        // Without prefs the user id is -1; which player counts as the opponent then depends on how
        // isCreator treats -1.
        int me = prefs != null ? prefs.getLudoUserId() : -1;
        boolean creator = match.isCreator(me);
        if (!before.hasOpponent() && match.hasOpponent()) listener.onOpponentJoined(match);
        if (!before.hasRoomCode() && match.hasRoomCode()) listener.onRoomCodeSet(match, match.getRoomCode());
        // A creator watches the opponent's result, and anyone else watches the creator's. A result
        // that changes or appears fires onOpponentSubmittedResult, but not once the match is
        // completed; a value of 1 is read as a claimed win.
        Integer theirs = creator ? match.getOpponentResult() : match.getCreatorResult();
        Integer theirsBefore = creator ? before.getOpponentResult() : before.getCreatorResult();
        if (theirs != null && !theirs.equals(theirsBefore) && !match.isCompleted()) {
            listener.onOpponentSubmittedResult(match, theirs == 1);
        }
        // Completion is checked first, then conflict, then cancellation, so at most one of these
        // three fires for each answer.
        if (!before.isCompleted() && match.isCompleted()) listener.onMatchCompleted(match);
        else if (!before.isConflict() && match.isConflict()) listener.onMatchConflict(match);
        else if (!before.isCancelled() && match.isCancelled()) listener.onMatchCancelled(match);
    }
}
