/*
 * Runs delayedStartup on the Default dispatcher and suspends the caller until it finishes.
 */
package app.approot.tasks

import co.jp.brisarix.rs_ms1a.approot.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun backgroundStartup(activity:MainActivity)
{
	withContext(Dispatchers.Default)
	{
		delayedStartup(activity)
	}
}
