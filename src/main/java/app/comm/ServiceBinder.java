/*
 * Empty Binder type; ConnectionService hands out its binder field from onBind.
 */
package app.comm;

import android.os.Binder;

public abstract class ServiceBinder extends Binder {
}
