/*
 * Looks up addresses for a place name in the fragment's activity, passes any list found to
 * MapMainFragment.addToResults with the shared results list, and returns it. Any failure,
 * including a 10-second timeout on the newer path, sets the shared state flag to false instead of
 * propagating, and the call then yields Unit.
 */
package co.jp.brisarix.rs_ms1a.map.online

import android.location.Address
import android.location.Geocoder
import android.os.Build
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import java.util.ArrayList
import java.util.Locale

internal class GeocodeLookupCoroutine(
    private val fragment: MapMainFragment,
    private val locationName: String,
    private val state: Ref.BooleanRef,
    private val results: ArrayList<Address>
) : suspend (CoroutineScope) -> Any? {
    /** The form the search job starts with runBlocking (the last argument is the unused completion). */
    constructor(fragment: MapMainFragment, locationName: String, state: Ref.BooleanRef, results: ArrayList<Address>,
                completion: Continuation<Any?>?) : this(fragment, locationName, state, results)

    override suspend fun invoke(scope: CoroutineScope): Any? = lookup(scope)

    suspend fun lookup(scope: CoroutineScope): Any? {
        return try {
            val fragment = fragment
            // requireActivity throws when the fragment is detached; the generic catch below turns
            // that into state false as well.
            val context = fragment.requireActivity()
            val locale = Locale.getDefault()
            val geocoder = Geocoder(context, locale)

            // Below API 33 the blocking Geocoder call is used with at most 10 results; from 33 on
            // the suspending wrapper is used, bounded by withTimeout so a lookup that never
            // answers ends in TimeoutCancellationException.
            val value = if (Build.VERSION.SDK_INT < 33) {
                geocoder.getFromLocationName(locationName, 10)
            } else {
                withTimeout(10_000L) {
                    geocodeAddressCoroutine(scope, geocoder, locationName)
                }
            }

            if (value != null) {
                MapMainFragment.addToResults(results, value)
                value
            } else {
                null
            }
        } catch (timeout: TimeoutCancellationException) {
            state.element = false
        } catch (fetchException: Exception) {
            state.element = false
        }
    }
}
