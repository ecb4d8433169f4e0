/*
 * Registers AppCompatTextView's auto-size and tint properties with the layout inspector's
 * PropertyMapper, one method per property. Each call returns the id the mapper assigns, and the
 * caller keeps it for reading that property's value later. notMappedException supplies the error
 * for a read attempted before these ids exist.
 */
package app.ui;

import android.view.inspector.PropertyMapper;

import androidx.annotation.RequiresApi;

import java.util.function.IntFunction;

/** Maps AppCompatTextView's inspectable properties to their attribute ids. */
@RequiresApi(29)
final class InspectorCalls {
    static int mapAutoSizeMaxTextSize(PropertyMapper mapper) {
        // mapInt registers an integer property under its name and attribute and returns the id
        // used to read it.
        return mapper.mapInt("autoSizeMaxTextSize", androidx.appcompat.R.attr.autoSizeMaxTextSize);
    }

    static int mapAutoSizeMinTextSize(PropertyMapper mapper) {
        return mapper.mapInt("autoSizeMinTextSize", androidx.appcompat.R.attr.autoSizeMinTextSize);
    }

    static int mapAutoSizeStepGranularity(PropertyMapper mapper) {
        return mapper.mapInt("autoSizeStepGranularity", androidx.appcompat.R.attr.autoSizeStepGranularity);
    }

    static int mapAutoSizeTextType(PropertyMapper mapper, IntFunction<String> names) {
        // mapIntEnum also takes the names function, which turns the stored int into the label the
        // inspector shows.
        return mapper.mapIntEnum("autoSizeTextType", androidx.appcompat.R.attr.autoSizeTextType, names);
    }

    static int mapBackgroundTint(PropertyMapper mapper) {
        // Tints are exposed as objects, so mapObject is used instead of an int mapping.
        return mapper.mapObject("backgroundTint", androidx.appcompat.R.attr.backgroundTint);
    }

    static int mapBackgroundTintMode(PropertyMapper mapper) {
        return mapper.mapObject("backgroundTintMode", androidx.appcompat.R.attr.backgroundTintMode);
    }

    static int mapDrawableTint(PropertyMapper mapper) {
        return mapper.mapObject("drawableTint", androidx.appcompat.R.attr.drawableTint);
    }

    static int mapDrawableTintMode(PropertyMapper mapper) {
        return mapper.mapObject("drawableTintMode", androidx.appcompat.R.attr.drawableTintMode);
    }

    static RuntimeException notMappedException() {
        // Thrown by callers that try to read properties before the mapping methods have given them
        // ids.
        return new IllegalStateException("Properties have not been mapped");
    }
}
