/*
 * Plays three roles through six untyped fields whose contents depend on the constructor and later
 * assignments. Built with no arguments, the fields hold drawable id tables that getTintForResource
 * uses to choose tint lists, helped by the companion's tint, rating-layer and color-filter
 * builders. Built from a context and a command, sendCommand registers a receiver, enqueues the
 * command and polls until onCommand stores a reply whose civCmd matches, then unregisters. In the
 * search-filter role the caller fills activity, preferences, layout and owner, and setupDateButton
 * must run for both date buttons before saveFilter, which casts startDate and endDate to String.
 */
package app.elvivio

import command.CommandResult
import app.callbacks.RadioDataUtils
import app.callbacks.DispatchReceiver
import app.tasks.PairedDevicePicker
import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.appcompat.widget.ResourceManagerInternal
import androidx.appcompat.widget.ThemeUtils
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.appcompat.widget.AppCompatDrawableManager
import androidx.fragment.app.FragmentActivity
import co.jp.brisarix.library.command.CommandQueue
import co.jp.brisarix.rs_ms1a.CivCommandEnum
import co.jp.brisarix.rs_ms1a.R
import co.jp.brisarix.rs_ms1a.elvivio.ElviVioFragment
import co.jp.brisarix.rs_ms1a.elvivio.SearchFilter
import co.jp.brisarix.rs_ms1a.elvivio.DatePickerClickListener
import kotlinx.coroutines.delay
import java.text.ParseException

class ChannelState : TextEventListener {

    /**
     * Command role: the Context that registers and unregisters the receiver; filter role: the
     * FragmentActivity that setupDateButton reads.
     */
    @JvmField var activity: Any? = intArrayOf(
        androidx.appcompat.R.drawable.abc_textfield_search_default_mtrl_alpha,
        androidx.appcompat.R.drawable.abc_textfield_default_mtrl_alpha,
        androidx.appcompat.R.drawable.abc_ab_share_pack_mtrl_alpha
    )

    /**
     * Default role: ids tinted with colorControlNormal; command role: the command to enqueue;
     * filter role: the LinearLayout holding the date buttons and check boxes.
     */
    @JvmField var layout: Any? = intArrayOf(
        androidx.appcompat.R.drawable.abc_ic_commit_search_api_mtrl_alpha,
        androidx.appcompat.R.drawable.abc_seekbar_tick_mark_material,
        androidx.appcompat.R.drawable.abc_ic_menu_share_mtrl_alpha,
        androidx.appcompat.R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
        androidx.appcompat.R.drawable.abc_ic_menu_cut_mtrl_alpha,
        androidx.appcompat.R.drawable.abc_ic_menu_selectall_mtrl_alpha,
        androidx.appcompat.R.drawable.abc_ic_menu_paste_mtrl_am_alpha
    )

    /**
     * Command role: the reply slot; filter role: the ElviVioFragment that saveFilter updates.
     */
    @JvmField var owner: Any? = intArrayOf(
        androidx.appcompat.R.drawable.abc_textfield_activated_mtrl_alpha,
        androidx.appcompat.R.drawable.abc_textfield_search_activated_mtrl_alpha,
        androidx.appcompat.R.drawable.abc_cab_background_top_mtrl_alpha,
        androidx.appcompat.R.drawable.abc_text_cursor_material,
        androidx.appcompat.R.drawable.abc_text_select_handle_left_mtrl,
        androidx.appcompat.R.drawable.abc_text_select_handle_middle_mtrl,
        androidx.appcompat.R.drawable.abc_text_select_handle_right_mtrl
    )

    /**
     * Command role: the PairedDevicePicker used for the wait; filter role: the SharedPreferences
     * holding saved dates and search settings.
     */
    @JvmField var preferences: Any? = intArrayOf(
        androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult,
        androidx.appcompat.R.drawable.abc_cab_background_internal_bg,
        androidx.appcompat.R.drawable.abc_menu_hardkey_panel_mtrl_mult
    )

    /**
     * Default role: ids tinted with abc_tint_default; command role: the CommandQueue instance;
     * filter role: the start date string.
     */
    @JvmField var startDate: Any? = intArrayOf(
        androidx.appcompat.R.drawable.abc_tab_indicator_material,
        androidx.appcompat.R.drawable.abc_textfield_search_material
    )

    /**
     * Default role: ids tinted with abc_tint_btn_checkable; command role: the civCmd a reply must
     * carry; filter role: the end date string.
     */
    @JvmField var endDate: Any? = intArrayOf(
        androidx.appcompat.R.drawable.abc_btn_check_material,
        androidx.appcompat.R.drawable.abc_btn_radio_material,
        androidx.appcompat.R.drawable.abc_btn_check_material_anim,
        androidx.appcompat.R.drawable.abc_btn_radio_material_anim
    )

    /**
     * Leaves every field on its id table, the only state in which getTintForResource can cast
     * layout, startDate and endDate to IntArray.
     */
    constructor()

    /** The search-dialog role (kind 0): the caller then sets activity, owner, preferences and layout. */
    constructor(@Suppress("UNUSED_PARAMETER") kind: Int) : this()

    /**
     * Sets up one request: a reply counts only if it carries the same civCmd as cmd.
     */
    constructor(context: Context, cmd: CommandResult) {
        activity = context
        layout = cmd
        // The reply slot starts empty; sendCommand waits until onCommand fills it.
        owner = null
        preferences = PairedDevicePicker(2)
        startDate = CommandQueue.getInstance()
        endDate = cmd.civCmd
    }

    /**
     * when compares with equals, so only a reply whose civCmd equals endDate is stored; others are
     * ignored, and a later match overwrites one not yet read. endDate must hold a CivCommandEnum
     * or null, as the command constructor leaves it, or the cast throws.
     */
    override fun onCommand(cmd: CommandResult) {
        when (cmd.civCmd) {
            endDate as CivCommandEnum? -> owner = cmd
            else -> {}
        }
    }

    /**
     * Checks fixed ids first, then the spinner ids, then the layout, startDate and endDate tables,
     * and returns null for any id none of these cover; for example abc_btn_colored_material yields
     * createTintList over the theme's colorAccent.
     */
    fun getTintForResource(context: Context, i: Int): ColorStateList? {
        if (i == androidx.appcompat.R.drawable.abc_edit_text_material) {
            return ContextCompat.getColorStateList(context, androidx.appcompat.R.color.abc_tint_edittext)
        } else if (i == androidx.appcompat.R.drawable.abc_switch_track_mtrl_alpha) {
            return ContextCompat.getColorStateList(context, androidx.appcompat.R.color.abc_tint_switch_track)
        } else if (i == androidx.appcompat.R.drawable.abc_switch_thumb_material) {
            // ColorStateList takes the first spec matching a view's state, so disabled, checked,
            // empty is the needed order: the empty set matches everything and must come last.
            val states = arrayOfNulls<IntArray>(3)
            val colors = IntArray(3)
            val colorSwitchThumbEnabled = androidx.appcompat.R.attr.colorSwitchThumbNormal

            val core = ThemeUtils.getThemeAttrColorStateList(context, colorSwitchThumbEnabled)
            // A missing or stateless theme list has no disabled color of its own, so
            // getDisabledThemeAttrColor derives one; a stateful list supplies its disabled and
            // default colors directly.
            if (core == null || !core.isStateful) {
                states[0] = DISABLED_STATE_SET
                colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, colorSwitchThumbEnabled)
                states[1] = CHECKED_STATE_SET
                colors[1] = ThemeUtils.getThemeAttrColor(context, androidx.appcompat.R.attr.colorControlActivated)
                states[2] = EMPTY_STATE_SET
                colors[2] = ThemeUtils.getThemeAttrColor(context, colorSwitchThumbEnabled)
            } else {
                states[0] = DISABLED_STATE_SET
                colors[0] = core.getColorForState(states[0], 0)
                states[1] = CHECKED_STATE_SET
                colors[1] = ThemeUtils.getThemeAttrColor(context, androidx.appcompat.R.attr.colorControlActivated)
                states[2] = EMPTY_STATE_SET
                colors[2] = core.defaultColor
            }

            return ColorStateList(states, colors)
        } else {
            if (i == androidx.appcompat.R.drawable.abc_btn_default_mtrl_shape) {
                return createTintList(context, ThemeUtils.getThemeAttrColor(context, androidx.appcompat.R.attr.colorButtonNormal))
            } else if (i == androidx.appcompat.R.drawable.abc_btn_borderless_material) {
                return createTintList(context, 0)
            } else if (i == androidx.appcompat.R.drawable.abc_btn_colored_material) {
                return createTintList(context, ThemeUtils.getThemeAttrColor(context, androidx.appcompat.R.attr.colorAccent))
            } else if (i != androidx.appcompat.R.drawable.abc_spinner_mtrl_am_alpha && i != androidx.appcompat.R.drawable.abc_spinner_textfield_background_material) {
                // Needs the three fields still to hold their IntArray tables, or the cast throws
                // ClassCastException; an id in more than one table gets the first match.
                if (containsId(layout as IntArray, i)) {
                    return ThemeUtils.getThemeAttrColorStateList(context, androidx.appcompat.R.attr.colorControlNormal)
                }
                if (containsId(startDate as IntArray, i)) {
                    return ContextCompat.getColorStateList(context, androidx.appcompat.R.color.abc_tint_default)
                }
                if (containsId(endDate as IntArray, i)) {
                    return ContextCompat.getColorStateList(context, androidx.appcompat.R.color.abc_tint_btn_checkable)
                }
                return if (i == androidx.appcompat.R.drawable.abc_seekbar_thumb_material) {
                    ContextCompat.getColorStateList(context, androidx.appcompat.R.color.abc_tint_seek_thumb)
                } else null

            } else {
                return ContextCompat.getColorStateList(context, androidx.appcompat.R.color.abc_tint_spinner)
            }
        }
    }

    /**
     * Registering before enqueueing means a reply that comes while the command is being queued
     * still reaches onCommand.
     */
    suspend fun sendCommand(): CommandResult? {
        (preferences as PairedDevicePicker).registerCommandReceiver(activity as Context, this)
        CommandQueue.enqueue(startDate as CommandQueue, layout as CommandResult)
        // Any exception from the wait, cancellation included, is swallowed, so the method returns
        // normally instead of rethrowing.
        try {
            // Poll until onCommand stores the matching reply.
            while (owner as CommandResult? == null) {
                // Each pass suspends 10 ms, so a stored reply is picked up on the next check.
                delay(10L)
            }
        } catch (e: Exception) {
            // A failed wait still unregisters the receiver below.
        }
        val picker = preferences as PairedDevicePicker
        picker.target = null
        (activity as Context).unregisterReceiver(picker.host as DispatchReceiver?)
        // Still null when the wait ended by an exception before a matching reply arrived.
        return owner as CommandResult?
    }

    /**
     * Needs activity as a FragmentActivity, preferences as SharedPreferences and layout as the
     * LinearLayout holding the buttons.
     */
    /** ElviVioFragment's name for setupDateButton. */
    fun bindDateField(resId: Int, prefKey: String) = setupDateButton(resId, prefKey)

    /**
     * Stores the saved date for prefKey into startDate when resId is the start-date button and
     * into endDate for any other id, then labels the button and attaches the picker listener. An
     * empty or absent value, or one formatDateTime cannot parse, shows the select_date text.
     */
    fun setupDateButton(resId: Int, prefKey: String) {
        val isStart = (resId == R.id.rx_search_start_date)
        val fh = activity as FragmentActivity

        val density = RadioDataUtils.getScreenScale(fh, fh.windowManager)

        val sp = preferences as SharedPreferences
        // The empty-string default keeps the date field a String when nothing was saved, as
        // saveFilter's casts need.
        val dateStr = sp.getString(prefKey, "")

        if (isStart) startDate = dateStr else endDate = dateStr

        val v = layout as LinearLayout
        val btn = v.requireViewById<Button>(resId)

        if (dateStr.isNullOrEmpty()) {
            btn.text = fh.getString(R.string.select_date)
        } else {
            try {
                btn.text = RadioDataUtils.formatDateTime(fh, dateStr, "")
            } catch (e: ParseException) {
                btn.text = fh.getString(R.string.select_date)
            }
        }

        // Scales with the screen: a scale of 1.5 gives 37.5, which the Float setter takes in sp.
        btn.textSize = (density * 25.0f).toFloat()
        btn.setOnClickListener(DatePickerClickListener(this, btn, isStart))
    }

    companion object {
        /**
         * A negative attribute id matches only when that state is off, so this set matches a
         * disabled view.
         */
        private val DISABLED_STATE_SET = intArrayOf(-android.R.attr.state_enabled)
        private val FOCUSED_STATE_SET = intArrayOf(android.R.attr.state_focused)
        private val PRESSED_STATE_SET = intArrayOf(android.R.attr.state_pressed)
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
        private val EMPTY_STATE_SET = IntArray(0)

        /**
         * Needs layout as the filter layout, preferences as SharedPreferences, startDate and
         * endDate as the date strings, and owner as the fragment.
         */
        /** The search dialog's OK handler (app.settings.ClickHandler) calls it by this name. */
        @JvmStatic
        fun applyCallsign(state: ChannelState, callsign: String) = saveFilter(state, callsign)

        /**
         * Persists the callsign, the three check boxes and both dates, then builds a SearchFilter
         * from the same in-memory values, so apply's background write need not finish first; the
         * filter then goes to the fragment, which reloads from page 0.
         */
        fun saveFilter(state: ChannelState, callsign: String) {
            val appPreferences = state.preferences as SharedPreferences
            val editor = appPreferences.edit()
            editor.putString("pref_key_callsign", callsign)

            val caller = (state.layout as LinearLayout)
                .requireViewById<CheckBox>(R.id.rx_search_caller_check)
                .isChecked
            editor.putBoolean("pref_key_chk_caller", caller)

            val called = (state.layout as LinearLayout)
                .requireViewById<CheckBox>(R.id.rx_search_called_check)
                .isChecked
            editor.putBoolean("pref_key_chk_called", called)

            // Both casts throw unless setupDateButton has stored the dates as Strings.
            editor.putString("pref_key_start_date", state.startDate as String)
            editor.putString("pref_key_end_date", state.endDate as String)

            val showAll = (state.layout as LinearLayout)
                .requireViewById<CheckBox>(R.id.rx_search_show_all_check)
                .isChecked
            editor.putBoolean("pref_key_chk_show_all", showAll)

            editor.apply()

            val filter = SearchFilter()
            filter.callsign = callsign
            filter.caller = caller
            filter.called = called
            filter.startDate = state.startDate as String

            // A date D becomes "D 00:00:00"; an empty start date stays empty and gets no time.
            if ((filter.startDate as String).isNotEmpty()) {
                filter.startDate = "${filter.startDate} "
                filter.startDate = "${filter.startDate}00:00:00"
            }

            filter.endDate = state.endDate as String

            // The end date gets the last second of its day, so "D" becomes "D 23:59:59" and all of
            // day D is inside the range.
            if ((filter.endDate as String).isNotEmpty()) {
                filter.endDate = "${filter.endDate} "
                filter.endDate = "${filter.endDate}23:59:59"
            }

            filter.showAll = showAll

            // Menu items 3 and 4 are toggled, so the fragment's menu needs at least five items.
            val f = state.owner as ElviVioFragment
            f.searchFilter = filter
            f.menu.getItem(3).isVisible = true
            f.menu.getItem(4).isVisible = false
            f.page = 0
            f.loadHistory()
        }

        fun containsId(arr: IntArray, id: Int): Boolean {
            for (i in arr) if (i == id) return true
            return false
        }

        /**
         * Builds a four-state list over base color i: disabled uses the disabled
         * colorButtonNormal, pressed and focused put colorControlHighlight over i, and every other
         * state uses i. With i = 0, as for borderless buttons, pressed and focused become the
         * highlight itself and the default is transparent.
         */
        fun createTintList(context: Context, i: Int): ColorStateList? {
            val colors: IntArray = IntArray(4)
            val highlight: Int = ThemeUtils.getThemeAttrColor(context, androidx.appcompat.R.attr.colorControlHighlight)

            colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, androidx.appcompat.R.attr.colorButtonNormal)

            val states = arrayOfNulls<IntArray>(4)
            states[0] = DISABLED_STATE_SET
            colors[1] = ColorUtils.compositeColors(highlight, i)
            states[1] = PRESSED_STATE_SET
            colors[2] = ColorUtils.compositeColors(highlight, i)
            states[2] = FOCUSED_STATE_SET
            colors[3] = i
            states[3] = EMPTY_STATE_SET

            return ColorStateList(states, colors)
        }

        /**
         * Layers the full star as background, the half star as secondary progress and a
         * horizontally tiled full star as progress, each sized to the dimension resource i.
         */
        fun createRatingDrawable(
            n0: ResourceManagerInternal,
            context: Context,
            i: Int
        ): LayerDrawable {
            val dimensionPixelSize: Int = context.getResources().getDimensionPixelSize(i)
            val drawable: Drawable? = n0.getDrawable(context, androidx.appcompat.R.drawable.abc_star_black_48dp)
            val drawable2: Drawable? = n0.getDrawable(context, androidx.appcompat.R.drawable.abc_star_half_black_48dp)

            val r1: BitmapDrawable
            val r2: BitmapDrawable
            // A drawable that is not a BitmapDrawable of exactly that size is drawn into a new
            // ARGB_8888 bitmap, shared by r1 and r2; a null drawable makes !! throw.
            if (drawable !is BitmapDrawable || drawable.getIntrinsicWidth() != dimensionPixelSize || drawable.getIntrinsicHeight() != dimensionPixelSize) {
                val createBitmap: Bitmap =
                    Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888)
                val canvas: Canvas = Canvas(createBitmap)
                drawable!!.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize)
                drawable.draw(canvas)
                r1 = BitmapDrawable(createBitmap)
                r2 = BitmapDrawable(createBitmap)
            } else {
                r1 = drawable
                r2 = BitmapDrawable(r1.getBitmap())
            }
            // Repeating along x lets the progress layer show as many stars as the view's width
            // holds.
            r2.setTileModeX(Shader.TileMode.REPEAT)

            val r3: BitmapDrawable
            if (drawable2 !is BitmapDrawable || drawable2.getIntrinsicWidth() != dimensionPixelSize || drawable2.getIntrinsicHeight() != dimensionPixelSize) {
                val createBitmap2: Bitmap =
                    Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888)
                val canvas2: Canvas = Canvas(createBitmap2)
                drawable2!!.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize)
                drawable2.draw(canvas2)
                r3 = BitmapDrawable(createBitmap2)
            } else {
                r3 = drawable2
            }

            // Array order fixes layer indexes 0 to 2, which setId tags with the ids a ProgressBar
            // looks up.
            val drawable3: LayerDrawable = LayerDrawable(arrayOf<Drawable>(r1, r3, r2))
            drawable3.setId(0, android.R.id.background)
            drawable3.setId(1, android.R.id.secondaryProgress)
            drawable3.setId(2, android.R.id.progress)

            return drawable3
        }

        /**
         * mutate keeps the color filter from reaching other drawables that share this one's state;
         * a null mode falls back to SRC_IN.
         */
        fun applyTint(drawable: Drawable, i: Int, mode: PorterDuff.Mode?) {
            val mutate = drawable.mutate()
            val color = i
            val mode2 = mode ?: PorterDuff.Mode.SRC_IN
            mutate.colorFilter = AppCompatDrawableManager.getPorterDuffColorFilter(color, mode2)
        }
    }
}
