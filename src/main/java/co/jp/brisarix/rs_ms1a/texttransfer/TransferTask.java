/*
 * Runs one of several deferred jobs chosen by an integer kind; the runtime types of target and
 * payload depend on that kind. Kinds 1 and 0 work as a pair: kind 1 builds a dialog dismisser for
 * a text-transfer fragment and posts a kind 0 task to a Handler, and kind 0 then closes that
 * dismisser and the fragment's progress dialog. Kinds 3 and 4 parse a received frame held in a
 * byte array: kind 3 builds a picture tile or position record for a PictureManager, and kind 4
 * builds a text message for a TextManager. Each parse checks field lengths and checksums in order
 * and returns silently at the first mismatch. A frame that passes every check is submitted to the
 * main activity's executor.
 */
package co.jp.brisarix.rs_ms1a.texttransfer;

import app.tasks.DispatchTask;

import app.settings.ResetClickListener;

import app.approot.tasks.ImageSendCallback;
import app.approot.tasks.ActionBarDelegate;
import app.approot.tasks.MainActivityTask;
import app.approot.tasks.ActivityTask;

import app.ui.handlers.DialogDismisser;

import app.callbacks.RadioDataUtils;
import app.callbacks.ActivityLambda;

import app.transfer.ExtraInfo;
import app.transfer.PictureTile;
import app.transfer.PictureManager;
import app.transfer.TextMessage;
import app.transfer.TextManager;

import app.comm.ServiceTransport;

import android.app.Application;
import android.os.Handler;
import android.view.View;

import co.jp.brisarix.library.command.data.PictureManager.DATA_KIND;
import co.jp.brisarix.library.command.data.PictureManager.EXTRA_POSITION;
import co.jp.brisarix.library.command.data.PictureManager.PICTURE_QUALITY;
import co.jp.brisarix.library.command.data.PictureManager.PICTURE_SIZE;
import co.jp.brisarix.rs_ms1a.app.MyNotificationBar;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runnable that performs one of several deferred actions, selected by {@code kind}.
 */
public final class TransferTask implements Runnable {
   /**
    * Selects the branch in run: 0 closes dialogs, 1 posts a kind 0 task, 3 parses a picture frame,
    * 4 parses a text frame.
    */
   public final int kind;
   /**
    * For kinds 3 and 4 this holds the raw frame bytes, for kind 1 the Handler to post to, and for
    * kind 0 the DialogDismisser to close.
    */
   public final Object target;
   /**
    * For kind 0 this is the kind 1 task that posted it, for kind 1 the TextTransferFragment, for
    * kind 3 the PictureManager, and for kind 4 the TextManager.
    */
   public final Object payload;

   // The boolean only distinguishes this constructor's signature.
   public TransferTask(final int kind, final Object target, final Object payload, final boolean flag) {
      this.kind = kind;
      this.target = target;
      this.payload = payload;
   }

   /**
    * Same fields as the flagged constructor, but payload comes first; case 1 uses this form to
    * post its follow-up task.
    */
   public TransferTask(final Object payload, final int kind, final Object target) {
      this.kind = kind;
      this.payload = payload;
      this.target = target;
   }

   /**
    * Fixes kind at 2 and stores the behavior as payload and the view as target; the boolean is not
    * stored.
    */
   public TransferTask(final SwipeDismissBehavior swipeDismissBehavior, final View view, final boolean b) {
      this.kind = 2;
      this.payload = swipeDismissBehavior;
      this.target = view;
   }

   @Override
   public final void run() {
      final Object target = this.target;
      final Object payload = this.payload;
      switch(this.kind) {
         // Reached through the task posted by case 1, so payload is that kind 1 task and its own
         // payload is the fragment. The field is set to null after dismiss so the fragment stops
         // holding the closed dialog.
         case 0:
            ((DialogDismisser)target).dismiss();
            ((TextTransferFragment)((TransferTask)payload).payload).menuProgressDialog.dismiss();
            ((TextTransferFragment)((TransferTask)payload).payload).menuProgressDialog = null;
            break;
         case 1:
            // The fragment's activity, the true flag and a ResetClickListener built with 13 are
            // passed through unchanged.
            final DialogDismisser dialogDismisser = new DialogDismisser(((TextTransferFragment)payload).getActivity(), true, new ResetClickListener(13));
            ((Handler)target).post(new TransferTask(this, 0, dialogDismisser));
            break;
         case 3: {
            final PictureManager pictureManager = (PictureManager)payload;
            // Layout read below, for example: callsign from index 4 to a comma at 7, address from
            // 8 to a comma at 11, count at 12 and 13, header checksum at 14 and 15, and escaped
            // data from 16 to the next comma or the end.
            final byte[] array = (byte[])target;
            try {
               final PictureTile pictureTile = new PictureTile();
               pictureTile.timestamp = new Date();
               final int lastIndex = array.length - 1;
               // The search starts at index 4, so the first four bytes are never read here; a
               // negative result is treated as no comma and drops the frame.
               final int senderEnd = RadioDataUtils.indexOfComma(4, lastIndex, array);
               if (senderEnd < 0) {
                  return;
               }
               // The callsign may be 0 to 8 bytes long; unlike the text branch, an empty callsign
               // is accepted.
               if (senderEnd - 4 < 0 || senderEnd - 4 > 8) {
                  return;
               }
               pictureTile.callsign = new String(Arrays.copyOfRange(array, 4, senderEnd), "UTF-8");
               final int recipientStart = senderEnd + 1;
               final int recipientEnd = RadioDataUtils.indexOfComma(recipientStart, lastIndex, array);
               if (recipientEnd < 0) {
                  return;
               }
               if (recipientEnd - senderEnd - 1 < 0 || recipientEnd - senderEnd - 1 > 8) {
                  return;
               }
               pictureTile.address = new String(Arrays.copyOfRange(array, recipientStart, recipientEnd), "UTF-8");
               final int countStart = recipientEnd + 1;
               final int countEnd = recipientEnd + 3;
               // Two hex characters, so "1F" gives 31; text that is not hex, or a frame too short
               // for these two bytes, throws and is swallowed by the catch at the end of this
               // case.
               final int count = Integer.parseInt(new String(Arrays.copyOfRange(array, countStart, countEnd), "UTF-8"), 16);
               pictureTile.messageId = count;
               if (count < 0 || count > 256) {
                  return;
               }
               // The two bytes after the count hold the header checksum, compared as text with
               // checksumBcd over callsign, comma, address, comma and the raw count bytes.
               final String headerChecksum = new String(Arrays.copyOfRange(array, countEnd, recipientEnd + 5), "UTF-8");
               final ArrayList<byte[]> headerParts = new ArrayList<>();
               headerParts.add(((String)pictureTile.callsign).getBytes());
               headerParts.add(new byte[] { 44 });
               headerParts.add(((String)pictureTile.address).getBytes());
               headerParts.add(new byte[] { 44 });
               headerParts.add(Arrays.copyOfRange(array, countStart, countEnd));
               if (!headerChecksum.equals(new String(RadioDataUtils.checksumBcd(headerParts), "UTF-8"))) {
                  return;
               }
               final int dataStart = recipientEnd + 5;
               // With no further comma the data runs to the end of the frame.
               int dataEnd = RadioDataUtils.indexOfComma(dataStart, lastIndex, array);
               if (dataEnd < 0) {
                  dataEnd = array.length;
               }
               if (dataEnd - dataStart < 0) {
                  return;
               }
               final byte[] decoded = RadioDataUtils.unescapeBytes(Arrays.copyOfRange(array, dataStart, dataEnd));
               // At least four decoded bytes are required: a flag byte, two more bytes and a
               // trailing checksum byte.
               if (decoded == null || decoded.length < 4) {
                  return;
               }
               // The top two bits of the flag byte select DATA_KIND. For 0x9A (signed -102), the
               // shift sign-extends to -2, and masking with 0x3 gives 2; the masks keep sign
               // extension out of every field read from this byte.
               final int kindValue = (byte)(decoded[0] >> 6 & 0x3) & 0xFF;
               final DATA_KIND[] kinds = DATA_KIND.values();
               final int length = kinds.length;
               int i = 0;
               DATA_KIND dataKind = null;
               while (i < length) {
                  final DATA_KIND candidate = kinds[i];
                  if (candidate.code == kindValue) {
                     dataKind = candidate;
                     break;
                  }
                  ++i;
               }
               if (dataKind == null) {
                  return;
               }
               if (dataKind == DATA_KIND.EXTRA_INFO) {
                  final ExtraInfo extraInfo = new ExtraInfo();
                  // Both coordinates start at -200.0 with null text and are overwritten only after
                  // the position bytes pass the length check.
                  extraInfo.latitude = -200.0;
                  extraInfo.latitudeText = null;
                  extraInfo.longitude = -200.0;
                  extraInfo.longitudeText = null;
                  PictureManager.copyPictureInfo(extraInfo, pictureTile);
                  // Bit 5 of the flag byte selects EXTRA_POSITION; 0x9A gives 0.
                  final int positionValue = (byte)(decoded[0] >> 5 & 0x1) & 0xFF;
                  final EXTRA_POSITION[] positions = EXTRA_POSITION.values();
                  final int length2 = positions.length;
                  int j = 0;
                  EXTRA_POSITION extraPosition = null;
                  while (j < length2) {
                     final EXTRA_POSITION candidate = positions[j];
                     if (candidate.code == positionValue) {
                        extraPosition = candidate;
                        break;
                     }
                     ++j;
                  }
                  // The copy and shift leave decoded[1..end] in body, so body still ends with the
                  // checksum byte.
                  final byte[] body = Arrays.copyOf(decoded, decoded.length - 1);
                  System.arraycopy(decoded, 1, body, 0, decoded.length - 1);
                  // Requires DATA_EXIST and at least 12 bytes: 5 for latitude, 6 for longitude and
                  // the checksum byte.
                  if (extraPosition != EXTRA_POSITION.DATA_EXIST || body.length <= 11) {
                     return;
                  }
                  final Double latitude = RadioDataUtils.bytesToLatitude(Arrays.copyOf(body, 5));
                  extraInfo.latitudeText = String.valueOf(latitude);
                  extraInfo.latitude = latitude;
                  // Each field is shifted out of body so the next field starts at index 0.
                  System.arraycopy(body, 5, body, 0, body.length - 5);
                  final Double longitude = RadioDataUtils.bytesToLongitude(Arrays.copyOf(body, 6));
                  extraInfo.longitudeText = String.valueOf(longitude);
                  extraInfo.longitude = longitude;
                  System.arraycopy(body, 6, body, 0, body.length - 6);
                  // The last decoded byte is checked against checksumModular over every byte
                  // before it, flag byte included; the coordinates are already parsed but nothing
                  // is submitted on a mismatch.
                  final byte[] checksum = Arrays.copyOfRange(decoded, decoded.length - 1, decoded.length);
                  final ArrayList<byte[]> checksumSource = new ArrayList<byte[]>();
                  checksumSource.add(Arrays.copyOfRange(decoded, 0, decoded.length - 1));
                  if (!Arrays.equals(RadioDataUtils.checksumModular(checksumSource), checksum)) {
                     return;
                  }
                  final ImageSendCallback callback = pictureManager.sendCallback;
                  final MainActivity activity = (MainActivity)callback.activity;
                  // The activity's startAnalyzeThread is invoked before every submission in this
                  // class.
                  MainActivity.startAnalyzeThread(activity);
                  try {
                     final ExecutorService executor = activity.executor;
                     if (executor != null) {
                        executor.submit(new MainActivityTask(activity, extraInfo, callback, 1));
                     }
                  }
                  catch (RejectedExecutionException | NullPointerException ex) {}
                  return;
               }
               if (dataKind == DATA_KIND.PICTURE) {
                  // Bits 3 to 5 of the flag byte give the size code; for 0x9A this is 3. An
                  // unmatched code drops the frame.
                  final int sizeValue = (byte)(decoded[0] >> 3 & 0x7) & 0xFF;
                  final PICTURE_SIZE[] sizes = PICTURE_SIZE.values();
                  final int length3 = sizes.length;
                  int k = 0;
                  PICTURE_SIZE pictureSize = null;
                  while (k < length3) {
                     final PICTURE_SIZE candidate = sizes[k];
                     if (candidate.code == sizeValue) {
                        pictureSize = candidate;
                        break;
                     }
                     ++k;
                  }
                  if (pictureSize == null) {
                     return;
                  }
                  pictureTile.size = pictureSize;
                  // Bits 0 to 2 give the quality code; for 0x9A this is 2.
                  final int qualityValue = (byte)(decoded[0] >> 0 & 0x7) & 0xFF;
                  final PICTURE_QUALITY[] qualities = PICTURE_QUALITY.values();
                  final int length4 = qualities.length;
                  int l = 0;
                  PICTURE_QUALITY pictureQuality = null;
                  while (l < length4) {
                     final PICTURE_QUALITY candidate = qualities[l];
                     if (candidate.code == qualityValue) {
                        pictureQuality = candidate;
                        break;
                     }
                     ++l;
                  }
                  if (pictureQuality == null) {
                     return;
                  }
                  pictureTile.quality = pictureQuality;
                  // The tile bytes skip the flag byte, the two tile coordinates and the trailing
                  // checksum byte, and prependResourceHeader adds a header chosen by the quality.
                  pictureTile.data = PictureManager.prependResourceHeader((PICTURE_QUALITY)pictureTile.quality, Arrays.copyOfRange(decoded, 3, decoded.length - 1));
                  final byte[] checksum = Arrays.copyOfRange(decoded, decoded.length - 1, decoded.length);
                  final ArrayList<byte[]> checksumSource = new ArrayList<byte[]>();
                  checksumSource.add(Arrays.copyOfRange(decoded, 0, decoded.length - 1));
                  if (Arrays.equals(RadioDataUtils.checksumModular(checksumSource), checksum)) {
                     // Read unsigned, so the value is 0 to 255; it must not exceed the size's
                     // maxX, and the bound is inclusive.
                     final int tileX = (byte)decoded[1] & 0xFF;
                     if (tileX < 0 || tileX > pictureSize.maxX) {
                        return;
                     }
                     pictureTile.tileX = tileX;
                     final int tileY = (byte)decoded[2] & 0xFF;
                     if (tileY < 0 || tileY > pictureSize.maxY) {
                        return;
                     }
                     pictureTile.tileY = tileY;
                     final ImageSendCallback callback = pictureManager.sendCallback;
                     final MainActivity activity = (MainActivity)callback.activity;
                     MainActivity.startAnalyzeThread(activity);
                     try {
                        // The tile is submitted only when both radioController and executor are
                        // non-null.
                        final ServiceTransport transport = activity.radioController;
                        if (transport != null) {
                           final ExecutorService executor = activity.executor;
                           if (executor != null) {
                              executor.submit(new ActivityTask(transport, pictureTile, callback, activity));
                           }
                        }
                     }
                     catch (RejectedExecutionException | NullPointerException ex) {}
                     return;
                  }
               }
            }
            catch (Exception ex) {
               // Malformed picture frames are ignored.
            }
            break;
         }
         case 4: {
            final TextManager textManager = (TextManager)payload;
            final TextMessage textMessage = new TextMessage();
            final byte[] data = (byte[])target;
            final int lastIndex = data.length - 1;
            // Unlike the picture branch, the sender must be 1 to 8 bytes; an empty sender leaves
            // the message unused.
            final int senderEnd = RadioDataUtils.indexOfComma(4, lastIndex, data);
            if (senderEnd >= 0) {
               if (senderEnd - 4 >= 0 && senderEnd - 4 <= 8 && senderEnd - 4 != 0) {
                  try {
                     textMessage.sender = new String(Arrays.copyOfRange(data, 4, senderEnd), "UTF-8");
                     final int recipientStart = senderEnd + 1;
                     final int recipientEnd = RadioDataUtils.indexOfComma(recipientStart, lastIndex, data);
                     if (recipientEnd >= 0) {
                        if (recipientEnd - senderEnd - 1 < 0 || recipientEnd - senderEnd - 1 > 8) {
                           return;
                        }
                        textMessage.recipient = new String(Arrays.copyOfRange(data, recipientStart, recipientEnd), "UTF-8");
                        // The two checksum bytes sit at recipientEnd+5 and +6. The checksumBcd
                        // input uses the TextManager flag constants in place of the four frame
                        // bytes after the recipient comma.
                        if (!new String(Arrays.copyOfRange(data, recipientEnd + 5, recipientEnd + 7), "UTF-8").equals(new String(RadioDataUtils.checksumBcd(new ArrayList<byte[]>(Arrays.asList(textMessage.sender.getBytes(), new byte[] { 44 }, textMessage.recipient.getBytes(), new byte[] { 44 }, TextManager.PART_FLAG_CLEAR, TextManager.PART_FLAG_SET))), "UTF-8"))) {
                           return;
                        }
                        // The body starts right after the two checksum bytes and ends at the next
                        // comma or at the end of the frame.
                        final int bodyStart = recipientEnd + 7;
                        int bodyEnd = RadioDataUtils.indexOfComma(bodyStart, lastIndex, data);
                        if (bodyEnd < 0) {
                           bodyEnd = data.length;
                        }
                        if (bodyEnd - bodyStart < 0) {
                           return;
                        }
                        final byte[] decoded = RadioDataUtils.unescapeBytes(Arrays.copyOfRange(data, bodyStart, bodyEnd));
                        if (decoded == null) {
                           return;
                        }
                        // The last decoded byte is the checksum; checksumModular over the
                        // remaining bytes must match it before the text is decoded.
                        final byte[] body = Arrays.copyOfRange(decoded, 0, decoded.length - 1);
                        final byte[] checksum = Arrays.copyOfRange(decoded, decoded.length - 1, decoded.length);
                        final ArrayList<byte[]> checksumSource = new ArrayList<byte[]>();
                        checksumSource.add(body);
                        if (!Arrays.equals(RadioDataUtils.checksumModular(checksumSource), checksum)) {
                           return;
                        }
                        textMessage.text = new String(body, "UTF-8");
                        // An optional trailer after the body comma holds two hex index characters
                        // and one checksum byte, so it needs bodyEnd + 4 bytes in the frame.
                        if (data.length >= bodyEnd + 1 + 3) {
                           final int indexStart = bodyEnd + 1;
                           final int indexEnd = bodyEnd + 3;
                           final byte[] indexBytes = Arrays.copyOfRange(data, indexStart, indexEnd);
                           if (indexBytes == null) {
                              return;
                           }
                           textMessage.partIndex = Integer.parseInt(new String(indexBytes, "UTF-8"), 16);
                           if (textMessage.partIndex < 0 || textMessage.partIndex > 256) {
                              return;
                           }
                           final ArrayList<byte[]> indexSource = new ArrayList<byte[]>();
                           indexSource.add(Arrays.copyOfRange(data, indexStart, indexEnd));
                           final byte[] indexChecksum = RadioDataUtils.checksumModular(indexSource);
                           // The single byte at indexEnd is compared as text with checksumModular
                           // over the two index characters.
                           if (!new String(Arrays.copyOfRange(data, indexEnd, bodyEnd + 4), "UTF-8").equals(new String(indexChecksum, "UTF-8"))) {
                              return;
                           }
                        }
                        else {
                           // With no trailer, for example when no comma follows the body and
                           // bodyEnd equals data.length, the part index is set to
                           // Integer.MAX_VALUE.
                           textMessage.partIndex = Integer.MAX_VALUE;
                        }
                        textMessage.timestamp = new Date();
                        final ActionBarDelegate listener = textManager.listener;
                        final MainActivity activity = listener.activity;
                        MainActivity.startAnalyzeThread(activity);
                        try {
                           final ExecutorService executor = activity.executor;
                           if (executor != null) {
                              // Dispatch kind 5 carries the message; as in the picture branch, a
                              // failed submission is dropped.
                              executor.submit(new DispatchTask(activity, 5, textMessage));
                           }
                        }
                        catch (RejectedExecutionException | NullPointerException ex) {}
                        // The notification text comes from a string resource, and the notification
                        // is shown only when the textReceivedMessageFlg setting is on, even if the
                        // submission above failed.
                        if (activity.settings.textReceivedMessageFlg) {
                           final MyNotificationBar.Type type = MyNotificationBar.Type.TextReceived;
                           final String string = activity.getString(2131886264);
                           activity.showNotification(new ActivityLambda(activity, type, string, 0), null);
                        }
                     }
                  }
                  catch (UnsupportedEncodingException ex) {}
               }
            }
            break;
         }
      }
   }
}
