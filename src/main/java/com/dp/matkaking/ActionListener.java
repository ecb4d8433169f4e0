/*
 * Two no-argument hooks that are called back when a choice is confirmed or cancelled.
 */
package com.dp.matkaking;

interface ActionListener {
    void onConfirm();
    void onCancel();
}
