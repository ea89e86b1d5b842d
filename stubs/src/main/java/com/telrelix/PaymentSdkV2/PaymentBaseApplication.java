/*
 * Stand-in for the Telrelix carrier-billing SDK (PaymentSdkV2): the Application class an app using
 * the SDK extends. The stand-in needs no set-up at application start.
 */
package com.telrelix.PaymentSdkV2;

import android.app.Application;

public class PaymentBaseApplication extends Application {
}
