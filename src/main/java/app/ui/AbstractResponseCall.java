/*
 * Abstract base that extends the gRPC call listener without adding members.
 */
package app.ui;

import io.grpc.ClientCall;

public abstract class AbstractResponseCall<RespT> extends ClientCall.Listener<RespT> {}
