package com.norvofen.union;

import android.app.Application;

/**
 * demo，用于测试
 */
public class NorvofenApplication extends Application {
}
