package com.dp.matkaking;

/** SP Motor: every single pana made only of the entered digits. */
public class SpMotorActivity extends BidListActivity {

    @Override
    protected String[] numbersFor(String input, String second) {
        return input.matches("\\d+") ? panas(true, false, false, p -> madeOf(p, input)) : null;
    }

    @Override
    protected int inputLength() {
        return 10;
    }

    @Override
    protected String panelName() {
        return "SP Motor";
    }

    @Override
    protected int bidItemKind() {
        return 21;
    }
}
