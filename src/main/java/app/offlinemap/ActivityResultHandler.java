/*
 * Handles the two file-picker results of MapDialogFragment, chosen by kind: an image to use as the
 * map thumbnail, or a .map file whose corner coordinates fill the region inputs. Each branch
 * checks the result code, the MIME type and, for .map, the file extension, then reads the content
 * through a ParcelFileDescriptor and records the picked URI in MapLastSaveUri. On success the
 * branch reads the fragment's current MapTile with readInput, changes some fields and writes it
 * back with fillInputs, so the rest of the user's input is kept. Otherwise it shows an error
 * dialog, unless the picker was cancelled.
 */
package app.offlinemap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import app.callbacks.KashmirData;
import app.callbacks.RadioDataUtils;
import app.dialog.AlertDialogBuilder;
import app.radio.MapTile;

import co.jp.brisarix.rs_ms1a.app.MySharedPreferences;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ActivityResultHandler implements ActivityResultCallback {
    /**
     * Selects the branch in onActivityResult: 0 handles a picked image, and any other value
     * handles a picked .map file.
     */
    public final int kind;
    /**
     * Supplies the activity and context, the string resources, and the readInput/fillInputs pair
     * used to update the form.
     */
    public final MapDialogFragment fragment;

    public ActivityResultHandler(MapDialogFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // Only 0 is tested, so any other kind, not just 1, takes the .map branch.
        switch (this.kind) {
            case 0: {
                // Map image picked
                ActivityResult result = (ActivityResult) obj;
                MapDialogFragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(result, "result");
                FragmentActivity activity = fragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                Context context = fragment.requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                // failed marks an exception while reading, temp holds the decoded image, tooLarge
                // marks an image over the size limit and path is the resolved file path used as
                // the label; all keep their initial values if any check fails.
                boolean failed = false;
                int resultCode = result.getResultCode();
                Bitmap temp = null;
                boolean tooLarge = false;
                String path = null;
                // -1 is Activity.RESULT_OK; any other code skips reading and falls through to the
                // dialog choice below.
                if (resultCode == -1) {
                    Intent intent = result.getData();
                    if (intent != null) {
                        try {
                            Uri contentUri = intent.getData();
                            if (contentUri != null) {
                                String type = context.getContentResolver().getType(contentUri);
                                // The prefix test is case-sensitive, so "image/png" passes while
                                // "application/pdf" leaves temp null and ends in the file-exist
                                // error.
                                if (type != null && StringsKt.startsWith(type, "image/", false)) {
                                    ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(contentUri, "r");
                                    Bitmap decoded;
                                    try {
                                        FileDescriptor fd = null;
                                        if (pfd != null) {
                                            fd = pfd.getFileDescriptor();
                                        }
                                        if (fd != null) {
                                            // Decoding with inJustDecodeBounds fills only outWidth
                                            // and outHeight, so the size can be checked before any
                                            // pixel memory is used.
                                            BitmapFactory.Options bounds = new BitmapFactory.Options();
                                            bounds.inJustDecodeBounds = true;
                                            BitmapFactory.decodeFileDescriptor(fd, null, bounds);
                                            // Either side over 5000 is rejected: 6000 x 3000 sets
                                            // tooLarge, while 5000 x 5000 is decoded in full.
                                            if (bounds.outWidth > 5000 || bounds.outHeight > 5000) {
                                                tooLarge = true;
                                                decoded = null;
                                            } else {
                                                decoded = BitmapFactory.decodeFileDescriptor(fd);
                                            }
                                            // The URI is saved once a descriptor was opened, even
                                            // when the image is too large to use.
                                            MySharedPreferences preferences = MySharedPreferences.MapLastSaveUri;
                                            String uriString = contentUri.toString();
                                            Intrinsics.checkNotNullExpressionValue(uriString, "uri.toString()");
                                            preferences.setValue(uriString);
                                        } else {
                                            decoded = null;
                                        }
                                    } catch (Throwable t) {
                                        // Closes the descriptor and rethrows, so the outer catch
                                        // sets failed and the intent-return error is shown.
                                        CloseableKt.closeFinally(pfd, t);
                                        throw t;
                                    }
                                    CloseableKt.closeFinally(pfd, null);
                                    // The path is resolved only after the descriptor is closed,
                                    // and it may be null; a null path becomes a null label.
                                    path = ContentPaths.resolvePath(context, contentUri);
                                    temp = decoded;
                                }
                            }
                        } catch (Exception e) {
                            failed = true;
                        }
                    }
                }
                // A usable bitmap or a size rejection counts as a real pick; only when neither
                // happened do the result code and failed flag choose the message.
                if (temp != null || tooLarge) {
                    // The limit is checked again on the decoded bitmap, so a tooLarge pick, which
                    // leaves temp null, always reaches the size-error dialog.
                    if (temp != null && temp.getWidth() <= 5000 && temp.getHeight() <= 5000) {
                        // Only the label and thumbnail change; every other field of the current
                        // input is written back as it was.
                        MapTile data = fragment.readInput();
                        data.setLabel(path);
                        data.setThumbnail(temp);
                        fragment.fillInputs(data);
                    } else {
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
                        String title = fragment.getString(2131886331);
                        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.common_dlg_title_err)");
                        String message = fragment.getString(2131886210);
                        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.appli…_map_input_file_size_err)");
                        alertDialogBuilder.createDialog(title, message, false, true, false, null, null).show();
                    }
                } else if (resultCode != 0) {
                    // An exception while reading gives the intent-return error; a pick that simply
                    // failed a check, such as a wrong MIME type or a missing URI, gives the
                    // file-exist error.
                    if (failed) {
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
                        String title = fragment.getString(2131886331);
                        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.common_dlg_title_err)");
                        String message = fragment.getString(2131886214);
                        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.appli…s_reg_map_intent_ret_err)");
                        alertDialogBuilder.createDialog(title, message, false, true, false, null, null).show();
                    } else {
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
                        String title = fragment.getString(2131886331);
                        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.common_dlg_title_err)");
                        String message = fragment.getString(2131886206);
                        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.appli…map_input_file_exist_err)");
                        alertDialogBuilder.createDialog(title, message, false, true, false, null, null).show();
                    }
                }
                return;
            }
            default: {
                // Map position file (.map) picked
                ActivityResult result = (ActivityResult) obj;
                MapDialogFragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(result, "result");
                FragmentActivity activity = fragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                Context context = fragment.requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                int resultCode = result.getResultCode();
                boolean failed = false;
                byte[] bytes = null;
                // Same -1 (RESULT_OK) gate as the image branch; bytes stays null unless every
                // check below passes.
                if (resultCode == -1) {
                    Intent intent = result.getData();
                    if (intent != null) {
                        try {
                            Uri contentUri = intent.getData();
                            if (contentUri != null) {
                                String type = context.getContentResolver().getType(contentUri);
                                // The MIME prefix must be "application/octet-stream", and the
                                // check is case-sensitive.
                                if (type != null && StringsKt.startsWith(type, "application/octet-stream", false)) {
                                    // The extension is taken from the resolved path, so a URI
                                    // whose path cannot be resolved is rejected without an error
                                    // flag.
                                    String path = ContentPaths.resolvePath(context, contentUri);
                                    if (path != null) {
                                        File file = new File(path).getAbsoluteFile();
                                        Intrinsics.checkNotNullExpressionValue(file, "File(fileName).absoluteFile");
                                        String name = file.getName();
                                        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                                        // The text after the last dot is compared
                                        // case-insensitively: "area.MAP" gives "MAP" and passes,
                                        // while "area" gives the default "" and is rejected.
                                        if (StringsKt.substringAfterLast(name, '.', "").equalsIgnoreCase("map")) {
                                            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(contentUri, "r");
                                            byte[] read;
                                            try {
                                                FileDescriptor fd = null;
                                                if (pfd != null) {
                                                    fd = pfd.getFileDescriptor();
                                                }
                                                if (fd != null) {
                                                    // Reads the whole file into memory so the descriptor
                                                    // can be closed before the text is parsed.
                                                    read = ByteStreamsKt.readBytes(new FileInputStream(fd));
                                                    MySharedPreferences preferences = MySharedPreferences.MapLastSaveUri;
                                                    String uriString = contentUri.toString();
                                                    Intrinsics.checkNotNullExpressionValue(uriString, "uri.toString()");
                                                    preferences.setValue(uriString);
                                                } else {
                                                    read = null;
                                                }
                                            } catch (Throwable t) {
                                                CloseableKt.closeFinally(pfd, t);
                                                throw t;
                                            }
                                            CloseableKt.closeFinally(pfd, null);
                                            bytes = read;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // An exception anywhere in opening or reading drops any bytes and
                            // marks the intent-return error.
                            failed = true;
                            bytes = null;
                        }
                    }
                }
                // Parsing runs only on bytes read in full, and any exception during parsing
                // becomes the update-position error below.
                if (bytes != null) {
                    KashmirData kashmirResult;
                    try {
                        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
                        String topLeftLatStr;
                        String topLeftLngStr;
                        String bottomRightLatStr;
                        String bottomRightLngStr;
                        try {
                            // The file is decoded as Shift_JIS text, read through an
                            // 8192-character buffer.
                            InputStreamReader reader = new InputStreamReader(stream, "Shift_JIS");
                            try {
                                BufferedReader br = new BufferedReader(reader, 8192);
                                try {
                                    // The line sequence is constrained once, which allows the line sequence to be
                                    // iterated only once.
                                    Iterator iterator = TextStreamsKt.lineSequence(br).iterator();
                                    // Each corner string starts empty, so with fewer than five
                                    // non-blank lines the bottom-right pair stays "" and is still
                                    // written to the form.
                                    topLeftLatStr = "";
                                    topLeftLngStr = "";
                                    bottomRightLatStr = "";
                                    bottomRightLngStr = "";
                                    // Counts non-blank lines; lines 1 and 4 hold the corner coordinates
                                    int lineNumber = 0;
                                    while (iterator.hasNext()) {
                                        String line = (String) iterator.next();
                                        if (!StringsKt.isBlank(line)) {
                                            String latDeg;
                                            String lngDeg;
                                            if (lineNumber != 1 && lineNumber != 4) {
                                                latDeg = "";
                                                lngDeg = "";
                                            } else {
                                                // Fields 6 to 8 are trimmed and joined with a degree
                                                // sign after field 6 to form latitude, and fields 9
                                                // to 11 form longitude in the same way. A line with
                                                // fewer than 12 fields throws
                                                // IndexOutOfBoundsException, which ends in the
                                                // update-position error.
                                                List lineData = StringsKt.split(line, new String[]{","}, false, 0);
                                                latDeg = RadioDataUtils.formatSixDecimals(RadioDataUtils.latitudeToDecimal(
                                                        StringsKt.trim((CharSequence) lineData.get(6)).toString() + "\u00b0"
                                                                + StringsKt.trim((CharSequence) lineData.get(7)).toString()
                                                                + StringsKt.trim((CharSequence) lineData.get(8)).toString()));
                                                lngDeg = RadioDataUtils.formatSixDecimals(RadioDataUtils.longitudeToDecimal(
                                                        StringsKt.trim((CharSequence) lineData.get(9)).toString() + "\u00b0"
                                                                + StringsKt.trim((CharSequence) lineData.get(10)).toString()
                                                                + StringsKt.trim((CharSequence) lineData.get(11)).toString()));
                                            }
                                            if (lineNumber == 1) {
                                                topLeftLatStr = latDeg;
                                                topLeftLngStr = lngDeg;
                                            }
                                            if (lineNumber == 4) {
                                                bottomRightLatStr = latDeg;
                                                bottomRightLngStr = lngDeg;
                                            }
                                            lineNumber++;
                                        }
                                    }
                                } catch (Throwable t) {
                                    // The reader layers are closed from the inside out (br,
                                    // reader, stream), and each rethrows after closing, so an
                                    // error inside the loop reaches the outer catch.
                                    CloseableKt.closeFinally(br, t);
                                    throw t;
                                }
                                CloseableKt.closeFinally(br, null);
                            } catch (Throwable t) {
                                CloseableKt.closeFinally(reader, t);
                                throw t;
                            }
                            CloseableKt.closeFinally(reader, null);
                        } catch (Throwable t) {
                            CloseableKt.closeFinally(stream, t);
                            throw t;
                        }
                        CloseableKt.closeFinally(stream, null);
                        // A null from the conversion helpers throws here and is turned into the
                        // update-position error by the catch below.
                        if (topLeftLatStr == null) {
                            throw new IllegalStateException("Required value was null.");
                        }
                        if (topLeftLngStr == null) {
                            throw new IllegalStateException("Required value was null.");
                        }
                        if (bottomRightLatStr == null) {
                            throw new IllegalStateException("Required value was null.");
                        }
                        if (bottomRightLngStr == null) {
                            throw new IllegalStateException("Required value was null.");
                        }
                        kashmirResult = new KashmirData();
                        kashmirResult.ltLat = topLeftLatStr;
                        kashmirResult.ltLng = topLeftLngStr;
                        kashmirResult.rbLat = bottomRightLatStr;
                        kashmirResult.rbLng = bottomRightLngStr;
                    } catch (Exception e) {
                        // Any parsing failure, including a bad number or a missing field, is
                        // reported with the same single dialog.
                        kashmirResult = null;
                    }
                    if (kashmirResult != null) {
                        MapTile region = fragment.readInput();
                        // The four corner strings go to setFileName, setVersion, setHash and
                        // setDate in that order (top-left lat, top-left lng, bottom-right lat,
                        // bottom-right lng), and the rest of the current input is kept.
                        region.setFileName(kashmirResult.ltLat);
                        region.setVersion(kashmirResult.ltLng);
                        region.setHash(kashmirResult.rbLat);
                        region.setDate(kashmirResult.rbLng);
                        fragment.fillInputs(region);
                    } else {
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
                        String title = fragment.getString(2131886331);
                        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.common_dlg_title_err)");
                        String message = fragment.getString(2131886225);
                        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.appli…s_reg_map_update_pos_err)");
                        alertDialogBuilder.createDialog(title, message, false, true, false, null, null).show();
                    }
                } else if (resultCode != 0) {
                    if (failed) {
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
                        String title = fragment.getString(2131886331);
                        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.common_dlg_title_err)");
                        String message = fragment.getString(2131886214);
                        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.appli…s_reg_map_intent_ret_err)");
                        alertDialogBuilder.createDialog(title, message, false, true, false, null, null).show();
                    } else {
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
                        String title = fragment.getString(2131886331);
                        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.common_dlg_title_err)");
                        String message = fragment.getString(2131886225);
                        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.appli…s_reg_map_update_pos_err)");
                        alertDialogBuilder.createDialog(title, message, false, true, false, null, null).show();
                    }
                }
                return;
            }
        }
    }
}
