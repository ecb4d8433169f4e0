package app.ui;

import androidx.core.content.ContextCompat;

/** ContextCompat's colour, colour-list and drawable look-ups. */
public class ColorCompat extends ContextCompat {
}
