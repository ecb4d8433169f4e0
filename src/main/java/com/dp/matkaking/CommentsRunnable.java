/*
 * Packages a comment-submission outcome as a Runnable: kind 0 reports the comment as posted, and
 * every other kind shows the failure message.
 */
package com.dp.matkaking;

// Runs a comments callback's UI update, selected by kind.
public final class CommentsRunnable implements Runnable {
    public final int kind;
    public final CommentSubmitCallback holder;

    public CommentsRunnable(CommentSubmitCallback holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: holder.onCommentPosted(); break;
            default: holder.showCommentFailure(); break;
        }
    }
}
