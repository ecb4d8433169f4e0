package com.dp.matkaking;

/** Triple Pana Box: the ten triple panas 000 to 999, each with its points box. */
public class TriplePanaBoxActivity extends BoxGridActivity {

    @Override
    protected String[] numbers() {
        return BidListActivity.panas(false, false, true, p -> true);
    }

    @Override
    protected String panelName() {
        return "Triple Pana Box";
    }
}
