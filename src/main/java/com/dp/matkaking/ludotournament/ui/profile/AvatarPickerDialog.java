/*
 * Shows a dialog that fetches avatar file names from the API, lays them out in a four-column grid,
 * and sends the tapped one to the server as the user's new avatar. The host sets the listener, the
 * current image URL and the current avatar name before the view is created, because onViewCreated
 * reads them only once. If the fetch fails or returns an empty list, a generated list of twenty
 * names is used instead. The adapter shares the avatars list and selectedAvatar field with the
 * dialog. A tap moves the highlight and calls selectAvatar, and on server success the listener
 * gets the name and the dialog closes.
 */
package com.dp.matkaking.ludotournament.ui.profile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.ui.ApiCall;
import app.ui.ApiCallback;
import app.ui.ApiClient;
import app.ui.ApiResponse;
import app.ui.HttpResponseStatus;
import app.ui.LogHelper;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.models.LudoApiResponse;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AvatarPickerDialog extends DialogFragment {

    private static final String TAG = "AvatarPickerDialog";

    private RecyclerView rvAvatars;
    private ProgressBar progressBar;
    private LinearLayout loadingContainer;
    private LinearLayout emptyContainer;
    private LinearLayout selectedInfoContainer;
    private TextView tvEmpty;
    private TextView tvSelectedInfo;
    private ImageView ivCurrentAvatar;
    private ImageView ivClose;

    private AvatarAdapter adapter;
    /**
     * Shared with the adapter, which reads it by position. It is refilled in place with clear and
     * addAll, so the adapter always sees this same list object.
     */
    private List<String> avatars = new ArrayList<>();
    /**
     * Name of the highlighted avatar, compared with equals against each cell's name during
     * binding; null highlights nothing. A tap overwrites it before the server replies.
     */
    private String selectedAvatar;
    /**
     * Read only by loadCurrentAvatar during onViewCreated, so setting it after the view exists
     * changes nothing until the view is recreated.
     */
    private String currentAvatarUrl;
    /**
     * Receives the avatar name only when the server reports success, never on an error or network
     * failure.
     */
    private OnAvatarSelectedListener listener;

    public interface OnAvatarSelectedListener {
        void onAvatarSelected(String avatarName);
    }

    public void setOnAvatarSelectedListener(OnAvatarSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentAvatarUrl(String url) {
        this.currentAvatarUrl = url;
    }

    /**
     * Takes a bare avatar name, not a URL, because it is matched against the list entries.
     */
    public void setCurrentAvatar(String avatar) {
        this.selectedAvatar = avatar;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LudoDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ludo_dialog_avatar_picker, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Makes the dialog window full width with height following its content. The
            // transparent background lets the inflated layout's own background show instead of the
            // default window frame.
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: views must be found before the listener, preview and grid use them, and
        // the adapter must exist before loadAvatars so that an early response's
        // notifyDataSetChanged reaches it.
        initViews(view);
        setupListeners();
        loadCurrentAvatar();
        setupRecyclerView();
        loadAvatars();
    }

    private void initViews(View view) {
        rvAvatars = view.findViewById(R.id.rvAvatars);
        progressBar = view.findViewById(R.id.progressBar);
        loadingContainer = view.findViewById(R.id.loadingContainer);
        emptyContainer = view.findViewById(R.id.emptyContainer);
        selectedInfoContainer = view.findViewById(R.id.selectedInfoContainer);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        tvSelectedInfo = view.findViewById(R.id.tvSelectedInfo);
        ivCurrentAvatar = view.findViewById(R.id.ivCurrentAvatar);
        ivClose = view.findViewById(R.id.ivClose);
    }

    private void setupListeners() {
        if (ivClose != null) {
            ivClose.setOnClickListener(v -> dismiss());
        }
    }

    private void loadCurrentAvatar() {
        // isAdded is checked because getContext returns null once the fragment is detached, and
        // Glide.with needs a context.
        if (ivCurrentAvatar != null && currentAvatarUrl != null && !currentAvatarUrl.isEmpty() && isAdded()) {
            Glide.with(getContext())
                    .load(currentAvatarUrl)
                    .placeholder(R.drawable.ic_person)
                    .error(R.drawable.ic_person)
                    .circleCrop()
                    .into(ivCurrentAvatar);
        }
    }

    private void setupRecyclerView() {
        adapter = new AvatarAdapter();
        // Four cells per row, so the twenty default names fill five rows.
        rvAvatars.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvAvatars.setAdapter(adapter);
        rvAvatars.setNestedScrollingEnabled(false);
    }

    private void loadAvatars() {
        showLoading(true);
        Log.d(TAG, "Loading avatars from API...");

        // The reply can arrive after the dialog is gone. Each callback first checks isAdded and
        // drops the result, so views of a detached fragment are never touched.
        ApiClient.getInstance().getAvatars().enqueue(new ApiCallback<LudoApiResponse<List<String>>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<List<String>>> call,
                                   ApiResponse<LudoApiResponse<List<String>>> response) {
                if (!isAdded()) {
                    Log.w(TAG, "Fragment not attached, ignoring API response");
                    return;
                }

                // The spinner is hidden before branching, so the grid becomes visible whether real
                // or default names follow.
                showLoading(false);
                HttpResponseStatus status = response.status;
                LudoApiResponse<List<String>> body = response.body;

                Log.d(TAG, "API Response: " + status.statusText);

                // All three must hold: an HTTP success status, a parsed body and the body's own
                // success flag. For example, an HTTP 200 whose body says not successful still
                // falls back to the defaults.
                if (status.isSuccessful() && body != null && body.isSuccess()) {
                    List<String> result = body.getData();
                    LogHelper.logCount(new StringBuilder("Avatars received: "), result != null ? result.size() : 0, "AvatarPickerDialog");
                    // A successful reply with a null or empty list also falls back, so a completed
                    // fetch still leaves names in the grid.
                    if (result != null && !result.isEmpty()) {
                        avatars.clear();
                        avatars.addAll(result);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        Log.d(TAG, "Avatars loaded: " + avatars.size());
                    } else {
                        Log.d(TAG, "No avatars in response, loading defaults");
                        loadDefaultAvatars();
                    }
                } else {
                    Log.e(TAG, "API error, loading defaults. Response: ".concat(status.errorText));
                    loadDefaultAvatars();
                }
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<List<String>>> call, Throwable t) {
                if (!isAdded()) {
                    Log.w(TAG, "Fragment not attached, ignoring API failure");
                    return;
                }

                showLoading(false);
                LogHelper.logError(t, new StringBuilder("API failed: "), TAG);
                loadDefaultAvatars();
            }
        });
    }

    /**
     * Replaces the contents with avatar1.png through avatar20.png. The loop runs from 1 to 20
     * inclusive, giving twenty entries.
     */
    private void loadDefaultAvatars() {
        avatars.clear();
        for (int i = 1; i <= 20; i++) {
            avatars.add("avatar" + i + ".png");
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (avatars.isEmpty()) {
            showEmpty(true);
        }
    }

    /**
     * Loading views and grid are exclusive: true shows the spinner and hides the grid, false does
     * the reverse.
     */
    private void showLoading(boolean show) {
        if (loadingContainer != null) {
            loadingContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (rvAvatars != null) {
            rvAvatars.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    private void showEmpty(boolean show) {
        if (emptyContainer != null) {
            emptyContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Passing null text changes only the visibility and keeps whatever text was last shown.
     */
    private void showSelectedInfo(boolean show, String text) {
        if (selectedInfoContainer != null) {
            selectedInfoContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (tvSelectedInfo != null && text != null) {
            tvSelectedInfo.setText(text);
        }
    }

    /**
     * Sends the name as the single "avatar" entry of a map body. The grid highlight was already
     * moved by the tap and stays on the tapped cell whatever the outcome.
     */
    private void selectAvatar(String avatarName) {
        showSelectedInfo(true, "Updating avatar...");

        HashMap<String, String> request = new HashMap<>();
        request.put("avatar", avatarName);

        ApiClient.getInstance().updateAvatar(request).enqueue(new ApiCallback<LudoApiResponse<Void>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<Void>> call,
                                   ApiResponse<LudoApiResponse<Void>> response) {
                // With no attached fragment there is no UI work and no dismissal, but on full
                // success the listener is still told the new name so the host stays in step.
                if (!isAdded() || getContext() == null) {
                    Log.w(TAG, "Fragment not attached, notifying listener directly");
                    if (listener != null && response.status.isSuccessful()) {
                        LudoApiResponse<Void> body = response.body;
                        if (body != null && body.isSuccess()) {
                            listener.onAvatarSelected(avatarName);
                        }
                    }
                    return;
                }

                HttpResponseStatus status = response.status;
                LudoApiResponse<Void> body = response.body;

                if (status.isSuccessful() && body != null && body.isSuccess()) {
                    // Builds the same URL as each grid cell: the fixed avatar base path with the
                    // file name appended.
                    String avatarUrl = "https://cdn.example/assets/images/avatars/" + avatarName;
                    if (ivCurrentAvatar != null && isAdded()) {
                        Glide.with(getContext())
                                .load(avatarUrl)
                                .placeholder(R.drawable.ic_person)
                                .circleCrop()
                                .into(ivCurrentAvatar);
                    }

                    showSelectedInfo(true, "Avatar updated successfully!");

                    // The preview view serves only as a handler to post on. The 800 ms delay keeps
                    // the success text visible before the listener runs and the dialog closes.
                    if (ivCurrentAvatar != null) {
                        // Leave the confirmation visible briefly before closing
                        ivCurrentAvatar.postDelayed(() -> {
                            if (listener != null) {
                                listener.onAvatarSelected(avatarName);
                            }
                            // Checked again because the fragment can be detached during the delay.
                            // The state-loss variant is used because state may already have been
                            // saved by the time the post runs.
                            if (isAdded()) {
                                dismissAllowingStateLoss();
                            }
                        }, 800L);
                    } else {
                        // Without a view to post on, the listener is told and the dialog closes at
                        // once.
                        if (listener != null) {
                            listener.onAvatarSelected(avatarName);
                        }
                        if (isAdded()) {
                            dismissAllowingStateLoss();
                        }
                    }
                } else {
                    showSelectedInfo(false, null);
                    // Shows the server's message when a body exists, otherwise a fixed text.
                    String message = body != null ? body.getMessage() : "Failed to update avatar";
                    if (isAdded() && getContext() != null) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<Void>> call, Throwable t) {
                if (!isAdded() || getContext() == null) {
                    Log.e(TAG, "Fragment not attached, cannot show error");
                    return;
                }
                showSelectedInfo(false, null);
                Toast.makeText(getContext(), "Network error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Non-static inner class, so it reads the dialog's avatars and selectedAvatar directly and
     * calls selectAvatar on a tap.
     */
    public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder> {

        @NonNull
        @Override
        public AvatarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ludo_item_avatar, parent, false);
            return new AvatarViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AvatarViewHolder holder, int position) {
            String avatar = avatars.get(position);
            holder.bind(avatar);
        }

        @Override
        public int getItemCount() {
            return avatars.size();
        }

        public class AvatarViewHolder extends RecyclerView.ViewHolder {
            ImageView ivAvatar;
            View selectedBorder;
            View selectedBadge;
            MaterialCardView cardAvatar;

            public AvatarViewHolder(@NonNull View itemView) {
                super(itemView);
                ivAvatar = itemView.findViewById(R.id.ivAvatar);
                selectedBorder = itemView.findViewById(R.id.selectedBorder);
                selectedBadge = itemView.findViewById(R.id.selectedBadge);
                cardAvatar = itemView.findViewById(R.id.cardAvatar);
            }

            public void bind(String avatarName) {
                // Same base path as the preview URL in selectAvatar, so a cell and the preview
                // show the same image for a name.
                String avatarUrl = "https://cdn.example/assets/images/avatars/" + avatarName;

                Glide.with(itemView.getContext())
                        .load(avatarUrl)
                        .placeholder(R.drawable.ic_person)
                        .error(R.drawable.ic_person)
                        .circleCrop()
                        .into(ivAvatar);

                // A null selectedAvatar gives false here, so no cell is highlighted.
                boolean isSelected = avatarName.equals(selectedAvatar);

                if (selectedBorder != null) {
                    selectedBorder.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                }

                if (selectedBadge != null) {
                    selectedBadge.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                }

                if (cardAvatar != null) {
                    // Both branches set the stroke because recycled holders keep their previous
                    // values. Selected cells get an opaque stroke of width 2; others get a fully
                    // transparent one of width 0.
                    cardAvatar.setStrokeColor(isSelected ? 0xFF00E676 : 0x00000000);
                    cardAvatar.setStrokeWidth(isSelected ? 2 : 0);
                }

                // Registered again on every bind so the lambda captures this cell's current name.
                itemView.setOnClickListener(v -> {
                    String previousSelected = selectedAvatar;
                    selectedAvatar = avatarName;

                    // Redraws the old cell to clear its highlight. indexOf returns the first
                    // match, or -1 when the old name is not in the list, for example a name given
                    // to setCurrentAvatar that the loaded list lacks.
                    if (previousSelected != null) {
                        int previousIndex = avatars.indexOf(previousSelected);
                        if (previousIndex >= 0) {
                            notifyItemChanged(previousIndex);
                        }
                    }
                    // Redraws the tapped cell with its highlight, then starts the server update.
                    notifyItemChanged(getAdapterPosition());

                    selectAvatar(avatarName);
                });
            }
        }
    }
}
