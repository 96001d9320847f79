package app.approot.tasks

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.a_2
import co.jp.brisarix.library.command.data.PictureManager.PICTURE_QUALITY
import co.jp.brisarix.library.command.data.PictureManager.PICTURE_SIZE
import co.jp.brisarix.rs_ms1a.R
import co.jp.brisarix.rs_ms1a.approot.MainActivity
import co.jp.brisarix.rs_ms1a.approot.MyMenu
import co.jp.brisarix.rs_ms1a.data.PictureSaveTblCtl
import app.radio.MapTile
import app.radio.PictureData
import app.radio.AppSettings
import app.transfer.PictureTile
import app.comm.ServiceTransport
import app.offlinemap.MapDialogFragment
import app.offlinemap.OfflineMapDialogFragment
import app.offlinemap.OfflineMapAction
import app.dialog.AlertDialogBuilder
import app.databinding.MapDialogBinding
import app.callbacks.RadioDataUtils
import kotlin.jvm.internal.Ref
import java.util.Date

/**
 * One runnable for four jobs picked by type; first to fourth are cast per type, so arguments must
 * match the order each branch expects.
 */
class ActivityTask(
	val first:Any?,
	val second:Any?,
	val third:Any?,
	val fourth:Any?,
	val type:Int
):Runnable
{
	// Picture import: the activity goes third and the host fourth, unlike the declared order of
	// the parameters.
	constructor(transport:ServiceTransport,pictureTile:PictureTile,idh:ImportDialogHost,activity:MainActivity)
		:this(transport,pictureTile,activity,idh,1)

	override fun run()
	{
		when(type)
		{
			0->
			{
				val transaction=first as a_2
				val fragment=second as Fragment
				val activity=third as MainActivity
				val menu=fourth as MyMenu
				transaction.d(fragment,R.id.rightframe)
				// Runs before committing so the transaction is set up against the menu being left.
				MainActivity.prepareTransaction(activity.currentMenu,transaction)
				transaction.f(false)
				// Updated after the commit so the next switch sees this menu as the one to leave.
				activity.currentMenu=menu
			}
			1->
			{
				val transport=(first as ServiceTransport).transport
				val pictureTile=second as PictureTile
				val activity=third as MainActivity
				val idh=fourth as ImportDialogHost
				if(transport!=null)
				{
					var reBitmap=idh.bitmap as Bitmap?
					val reMapCur=idh.pictureData as PictureData
					val reSavePictureAt=RadioDataUtils.formatDateTime(Date())
					val pInfoMan=PictureSaveTblCtl()
					val updatePinfo=PictureData()
					var needNew=false
					// Any change of sender, title, serial, size or quality means the tile belongs
					// to a different picture and the canvas must be replaced.
					if(reMapCur.sender!=pictureTile.sender as String? || reMapCur.title!=pictureTile.title as String? ||
						reMapCur.serial!=pictureTile.serial ||
						reMapCur.size!=(pictureTile.size as PICTURE_SIZE).value ||
						reMapCur.quality!=(pictureTile.quality as PICTURE_QUALITY).value) needNew=true
					if(needNew)
					{
						var wasN=false
						val pi=pInfoMan.findPicture(
							transport.context,pictureTile.sender as String?,pictureTile.title as String?,
							pictureTile.serial)
						if(pi!=null)
						{
							// A stored picture is reused only when its size and quality match,
							// otherwise tiles would land on a canvas of the wrong dimensions.
							if(pi.data!=null && pi.size==(pictureTile.size as PICTURE_SIZE).value &&
								pi.quality==(pictureTile.quality as PICTURE_QUALITY).value)
							{
								val options=BitmapFactory.Options()
								// Unscaled and mutable so the decoded bitmap keeps its pixel size
								// and can be drawn onto.
								options.inScaled=false
								options.inMutable=true
								val bytes=pi.data!!
								reBitmap=BitmapFactory.decodeByteArray(bytes,0,bytes.size,options)
							}
							else wasN=true
						}
						else wasN=true
						if(wasN)
							// A fresh blank canvas per size ordinal: 0 is 160x120, 1 is 320x240, 2
							// is 640x480.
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
					updatePinfo.sender=pictureTile.sender as String?
					updatePinfo.title=pictureTile.title as String?
					updatePinfo.saveDate=reSavePictureAt
					updatePinfo.serial=pictureTile.serial
					updatePinfo.quality=(pictureTile.quality as PICTURE_QUALITY).value
					updatePinfo.size=(pictureTile.size as PICTURE_SIZE).value
					updatePinfo.column=pictureTile.column
					updatePinfo.row=pictureTile.row
					val options=BitmapFactory.Options()
					options.inScaled=false
					options.inMutable=true
					// Tile data must be present; a null here throws.
					val bytes=pictureTile.data!!
					val src=BitmapFactory.decodeByteArray(bytes,0,bytes.size,options)
					// each received block covers 16x16 pixels
					Canvas((reBitmap)!!).drawBitmap(
						src,(updatePinfo.column*16).toFloat(),
						(updatePinfo.row*16).toFloat(),null)
					transport.pictureData=updatePinfo
					transport.bitmap=reBitmap
				}
				val mapTile=idh.pictureData as PictureData?
				if(mapTile!=null)
				{
					if(idh.hasPicture)
					{
						val ztransport=(first as ServiceTransport).transport
						val didSon=ztransport?.pictureData
						if(didSon!=null)
						{
							// Message and note are cleared first and refilled only when the header
							// belongs to the same picture.
							if(mapTile.sender!=didSon.sender || mapTile.title!=didSon.title ||
								mapTile.serial!=didSon.serial)
							{
								mapTile.message=""
								mapTile.note=""
								val newTransport=(first as ServiceTransport).transport
								val didPut=newTransport?.header
								if(didPut!=null && mapTile.sender==didPut.sender as String? &&
									mapTile.title==didPut.title as String? && mapTile.serial==didPut.serial)
								{
									mapTile.message=didPut.message
									mapTile.note=didPut.note
								}
								idh.drawPicture(idh.bitmap as Bitmap?,mapTile,null,false)
							}
						}
					}
				}
				val appSettings=activity.dataManager.settings as AppSettings
				// Stored as the string "1", not a boolean.
				appSettings.pictureFlag="1"
				val bgTransport=(first as ServiceTransport).transport
				idh.bitmap=bgTransport?.bitmap
				idh.pictureData=bgTransport?.pictureData
				idh.hasPicture=true
				idh.needsRedraw=true
				if(bgTransport!=null)
				{
					val radioQueuer=bgTransport.dialogHost
					val transportD=bgTransport.pictureData!!
					if(radioQueuer.needsRedraw)
					{
						val xMapTile=radioQueuer.pictureData as PictureData?
						if(xMapTile!=null)
						{
							xMapTile.message=""
							xMapTile.note=""
							val hostActivity=radioQueuer.activity as MainActivity
							val qtransport=hostActivity.serviceTransport?.transport
							val xtransportD=qtransport?.header
							if(xtransportD!=null && xMapTile.sender==xtransportD.sender as String? &&
								xMapTile.title==xtransportD.title as String? &&
								xMapTile.serial==xtransportD.serial)
							{
								xMapTile.message=xtransportD.message
								xMapTile.note=xtransportD.note
							}
							radioQueuer.drawPicture(radioQueuer.bitmap as Bitmap?,xMapTile,
								transportD,true)
						}
					}
					// Cleared even when no picture data was available, so one redraw request is
					// never served twice.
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
				idb.positiveListener=OfflineMapAction(mapTile,fragmentActivity,6)
				idb.createMessageDialog(dialogFragment.getString(R.string.common_dlg_title_err),
					message,false,true,false,null,null).show()
			}
			else->
			{
				// Null means no error; otherwise the value is a string resource id for the
				// message.
				var errMsg=(first as Ref.ObjectRef<*>).element as Int?
				val f2=second as FragmentActivity
				val f=third as MapDialogFragment
				val mapTile=fourth as MapTile
				if(errMsg==null)
				{
					val inputManager=f2.getSystemService(
						Context.INPUT_METHOD_SERVICE) as InputMethodManager
					val binding=f.binding as MapDialogBinding?
					inputManager.hideSoftInputFromWindow((binding!!.root as LinearLayout).windowToken,0)
					val fra2=OfflineMapDialogFragment()
					fra2.show(f2.supportFragmentManager,"OfflineMapListDialog")
				}
				else
				{
					val mapactCb=AlertDialogBuilder(f2)
					mapactCb.positiveListener=OfflineMapAction(mapTile,f2,7)
					mapactCb.createMessageDialog(f2.getString(R.string.common_dlg_title_err),
						f2.getString(errMsg),false,true,false,null,null).show()
				}
			}
		}
	}
}
