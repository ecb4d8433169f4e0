/*
 * Loads deposit history for the deposit screen. onSuccess parses every entry into
 * DepositHistoryItem objects, keeps the first five in the activity's shared history list and
 * collects all of them in a separate list. It then posts that full list to the UI thread through
 * ApiCallbackRunnable. showHistory attaches a HistoryAdapter over the short list and passes the
 * full list to DepositActivity.updateHistory. Both outcomes hide the loading helper first.
 */
package com.dp.matkaking;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class DepositHistoryCallback implements ApiService.ApiCallback {
    private final DepositActivity activity;
    
    public DepositHistoryCallback(DepositActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json) {
        DepositActivity.getLoadingHelper(activity).hide();
        try {
            // org.json's optBoolean returns the given false when "success" is absent, so such a
            // response shows nothing.
            boolean success = json.optBoolean("success", false);
            if (success) {
                JSONArray dataArray = json.optJSONArray("data");
                // A missing "data" array leaves the existing history list untouched.
                if (dataArray != null) {
                    // The shared list is cleared before refilling so repeated loads do not append
                    // duplicates.
                    DepositActivity.getHistoryItems(activity).clear();
                    List<DepositActivity.DepositHistoryItem> allItems = new ArrayList<>();
                    
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject depositObj = dataArray.getJSONObject(i);
                        DepositActivity.DepositHistoryItem item = new DepositActivity.DepositHistoryItem();
                        item.date = depositObj.optString("date", "");
                        item.amount = depositObj.optDouble("amount", 0.0);
                        item.type = depositObj.optString("type", "");
                        item.remark = depositObj.optString("remark", "");
                        allItems.add(item);
                        
                        // Show only first 5 items
                        if (i < 5) {
                            DepositActivity.getHistoryItems(activity).add(item);
                        }
                    }
                    
                    activity.runOnUiThread(new ApiCallbackRunnable(this, allItems, 15));
                }
            }
        } catch (Exception e) {
            // An exception midway leaves the shared list partly filled and posts nothing to the
            // UI.
            Log.e("DepositActivity", "Error parsing deposit history", e);
        }
    }

    @Override
    public void onError(String error) {
        // Failure is only logged; the history shown earlier stays in place.
        DepositActivity.getLoadingHelper(activity).hide();
        Log.e("DepositActivity", "Failed to load deposit history: " + error);
    }
    
    void showHistory(List<DepositActivity.DepositHistoryItem> allItems) {
        // The new adapter wraps the shared five-item list, while allItems goes on to
        // updateHistory.
        DepositActivity.getHistoryRecycler(activity).setAdapter(activity.new HistoryAdapter(DepositActivity.getHistoryItems(activity)));
        
        DepositActivity.updateHistory(activity, allItems);
    }
}
