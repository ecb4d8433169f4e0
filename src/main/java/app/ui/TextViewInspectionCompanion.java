/*
 * Layout-inspector companion for AppCompatTextView on API 29 and above. mapProperties must run
 * first. It registers eight auto-size and tint properties with the PropertyMapper, stores the
 * returned IDs in the int fields and sets propertiesMapped. readProperties then reads each value
 * from an inspected view and reports it under its stored ID, throwing if mapping has not happened.
 */
package app.ui;

import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;
import android.view.inspector.PropertyReader;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatTextView;

@RequiresApi(29)
@InternalApi
public final class TextViewInspectionCompanion implements InspectionCompanion {
    public int autoSizeMaxTextSize;
    public int autoSizeMinTextSize;
    public int autoSizeStepGranularity;
    public int autoSizeTextType;
    public int backgroundTintList;
    public int backgroundTintMode;
    public int compoundDrawableTintList;
    public int compoundDrawableTintMode;
    public boolean propertiesMapped = false;

    public final void mapProperties(PropertyMapper propertyMapper) {
        this.autoSizeMaxTextSize = InspectorCalls.mapAutoSizeMaxTextSize(propertyMapper);
        this.autoSizeMinTextSize = InspectorCalls.mapAutoSizeMinTextSize(propertyMapper);
        this.autoSizeStepGranularity = InspectorCalls.mapAutoSizeStepGranularity(propertyMapper);
        // The auto-size type is the one property mapped with an extra argument, an
        // AutoSizeTypeNames built on this companion, and the one read back with readIntEnum.
        this.autoSizeTextType = InspectorCalls.mapAutoSizeTextType(propertyMapper, new AutoSizeTypeNames(this));
        this.backgroundTintList = InspectorCalls.mapBackgroundTint(propertyMapper);
        this.backgroundTintMode = InspectorCalls.mapBackgroundTintMode(propertyMapper);
        this.compoundDrawableTintList = InspectorCalls.mapDrawableTint(propertyMapper);
        this.compoundDrawableTintMode = InspectorCalls.mapDrawableTintMode(propertyMapper);
        // The flag is set last, after every ID is stored, because readProperties checks only this
        // flag.
        this.propertiesMapped = true;
    }

    public final void readProperties(Object inspected, PropertyReader propertyReader) {
        // The cast comes before the flag check, so an object that is not an AppCompatTextView
        // throws ClassCastException even when nothing is mapped.
        AppCompatTextView textView = (AppCompatTextView) inspected;
        if (!this.propertiesMapped) {
            throw InspectorCalls.notMappedException();
        }
        propertyReader.readInt(this.autoSizeMaxTextSize, textView.getAutoSizeMaxTextSize());
        propertyReader.readInt(this.autoSizeMinTextSize, textView.getAutoSizeMinTextSize());
        propertyReader.readInt(this.autoSizeStepGranularity, textView.getAutoSizeStepGranularity());
        propertyReader.readIntEnum(this.autoSizeTextType, textView.getAutoSizeTextType());
        propertyReader.readObject(this.backgroundTintList, textView.getBackgroundTintList());
        propertyReader.readObject(this.backgroundTintMode, textView.getBackgroundTintMode());
        propertyReader.readObject(this.compoundDrawableTintList, textView.getCompoundDrawableTintList());
        propertyReader.readObject(this.compoundDrawableTintMode, textView.getCompoundDrawableTintMode());
    }
}
