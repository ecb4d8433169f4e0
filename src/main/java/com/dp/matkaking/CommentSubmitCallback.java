package com.dp.matkaking;

import android.os.Bundle;
import android.widget.Toast;

import org.json.JSONObject;

class CommentSubmitCallback implements ApiService.ApiCallback {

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

    private void showCommentFailure() {
        Toast.makeText(
                sheet.requireContext(),
                R.string.comment_failed,
                Toast.LENGTH_SHORT
        ).show();
    }

    private void onCommentPosted() {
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

        sheet.getParentFragmentManager()
                .i0(result);
    }
}
