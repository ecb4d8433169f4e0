package app.ui;

import android.view.View;

import com.dp.matkaking.PassbookAdapter;

// Click listener for a passbook row: 0 the expand icon, any other value the row itself.
public final class ExpandClickListener implements View.OnClickListener {
    private final PassbookAdapter.PassbookViewHolder holder;
    private final int kind;

    public ExpandClickListener(PassbookAdapter.PassbookViewHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Any kind other than 0, negatives included, goes to the row handler.
        if (kind == 0) PassbookAdapter.onExpandIconClick(holder, v);
        else PassbookAdapter.onExpandRowClick(holder, v);
    }
}
