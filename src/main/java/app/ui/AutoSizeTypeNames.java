package app.ui;

import java.util.function.IntFunction;

/** Names the auto-size text types for the inspector. */
final class AutoSizeTypeNames implements IntFunction<String> {
    final TextViewInspectionCompanion companion;

    AutoSizeTypeNames(TextViewInspectionCompanion companion) {
        this.companion = companion;
    }

    @Override
    public String apply(int type) {
        // Only type 1 is named "uniform"; every other value reads as "none".
        return type == 1 ? "uniform" : "none";
    }
}
