/*
 * Empty abstract base class carrying AbstractMarker, with no members.
 */
package app.ui;

@AbstractMarker
public abstract class AbstractBase {
}
