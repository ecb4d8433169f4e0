/*
 * Binds a list of PredictionComment objects to item_comment rows, one row per entry. The adapter
 * keeps the caller's list itself, so after the caller changes it the caller must notify the
 * adapter before rows refresh.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dp.matkaking.R;

import java.util.ArrayList;

/** Lists a prediction's comments: who wrote each, the text and when. */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {
    /**
     * Held by reference. getItemCount and onBindViewHolder read it live.
     */
    private final ArrayList<PredictionComment> comments;

    public CommentsAdapter(ArrayList<PredictionComment> comments) {
        this.comments = comments;
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against parent with attach false, so the row gets the parent's layout params
        // while RecyclerView stays in charge of attaching it.
        return new CommentViewHolder(ErrorLogger.inflate(parent, R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        // If the list shrinks without a notify call, a stale position makes this get throw
        // IndexOutOfBoundsException.
        PredictionComment comment = comments.get(position);
        holder.userName.setText(comment.getUserName());
        holder.comment.setText(comment.getComment());
        holder.createdAt.setText(comment.getCreatedAt());
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        final TextView userName, comment, createdAt;

        /**
         * Looks up each TextView once per holder, so binding a recycled row needs no further
         * findViewById calls.
         */
        CommentViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.tvCommentUser);
            comment = itemView.findViewById(R.id.tvCommentText);
            createdAt = itemView.findViewById(R.id.tvCommentTime);
        }
    }
}
