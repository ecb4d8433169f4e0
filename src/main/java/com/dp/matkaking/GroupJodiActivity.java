/*
 * Expands a two-digit jodi into its family for a close-only bid list. Each digit is paired with
 * itself and with its cut, and both orders of every pair are kept. BidListActivity supplies the
 * entry and submission flow through the overridden hooks. JodiBidCallback returns the server
 * result to the activity on the UI thread.
 */
package com.dp.matkaking;

import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

/** Family Jodi (Group): the entered jodi's family, each digit or its cut, both ways round (12: 12 17 62 67 21 26 71 76). */
public class GroupJodiActivity extends BidListActivity {

    @Override
    protected String[] numbersFor(String input, String second) {
        // Anything other than exactly two ASCII digits yields null. That guarantees the character
        // subtraction below always gives a value from 0 to 9.
        if (!input.matches("\\d\\d")) return null;
        int a = input.charAt(0) - '0', b = input.charAt(1) - '0';
        // LinkedHashSet keeps insertion order and drops repeats. Writing c for cut(1), input 11
        // gives 11, 1c, c1, cc: four numbers instead of eight.
        Set<String> family = new LinkedHashSet<>();
        for (int x : new int[]{a, cut(a)}) {
            for (int y : new int[]{b, cut(b)}) {
                // For each digit pair, xy goes in before yx, so the output order follows this loop
                // rather than numeric order.
                family.add("" + x + y);
                family.add("" + y + x);
            }
        }
        return family.toArray(new String[0]);
    }

    @Override
    protected int inputLength() {
        return 2;
    }

    @Override
    protected boolean closeOnly() {
        return true;
    }

    @Override
    protected String panelName() {
        return "Family Jodi";
    }

    @Override
    protected int bidItemKind() {
        return 7;
    }

    @Override
    protected ApiService.ApiCallback newCallback() {
        return new JodiBidCallback(this);
    }

    static class JodiBidCallback implements ApiService.ApiCallback {
        final GroupJodiActivity activity;

        JodiBidCallback(GroupJodiActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new ActivityCallbackRunnable2(11, this, response));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ActivityCallbackRunnable2(10, this, error));
        }

        static void handleSuccess(JodiBidCallback callback, JSONObject response) {
            callback.activity.onBetResponse(response);
        }

        static void handleError(JodiBidCallback callback, String error) {
            callback.activity.onBetError(error);
        }
    }
}
