/*
 * A compound view that inflates a three-number pager with previous and next controls and moves one
 * page at a time. currentPage and totalPages are the shared state. setCurrentPage and
 * setPagination store a value and redraw through updateButtons, while clicks compute the
 * neighbouring page, redraw and then tell the OnPageChangeListener. Neither setter runs during
 * construction, so the numbers show the layout's own contents until one of them is called.
 */
package com.dp.matkaking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PaginationView extends LinearLayout {
    
    /**
     * Pages count from 1, and both values are stored without clamping, so callers must keep
     * currentPage within 1..totalPages.
     */
    public int currentPage = 1;
    public int totalPages = 1;
    
    public LinearLayout prevButton;
    public LinearLayout nextButton;
    public TextView firstDigitView;
    public TextView selectedDigitView;
    public TextView thirdDigitView;
    
    /**
     * Notified only when a user click changes the page, never by calls to setCurrentPage.
     */
    public OnPageChangeListener pageChangeListener;
    
    public interface OnPageChangeListener {
        void onPageChanged(int page);
    }
    
    public PaginationView(Context context) {
        super(context);
        initViews(context);
    }
    
    public PaginationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    
    public PaginationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
    
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.pagination_view, this, true);
        
        prevButton = findViewById(R.id.p_page);
        nextButton = findViewById(R.id.n_page);
        firstDigitView = findViewById(R.id.f_digit);
        selectedDigitView = findViewById(R.id.s_digit);
        thirdDigitView = findViewById(R.id.t_digit);
        LinearLayout paginationLayout = findViewById(R.id.pagination);
        
        bindClickListeners();
    }
    
    private void bindClickListeners() {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous and the left number both step back, and next and the right number both
                // step forward, each only inside 1..totalPages. On page 1 of 1 every tap leaves
                // newPage unchanged and nothing fires.
                int newPage = currentPage;
                
                // The selected page itself never changes the page.
                if (v == prevButton && currentPage > 1) {
                    newPage = currentPage - 1;
                } else if (v == nextButton && currentPage < totalPages) {
                    newPage = currentPage + 1;
                } else if (v == firstDigitView && currentPage > 1) {
                    newPage = currentPage - 1;
                } else if (v == thirdDigitView && currentPage < totalPages) {
                    newPage = currentPage + 1;
                }
                
                // The view is redrawn before the listener runs, so the new page is already on
                // screen when the listener sees it.
                if (newPage != currentPage) {
                    setCurrentPage(newPage);
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageChanged(newPage);
                    }
                }
            }
        };
        
        prevButton.setOnClickListener(listener);
        nextButton.setOnClickListener(listener);
        firstDigitView.setOnClickListener(listener);
        selectedDigitView.setOnClickListener(listener);
        thirdDigitView.setOnClickListener(listener);
    }
    
    /**
     * Shows the neighbours of currentPage. On page 3 of 5 the numbers read 2, 3, 4 and both arrows
     * are enabled. On page 5 of 5 the right number is hidden and next is disabled at half opacity.
     * The middle number is drawn in opaque white, its neighbours in opaque grey.
     */
    private void updateButtons() {
        if (currentPage > 1) {
            firstDigitView.setText(String.valueOf(currentPage - 1));
            firstDigitView.setVisibility(VISIBLE);
            firstDigitView.setSelected(false);
            firstDigitView.setBackgroundResource(R.drawable.pagination_page_button_background);
            firstDigitView.setTextColor(0xFF666666);
        } else {
            firstDigitView.setVisibility(GONE);
        }
        
        selectedDigitView.setText(String.valueOf(currentPage));
        selectedDigitView.setSelected(true);
        selectedDigitView.setBackgroundResource(R.drawable.pagination_page_button_background);
        selectedDigitView.setTextColor(0xFFFFFFFF);
        
        if (currentPage < totalPages) {
            thirdDigitView.setText(String.valueOf(currentPage + 1));
            thirdDigitView.setVisibility(VISIBLE);
            thirdDigitView.setSelected(false);
            thirdDigitView.setBackgroundResource(R.drawable.pagination_page_button_background);
            thirdDigitView.setTextColor(0xFF666666);
        } else {
            thirdDigitView.setVisibility(GONE);
        }
        
        prevButton.setEnabled(currentPage > 1);
        prevButton.setAlpha(currentPage > 1 ? 1.0f : 0.5f);
        
        nextButton.setEnabled(currentPage < totalPages);
        nextButton.setAlpha(currentPage < totalPages ? 1.0f : 0.5f);
    }
    
    public void setCurrentPage(int page) {
        this.currentPage = page;
        updateButtons();
    }
    
    /**
     * currentPage is left as it is, so shrinking totalPages below it hides the right number and
     * disables next without moving back a page.
     */
    public void setPagination(int totalPages) {
        this.totalPages = totalPages;
        updateButtons();
    }
    
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }
}
