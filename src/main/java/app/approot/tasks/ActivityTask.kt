/*
 * Runs one of four UI actions chosen by type. Each action reads its inputs by casting the four
 * untyped slots. Type 0 swaps the right-hand fragment and records the new menu. Type 1 paints a
 * received picture tile into a bitmap held by the transport's pending job, then copies that bitmap
 * and its frame record into the callback and redraws. Type 2 shows an error dialog. Any other type
 * either opens the offline map list or shows an error, depending on a held message id.
 */
package app.approot.tasks

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import co.jp.brisarix.library.command.data.PictureManager.PICTURE_QUALITY
import co.jp.brisarix.library.command.data.PictureManager.PICTURE_SIZE
import co.jp.brisarix.rs_ms1a.R
import co.jp.brisarix.rs_ms1a.approot.MainActivity
import co.jp.brisarix.rs_ms1a.approot.MyMenu
import co.jp.brisarix.rs_ms1a.data.PictureSaveTblCtl
import app.radio.MapTile
import app.radio.FrameBuilder
import app.radio.AppSettings
import app.transfer.PictureTile
import app.comm.ServiceTransport
import app.offlinemap.MapDialogFragment
import app.offlinemap.OfflineMapDialogFragment
import app.offlinemap.DialogClickListener
import app.dialog.AlertDialogBuilder
import commands.DialogBinding
import app.callbacks.RadioDataUtils
import kotlin.jvm.internal.Ref
import java.util.Date

/**
 * The slots mean different things for each type, so a slot combination that does not match type
 * fails with a ClassCastException when run.
 */
class ActivityTask(
	val first:Any?,
	val second:Any?,
	val third:Any?,
	val fourth:Any?,
	val type:Int
):Runnable
{
	// Puts the activity third and the callback fourth, the order the type 1 branch casts them in.
	constructor(transport:ServiceTransport,pictureTile:PictureTile,idh:ImageSendCallback,activity:MainActivity)
		:this(transport,pictureTile,activity,idh,1)

	override fun run()
	{
		when(type)
		{
			0->
			{
				val transaction=first as FragmentTransaction
				val fragment=second as Fragment
				val activity=third as MainActivity
				val menu=fourth as MyMenu
				transaction.replace(R.id.rightframe,fragment)
				// Receives the menu that is current before currentMenu is changed to the new one
				// below.
				MainActivity.prepareTransaction(activity.currentMenu,transaction)
				transaction.commit()
				activity.currentMenu=menu
			}
			1->
			{
				val transport=(first as ServiceTransport).pendingJob
				val pictureTile=second as PictureTile
				val activity=third as MainActivity
				val idh=fourth as ImageSendCallback
				// Tile merging needs a pending job; the redraw and copy steps after this block
				// still run without one.
				if(transport!=null)
				{
					var reBitmap=idh.bitmap as Bitmap?
					val reMapCur=idh.pictureData as FrameBuilder
					val reSavePictureAt=RadioDataUtils.formatJapaneseDate(Date())
					val pInfoMan=PictureSaveTblCtl()
					val updatePinfo=FrameBuilder()
					var needNew=false
					// A different target bitmap is needed when sender, title, serial, size or
					// quality differ from the frame the callback already holds.
					if(reMapCur.sender!=pictureTile.sender as String? || reMapCur.receiver!=pictureTile.title as String? ||
						reMapCur.messageId!=pictureTile.serial ||
						reMapCur.size!=(pictureTile.size as PICTURE_SIZE).value ||
						reMapCur.quality!=(pictureTile.quality as PICTURE_QUALITY).value) needNew=true
					if(needNew)
					{
						var wasN=false
						// A saved picture is reused only if it has data and the same size and
						// quality. It is decoded unscaled and mutable so the canvas can draw onto
						// it at exact pixel positions.
						val pi=pInfoMan.findPicture(
							transport.context,pictureTile.sender as String?,pictureTile.title as String?,
							pictureTile.serial)
						if(pi!=null)
						{
							if(pi.pictureData!=null && pi.size==(pictureTile.size as PICTURE_SIZE).value &&
								pi.quality==(pictureTile.quality as PICTURE_QUALITY).value)
							{
								val options=BitmapFactory.Options()
								options.inScaled=false
								options.inMutable=true
								val bytes=pi.pictureData!!
								reBitmap=BitmapFactory.decodeByteArray(bytes,0,bytes.size,options)
							}
							else wasN=true
						}
						else wasN=true
						if(wasN)
							// Otherwise a blank bitmap is made by size ordinal: 0 gives 160x120, 1
							// gives 320x240 and 2 gives 640x480. Any other ordinal leaves no
							// bitmap.
							when((pictureTile.size as PICTURE_SIZE).ordinal)
							{
								0->
								{
									reBitmap= Bitmap.createBitmap(
										160,120, Bitmap.Config.ARGB_8888)
								}
								1->
								{
									reBitmap= Bitmap.createBitmap(
										320,240, Bitmap.Config.ARGB_8888)
								}
								2->
								{
									reBitmap= Bitmap.createBitmap(
										640,480, Bitmap.Config.ARGB_8888)
								}
								else->reBitmap=null
							}
					}
					// The frame record is rebuilt from the tile for every tile and stamped with
					// the current date, even when the bitmap is reused.
					updatePinfo.sender=pictureTile.sender as String?
					updatePinfo.receiver=pictureTile.title as String?
					updatePinfo.receiveDay=reSavePictureAt
					updatePinfo.messageId=pictureTile.serial
					updatePinfo.quality=(pictureTile.quality as PICTURE_QUALITY).value
					updatePinfo.size=(pictureTile.size as PICTURE_SIZE).value
					updatePinfo.positionX=pictureTile.column
					updatePinfo.positionY=pictureTile.row
					val options=BitmapFactory.Options()
					options.inScaled=false
					options.inMutable=true
					val bytes=pictureTile.data!!
					val src=BitmapFactory.decodeByteArray(bytes,0,bytes.size,options)
					// each received block covers 16x16 pixels
					Canvas((reBitmap)!!).drawBitmap(
						src,(updatePinfo.positionX*16).toFloat(),
						(updatePinfo.positionY*16).toFloat(),null)
					// Storing the result on the pending job lets later steps read it back through
					// transport.pendingJob.
					transport.callback=updatePinfo
					transport.bitmap=reBitmap
				}
				val mapTile=idh.pictureData as FrameBuilder?
				if(mapTile!=null)
				{
					if(idh.hasPicture)
					{
						val ztransport=(first as ServiceTransport).pendingJob
						val didSon=ztransport?.callback
						if(didSon!=null)
						{
							// The shown picture is redrawn only when its frame differs from the
							// pending job's frame in sender, receiver or message id. Its
							// coordinates are cleared first and refilled only from matching
							// location info.
							if(mapTile.sender!=didSon.sender || mapTile.receiver!=didSon.receiver ||
								mapTile.messageId!=didSon.messageId)
							{
								mapTile.latitude=""
								mapTile.longitude=""
								val newTransport=(first as ServiceTransport).pendingJob
								val didPut=newTransport?.locationInfo
								if(didPut!=null && mapTile.sender==didPut.sender as String? &&
									mapTile.receiver==didPut.title as String? && mapTile.messageId==didPut.serial)
								{
									mapTile.latitude=didPut.latitudeText
									mapTile.longitude=didPut.longitudeText
								}
								idh.drawPicture(idh.bitmap as Bitmap?,mapTile,null,false)
							}
						}
					}
				}
				val appSettings=activity.dataManager.settings as AppSettings
				appSettings.pictureFlag="1"
				val bgTransport=(first as ServiceTransport).pendingJob
				// Both fields become null when there is no pending job.
				idh.bitmap=bgTransport?.bitmap
				idh.pictureData=bgTransport?.callback
				idh.hasPicture=true
				idh.needsRedraw=true
				if(bgTransport!=null)
				{
					val radioQueuer=bgTransport.sendCallback
					val transportD=bgTransport.callback!!
					// The send callback's picture is redrawn only if it was flagged. Its location
					// comes from the host activity's radio controller job, and the flag is cleared
					// either way.
					if(radioQueuer.needsRedraw)
					{
						val xMapTile=radioQueuer.pictureData as FrameBuilder?
						if(xMapTile!=null)
						{
							xMapTile.latitude=""
							xMapTile.longitude=""
							val hostActivity=radioQueuer.activity as MainActivity
							val qtransport=hostActivity.radioController?.pendingJob
							val xtransportD=qtransport?.locationInfo
							if(xtransportD!=null && xMapTile.sender==xtransportD.sender as String? &&
								xMapTile.receiver==xtransportD.title as String? &&
								xMapTile.messageId==xtransportD.serial)
							{
								xMapTile.latitude=xtransportD.latitudeText
								xMapTile.longitude=xtransportD.longitudeText
							}
							radioQueuer.drawPicture(radioQueuer.bitmap as Bitmap?,xMapTile,
								transportD,true)
						}
					}
					radioQueuer.needsRedraw=false
				}
			}
			2->
			{
				val fragmentActivity=first as FragmentActivity
				val dialogFragment=second as MapDialogFragment
				val message=third as String
				val mapTile=fourth as MapTile
				val idb=AlertDialogBuilder(fragmentActivity)
				// Listener code 6 marks this dialog's positive button.
				idb.positiveListener=DialogClickListener(mapTile,fragmentActivity,6)
				idb.createDialog(dialogFragment.getString(R.string.common_dlg_title_err),
					message,false,true,false,null,null).show()
			}
			else->
			{
				// Element holds a string resource id for an error. Null means there is no error,
				// so the offline map list opens.
				var errMsg=(first as Ref.ObjectRef<*>).element as Int?
				val f2=second as FragmentActivity
				val f=third as MapDialogFragment
				val mapTile=fourth as MapTile
				if(errMsg==null)
				{
					val inputManager=f2.getSystemService(
						Context.INPUT_METHOD_SERVICE) as InputMethodManager
					val binding=f.binding as DialogBinding?
					inputManager.hideSoftInputFromWindow((binding!!.context as LinearLayout).windowToken,0)
					val fra2=OfflineMapDialogFragment()
					fra2.show(f2.supportFragmentManager,"OfflineMapListDialog")
				}
				else
				{
					val mapactCb=AlertDialogBuilder(f2)
					// Listener code 7 distinguishes this error dialog from the type 2 one.
					mapactCb.positiveListener=DialogClickListener(mapTile,f2,7)
					mapactCb.createDialog(f2.getString(R.string.common_dlg_title_err),
						f2.getString(errMsg),false,true,false,null,null).show()
				}
			}
		}
	}
}
