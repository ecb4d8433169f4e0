/*
 * Keeps the handler that results are delivered on. Subclasses override onReceiveResult, which does
 * nothing by default, and MyRunnable passes one result code and bundle to it when run.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;

/** Receives a result code and data through IResultReceiver, delivered on the handler's thread. */
public class ResultReceiver {
    final Handler handler;

    public ResultReceiver(Handler handler) {
        this.handler = handler;
    }

    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    static class MyResultReceiver extends IResultReceiver.Stub {
        /**
         * The receiver that this binder stub belongs to.
         */
        final ResultReceiver this$0;

        MyResultReceiver(ResultReceiver outer) {
            this$0 = outer;
        }
    }

    class MyRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        MyRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            // Calls the outer receiver's onReceiveResult with the code and bundle captured at
            // construction.
            onReceiveResult(resultCode, resultData);
        }
    }
}
