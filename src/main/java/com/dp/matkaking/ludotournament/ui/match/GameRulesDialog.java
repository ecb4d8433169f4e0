/*
 * Shows a rule sheet for one game: the constructor stores a name and instruction text, and
 * onCreate inflates the layout, sizes the window and hands off to initViews, which fills the title
 * and body and wires both close controls to dismiss.
 */
package com.dp.matkaking.ludotournament.ui.match;


import androidx.annotation.NonNull;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dp.matkaking.R;

public class GameRulesDialog extends Dialog {
    private String instructions;
    private String gameName;

    public GameRulesDialog(@NonNull Context context, String gameName, String instructions) {
        super(context);
        this.gameName = gameName;
        this.instructions = instructions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window feature requests once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ludo_dialog_game_rules);

        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Clears the default dialog frame so only the layout's own background is drawn.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        initViews();
    }

    private void initViews() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvInstructions = findViewById(R.id.tvInstructions);
        ImageView ivClose = findViewById(R.id.ivClose);
        View btnGotIt = findViewById(R.id.btnGotIt);

        // Set title
        if (gameName != null) {
            // A name of "Ludo" gives "Ludo Rules"; a null name falls back to the generic title.
            tvTitle.setText(gameName + " Rules");
        } else {
            tvTitle.setText("Game Rules");
        }

        // Set instructions
        if (instructions != null && !instructions.isEmpty()) {
            tvInstructions.setVisibility(View.VISIBLE);
            tvInstructions.setText(instructions);
        } else {
            // Null or empty instructions hide the text view entirely instead of leaving a blank
            // gap.
            tvInstructions.setVisibility(View.GONE);
        }

        // Both buttons close the dialog
        ivClose.setOnClickListener(v -> dismiss());
        btnGotIt.setOnClickListener(v -> dismiss());
    }
}
