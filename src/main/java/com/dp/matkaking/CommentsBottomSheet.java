/*
 * Shows the comments for one prediction in a bottom sheet that opens fully expanded, with a list
 * above an input row. newInstance stores the prediction id in the arguments, onCreate reads it,
 * and onCreateView binds the views and requests the first page. Fetching and posting go through
 * ApiService using the AuthManager session token. CommentsLoadCallback and CommentSubmitCallback
 * handle the replies by reaching back into this fragment's public fields and package methods.
 */
package com.dp.matkaking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.ui.ErrorLogger;
import androidx.core.view.ViewCompat;
import app.ui.CommentsAdapter;
import app.ui.PredictionComment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class CommentsBottomSheet extends BottomSheetDialogFragment {

    private static final String ARG_PREDICTION_ID = "prediction_id";

    /**
     * Defaults to 0 when the arguments hold no id, and is public so CommentSubmitCallback can put
     * it in its fragment result.
     */
    public int predictionId;

    public RecyclerView commentsList;
    public TextView emptyView;
    public EditText commentInput;
    public ImageButton sendButton;
    public CommentsAdapter commentsAdapter;
    /**
     * The adapter holds this same list, so it must never be replaced, only cleared and refilled in
     * place by CommentsLoadCallback.
     */
    public final ArrayList<PredictionComment> comments = new ArrayList<>();

    public static CommentsBottomSheet newInstance(int predictionId) {
        CommentsBottomSheet fragment = new CommentsBottomSheet();
        Bundle args = new Bundle();
        args.putInt(ARG_PREDICTION_ID, predictionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetComments);
        if (getArguments() != null) {
            predictionId = getArguments().getInt(ARG_PREDICTION_ID, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bottom_sheet_comments, container, false);

        commentsList = root.findViewById(R.id.rvComments);
        emptyView = root.findViewById(R.id.tvNoComments);
        commentInput = root.findViewById(R.id.etComment);
        sendButton = root.findViewById(R.id.btnSend);

        commentsAdapter = new CommentsAdapter(comments);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        // Stacking from the end keeps a short list pinned to the bottom, next to the input row.
        layoutManager.setStackFromEnd(true);
        commentsList.setLayoutManager(layoutManager);
        commentsList.setAdapter(commentsAdapter);
        commentsList.setItemAnimator(null);

        sendButton.setOnClickListener(v -> submitComment());

        loadComments();

        View inputContainer = root.findViewById(R.id.layout_comment_input);

        float extraPaddingDp = 16f;
        // Converts 16 dp to pixels using the screen density; at density 2.0 this gives 32 px, and
        // the cast drops any fraction.
        int extraPadding =
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        extraPaddingDp,
                        getResources().getDisplayMetrics()
                );

        // Keep the input row above the system bars and the keyboard
        ViewCompat.setOnApplyWindowInsetsListener(inputContainer, (v, windowInsets) -> {
            int bottomInset =
                    windowInsets.getInsets(
                            15
                    ).bottom;
            // Padding is set from extraPadding on every insets pass rather than added to, so
            // repeated passes never accumulate; with a bottom inset of 300 px and 32 px extra, the
            // bottom padding becomes 332 px.
            v.setPadding(
                    extraPadding,
                    extraPadding,
                    extraPadding,
                    bottomInset + extraPadding
            );
            return windowInsets;
        });

        // Asks for an insets pass now, so the listener runs on first show and not only on the next
        // insets change.
        ViewCompat.requestApplyInsets(inputContainer);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();

            View bottomSheet = dialog.findViewById(
                    com.google.android.material.R.id.design_bottom_sheet
            );

            if (bottomSheet != null) {
                // Deferred with post, so the sheet's layout params and state change run after the
                // dialog's current setup instead of inside onStart.
                bottomSheet.post(() ->
                        prepareSheetLayout(bottomSheet)
                );
            }
        }
    }

    /**
     * Makes the sheet fill the parent height and opens it expanded; because the collapsed state is
     * skipped, dragging down dismisses the sheet instead of stopping at a peek height.
     */
    private static void prepareSheetLayout(
            View bottomSheet) {

        ViewGroup.LayoutParams params =
                bottomSheet.getLayoutParams();

        if (params != null) {
            params.height =
                    ViewGroup.LayoutParams.MATCH_PARENT;

            bottomSheet.setLayoutParams(params);
        }

        BottomSheetBehavior<View> behavior =
                BottomSheetBehavior.from(
                        bottomSheet
                );

        behavior.setSkipCollapsed(
                true
        );

        behavior.setState(
                BottomSheetBehavior.STATE_EXPANDED
        );
    }

    /**
     * Requests page 1 of comments for predictionId; with no session token it returns silently and
     * the list keeps whatever it showed. requireContext throws if the fragment is no longer
     * attached.
     */
    void loadComments() {
        AuthManager authManager = AuthManager.getInstance(requireContext());
        String token = authManager.getSessionToken();
        if (token == null || token.isEmpty()) return;

        ApiService.getInstance(requireContext())
                .getComments(token, predictionId, 1, new CommentsLoadCallback(this));
    }

    /**
     * Blank input does nothing. Otherwise the keyboard is hidden before the token check, so
     * without a token the keyboard closes but the text stays and nothing is sent.
     */
    private void submitComment() {
        String text =
                commentInput.getText() != null
                        ? ErrorLogger.textOf(commentInput)
                        : "";

        if (text.isEmpty()) return;

        hideKeyboard();

        AuthManager authManager =
                AuthManager.getInstance(
                        requireContext()
                );

        String token =
                authManager.getSessionToken();

        if (token == null || token.isEmpty()) {
            return;
        }

        // The input is cleared only by CommentSubmitCallback on success, so a failed post leaves
        // the text in place for another try.
        ApiService.getInstance(
                        requireContext()
                )
                .addComment(
                        token,
                        predictionId,
                        text,
                        new CommentSubmitCallback(this)
                );
    }

    private void hideKeyboard() {
        if (commentInput == null) return;
        commentInput.clearFocus();
        InputMethodManager imm = (InputMethodManager)
                requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
        }
    }

    /**
     * The null checks let this run before onCreateView has bound the views; an empty list shows
     * the empty view and hides the list, and the reverse otherwise.
     */
    void updateCommentsEmptyState() {
        boolean empty = comments.isEmpty();
        if (commentsList != null) {
            commentsList.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }
}
