package com.dp.matkaking;

/** Single Pana Box: the 120 single panas, each with its points box. */
public class SinglePanaBoxActivity extends BoxGridActivity {

    @Override
    protected String[] numbers() {
        return BidListActivity.panas(true, false, false, p -> true);
    }

    @Override
    protected String panelName() {
        return "Single Pana Box";
    }
}
