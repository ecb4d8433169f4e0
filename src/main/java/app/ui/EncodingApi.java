package app.ui;

/** Marks the stream-encoding API. */
@interface EncodingApi {
}
