/*
 * Declares an Activity subclass with no behaviour of its own.
 */
package com.velmerio.userinfo.activity;

import android.app.Activity;

public class Recommend extends Activity{
}
