/*
 * Applies a page of comments fetched for CommentsBottomSheet, switching to the UI thread and doing
 * nothing once the sheet has no activity. A successful reply replaces the contents of the sheet's
 * shared list, while an error shows its text as a toast. Both paths end by updating the empty
 * state.
 */
package com.dp.matkaking;

import app.ui.ResponseParser;
import app.ui.PredictionComment;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class CommentsLoadCallback implements ApiService.ApiCallback {

    private final CommentsBottomSheet sheet;

    CommentsLoadCallback(CommentsBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (sheet.getActivity() == null) return;

        sheet.getActivity().runOnUiThread(
                () -> applyComments(response)
        );
    }

    @Override
    public void onError(String error) {
        if (sheet.getActivity() == null) return;

        sheet.getActivity().runOnUiThread(
                () -> displayLoadError(error)
        );
    }

    void applyComments(
            JSONObject response) {

        try {
            ArrayList<PredictionComment> comments =
                    sheet.comments;

            // The list is cleared before the success check, so a reply whose success flag is false
            // leaves an empty list and the empty view showing.
            comments.clear();

            if (ResponseParser.isSuccess(response)) {

                List<PredictionComment> parsed =
                        ResponseParser.parseComments(response);

                // Oldest first, so the newest comment sits at the bottom
                Collections.reverse(parsed);

                comments.addAll(parsed);
            }

            sheet.commentsAdapter.notifyDataSetChanged();

            if (!comments.isEmpty()
                    && sheet.commentsList != null) {

                // Scrolls to the last index, which holds the newest comment; with three comments
                // it goes to position 2.
                sheet.commentsList.scrollToPosition(
                        comments.size() - 1
                );
            }

            sheet.updateCommentsEmptyState();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void displayLoadError(String error) {
        Toast.makeText(
                sheet.requireContext(),
                error,
                Toast.LENGTH_SHORT
        ).show();

        // The list is not cleared here, so any comments already shown stay visible.
        sheet.updateCommentsEmptyState();
    }
}
