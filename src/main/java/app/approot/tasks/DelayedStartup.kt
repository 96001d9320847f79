/*
 * Waits 250 ms off the main thread, then runs the menu selection handler on the main dispatcher.
 */
package app.approot.tasks

import co.jp.brisarix.rs_ms1a.approot.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun delayedStartup(activity:MainActivity)
{
	delay(250)//ms
	withContext(Dispatchers.Main)
	{
		MenuSelectionHandler(activity, null).invokeSuspend(Unit)
	}
}
