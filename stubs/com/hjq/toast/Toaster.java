/*
 * Stand-in for the Toaster toast library, which no registry here serves: show() puts the text up
 * as an android.widget.Toast on the running application, on the main thread.
 */
package com.hjq.toast;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class Toaster {

    public static void show(CharSequence text) {
        Application app = ActivityThread.currentApplication();
        Runnable toast = () -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
