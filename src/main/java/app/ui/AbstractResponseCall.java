package app.ui;

/**
 * It adds no members; subclasses extend it to obtain a CallListener for RespT.
 */
public abstract class AbstractResponseCall<RespT> extends CallListener<RespT> {}
