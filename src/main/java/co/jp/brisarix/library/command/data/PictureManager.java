/*
 * Sends a bitmap over the radio transport as a grid of 16x16 JPEG tiles, and decodes such tiles
 * and their position frames when they are received. On the send side, a PictureSendThread cuts the
 * source image into blocks with buildBlocks and frames each one with encodeBlock. It pushes them
 * through TransportManager.sendCommandChunked, carrying leftover bytes from one frame into the
 * next, and repeats the encodePictureInfo and extra-info frames every 20 blocks. On the receive
 * side, analyzePictureData parses each frame on a single-thread executor, checks both checksums
 * and rebuilds a full JPEG with loadHeader. Results and progress reach pictureCallback, which the
 * shown code calls without a null check, so it must be assigned before sending or receiving
 * starts. The yuvOnly flag is kept across compressToLimit calls and changes how later tiles are
 * compressed.
 */
package co.jp.brisarix.library.command.data;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Build;

import app.callbacks.NamedThreadFactory;
import app.callbacks.RadioDataUtils;
import app.radio.PacketRecord;
import app.radio.SlowDataText;
import app.transfer.TextManager;
import app.transfer.TextMessage;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.library.communication.TransportManager.SEND_CMD_RESULT;
import co.jp.brisarix.library.enums.EnumLookup;
import co.jp.brisarix.library.enums.ResultCode;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.data.TextTransferHistoryTblCtl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class PictureManager
{

	/**
	 * Codes match the top two bits of the first payload byte (payload[0] >> 6 & 3) in
	 * analyzePictureData. A value of 2 or 3 matches no constant, and such a frame is dropped.
	 */
	public enum DATA_KIND
	{
		PICTURE (0),
		EXTRA_INFO (1);

		public final int code;

		private DATA_KIND (int code_in) {
			code = code_in;
		}
	}


	/**
	 * Code is bit 5 of the first byte of an extra-info payload. Only DATA_EXIST lets
	 * analyzePictureData decode latitude and longitude.
	 */
	public enum EXTRA_POSITION
	{
		DATA_NONE (0),
		DATA_EXIST (1);

		public final int code;

		private EXTRA_POSITION (int code_in) {
			code = code_in;
		}
	}


	/**
	 * The code travels in the low bits of a block's flags byte (0x01 for MID, 0x02 for HIGH in
	 * encodeBlock; payload[0] & 7 when received). The percent value is the JPEG quality used for
	 * compression, and the same constant selects which stored header loadHeader prepends.
	 */
	public static enum PICTURE_QUALITY implements ResultCode
	{
		LOW (0),
		MID (1),
		HIGH (2);

		public final int code;
		public final int percent;
		/** The names other callers use for code and percent. */
		public final int value;
		public final int jpegQuality;


		public static final EnumLookup<PICTURE_QUALITY> LOOKUP = new EnumLookup<PICTURE_QUALITY>(PICTURE_QUALITY.values()); 


		/**
		 * Only 0, 1 and 2 are passed by the three constants, so percent is 25, 50 or 75. The
		 * default branch only keeps the final fields definitely assigned.
		 */
		private PICTURE_QUALITY (int code_in) {
			code = code_in;
			switch (code) {
			case 0:
				percent = 25;
				break;
			case 1:
				percent = 50;
				break;
			case 2:
				percent = 75;
				break;
			default:
				percent = 0;
				break;
			}
			value = code;
			jpegQuality = percent;
		}

		/** Returns null when no quality has the given code. */
		public static PICTURE_QUALITY fromIndex (int code_in) {
			return fromCode(code_in);
		}

		/**
		 * fromIndex delegates here, so both return whatever LOOKUP holds for the code, with null
		 * for an unknown one.
		 */
		public static PICTURE_QUALITY fromCode (int code_in) {
			return LOOKUP.get(code_in);
		}


		@Override
		public int getValue () {
			return code;
		}
	}


	/**
	 * The code is stored in bits 3-4 of a block's flags byte (0x08 for MID, 0x10 for LARGE), and
	 * read back as payload[0] >> 3 & 7. The tile counts fix how many blocks one picture has.
	 */
	public static enum PICTURE_SIZE implements ResultCode
	{
		SMALL (0),
		MID (1),
		LARGE (2);

		public final int code;
		public final int widthPx;
		public final int heightPx;

		public final int yuvWidth;
		public final int yuvHeight;

		public final int tilesX;
		public final int tilesY;

		/** The names other callers use: value = code, columns/columnCount = tilesX, rows/rowCount =
		 * tilesY, maxX/maxY = highest block column/row. */
		public final int value;
		public final int columns;
		public final int rows;
		public final int columnCount;
		public final int rowCount;
		public final int maxX;
		public final int maxY;


		/**
		 * Worked counts: SMALL gives 160/16 = 10 columns and 128/16 = 8 rows, so 80 blocks. MID
		 * gives 20 x 15 = 300 blocks and LARGE gives 40 x 30 = 1200. Only SMALL has a YUV height
		 * (120) that differs from its tile height (128).
		 */
		private PICTURE_SIZE (int code_in)
		{
			code = code_in;
			switch (code) {
			case 0:
				widthPx = 160;
				heightPx = 128;

				yuvWidth = 160;
				yuvHeight = 120;
				break;
			case 1:
				widthPx = 320;
				heightPx = 240;

				yuvWidth = 320;
				yuvHeight = 240;
				break;
			case 2:
				widthPx = 640;
				heightPx = 480;

				yuvWidth = 640;
				yuvHeight = 480;
				break;
			default:
				widthPx = -1;
				heightPx = -1;

				yuvWidth = -1;
				yuvHeight = -1;
				break;
			}

			/* 16x16ピクセル単位のブロック数。 */
			tilesX = widthPx / 16;
			tilesY = heightPx / 16;
			value = code;
			columns = columnCount = tilesX;
			rows = rowCount = tilesY;
			maxX = tilesX - 1;
			maxY = tilesY - 1;
		}

		public static PICTURE_SIZE fromIndex (int code_in) {
			return fromCode(code_in);
		}

		public static PICTURE_SIZE fromValue (int code_in) {
			return fromCode(code_in);
		}


		/**
		 * Linear scan over the three constants, which have distinct codes, so at most one matches.
		 * Returns null when none does.
		 */
		public static PICTURE_SIZE fromCode (int code_in) {
			PICTURE_SIZE result = null;
			for (PICTURE_SIZE toSearch : values()) {
				if (toSearch.code == code_in) {
					result = toSearch;
				}
			}
			return result;
		}

		@Override
		public int getValue () {
			return code;
		}
	}


	/**
	 * Header fields shared by all picture variants and copied by copyData. address, body and
	 * sequence form every frame header, while size and quality go into the block flags byte. Being
	 * a non-static inner class, each instance needs an owning PictureManager, as in manager.new
	 * PictureBlock().
	 */
	public class PictureData
	{
		public String address;
		public String body;
		public int sequence;
		public PICTURE_SIZE size;
		public PICTURE_QUALITY quality;
		public Date date;
	}


	/**
	 * The -200.0 defaults lie outside any degree range. encodePictureInfo reads only the text
	 * fields, while the receive path sets both the text and the numeric fields together.
	 */
	public class PictureInfo extends PictureData
	{
		public double latitude = -200.0;
		public String latitudeText = null;

		public double longitude = -200.0;
		public String longitudeText = null;

		public Date timestamp = null;

		public String comment = null;
	}


	/**
	 * image must be at least tilesX*16 by tilesY*16 pixels for its size. Otherwise
	 * Bitmap.createBitmap throws, and buildBlocks returns null for the whole picture.
	 */
	public class PictureSource extends PictureData
	{
		public Bitmap image;
	}


	/**
	 * One 16x16 tile. When built for sending, data holds the tile's JPEG without its 623-byte
	 * header and 2-byte trailer. When received, it holds the full JPEG rebuilt by loadHeader.
	 */
	public class PictureBlock extends PictureData
	{
		public int column;
		public int row;

		public byte[] data;

		/**
		 * Set to 0 by buildBlocks, and to 1 by the send loop once that block's frame is handed to
		 * the transport without error.
		 */
		public int sent;
	}


	/**
	 * Runs one send pass over a freshly built block list, starting at startIndex. cancelled is
	 * written by cancelSending and read through isCancelled, both under lock.
	 */
	public class PictureSendThread extends Thread
	{

		public int startIndex = 0;
		public boolean cancelled = false;
		public final Object lock = new Object();


		public final PictureSource source;
		public final PictureInfo info;
		public final DvDprsTxData extraInfo;
		public final String destination;
		public PictureBlock[] blocks;
		public final TransportManager transport;


		/**
		 * The transport is un-suspended here so the chunked sends can proceed. cancelSending
		 * suspends it again.
		 */
		public PictureSendThread (
				int startIndex_in,
				PictureSource source_in,
				PictureInfo info_in,
				DvDprsTxData extra_in,
				String destination_in,
				TransportManager transport_in)
		{

			super();

			startIndex = startIndex_in;

			source = source_in;
			info = info_in;
			extraInfo = extra_in;
			destination = destination_in;

			transport_in.setSuspended(false);
			transport = transport_in;
		}


		/**
		 * Steps, in order: build blocks, store the picture record, then for each block index
		 * optionally send the info frames and the text message before the block itself. Failures
		 * end the loop, and the final checks decide between the failure callback and the
		 * completion broadcast.
		 */
		@Override
		public void run ()
		{
			super.run();

			try {
				// A null result means some tile failed to split or compress.
				blocks = buildBlocks(PictureManager.this, source);
				if (blocks == null) {
					pictureCallback.onSendFailed(source, SEND_CMD_RESULT.FAILURE);
					return;
				}

				int maxCount = blocks.length;
				if (maxCount <= 0) {
					pictureCallback.onSendFailed(source, SEND_CMD_RESULT.FAILURE);
					return;
				}

				SEND_CMD_RESULT cmdResult = SEND_CMD_RESULT.SUCCESS;

				// Before the first block, the whole picture (PNG plus coordinates) is stored.
				// update is tried first, and insert is used only when update reports false.
				if (blocks[0].sent == 0) {
					FileRecordTblCtl dataSink = new FileRecordTblCtl();
					PacketRecord firstRecord = toFileRecord(blocks[0], source.image, info.latitudeText, info.longitudeText);
					if (firstRecord == null) {
						// A record that cannot be built ends the thread with no failure callback
						// and no broadcast.
						return;
					}
					if (!dataSink.update(context, firstRecord)) {
						dataSink.insert(context, firstRecord);
					}
				}

				cmdResult = SEND_CMD_RESULT.SUCCESS;

				// Holds the bytes that sendCommandChunked hands back through remainsOut. They are
				// prepended to the next frame, so frames go out back to back.
				byte[] remains = null;
				// Single-element array used as an out-parameter for sendCommandChunked.
				final byte[][] remainsOut = new byte[1][];

				int index;
				for (index = startIndex; index < maxCount; index++) {

					if (isCancelled()) {
						break;
					}

					// Based on the absolute block index, not on startIndex. A send from 0 repeats
					// the info frames at 0, 20, 40 and so on (60 times for 1200 LARGE blocks). A
					// send resumed at 25 first repeats them at 40.
					if ((index % 20) == 0) {

						// A null info is skipped. A null encoding, for example missing
						// coordinates, is also skipped without changing cmdResult, unlike a null
						// extra-info packet below.
						if (info != null) {
							byte[] rawData = encodePictureInfo(PictureManager.this, info);
							if (rawData != null) {

								byte[] pendingData;
								if (remains == null) {
									pendingData = rawData;
								} else {
									ByteBuffer merge = ByteBuffer.allocate(remains.length + rawData.length);
									merge.put(remains);
									merge.put(rawData);
									pendingData = merge.array();
								}

								cmdResult = transport.sendCommandChunked(pendingData, remainsOut);
								remains = remainsOut[0];
							}

							if (isCancelled()) {
								break;
							}
							if (cmdResult != SEND_CMD_RESULT.SUCCESS) { 
								break;
							}
						}

						// Unlike the info frame, a null packet from buildPacket counts as FAILURE
						// and ends the loop.
						if (extraInfo != null) {
							byte[] rawData = extraInfo.buildPacket();
							if (rawData != null) {

								byte[] pendingData;
								if (remains == null) {
									pendingData = rawData;
								} else {
									ByteBuffer merge = ByteBuffer.allocate(remains.length + rawData.length);
									merge.put(remains);
									merge.put(rawData);
									pendingData = merge.array();
								}

								cmdResult = transport.sendCommandChunked(pendingData, remainsOut);
								remains = remainsOut[0];
							} else {
								cmdResult = SEND_CMD_RESULT.FAILURE;
							}

							if (isCancelled()) {
								break;
							}
							if (cmdResult != SEND_CMD_RESULT.SUCCESS) { 
								break;
							}
						}
					}

					// Sent once per pass, just before the block at startIndex, and only when
					// destination is non-empty. The history entry is saved only after the
					// transport reports SUCCESS.
					if (startIndex == index) {
						if (destination != null && !destination.isEmpty()) {

							TextMessage textData = new TextMessage();

							textData.sender = source.address;
							textData.recipient = source.body;
							textData.partIndex = source.sequence;
							textData.text = destination;
							textData.timestamp = source.date;

							byte[] rawData = TextManager.encodeMessage(textData);
							if (rawData != null) {

								byte[] pendingData;
								if (remains == null) {
									pendingData = rawData;
								} else {
									ByteBuffer merge = ByteBuffer.allocate(remains.length + rawData.length);
									merge.put(remains);
									merge.put(rawData);
									pendingData = merge.array();
								}

								cmdResult = transport.sendCommandChunked(pendingData, remainsOut);
								remains = remainsOut[0];

								if (cmdResult == SEND_CMD_RESULT.SUCCESS) {
									TextTransferHistoryTblCtl historyCtl = new TextTransferHistoryTblCtl(context);
									ArrayList<SlowDataText> textList = new ArrayList<SlowDataText>();
									textList.add(SlowDataText.create(textData, CommonEnum.SlowDataTextTransType.Tx));
									historyCtl.saveHistory(textList);
								}

							} else {
								cmdResult = SEND_CMD_RESULT.FAILURE;
							}

							if (isCancelled()) {
								break;
							}
							if (cmdResult != SEND_CMD_RESULT.SUCCESS) { 
								break;
							}
						}
					}

					// An encoding failure (null) becomes FAILURE, so the loop stops at this block
					// without marking it sent.
					byte[] rawData = encodeBlock(PictureManager.this, blocks[index]);
					if (rawData != null) {

						byte[] pendingData;
						if (remains == null) {
							pendingData = rawData;
						} else {
							ByteBuffer merge = ByteBuffer.allocate(remains.length + rawData.length);
							merge.put(remains);
							merge.put(rawData);
							pendingData = merge.array();
						}

						// The last block passes null instead of remainsOut, so no leftover bytes
						// are carried past the final frame.
						if (index != maxCount - 1) {
							cmdResult = transport.sendCommandChunked(pendingData, remainsOut);
							remains = remainsOut[0];
						} else {
							cmdResult = transport.sendCommandChunked(pendingData, null);
						}
					} else {
						cmdResult = SEND_CMD_RESULT.FAILURE;
					}

					// Breaking here leaves index at the failed block. The check after the loop
					// therefore sees index != maxCount and skips the completion broadcast.
					if (cmdResult != SEND_CMD_RESULT.SUCCESS) { 
						break;
					}

					// The progress extra is the zero-based block index just sent.
					blocks[index].sent = 1;
					Intent progressIntent = new Intent();
					progressIntent.putExtra("SendBlockNumber", index);
					pictureCallback.broadcast("co.jp.brisarix.rs_ms1a.approot.message.img.trans.send.progress", progressIntent);
				}

				// A cancelled send reports nothing. NOT_CONNECT and other failures both reach
				// onSendFailed, and NOT_CONNECT returns at once.
				if (!isCancelled() && (cmdResult == SEND_CMD_RESULT.NOT_CONNECT)) {
					pictureCallback.onSendFailed(source, cmdResult);
					return;
				}

				if (!isCancelled() && (cmdResult != SEND_CMD_RESULT.SUCCESS)) {
					pictureCallback.onSendFailed(source, cmdResult);
				}

				// index equals maxCount only when the loop ran past the last block without a
				// break.
				if ((index != maxCount) || isCancelled()) {
					return;
				}

				if (cmdResult == SEND_CMD_RESULT.SUCCESS) {
					Intent completeIntent = new Intent();
					pictureCallback.broadcast("co.jp.brisarix.rs_ms1a.approot.message.img.trans.send.complete", completeIntent);
				}

			} catch (Exception e) {
				// Any exception thrown during the pass, including from callbacks, is reported as
				// FAILURE.
				pictureCallback.onSendFailed(source, SEND_CMD_RESULT.FAILURE);
				e.getMessage();				
			}
		}


		/**
		 * Reads the flag under the same lock that cancelSending takes to set it.
		 */
		public final boolean isCancelled ()
		{
			boolean result = false;
			synchronized (lock) {
				result = cancelled;
			}
			return result;
		}
	}


	/**
	 * loadHeader appends these two bytes after the received scan bytes, replacing the two that
	 * compressToLimit cut off.
	 */
	public final static byte[] EOI_MARKER = { (byte) 0xFF, (byte) 0xD9 };


	public Context context;
	public PictureCallback pictureCallback;

	/**
	 * Once set to true it stays true for this manager. compressToLimit then skips Bitmap.compress
	 * and uses only writeYuvJpeg.
	 */
	public boolean yuvOnly = false;

	public PictureInfo pictureInfo;
	public PictureSendThread sendThread;
	/**
	 * Created on first use and recreated after shutdown by analyzePictureData. Because it has one
	 * thread, received frames are parsed in the order they were submitted.
	 */
	public ExecutorService analyzeExecutor = null;
	/**
	 * Incremented on the caller's thread when a frame is submitted, and decremented when its task
	 * starts.
	 */
	public long pendingTasks = 0;

	public Bitmap previewBitmap;

	

	public PictureManager (Context context_in)
	{
		super();

		context = context_in;
	}


	/**
	 * No effect when no thread exists or it has finished. Otherwise the flag and the transport
	 * suspension are set together under the thread's lock, and the loop stops at its next
	 * isCancelled check.
	 */
	public void cancelSending() {
		if (sendThread == null) {
			return;
		}
		if (sendThread.isAlive()) {
			PictureSendThread target = sendThread;
			synchronized (target.lock) {
				target.cancelled = true;
				target.transport.setSuspended(true);
			}
		}
	}


	/**
	 * True only while a send thread has been started and has not finished.
	 */
	public boolean isSending()
	{
		boolean result = false;
		if ((sendThread != null) && sendThread.isAlive()) {
			result = true;
		}
		return result;
	}


	/**
	 * Copies only the shared header fields, leaving subclass fields untouched. Returns false,
	 * copying nothing, when either side is null.
	 */
	public final boolean copyData (PictureData target, PictureData source)
	{
		if (target == null) {
			return false;
		}
		if (source == null) {
			return false;
		}

		target.address = source.address;
		target.body = source.body;
		target.date = source.date;
		target.sequence = source.sequence;
		target.size = source.size;
		target.quality = source.quality;

		return true;
	}


	/**
	 * Tiles are produced in row-major order with index y*tilesX + x. For SMALL, x=3 and y=2 give
	 * index 23, cut from pixel origin (48, 32). Any exception discards all tiles and returns null.
	 */
	public static PictureBlock[] buildBlocks (PictureManager manager, PictureSource source_in)
	{
		final PICTURE_SIZE size = source_in.size;
		final int tilesX = size.tilesX;
		final int tilesY = size.tilesY;

		/*
		 * ピクチャブロックの分解。
		 */
		Bitmap[][] splits = new Bitmap[tilesY][tilesX];
		PictureBlock[] result = new PictureBlock[tilesX * tilesY];

		for (int y = 0; y < tilesY; y++) {

			for (int x = 0; x < tilesX; x++) {

				int blockIndex = y * tilesX + x;

				try {
					/*
					 * ピクチャブロックの作成。
					 */
					PictureBlock block = result[blockIndex] = manager.new PictureBlock();
					manager.copyData(block, source_in);

					block.column = x;
					block.row = y;

					splits[y][x] = Bitmap.createBitmap(source_in.image, x * 16, y * 16, 16, 16);
					// compressToLimit can return null. That null reaches encodeBlock, which then
					// returns null, and the send loop treats it as FAILURE.
					block.data = manager.compressToLimit(source_in.quality, splits[y][x]);
					block.sent = 0;

				} catch (Exception e) {
					e.getMessage();
					return null;
				}

			}	// for (int x = 0;...

		}	// for (int y = 0;...

		/*
		 * 成功。
		 * ピクチャブロック。
		 */
		return result;
	}


	/**
	 * The frame is HEADER_MARKER, "Pic,", address, comma, body, comma, two hex digits of sequence
	 * and a BCD checksum of those three fields. The data part follows: code byte, 5 latitude
	 * bytes, 6 longitude bytes, optional timestamp and comment, and a modular checksum, all
	 * escaped, then END_MARKER. Returns null when either coordinate text is missing or not
	 * numeric.
	 */
	public static byte[] encodePictureInfo(PictureManager manager, PictureInfo source_in)
	{
		byte[] commandBytes = null;

		try {

			byte[] commandText = "Pic,".getBytes();
			
			byte[] aprsAddress = source_in.address.getBytes();

			String retBody = source_in.body;
			if (retBody == null) {
				// A null body is encoded as empty, so the header reads address,,sequence. The
				// source object is not modified.
				retBody = String.valueOf("");
			}
			byte[] aprsBody = retBody.getBytes();

			// Lowercase hex padded to two digits: 5 gives "05" and 171 gives "ab". Values above
			// 255 would give three digits.
			String seqTemp = Integer.toHexString(source_in.sequence);
			if (seqTemp.length() == 1) {
				seqTemp = "0" + seqTemp;
			}
			byte[] aprsSequence = seqTemp.getBytes();


			ArrayList<byte[]> arrays = new ArrayList<byte[]>();
			arrays.add(aprsAddress);
			arrays.add(new byte[]{44});
			arrays.add(aprsBody);
			arrays.add(new byte[]{44});
			arrays.add(aprsSequence);
			byte[] dataCheckSum = RadioDataUtils.checksumBcd(arrays);

			ByteBuffer dprsCommandBytes = ByteBuffer.allocate(
					TransportManager.HEADER_MARKER.length
					+ commandText.length
					+ aprsAddress.length
					+ 1
					+ aprsBody.length
					+ 1
					+ aprsSequence.length
					+ dataCheckSum.length);

			dprsCommandBytes.put(TransportManager.HEADER_MARKER);
			dprsCommandBytes.put(commandText);
			dprsCommandBytes.put(aprsAddress);
			dprsCommandBytes.put((byte) 44);
			dprsCommandBytes.put(aprsBody);
			dprsCommandBytes.put((byte) 44);
			dprsCommandBytes.put(aprsSequence);
			dprsCommandBytes.put(dataCheckSum);
			RadioDataUtils.bytesToHex(dprsCommandBytes.array());
			commandBytes = dprsCommandBytes.array();

		} catch (Exception e) {
			e.getMessage();
			commandBytes = null;
		}

		if (commandBytes == null) {
			return null;
		}

		/*
		 * 付加情報の種別。日時とコメントの有無で決まる。
		 */
		byte extraInfoCode;
		// Bits 7-6 = 01 mark extra info, and bit 5 marks position present: 0x60. Bit 4 adds the
		// timestamp and bit 3 adds the comment. This matches the bit fields read in analyzePictureData.
		if (source_in.timestamp != null && source_in.comment != null) {
			extraInfoCode = 0x78;
		} else if (source_in.timestamp != null) {
			extraInfoCode = 0x70;
		} else if (source_in.comment != null) {
			extraInfoCode = 0x68;
		} else {
			extraInfoCode = 0x60;
		}

		// A leading '+' or '-' is removed, and '-' also clears the north flag. Example "35.5": the
		// degree text is "35", the fraction 0.5 gives 30.0 minutes, and this is formatted as
		// "30.0000". That yields the pairs "35", "30", "00", "00", followed by the north byte.
		byte[] encodedLat = null;
		byte north = 0x01;
		String latitudeIn = source_in.latitudeText;
		if (!RadioDataUtils.isNullOrEmpty(latitudeIn)) {
			String latitude;
			if (latitudeIn.charAt(0) == '+') {
				latitude = latitudeIn.substring(1);
			} else {
				latitude = latitudeIn;
			}
			if (latitudeIn.charAt(0) == '-') {
				north = 0x00;
				latitude = latitudeIn.substring(1);
			}
			
			Double doubleValue = null;
			try {
				doubleValue = Double.parseDouble(latitude);
			} catch (NumberFormatException e) {
				doubleValue = null;
			}

			if (doubleValue != null) {
				String latString = "";
				double workingValue = 0.0;
				
				// Only the digits after the first dot are kept as the fraction. "35.75" gives 0.75
				// * 60 = 45.0 minutes.
				String[] latitudeTokens = latitude.split("\\.");
				int latitudeTokenCount = latitudeTokens.length;
				int latValue = Integer.parseInt(latitudeTokens[0]);

				latString = String.format("%02d", latValue);

				if (latitudeTokenCount == 2) {
					 workingValue = Double.parseDouble("0." + latitudeTokens[1]);
				}
				/* 小数部を分に換算。 */
				BigDecimal midValue = new BigDecimal(String.valueOf(workingValue * 60.0d));	
				// Minutes are truncated to two decimals. Because the format has four decimals, the
				// last two-character pair taken below is always "00".
				BigDecimal roundedValue = midValue.setScale(2, BigDecimal.ROUND_DOWN);

				DecimalFormat decimalFormat = new DecimalFormat("00.0000");
				String roundedString = decimalFormat.format(roundedValue);
				
				// Five bytes: the degree pair, the minute pair, two decimal-minute pairs and the
				// hemisphere flag. Each pair goes to hexToByte as text.
				ByteBuffer byteLatBuffer = ByteBuffer.allocate(5);
				byteLatBuffer.put(RadioDataUtils.hexToByte(latString));
				byteLatBuffer.put(RadioDataUtils.hexToByte(roundedString.substring(0, 2)));
				byteLatBuffer.put(RadioDataUtils.hexToByte(roundedString.substring(3, 5)));
				byteLatBuffer.put(RadioDataUtils.hexToByte(roundedString.substring(5, 7)));
				byteLatBuffer.put(new byte[]{north});
				RadioDataUtils.bytesToHex(byteLatBuffer.array());
				encodedLat = byteLatBuffer.array();
			}
		}	

		// Same steps as latitude, but degrees use four digits split into two pairs. "139.25" gives
		// "0139", so the pairs "01" and "39", then 15.0 minutes as "15", "00", "00", then the east
		// flag, for six bytes.
		byte[] encodedLon = null;
		byte east = 0x01;
		String longitudeIn = source_in.longitudeText;
		if (!RadioDataUtils.isNullOrEmpty(longitudeIn)) {
			String longitude;
			if (longitudeIn.charAt(0) == '+') {
				longitude = longitudeIn.substring(1);
			} else {
				longitude = longitudeIn;
			}
			if (longitudeIn.charAt(0) == '-') {
				east = 0x00;
				longitude = longitudeIn.substring(1);
			}

			Double doubleValue = null;
			try {
				doubleValue = Double.parseDouble(longitude);
			} catch (NumberFormatException e) {
				doubleValue = null;
			}

			if (doubleValue != null) {
				String lonString = "";
				double workingValue = 0.0;

				String[] longitudeTokens = longitude.split("\\.");
				int longitudeTokenCount = longitudeTokens.length;
				// Integer.parseInt on the whole-degree text throws for a value such as "-" after
				// the sign is removed. The outer method does not catch that.
				int lonValue = Integer.parseInt(longitudeTokens[0]);

				lonString = String.format("%04d", lonValue);

				if (longitudeTokenCount == 2) {
					 workingValue = Double.parseDouble("0." + longitudeTokens[1]);
				}
				/* 小数部を分に換算。 */
				BigDecimal midValue = new BigDecimal(String.valueOf(workingValue * 60.0d));	
				BigDecimal roundedValue = midValue.setScale(2, BigDecimal.ROUND_DOWN);

				DecimalFormat decimalFormat = new DecimalFormat("00.0000");
				String roundedString = decimalFormat.format(roundedValue);

				ByteBuffer byteLonBuffer = ByteBuffer.allocate(6);
				byteLonBuffer.put(RadioDataUtils.hexToByte(lonString.substring(0, 2)));
				byteLonBuffer.put(RadioDataUtils.hexToByte(lonString.substring(2, 4)));
				byteLonBuffer.put(RadioDataUtils.hexToByte(roundedString.substring(0, 2)));
				byteLonBuffer.put(RadioDataUtils.hexToByte(roundedString.substring(3, 5)));
				byteLonBuffer.put(RadioDataUtils.hexToByte(roundedString.substring(5, 7)));
				byteLonBuffer.put(new byte[]{east});
				RadioDataUtils.bytesToHex(byteLonBuffer.array());
				encodedLon = byteLonBuffer.array();
			}
		}

		byte[] encodedTimestamp = null;
		int timestampLength = 0;
		if (source_in.timestamp != null) {
			// Fourteen ASCII digits in the default time zone. Locale.US keeps the digits ASCII
			// regardless of the device locale.
			encodedTimestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(source_in.timestamp).getBytes();	
			timestampLength = encodedTimestamp.length;
		}

		byte[] encodedComment = null;
		int commentLength = 0;
		if (source_in.comment != null) {
			encodedComment = source_in.comment.getBytes();
			commentLength = encodedComment.length;
		}

		byte[] fileData = null;
		// Both coordinates are required. Without them the method returns null even when a
		// timestamp or comment is set, so every frame it produces has the position bit set.
		if ((encodedLat != null) && (encodedLon != null)) {
			ArrayList<byte[]> sourceList = new ArrayList<byte[]>();

			sourceList.add(new byte[]{extraInfoCode});
			sourceList.add(encodedLat);
			sourceList.add(encodedLon);
			if (encodedTimestamp != null) {
				sourceList.add(encodedTimestamp);
			}
			if (encodedComment != null) {
				sourceList.add(encodedComment);
			}
			// The checksum covers the unescaped bytes from the code byte through the comment, and
			// escaping is applied after it is appended.
			byte[] checkSum = RadioDataUtils.checksumModular(sourceList);

			ByteBuffer dprsInfoBytes = ByteBuffer.allocate(1 + encodedLat.length + encodedLon.length + timestampLength + commentLength + checkSum.length);
			dprsInfoBytes.put(new byte[]{extraInfoCode});
			dprsInfoBytes.put(encodedLat);
			dprsInfoBytes.put(encodedLon);
			if (encodedTimestamp != null) {
				dprsInfoBytes.put(encodedTimestamp);
			}
			if (encodedComment != null) {
				dprsInfoBytes.put(encodedComment);
			}
			dprsInfoBytes.put(checkSum);

			byte[] result = dprsInfoBytes.array();
			RadioDataUtils.bytesToHex(result);
			// A null from escapeBytes makes the method return null.
			fileData = RadioDataUtils.escapeBytes(result);
			RadioDataUtils.bytesToHex(fileData);

			if (fileData != null) {
				ByteBuffer dprsPictureBytes = ByteBuffer.allocate(
						commandBytes.length
						+ fileData.length
						+ TransportManager.END_MARKER.length);

				dprsPictureBytes.put(commandBytes);
				dprsPictureBytes.put(fileData);
				dprsPictureBytes.put(TransportManager.END_MARKER);
				RadioDataUtils.bytesToHex(dprsPictureBytes.array());
				return dprsPictureBytes.array();
			}
		}	
		return null;
	}


	/**
	 * The frame header matches encodePictureInfo. The data part is flags, column, row, JPEG scan
	 * bytes and checksum, encoded by RadioDataUtils.escapeBytes. The 4 in the size covers "Pic,".
	 */
	public static byte[] encodeBlock (PictureManager manager, PictureBlock source_in)
	{
		try {

			byte[] aprsAddress = source_in.address.getBytes();

			// Replaces a null body on the caller's block with "", so the block itself is changed.
			if (source_in.body == null) {
				source_in.body = "";
			}
			byte[] aprsBody = source_in.body.getBytes();

			String seqTemp = Integer.toHexString(source_in.sequence);
			if (seqTemp.length() == 1) {
				seqTemp = "0" + seqTemp;
			}
			byte[] aprsSequence = seqTemp.getBytes();


			ArrayList<byte[]> arrays = new ArrayList<byte[]>();
			arrays.add(aprsAddress);
			arrays.add(new byte[]{44});
			arrays.add(aprsBody);
			arrays.add(new byte[]{44});
			arrays.add(aprsSequence);
			byte[] dataCheckSum = RadioDataUtils.checksumBcd(arrays);

			// Bits 7-6 stay 0, marking a PICTURE frame. For example, LARGE with HIGH gives 0x12
			// and MID with MID gives 0x09. analyzePictureData reads these back with the shifts
			// shown there.
			byte flagsValue = 0x00;
			switch (source_in.size) {
			case LARGE:
				flagsValue |= 0x10;
				break;
			case MID:
				flagsValue |= 0x08;
				break;
			case SMALL:
			default:
				break;
			}
			switch (source_in.quality) {
			case HIGH:
				flagsValue |= 0x02;
				break;
			case MID:
				flagsValue |= 0x01;
				break;
			case LOW:
			default:
				break;
			}

			byte[] sendFlags = new byte[]{flagsValue};
			// Each index fits one unsigned byte, since the largest grid (LARGE) tops out at column
			// 39 and row 29.
			byte[] sendColumn = new byte[]{(byte) source_in.column};
			byte[] sendRow = new byte[]{(byte) source_in.row};
			byte[] sendBody = source_in.data;

			ArrayList<byte[]> arrays2 = new ArrayList<byte[]>();
			arrays2.add(sendFlags);
			arrays2.add(sendColumn);
			arrays2.add(sendRow);
			arrays2.add(sendBody);
			byte[] checkSum = RadioDataUtils.checksumModular(arrays2);

			// Data part length: 3 bytes for flags, column and row, plus the scan bytes and the
			// checksum.
			ByteBuffer dprsImageBytes = ByteBuffer.allocate(sendBody.length + 3 + checkSum.length);
			dprsImageBytes.put(sendFlags);
			dprsImageBytes.put(sendColumn);
			dprsImageBytes.put(sendRow);
			dprsImageBytes.put(sendBody);
			dprsImageBytes.put(checkSum);

			byte[] result = dprsImageBytes.array();
			RadioDataUtils.bytesToHex(result);
			byte[] fileData = RadioDataUtils.escapeBytes(result);
			RadioDataUtils.bytesToHex(fileData);

			if (fileData != null) {
				// The size adds the header fields, "Pic,", the escaped data part and END_MARKER,
				// in the order they are put below.
				ByteBuffer dprsPictureBytes = ByteBuffer.allocate(
						TransportManager.HEADER_MARKER.length
						+ 4
						+ aprsAddress.length
						+ 1
						+ aprsBody.length
						+ 1
						+ aprsSequence.length
						+ dataCheckSum.length
						+ TransportManager.END_MARKER.length
						+ fileData.length);

				dprsPictureBytes.put(TransportManager.HEADER_MARKER);
				dprsPictureBytes.put("Pic,".getBytes());
				dprsPictureBytes.put(aprsAddress);
				dprsPictureBytes.put((byte) 44);
				dprsPictureBytes.put(aprsBody);
				dprsPictureBytes.put((byte) 44);
				dprsPictureBytes.put(aprsSequence);
				dprsPictureBytes.put(dataCheckSum);
				dprsPictureBytes.put(fileData);
				dprsPictureBytes.put(TransportManager.END_MARKER);
				byte[] encoded = dprsPictureBytes.array();
				RadioDataUtils.bytesToHex(encoded);
				return encoded;
			}
		} catch (Exception e) {
			e.getMessage();				
		}
		return null;
	}


	/**
	 * Queues one received frame for parsing and returns at once. Any malformed field, range or
	 * checksum drops the frame silently. A valid frame reaches either onReceiveExtraInfo or
	 * onReceivePicture on the executor thread. The address is read from offset 4, so data_in must
	 * hold exactly four bytes before the address field.
	 */
	public void analyzePictureData(final byte[] data_in)
	{
		// The executor is rebuilt when it was shut down, so a new frame is never refused because
		// of an old shutdown.
		if (analyzeExecutor == null) {
			NamedThreadFactory factory = new NamedThreadFactory("PictureManagerAnalyzeThread");
			analyzeExecutor = Executors.newSingleThreadExecutor(factory);
		} else {
			if (analyzeExecutor.isTerminated() || analyzeExecutor.isShutdown()) {
				analyzeExecutor = null;
				NamedThreadFactory factory = new NamedThreadFactory("PictureManagerAnalyzeThread");
				analyzeExecutor = Executors.newSingleThreadExecutor(factory);
			}
		}

		try {
			// Submit failures (RejectedExecutionException or NullPointerException) are caught
			// below and the frame is dropped.
			pendingTasks++;
			Thread.currentThread().getName();
			analyzeExecutor.submit(new Runnable() {
				@Override
				public void run() {
					pendingTasks--;
					Thread.currentThread().getName();

					PictureBlock block = new PictureBlock();
					block.date = new Date();

					try {
						RadioDataUtils.bytesToHex(data_in);

						/*
						 * ヘッダ部の解析。アドレス、本文、シーケンス、チェックサム。
						 */
						int addressEnd = RadioDataUtils.indexOfComma(4, data_in.length - 1, data_in);
						// A negative comma index means no comma was found. The address must be 1
						// to 8 bytes long.
						int addressLength = addressEnd - 4;
						if ((addressEnd < 0) || (addressLength < 0) || (addressLength > 8) || (addressLength == 0)) {
							RadioDataUtils.bytesToHex(data_in);
							return;
						}

						try {
							block.address = new String(Arrays.copyOfRange(data_in, 4, addressEnd), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							RadioDataUtils.bytesToHex(data_in);
							e.getMessage();
							return;
						}

						int bodyStart = addressEnd + 1;
						int bodyEnd = RadioDataUtils.indexOfComma(bodyStart, data_in.length - 1, data_in);
						// The body may be empty but no longer than 8 bytes.
						int bodyLength = bodyEnd - addressEnd - 1;
						if ((bodyEnd < 0) || (bodyLength < 0) || (bodyLength > 8)) {
							RadioDataUtils.bytesToHex(data_in);
							return;
						}

						try {
							block.body = new String(Arrays.copyOfRange(data_in, bodyStart, bodyEnd), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							RadioDataUtils.bytesToHex(data_in);
							e.getMessage();
							return;
						}

						// The sequence is the two bytes after the body's comma, and the checksum
						// is the next two. For "Pic,ABC,XY,05..": address is 4..7, bodyEnd is 10,
						// sequence is 11..13, checksum is 13..15, and the payload starts at 15.
						int sequenceStart = bodyEnd + 1;
						int sequenceEnd = bodyEnd + 3;
						String sequenceText;
						try {
							sequenceText = new String(Arrays.copyOfRange(data_in, sequenceStart, sequenceEnd), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							RadioDataUtils.bytesToHex(data_in);
							e.getMessage();
							return;
						}

						// Non-hex text throws NumberFormatException, which the outer catch
						// swallows, so the frame is dropped.
						int sequence = Integer.parseInt(sequenceText, 16);
						block.sequence = sequence;
						if ((sequence < 0) || (sequence > 256)) {
							RadioDataUtils.bytesToHex(data_in);
							return;
						}

						// The expected checksum is recomputed from the decoded address and body
						// with getBytes, using the same field order as the encoders.
						int checkSumEnd = bodyEnd + 5;
						try {
							String checkSumText = new String(Arrays.copyOfRange(data_in, sequenceEnd, checkSumEnd), "UTF-8");
							ArrayList<byte[]> arrays = new ArrayList<byte[]>();
							arrays.add(block.address.getBytes());
							arrays.add(new byte[]{44});
							arrays.add(block.body.getBytes());
							arrays.add(new byte[]{44});
							arrays.add(Arrays.copyOfRange(data_in, sequenceStart, sequenceEnd));
							byte[] expected = RadioDataUtils.checksumBcd(arrays);
							if (!checkSumText.equals(new String(expected, "UTF-8"))) {
								RadioDataUtils.bytesToHex(data_in);
								return;
							}
						} catch (UnsupportedEncodingException e) {
							e.getMessage();
							return;
						}

						/*
						 * データ部の復号。
						 */
						int payloadEnd = RadioDataUtils.indexOfComma(checkSumEnd, data_in.length - 1, data_in);
						// Without a further comma, the payload runs to the end of data_in.
						if (payloadEnd < 0) {
							payloadEnd = data_in.length;
						}
						if (payloadEnd - checkSumEnd < 0) {
							RadioDataUtils.bytesToHex(data_in);
							return;
						}

						byte[] encoded = Arrays.copyOfRange(data_in, checkSumEnd, payloadEnd);
						RadioDataUtils.bytesToHex(encoded);
						byte[] payload = RadioDataUtils.unescapeBytes(encoded);
						RadioDataUtils.bytesToHex(payload);
						// At least four bytes are needed: flags, column, row and checksum.
						if ((payload == null) || (payload.length < 4)) {
							RadioDataUtils.bytesToHex(data_in);
							return;
						}

						// Masking after the shift keeps only bits 7-6, so the code is 0 to 3
						// whatever the sign of the byte.
						int kindCode = (byte) (payload[0] >> 6 & 3) & 0xff;
						DATA_KIND kind = null;
						for (DATA_KIND toSearch : DATA_KIND.values()) {
							if (toSearch.code == kindCode) {
								kind = toSearch;
								break;
							}
						}
						if (kind == null) {
							RadioDataUtils.bytesToHex(data_in);
							return;
						}

						// Only the position is decoded and passed on. Any timestamp or comment
						// bytes are read only as part of the checksum. Nothing is reported when
						// the position bit is clear, the data is too short, or the checksum fails.
						if (kind == DATA_KIND.EXTRA_INFO) {
							PictureInfo info = new PictureInfo();
							copyData(info, block);

							int positionCode = (byte) (payload[0] >> 5 & 1) & 0xff;
							EXTRA_POSITION position = null;
							for (EXTRA_POSITION toSearch : EXTRA_POSITION.values()) {
								if (toSearch.code == positionCode) {
									position = toSearch;
									break;
								}
							}

							// work becomes the payload without its first (code) byte.
							byte[] work = Arrays.copyOf(payload, payload.length - 1);
							System.arraycopy(payload, 1, work, 0, payload.length - 1);
							// More than 11 bytes are needed: 5 for latitude, 6 for longitude and
							// at least one after them.
							if ((position == EXTRA_POSITION.DATA_EXIST) && (work.length > 11)) {
								Double latitude = RadioDataUtils.bytesToLatitude(Arrays.copyOf(work, 5));
								info.latitudeText = String.valueOf(latitude);
								info.latitude = latitude;
								// Shifts the remaining bytes left so that longitude starts at
								// index 0.
								System.arraycopy(work, 5, work, 0, work.length - 5);
								String.valueOf(info.latitudeText);

								Double longitude = RadioDataUtils.bytesToLongitude(Arrays.copyOf(work, 6));
								info.longitudeText = String.valueOf(longitude);
								info.longitude = longitude;
								System.arraycopy(work, 6, work, 0, work.length - 6);
								String.valueOf(info.longitudeText);

								// The checksum is the last payload byte, computed over every byte
								// before it, including the code byte.
								byte[] checkSum = Arrays.copyOfRange(payload, payload.length - 1, payload.length);
								ArrayList<byte[]> checkList = new ArrayList<byte[]>();
								checkList.add(Arrays.copyOfRange(payload, 0, payload.length - 1));
								if (Arrays.equals(checkSum, RadioDataUtils.checksumModular(checkList))) {
									pictureCallback.onReceiveExtraInfo(info);
									return;
								}
							}
							RadioDataUtils.bytesToHex(payload);
							return;
						}

						if (kind != DATA_KIND.PICTURE) {
							return;
						}

						// For flags 0x12: (0x12 >> 3) & 7 = 2 gives LARGE, and 0x12 & 7 = 2 gives
						// HIGH.
						int sizeCode = (byte) (payload[0] >> 3 & 7) & 0xff;
						PICTURE_SIZE size = null;
						for (PICTURE_SIZE toSearch : PICTURE_SIZE.values()) {
							if (toSearch.code == sizeCode) {
								size = toSearch;
								break;
							}
						}
						if (size != null) {
							block.size = size;

							int qualityCode = (byte) (payload[0] & 7) & 0xff;
							PICTURE_QUALITY quality = null;
							for (PICTURE_QUALITY toSearch : PICTURE_QUALITY.values()) {
								if (toSearch.code == qualityCode) {
									quality = toSearch;
									break;
								}
							}
							if (quality != null) {
								block.quality = quality;

								// The scan bytes lie between the row byte and the checksum. The
								// full JPEG is rebuilt before the checksum is compared.
								byte[] body = Arrays.copyOfRange(payload, 3, payload.length - 1);
								block.data = loadHeader(block.quality, body);

								byte[] checkSum = Arrays.copyOfRange(payload, payload.length - 1, payload.length);
								ArrayList<byte[]> checkList = new ArrayList<byte[]>();
								checkList.add(Arrays.copyOfRange(payload, 0, payload.length - 1));
								if (Arrays.equals(checkSum, RadioDataUtils.checksumModular(checkList))) {
									int column = payload[1] & 0xff;
									// The bounds accept 0 through tilesX (and tilesY) inclusive,
									// as written.
									if ((column >= 0) && (column <= size.tilesX)) {
										block.column = column;
										int row = payload[2] & 0xff;
										if ((row >= 0) && (row <= size.tilesY)) {
											block.row = row;
											pictureCallback.onReceivePicture(block);
											return;
										}
									}
								}
							}
						}
						RadioDataUtils.bytesToHex(data_in);

					} catch (Exception e) {
						e.getMessage();
					}
				}
			});
		} catch (RejectedExecutionException e) {
			e.getMessage();
		} catch (NullPointerException e) {
			e.getMessage();
		}
	}


	/**
	 * Converts the bitmap to NV21 with the integer BT.601 formulas, then writes a JPEG of the
	 * whole area at quality_in to output_in. A compression exception is swallowed and leaves
	 * whatever was written.
	 */
	public void writeYuvJpeg (Bitmap bitmapIn_in, int quality_in, OutputStream output_in) {

		int imageWidth = bitmapIn_in.getWidth();
		int imageHeight = bitmapIn_in.getHeight();

		int[] argb = new int[imageHeight * imageWidth];

		bitmapIn_in.getPixels(argb, 0, imageWidth, 0, 0, imageWidth, imageHeight);

		int argbIndex = 0;
		int yuvIndex = 0;
		/* NV21: 輝度面の後にV,Uを交互に格納。 */
		int uvIndex = imageWidth * imageHeight;
		// Full-size luma plus quarter-size interleaved chroma. A 16x16 tile gives 256 + 128 = 384
		// bytes.
		int yuvSize = imageWidth * imageHeight * 3 / 2;
		byte[] yuv = new byte[yuvSize];
		int r = 0;
		int g = 0;
		int b = 0;

		for (int h = 0; h < imageHeight; h++) {
			for (int w = 0; w < imageWidth; w++) {
				r	= (argb[argbIndex] & 0xff0000) >> 16;
				g	= (argb[argbIndex] & 0xff00) >> 8;
				b	= (argb[argbIndex] & 0xff) >> 0;

				// Worked example: white (255,255,255) gives Y = ((220*255+128) >> 8) + 16 = 235,
				// and U = V = 128.
				int _y = ( (  66 * r + 129 * g +  25 * b + 128) >> 8) + 16;
				int _u = ( ( -38 * r -  74 * g + 112 * b + 128) >> 8) + 128;
				int _v = ( ( 112 * r -  94 * g -  18 * b + 128) >> 8) + 128;

				yuv[yuvIndex++] = (byte) (_y < 0 ? 0 : (_y > 255 ? 255 : _y));
				// Chroma is taken from the top-left pixel of each 2x2 group, V before U as NV21
				// orders it. For the even widths used here, the parity of argbIndex matches the
				// parity of the column.
				if (h % 2 == 0 && argbIndex % 2 == 0) {
					yuv[uvIndex++] = (byte) (_v < 0 ? 0 : (_v > 255 ? 255 : _v));
					yuv[uvIndex++] = (byte) (_u < 0 ? 0 : (_u > 255 ? 255 : _u));
				}
				argbIndex++;
			}
		}

		try {
			// The null strides argument lets YuvImage compute the row strides from the width.
			YuvImage image = new YuvImage(yuv, ImageFormat.NV21, imageWidth, imageHeight, null);
			image.compressToJpeg(new Rect(0, 0, imageWidth, imageHeight), quality_in, output_in);

		} catch (Exception e) {
			e.getMessage();
		}
	}


	/**
	 * Rebuilds a complete JPEG from received scan bytes by prepending the stored 623-byte header
	 * for the given quality and appending EOI_MARKER. A 100-byte body gives 725 bytes. Returns
	 * null for a null quality or a read or close failure.
	 */
	public final byte[] loadHeader (PICTURE_QUALITY quality_in, byte[] body_in) {

		try {
			Resources resources = RsMs1aApplication.instance.getResources();
			InputStream stream = null;

			if (quality_in == PICTURE_QUALITY.LOW) {
				stream = resources.openRawResource(R.raw.header_25);
			} else if (quality_in == PICTURE_QUALITY.MID) {
				stream = resources.openRawResource(R.raw.header_50);
			} else if (quality_in == PICTURE_QUALITY.HIGH) {
				stream = resources.openRawResource(R.raw.header_75);
			} else {
				stream = null;
			}

			if (stream == null) {
				return null;
			}

			// Must stay equal to the 623 bytes that compressToLimit strips, or rebuilt images will
			// not line up.
			byte[] headerBuffer = new byte[623];

			try {
				// A single read must fill the buffer. A shorter count is treated as an error.
				if (stream.read(headerBuffer, 0, headerBuffer.length) != headerBuffer.length) {
					throw new IOException();
				}
			} catch (IOException e) {
				e.getMessage();
				return null;
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
					e.getMessage();
					return null;
				}
			}

			ByteBuffer byteBuffer = ByteBuffer.allocate(headerBuffer.length + body_in.length + EOI_MARKER.length);
			byteBuffer.put(headerBuffer);
			byteBuffer.put(body_in);
			byteBuffer.put(EOI_MARKER);
			byte[] result = byteBuffer.array();
			byteBuffer.clear();

			return result;

		} catch (Exception e) {
			e.getMessage();
		}
		return null;
	}


	/**
	 * Produces the scan bytes for one tile by encoding it as JPEG and cutting off the first 623
	 * and last 2 bytes. A 900-byte JPEG yields 275 bytes. An output of 625 bytes or fewer makes
	 * copyOfRange throw, and the method returns null.
	 */
	public final byte[] compressToLimit (PICTURE_QUALITY quality_in, Bitmap image_in)
	{
		try {

			final int limit = 623;
			ByteArrayOutputStream imageOutputStream = new ByteArrayOutputStream();


			// On API levels above 28, only the YUV path is used, and yuvOnly is set for later
			// calls.
			if (Build.VERSION.SDK_INT > 28) {
				yuvOnly = true;
				writeYuvJpeg(image_in, quality_in.percent, imageOutputStream);
			}
			else {
				if (!yuvOnly) {
					image_in.compress(Bitmap.CompressFormat.JPEG, quality_in.percent, imageOutputStream);
				}

				// The YUV encoder is retried when Bitmap.compress produced 623 bytes or fewer, or
				// was skipped because yuvOnly is set (size 0). A YUV result over 623 bytes turns
				// yuvOnly on for later tiles.
				if (imageOutputStream.size() <= limit) {
					imageOutputStream.reset();
					writeYuvJpeg(image_in, quality_in.percent, imageOutputStream);
					if (imageOutputStream.size() > limit) {
						yuvOnly = true;
					}
				}
			}

			/* 先頭623バイトのヘッダと末尾2バイトのEOIを除く。 */
			byte[] result = Arrays.copyOfRange(imageOutputStream.toByteArray(), 623, imageOutputStream.toByteArray().length - 2);

			imageOutputStream.reset();
			return result;

		} catch (Exception e) {
			e.getMessage();
		}
		return null;
	}

	
	/**
	 * Builds the stored record for a sent picture: a lossless PNG of the whole bitmap plus header
	 * fields. sequence goes to type, address to label, body to address, and the size and quality
	 * codes to start and length. Non-numeric coordinate text makes BigDecimal throw, and the
	 * method returns null.
	 */
	public PacketRecord toFileRecord (PictureBlock block_in, Bitmap bitmapIn_in, String latitudeIn_in, String longitudeIn_in)
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		PacketRecord result = new PacketRecord();
		try {
			bitmapIn_in.compress(Bitmap.CompressFormat.PNG, 100, stream);
			result.data = stream.toByteArray();
			result.type = block_in.sequence;
			result.label = block_in.address;
			result.address = block_in.body;
			result.start = block_in.size.getValue();
			result.length = block_in.quality.getValue();
			result.index = 1;

			result.text = RadioDataUtils.formatJapaneseDate(new Date());
			if (RadioDataUtils.isNullOrEmpty(latitudeIn_in)) {
				result.description = "";
			} else {
				// Rounded half-up to six decimals, with trailing zeros removed. "35.1234567" gives
				// "35.123457" and "35.500000" gives "35.5".
				result.description = (new BigDecimal(latitudeIn_in).setScale(6, BigDecimal.ROUND_HALF_UP)).stripTrailingZeros().toPlainString();
			}
			if (RadioDataUtils.isNullOrEmpty(longitudeIn_in)) {
				result.name = "";
			} else {
				result.name = (new BigDecimal(longitudeIn_in).setScale(6, BigDecimal.ROUND_HALF_UP)).stripTrailingZeros().toPlainString();
			}
			return result;

		} catch (Exception e) {
			e.getMessage();
		}
		return null;
	}


	/**
	 * The case values match the PICTURE_SIZE codes. Any other value gives "".
	 */
	public static String sizeLabel (Context context_in, int valueIn_in) {
		String result = "";

		switch (valueIn_in) {
		case 0:
			result = context_in.getString(R.string.common_str_qqvga);
			break;
		case 1:
			result = context_in.getString(R.string.common_str_qvga);
			break;
		case 2:
			result = context_in.getString(R.string.common_str_vga);
			break;
		default:
			result = "";
			break;
		}

		return result;
	}

	
	/**
	 * The case values match the PICTURE_QUALITY codes. Any other value gives "".
	 */
	public static String qualityLabel (Context context_in, int valueIn_in) {
		String result = "";

		switch (valueIn_in) {
		case 0:
			result = context_in.getString(R.string.pictmgr_str_quality_low);
			break;
		case 1:
			result = context_in.getString(R.string.pictmgr_str_quality_normal);
			break;
		case 2:
			result = context_in.getString(R.string.pictmgr_str_quality_high);
			break;
		default:
			result = "";
			break;
		}

		return result;
	}

}
