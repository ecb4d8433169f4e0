/*
 * Applies image drawables and image tint to a wrapped ImageView. loadFromAttributes reads the
 * styled attributes once, at inflation: it loads a drawable only when the view has none, then sets
 * tint list and mode through ImageViewCompat. setImageResourceCompat swaps the image later and
 * then reapplies tint. Every drawable these methods touch goes through DrawableHelper.fixDrawable
 * first. applySupportImageTint tints with the public tintList field, which callers must set
 * because nothing here assigns it.
 */
package app.ui;

import androidx.annotation.NonNull;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintInfo;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

@InternalApi
public class AppCompatImageHelper {
    public final ImageView view;
    public TintInfo tintList;
    public int tintMode = 0;

    public AppCompatImageHelper(@NonNull ImageView view) {
        this.view = view;
    }

    public final void loadFromAttributes(AttributeSet set, int defStyleAttr) {
        // Obtains the AppCompatImageView styleable values for the given attribute set and default
        // style attribute, with no default style resource.
        StyledAttributes attrs = StyledAttributes.obtain(this.view.getContext(), set, androidx.appcompat.R.styleable.AppCompatImageView, defStyleAttr, 0);
        TypedArray typedArray = attrs.wrapped;
        ImageView imageView = this.view;
        // Records the resolved attribute data on the view so attribute inspection can see where
        // each value came from.
        ViewCompat.saveAttributeDataForStyleable(imageView, imageView.getContext(), androidx.appcompat.R.styleable.AppCompatImageView, set, attrs.wrapped, defStyleAttr, 0);
        try {
            Drawable imageDrawable = this.view.getDrawable();
            // A drawable already on the view takes precedence. Only an empty view gets one from
            // the resource id at index 1, where the default of -1 means the attribute is absent.
            if (imageDrawable == null) {
                int id = typedArray.getResourceId(1, -1);
                if (id != -1) {
                    imageDrawable = AppCompatResources.getDrawable(this.view.getContext(), id);
                    if (imageDrawable != null) {
                        this.view.setImageDrawable(imageDrawable);
                    }
                }
            }
            if (imageDrawable != null) {
                DrawableHelper.fixDrawable(imageDrawable);
            }
            if (typedArray.hasValue(2)) {
                ImageViewCompat.setImageTintList(this.view, attrs.getColorStateList(2));
            }
            if (typedArray.hasValue(3)) {
                // The mode integer is read with -1 as its default and passed to parseTintMode with
                // a null fallback.
                ImageViewCompat.setImageTintMode(this.view, DrawableHelper.parseTintMode(typedArray.getInt(3, -1), null));
            }
            // The attributes are recycled on both the normal and the exceptional path, and the
            // throwable is then rethrown unchanged.
            attrs.recycle();
        } catch (Throwable th) {
            attrs.recycle();
            throw th;
        }
    }

    public final void setImageResourceCompat(int i) {
        // A resource id of 0 clears the image instead of loading anything, and tint is still
        // reapplied afterwards.
        if (i != 0) {
            Drawable drawable = AppCompatResources.getDrawable(this.view.getContext(), i);
            if (drawable != null) {
                DrawableHelper.fixDrawable(drawable);
            }
            this.view.setImageDrawable(drawable);
        } else {
            this.view.setImageDrawable(null);
        }
        applySupportImageTint();
    }

    public final void applySupportImageTint() {
        TintInfo tintInfo;
        Drawable drawable = this.view.getDrawable();
        if (drawable != null) {
            DrawableHelper.fixDrawable(drawable);
        }
        // Tinting happens only when the view has a drawable and tintList has been set. The current
        // drawable state is passed so state-dependent colours resolve correctly.
        if (drawable != null && (tintInfo = this.tintList) != null) {
            DrawableTinter.tintDrawable(drawable, tintInfo, this.view.getDrawableState());
        }
    }
}
