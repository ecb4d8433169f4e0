/*
 * Packages a QR-code deposit outcome as a Runnable: kind 0 calls the callback's static success
 * handler, and every other kind calls its error handler with the same holder.
 */
package com.dp.matkaking;

// Runs a QR deposit callback's UI update, selected by kind.
public final class QrCodeRunnable implements Runnable {
    public final int kind;
    public final QRCodeDepositActivity.DepositCallback holder;

    public QrCodeRunnable(QRCodeDepositActivity.DepositCallback holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: QRCodeDepositActivity.DepositCallback.handleSuccess(holder); break;
            default: QRCodeDepositActivity.DepositCallback.handleError(holder); break;
        }
    }
}
