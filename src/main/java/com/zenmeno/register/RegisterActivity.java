/*
 * Empty Activity subclass that adds no behavior of its own.
 */
package com.zenmeno.register;

import android.app.Activity;

public class RegisterActivity extends Activity {
}
