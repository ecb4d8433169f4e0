/*
 * Builds the grid of preset deposit-amount buttons inside the deposit screen's amount container,
 * four per row. Each string in amounts is parsed as a double and becomes one weighted button. A
 * click on a button hands the parsed value to an AmountClickListener. onAmountSelected forwards an
 * amount to DepositActivity.selectAmount. It is a Runnable because views must be created and added
 * on the UI thread.
 */
package com.dp.matkaking;

import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

class AmountButtonsRunnable implements Runnable {
    private final DepositActivity activity;
    private final String[] amounts;
    
    public AmountButtonsRunnable(DepositActivity activity, String[] amounts) {
        this.activity = activity;
        this.amounts = amounts;
    }

    @Override
    public void run() {
        int containerWidth = DepositActivity.getAmountContainer(activity).getWidth();
        // Sizes are given in dp and scaled to pixels by screen density; at density 2.0 this gives
        // an 80 px button height, 8 px button margin and 16 px row spacing.
        int buttonHeight = (int) (40 * activity.getResources().getDisplayMetrics().density);
        int buttonMargin = (int) (4 * activity.getResources().getDisplayMetrics().density);
        int rowMargin = (int) (8 * activity.getResources().getDisplayMetrics().density);
        
        LinearLayout currentRow = null;
        int buttonsInCurrentRow = 0;
        
        // An entry that fails to parse is logged and skipped without counting toward its row, so
        // {"100","x","500"} yields one row of two buttons.
        for (String amountStr : amounts) {
            try {
                double amount = Double.parseDouble(amountStr.trim());
                
                // Create new row if needed (4 buttons per row)
                if (currentRow == null || buttonsInCurrentRow >= 4) {
                    currentRow = new LinearLayout(activity);
                    currentRow.setOrientation(LinearLayout.HORIZONTAL);
                    currentRow.setGravity(Gravity.FILL);
                    
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The top margin is added only when the container already holds a child, which
                    // also counts rows or views that were there before this run, so the first row
                    // sits flush with the top.
                    if (DepositActivity.getAmountContainer(activity).getChildCount() > 0) {
                        rowParams.topMargin = rowMargin;
                    }
                    currentRow.setLayoutParams(rowParams);
                    DepositActivity.getAmountContainer(activity).addView(currentRow);
                    buttonsInCurrentRow = 0;
                }
                
                Button amountButton = new Button(activity);
                
                // Whole rupees only; any fraction is truncated
                String formattedAmount = "₹" + (int) amount;
                
                amountButton.setText(formattedAmount);
                
                // Styling
                amountButton.setTextSize(14);
                amountButton.setTypeface(amountButton.getTypeface(), Typeface.BOLD);
                amountButton.setTextColor(activity.getResources().getColor(R.color.black));
                amountButton.setBackgroundResource(R.drawable.amount_button_background);
                
                // Horizontal padding
                int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
                amountButton.setPadding(padding, 0, padding, 0);
                
                // Button layout parameters for equal distribution
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                        0, // width will be determined by weight
                        buttonHeight,
                        1.0f); // equal weight for all buttons
                
                // Set margins between buttons
                if (buttonsInCurrentRow > 0) {
                    buttonParams.setMarginStart(buttonMargin);
                }
                if (buttonsInCurrentRow < 3) {
                    buttonParams.setMarginEnd(buttonMargin);
                }
                
                amountButton.setLayoutParams(buttonParams);
                
                // Click listener
                amountButton.setOnClickListener(new AmountClickListener(this, amount, 0));
                
                currentRow.addView(amountButton);
                buttonsInCurrentRow++;
                
            } catch (NumberFormatException e) {
                Log.e("DepositActivity", "Invalid amount format: " + amountStr.trim(), e);
            }
        }
    }
    
    /**
     * Delegates to DepositActivity.selectAmount with the owning activity; the clicked view is not
     * consulted here.
     */
    void onAmountSelected(double amount, View buttonView) {
        DepositActivity.selectAmount(activity, amount);
    }
}
