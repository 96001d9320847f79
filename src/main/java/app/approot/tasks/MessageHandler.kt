/*
 * Handles a command result. On success with an empty call sign it opens a dialog asking for one.
 * On success with a call sign set it stores the call sign and memo in the channel settings and
 * starts the analyze thread. Any other result refreshes the menu and reports a radio error.
 */
package app.approot.tasks

import android.os.Message
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import co.jp.brisarix.library.communication.TransportManager.SEND_CMD_RESULT
import androidx.appcompat.app.AlertDialog
import co.jp.brisarix.rs_ms1a.R
import co.jp.brisarix.rs_ms1a.approot.MainActivity
import co.jp.brisarix.rs_ms1a.command.civ.dv.DvMyCallSign
import app.dialog.AlertDialogBuilder
import app.ui.handlers.DialogButtonListener
import app.ui.handlers.DialogClickListener
import app.picture.StringPair
import app.radio.ChannelSettings

/**
 * Message what codes map to SEND_CMD_RESULT; an unknown code falls to the failure path.
 */
suspend fun handleMessage(msg:Message,activity:MainActivity)
{
	val what=msg.what
	val result=try
	{
		// first throws when no value matches; the catch turns that into null, which the else
		// branch then handles.
		SEND_CMD_RESULT.values().first { it.value==what }
	}
	catch(e:Exception)
	{
		null
	}
	when(result)
	{
		SEND_CMD_RESULT.SUCCESS->
		{
			val getMyCs=msg.obj as DvMyCallSign
			val myCallSign:String=getMyCs.myCallSign
			if(myCallSign.isEmpty())
			{
				// pendingDialog stops a second call-sign dialog from stacking on one already open.
				if(activity.pendingDialog==null)
				{
					activity.windowManager
					val dialog=StringPair()
					dialog.activity=activity
					dialog.callback=activity
					// Both fields start empty, so the edit boxes open blank.
					dialog.first=""
					dialog.second=""
					val layout=activity.layoutInflater.inflate(R.layout.a_sel_call,null,false) as LinearLayout
					val callSignEdit=layout.requireViewById<EditText>(R.id.e_call)
					val memoEdit=layout.requireViewById<EditText>(R.id.e_prov)
					callSignEdit.setText(dialog.first as String?)
					memoEdit.setText(dialog.second as String?)
					val cb=AlertDialogBuilder(activity)
					cb.positiveListener=DialogClickListener(dialog,callSignEdit,memoEdit,0)
					cb.negativeListener=DialogButtonListener(dialog,0)
					val created=cb.createLayoutDialog(activity.getString(R.string.cal_dlgtitle_ok),layout,
							true,activity.getString(R.string.str_ok),null)
					dialog.dialog=created
					// Keeps the soft keyboard shown as soon as the dialog opens.
					created.window!!.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
					val alert=dialog.dialog as AlertDialog?
					activity.pendingDialog=alert
					alert?.show()
				}
			}
			else
			{
				val settings=ChannelSettings.getInstance()
				// The call sign goes into memoryName and its memo into locationName.
				settings.memoryName=getMyCs.myCallSign
				settings.locationName=getMyCs.myCallSignMemo
				activity.startAnalyzeThread()
			}
		}
		else->
		{
			// lastMenu is read before refreshMenu and handed to the lambda with code 2.
			val menu=activity.lastMenu
			activity.refreshMenu()
			MainActivityHelpers.showRadioGetError(activity,2131886320,UpdateCheckLambda(activity,menu,2))
		}
	}
}
