// Stands in for Ping++'s Pingpp (com.pingplusplus.android): billing. createPayment answers the activity's onActivityResult
// with pay_result "cancel" (unpaid); only a test's own call to testAnswer makes the next payment answer otherwise.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public final class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 1;
    private static String sNextAnswer;

    /** For tests: the pay_result ("success", "fail", ...) the next payment answers. */
    public static void testAnswer(String payResult) {
        sNextAnswer = payResult;
    }

    public static void createPayment(final Activity activity, String charge) {
        final Intent data = new Intent().putExtra("pay_result", sNextAnswer == null ? "cancel" : sNextAnswer);
        sNextAnswer = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
