package com.renvenix.activity.iCard.obd;

import android.app.Activity;

/**
 * An empty Activity subclass with no layout or behaviour of its own.
 */
public class SysMain extends Activity {

}
