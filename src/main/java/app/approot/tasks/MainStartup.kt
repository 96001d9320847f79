/*
 * Runs the menu selection handler on the main dispatcher at once, without delayedStartup's wait.
 */
package app.approot.tasks

import co.jp.brisarix.rs_ms1a.approot.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun mainStartup(activity:MainActivity)
{
	withContext(Dispatchers.Main)
	{
		MenuSelectionHandler(activity, null).invokeSuspend(Unit)
	}
}
