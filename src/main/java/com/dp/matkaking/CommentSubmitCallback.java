/*
 * Handles the server reply to a comment posted from CommentsBottomSheet. Each branch switches to
 * the UI thread and does nothing once the sheet has no activity. On success it clears the input,
 * reloads the list, shows a toast and sends a fragment result under RESULT_KEY with the prediction
 * id and a comments_delta of 1. On error it only shows a failure toast.
 */
package com.dp.matkaking;

import android.os.Bundle;
import android.widget.Toast;

import org.json.JSONObject;

class CommentSubmitCallback implements ApiService.ApiCallback {
    /** The fragment-result key GuessingActivity listens on. */
    static final String RESULT_KEY = "comments";

    private final CommentsBottomSheet sheet;

    CommentSubmitCallback(CommentsBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (sheet.getActivity() == null) return;

        sheet.getActivity().runOnUiThread(
                this::onCommentPosted
        );
    }

    @Override
    public void onError(String error) {
        if (sheet.getActivity() == null) return;

        sheet.getActivity().runOnUiThread(
                this::showCommentFailure
        );
    }

    void showCommentFailure() {
        Toast.makeText(
                sheet.requireContext(),
                R.string.comment_failed,
                Toast.LENGTH_SHORT
        ).show();
    }

    void onCommentPosted() {
        sheet.commentInput.setText("");

        sheet.loadComments();

        Toast.makeText(
                sheet.requireContext(),
                R.string.comment_added,
                Toast.LENGTH_SHORT
        ).show();

        Bundle result = new Bundle();

        result.putInt(
                "prediction_id",
                sheet.predictionId
        );

        result.putInt(
                "comments_delta",
                1
        );

        // The result goes out through the parent fragment manager, so only a listener registered
        // there on RESULT_KEY receives it.
        sheet.getParentFragmentManager()
                .setFragmentResult(RESULT_KEY, result);
    }
}
