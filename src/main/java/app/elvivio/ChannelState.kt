package app.elvivio

import command.CommandResult
import app.common.CallbackFactory
import app.common.CommandBroadcastReceiver
import app.listener.TextEventListener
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
import androidx.appcompat.widget.N0_2
import androidx.appcompat.widget.ThemeUtils
import androidx.appcompat.widget.w_2
import androidx.fragment.app.FragmentActivity
import co.jp.brisarix.library.command.CommandDispatch
import co.jp.brisarix.library.command.CommandQueue
import co.jp.brisarix.rs_ms1a.CivCommandEnum
import co.jp.brisarix.rs_ms1a.R
import co.jp.brisarix.rs_ms1a.elvivio.ElviVioFragment
import co.jp.brisarix.rs_ms1a.elvivio.SearchFilter
import co.jp.brisarix.rs_ms1a.elvivio.DatePickerClickListener
import kotlinx.coroutines.delay
import java.text.ParseException

/**
 * The fields are typed Any? because their contents depend on how the instance is used. The
 * no-argument constructor leaves the drawable id arrays. The two-argument constructor and the
 * date/filter code put other objects in them. Each cast below throws ClassCastException if the
 * field holds something else.
 */
class ChannelState : TextEventListener {

    var editTextIds: Any? = intArrayOf(
        f.e_2.abc_textfield_search_default_mtrl_alpha,
        f.e_2.abc_textfield_default_mtrl_alpha,
        f.e_2.abc_ab_share_pack_mtrl_alpha
    )

    var iconIds: Any? = intArrayOf(
        f.e_2.abc_ic_commit_search_api_mtrl_alpha,
        f.e_2.abc_seekbar_tick_mark_material,
        f.e_2.abc_ic_menu_share_mtrl_alpha,
        f.e_2.abc_ic_menu_copy_mtrl_am_alpha,
        f.e_2.abc_ic_menu_cut_mtrl_alpha,
        f.e_2.abc_ic_menu_selectall_mtrl_alpha,
        f.e_2.abc_ic_menu_paste_mtrl_am_alpha
    )

    var activatedIds: Any? = intArrayOf(
        f.e_2.abc_textfield_activated_mtrl_alpha,
        f.e_2.abc_textfield_search_activated_mtrl_alpha,
        f.e_2.abc_cab_background_top_mtrl_alpha,
        f.e_2.abc_text_cursor_material,
        f.e_2.abc_text_select_handle_left_mtrl,
        f.e_2.abc_text_select_handle_middle_mtrl,
        f.e_2.abc_text_select_handle_right_mtrl
    )

    var popupIds: Any? = intArrayOf(
        f.e_2.abc_popup_background_mtrl_mult,
        f.e_2.abc_cab_background_internal_bg,
        f.e_2.abc_menu_hardkey_panel_mtrl_mult
    )

    var tabIds: Any? = intArrayOf(
        f.e_2.abc_tab_indicator_material,
        f.e_2.abc_textfield_search_material
    )

    var checkableIds: Any? = intArrayOf(
        f.e_2.abc_btn_check_material,
        f.e_2.abc_btn_radio_material,
        f.e_2.abc_btn_check_material_anim,
        f.e_2.abc_btn_radio_material_anim
    )

    constructor()

    /**
     * Field roles here: context, outgoing command, reply slot, picker, queue, and the expected
     * civCmd that onCommand matches against.
     */
    constructor(context: Context, cmd: CommandResult) {
        editTextIds = context
        iconIds = cmd
        // The reply slot starts empty; sendCommand waits until onCommand fills it.
        activatedIds = null
        popupIds = PairedDevicePicker(2)
        tabIds = CommandQueue.getInstance()
        checkableIds = cmd.civCmd
    }

    override fun onCommand(cmd: CommandResult) {
        when (cmd.civCmd) {
            // The when branch compares with equals. A reply for any other civCmd is ignored and
            // leaves the slot unchanged.
            checkableIds as CivCommandEnum? -> activatedIds = cmd
        }
    }

    /**
     * Maps a drawable id to its tint list. Ids that match no branch or array return null. The
     * array lookups need the id arrays from the no-argument constructor.
     */
    fun getTintForResource(context: Context, i: Int): ColorStateList? {
        if (i == f.e_2.abc_edit_text_material) {
            return y.h_2.getColorStateList(context, f.c_2.abc_tint_edittext)
        } else if (i == f.e_2.abc_switch_track_mtrl_alpha) {
            return y.h_2.getColorStateList(context, f.c_2.abc_tint_switch_track)
        } else if (i == f.e_2.abc_switch_thumb_material) {
            val states = arrayOfNulls<IntArray>(3)
            val colors = IntArray(3)
            val colorSwitchThumbEnabled = f.a_2.colorSwitchThumbNormal

            val core = ThemeUtils.d(context, colorSwitchThumbEnabled)
            // If the theme colour has no states, each of the three states gets its own theme
            // lookup. Otherwise the stateful list supplies the first and last colours.
            if (core == null || !core.isStateful) {
                states[0] = ThemeUtils.b
                colors[0] = ThemeUtils.b(context, colorSwitchThumbEnabled)
                states[1] = ThemeUtils.e
                colors[1] = ThemeUtils.c(context, f.a_2.colorControlActivated)
                states[2] = ThemeUtils.f_3
                colors[2] = ThemeUtils.c(context, colorSwitchThumbEnabled)
            } else {
                states[0] = ThemeUtils.b
                colors[0] = core.getColorForState(states[0], 0)
                states[1] = ThemeUtils.e
                colors[1] = ThemeUtils.c(context, f.a_2.colorControlActivated)
                states[2] = ThemeUtils.f_3
                colors[2] = core.defaultColor
            }

            return ColorStateList(states, colors)
        } else {
            if (i == f.e_2.abc_btn_default_mtrl_shape) {
                return createTintList(context, ThemeUtils.c(context, f.a_2.colorButtonNormal))
            } else if (i == f.e_2.abc_btn_borderless_material) {
                return createTintList(context, 0)
            } else if (i == f.e_2.abc_btn_colored_material) {
                return createTintList(context, ThemeUtils.c(context, f.a_2.colorAccent))
            } else if (i != f.e_2.abc_spinner_mtrl_am_alpha && i != f.e_2.abc_spinner_textfield_background_material) {
                if (containsId(iconIds as IntArray, i)) {
                    return ThemeUtils.d(context, f.a_2.colorControlNormal)
                }
                if (containsId(tabIds as IntArray, i)) {
                    return y.h_2.getColorStateList(context, f.c_2.abc_tint_default)
                }
                if (containsId(checkableIds as IntArray, i)) {
                    return y.h_2.getColorStateList(context, f.c_2.abc_tint_btn_checkable)
                }
                return if (i == f.e_2.abc_seekbar_thumb_material) {
                    y.h_2.getColorStateList(context, f.c_2.abc_tint_seek_thumb)
                } else null

            } else {
                return y.h_2.getColorStateList(context, f.c_2.abc_tint_spinner)
            }
        }
    }

    /**
     * The receiver is registered before the command is queued, so a reply that arrives at once is
     * still seen.
     */
    suspend fun sendCommand(): CommandResult? {
        (popupIds as PairedDevicePicker).register(editTextIds as Context, this)
        CommandDispatch.enqueue((tabIds as CommandQueue).sendBuffer, iconIds as CommandResult)
        try {
            // Poll until onCommand stores the matching reply.
            while (activatedIds as CommandResult? == null) {
                delay(10L)
            }
        } catch (e: Exception) {
            // A failed wait still unregisters the receiver below.
        }
        // Unregistering runs on both paths. The return is null if the wait ended without a reply.
        val picker = popupIds as PairedDevicePicker
        picker.listener = null
        (editTextIds as Context).unregisterReceiver(picker.receiver as CommandBroadcastReceiver?)
        return activatedIds as CommandResult?
    }

    /**
     * Needs editTextIds as a FragmentActivity, popupIds as SharedPreferences and iconIds as the
     * LinearLayout holding the buttons.
     */
    fun setupDateButton(resId: Int, prefKey: String) {
        val isStart = (resId == R.id.dateStart)
        val fh = editTextIds as FragmentActivity

        val density = CallbackFactory.getScreenScale(fh, fh.windowManager)

        val sp = popupIds as SharedPreferences
        val dateStr = sp.getString(prefKey, "")

        // The raw stored string is kept so saveFilter can save it and build the filter from it.
        if (isStart) tabIds = dateStr else checkableIds = dateStr

        val v = iconIds as LinearLayout
        val btn = v.findViewById<Button>(resId)

        // A missing or empty preference, or one that fails to parse, shows the placeholder text.
        if (dateStr.isNullOrEmpty()) {
            btn.text = fh.getString(R.string.select_date)
        } else {
            try {
                btn.text = CallbackFactory.formatDateTime(fh, dateStr, "")
            } catch (e: ParseException) {
                btn.text = fh.getString(R.string.select_date)
            }
        }

        // With a scale of 2.0 this sets 50.
        btn.textSize = (density * 25.0f).toFloat()
        btn.setOnClickListener(DatePickerClickListener(this, btn, isStart))
    }

    companion object {

        /**
         * Needs iconIds as the filter layout, popupIds as SharedPreferences, tabIds and
         * checkableIds as the date strings, and activatedIds as the fragment.
         */
        fun saveFilter(state: ChannelState, callsign: String) {
            val appPreferences = state.popupIds as SharedPreferences
            val editor = appPreferences.edit()
            editor.putString("pref_key_callsign", callsign)

            val caller = (state.iconIds as LinearLayout)
                .findViewById<CheckBox>(R.id.chkCaller)
                .isChecked
            editor.putBoolean("pref_key_chk_caller", caller)

            val called = (state.iconIds as LinearLayout)
                .findViewById<CheckBox>(R.id.chkCalled)
                .isChecked
            editor.putBoolean("pref_key_chk_called", called)

            editor.putString("pref_key_start_date", state.tabIds as String)
            editor.putString("pref_key_end_date", state.checkableIds as String)

            val showAll = (state.iconIds as LinearLayout)
                .findViewById<CheckBox>(R.id.chkShowAll)
                .isChecked
            editor.putBoolean("pref_key_chk_show_all", showAll)

            editor.apply()

            // The filter is built from the in-memory values, so it does not wait for the
            // asynchronous apply above.
            val filter = SearchFilter()
            filter.callsign = callsign
            filter.caller = caller
            filter.called = called
            filter.startDate = state.tabIds as String

            // A start date D becomes "D 00:00:00" and an end date becomes "D 23:59:59", so both
            // whole days fall inside the range. Empty dates stay empty.
            if ((filter.startDate as String).isNotEmpty()) {
                filter.startDate = "${filter.startDate} "
                filter.startDate = "${filter.startDate}00:00:00"
            }

            filter.endDate = state.checkableIds as String

            if ((filter.endDate as String).isNotEmpty()) {
                filter.endDate = "${filter.endDate} "
                filter.endDate = "${filter.endDate}23:59:59"
            }

            filter.showAll = showAll

            val f = state.activatedIds as ElviVioFragment
            f.filter = filter
            f.menu.getItem(3).isVisible = true
            f.menu.getItem(4).isVisible = false
            // The list restarts at the first page under the new filter.
            f.pageIndex = 0
            f.refreshList()
        }

        /**
         * Linear scan; an empty array gives false.
         */
        fun containsId(arr: IntArray, id: Int): Boolean {
            for (i in arr) if (i == id) return true
            return false
        }

        fun createTintList(context: Context, i: Int): ColorStateList? {
            val colors: IntArray = IntArray(4)
            val highlight: Int = ThemeUtils.c(context, f.a_2.colorControlHighlight)

            colors[0] = ThemeUtils.b(context, f.a_2.colorButtonNormal)

            // ColorStateList returns the colour of the first state that matches, so the order of
            // these pairs matters. The final state takes i unchanged.
            val states = arrayOfNulls<IntArray>(4)
            states[0] = ThemeUtils.b
            colors[1] = B.c_2.b(highlight, i)
            states[1] = ThemeUtils.d
            colors[2] = B.c_2.b(highlight, i)
            states[2] = ThemeUtils.c
            colors[3] = i
            states[3] = ThemeUtils.f_3

            return ColorStateList(states, colors)
        }

        fun createRatingDrawable(
            n0: N0_2,
            context: Context,
            i: Int
        ): LayerDrawable {
            val dimensionPixelSize: Int = context.getResources().getDimensionPixelSize(i)
            val drawable: Drawable? = n0.c(context, f.e_2.abc_star_black_48dp)
            val drawable2: Drawable? = n0.c(context, f.e_2.abc_star_half_black_48dp)

            val r1: BitmapDrawable
            val r2: BitmapDrawable
            // A star that is not a bitmap of exactly the requested square size is redrawn into
            // one. r1 and r2 then share that bitmap.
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
            // Horizontal repeat lets the progress layer show as many stars as its width allows.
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

            // Layer order is background, secondary progress, progress. ProgressBar-style views
            // find the layers by these ids.
            val drawable3: LayerDrawable = LayerDrawable(arrayOf<Drawable>(r1, r3, r2))
            drawable3.setId(0, android.R.id.background)
            drawable3.setId(1, android.R.id.secondaryProgress)
            drawable3.setId(2, android.R.id.progress)

            return drawable3
        }

        fun applyTint(drawable: Drawable, i: Int, mode: PorterDuff.Mode?) {
            // mutate keeps the colour filter from reaching other drawables that share this one's
            // state. A null mode falls back to w_2.b.
            val mutate = drawable.mutate()
            val color = i
            val mode2 = mode ?: w_2.b
            mutate.colorFilter = w_2.c(color, mode2)
        }
    }
}
