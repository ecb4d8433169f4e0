/*
 * Final class with no members, carrying only the Kotlin Metadata annotation.
 */
package app.ui;

import kotlin.Metadata;

@Metadata
public final class EmptyHolder {
}
