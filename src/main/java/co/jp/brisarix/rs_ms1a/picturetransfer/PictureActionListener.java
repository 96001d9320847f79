/*
 * Handles clicks on the receive panel. Mode 0 shows the fragment's stored message in a dialog, and
 * any other mode reloads the received picture and starts saving it. The save path reads the
 * fragment's receiveDay, pictureNo, otherStation and ownStation, looks the picture up through
 * PictureSaveTblCtl, decodes its bytes into the fragment's gridBitmap and passes that bitmap on.
 * From Android 10 the save runs in a coroutine on the default dispatcher via PictureSaver; on
 * older versions a storage permission request is made first, with a DialogInfo handler. A missing
 * picture or a failed decode ends in the fragment's save error dialog.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;

import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.data.PictureSaveTblCtl;
import app.dialog.AlertDialogBuilder;

import app.radio.FrameBuilder;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * This class responds to button clicks on the receive panel.
 */
public final class PictureActionListener implements View.OnClickListener
{
    /**
     * 0 selects the message dialog; every other value selects the save path.
     */
    public final int mode;
    public final ReceivePictureFragment fragment;

    public PictureActionListener( ReceivePictureFragment fragment, int mode )
    {
        this.mode     = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick( View v )
    {
        switch( mode )
        {
            case 0:
            {
                ReceivePictureFragment fragment = this.fragment;
                String mine = fragment.message; // extract message

                // With no stored message the click does nothing.
                if( mine != null )
                {
                    String  title  = fragment.getString(R.string.picture_txt_message);
                    AlertDialogBuilder dialog = new AlertDialogBuilder(fragment.activity);
                    dialog.createDialog(title, mine, false, true, false, null, null).show();
                }
                break;
            }
            default:
            {
                ReceivePictureFragment fragment = this.fragment;
                String receivedPictsYear = null;
                Bitmap bitmap;

                try
                {
                    receivedPictsYear = fragment.receiveDay;
                    // A non-numeric pictureNo makes parseInt throw; the outer catch turns that
                    // into a null bitmap, so a value such as "abc" ends in showSaveError.
                    Integer receivedPictsNo = fragment.pictureNo != null ? Integer.parseInt(fragment.pictureNo) : null;
                    // Missing callsigns become empty strings, so the lookup always gets non-null
                    // station keys.
                    String otherStation = fragment.otherStation != null ? fragment.otherStation : "";
                    String myStation = fragment.ownStation != null ? fragment.ownStation : "";

                    // Without a receive day or a picture number the click returns quietly, with no
                    // error dialog.
                    if( receivedPictsYear == null || receivedPictsNo == null )
                        return;

                    // Cleared before the lookup so that a missing record, a failed decode or an
                    // exception leaves null instead of the earlier picture, which leads to the
                    // save error below.
                    fragment.gridBitmap = null; // force update, don't use the old picture

                    try
                    {
                        PictureSaveTblCtl pictureSaves = new PictureSaveTblCtl();
                        FrameBuilder updatePicture = pictureSaves.findPicture(fragment.activity, otherStation, myStation, receivedPictsNo);
                        if( updatePicture != null )
                        {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inScaled false keeps the stored pixel size with no density scaling,
                            // and inMutable asks for a bitmap that can be changed after decoding.
                            options.inScaled = false;
                            options.inMutable = true;
                            // decodeByteArray returns null for bytes it cannot decode, which also
                            // reaches the save error.
                            fragment.gridBitmap = BitmapFactory.decodeByteArray( updatePicture.pictureData, 0, updatePicture.pictureData.length, options );
                        }
                    }
                    catch( Exception e ) // failed to update image
                    {
                        fragment.gridBitmap = null;
                    }

                    bitmap = fragment.gridBitmap;
                }
                catch( Exception e )
                {
                    bitmap = null;
                }
                catch( Error e )
                {
                    // Errors such as running out of memory still show the save error to the user,
                    // then propagate unchanged.
                    fragment.showSaveError();
                    throw e;
                }

                if( bitmap == null )
                {
                    fragment.showSaveError();
                    return;
                }

                try
                {
                    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    {
                        PictureSaver  save  = new PictureSaver( receivedPictsYear, fragment, bitmap);
                        // The launch is fire-and-forget in a fresh scope on the default
                        // dispatcher; the lambda hands its continuation to save.save, so the saver
                        // runs as the coroutine body.
                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> save.save(continuation));
                    }
                    else // before Android 10 the storage permission is needed
                    {
                        String[]                        permissions = new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE" };
                        DialogInfo                      eventHandler = new DialogInfo(fragment, receivedPictsYear, bitmap, 12);

                        // The request is given eventHandler, which carries the day string and the
                        // decoded bitmap.
                        fragment.requestPermissions(permissions, eventHandler);
                    }
                }
                catch( Exception ex0 )
                {
                    // saving could not be started
                }
            }
        }
    }

}
