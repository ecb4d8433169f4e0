package app.ui;

/** Marks a constructor that reaches a platform class by reflection. */
@interface ConstructorMarker {
}
