/*
 * Runs one of two background jobs on its own thread, chosen by kind. Kind 1 reads six radio
 * settings over CI-V commands through one DialogDelegate and copies each successful reply into the
 * ChannelSettings object. It then posts an error message if needed, then the filled settings, to
 * the AldeNorFragment's handler, and dismisses its progress dialog. Kind 0 asks the radio for its
 * position and filters the stored repeater table by supported band, region and distance. It sorts
 * the matching repeaters, stores the result on the DrMainFragment and posts ControllerRef 5. The
 * run and run2 fields hold different objects per kind, so every cast in run() depends on which
 * constructor built the thread.
 */
package app.radio.sync;

import app.approot.tasks.ControllerRef;
import app.callbacks.RadioDataUtils;
import app.dialog.DialogDelegate;
import app.picture.DeferredTask;
import app.radio.ChannelSettings;
import app.radio.RadioConfig;
import app.radio.RepeaterEntry;
import app.settings.TaskRunnable;
import frame.decode.PositionCodec;
import frame.decode.TxPowerCodec;
import command.VolumeRequest;
import commands.TextRequest;
import command.CommandResult;
import aldenor.AldeNorFragment;

import co.jp.brisarix.library.utils.ImportValueCheck$den_RptlBand_DISP;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import co.jp.brisarix.rs_ms1a.data.RepeaterListTblCtl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 *  レピータ一覧取得処理・無線機設定取得処理
 *
 */
public final class RadioDataLoadThread extends Thread {
	/**
	 * 処理対象
	 */
	public final Object run;
	/**
	 * 0 loads the nearby repeater list for a DrMainFragment; 1 reads the radio settings for a
	 * AldeNorFragment.
	 */
	public final int kind;
	/**
	 * Second payload: the region filter String for kind 0, or the AldeNorFragment for kind 1; run
	 * holds the DrMainFragment or the ChannelSettings respectively.
	 */
	public final Object run2;
	/** The DrMainFragment of kind 0, as ControllerRef 5 reads it. */
	public Object target;
	
	/**
	 * Kind 0 constructor; a null filter turns the region check off, so repeaters of every region
	 * are kept.
	 */
	public RadioDataLoadThread(final DrMainFragment s, final String filter) {
		super();
		this.kind = 0;
		run = s;
		target = s;
		run2 = filter;
	}
	/**
	 * Kind 1 constructor; it also names the thread, which kind 0 leaves at the default name.
	 */
	public RadioDataLoadThread(AldeNorFragment activity,final ChannelSettings radioData ) {
		super();
		this.kind = 1;
		run2 = activity;
		run = radioData;
        this.setName("RadioDataSettingsGetThread");
	}
	@Override
	public final void run() {
		Object obj = this.run;
		Object obj2 = this.run2;
		
		// Any kind other than 1 falls through to the repeater search; the two constructors only
		// ever set kind to 0 or 1.
		switch(kind) {
		case 1:
    		// No Runnable was passed to super(), so Thread.run() has nothing to call here and
    		// returns at once.
    		super.run();
    		// The connection is checked once up front; the disconnected path sends no command and
    		// posts no settings, only a message.
    		final boolean isConnect = AppSupport.getRadioCommander().isConnected();
    		AldeNorFragment setfragment = (AldeNorFragment)obj2;
    		if (isConnect) {
                boolean isError = false;
                // One delegate serves all six reads, which run in this fixed order; a failed read
                // sets isError but does not stop the later ones, so the settings may end up only
                // partly filled.
                final DialogDelegate delegate = new DialogDelegate(10);
                android.support.v4.media.session.CommandFactory.prepareIc9700();
                
                //出力設定.
                final CommandResult result047 = delegate.receiveCommand(android.support.v4.media.session.CommandFactory.createTxPowerCodec());
    			if (result047 != null && result047.isSuccess()) {
                    final TxPowerCodec p = (TxPowerCodec) result047;
                    ((ChannelSettings)obj).dataBytes = p.raw;
                } else {
                    // On failure the field keeps whatever value the ChannelSettings already held;
                    // the same holds for each read below.
                    isError = true;
                }
    			
    			 //DV DATA
                final CommandResult result00e = delegate.receiveCommand(android.support.v4.media.session.CommandFactory.createVolumeRequest(CivCommandEnum.CivCmdDvDataTx));
                if (result00e != null && result00e.isSuccess()) {
                    final byte[] data = (byte[]) result00e.reply.data;
                    // The reply bytes are compared with each DvDataTx constant; if none is equal,
                    // dvDataTx is set to null rather than left unchanged.
                    CommonEnum.DvDataTx value = null;
                    for (final CommonEnum.DvDataTx item : CommonEnum.DvDataTx.values()) {
                        if (Arrays.equals(data, item.bytes)) {
                            value = item;
                            break;
                        }
                    }
                    ((ChannelSettings)obj).dvDataTx = value;
                } else {
                    isError = true;
                }
                
                //GPS Select.
                final CommandResult result02e = delegate.receiveCommand(android.support.v4.media.session.CommandFactory.createVolumeRequest(CivCommandEnum.CivCmdGpsSelect));
                // The GPS select reply is stored as-is, with no length check, in rawSettings; the
                // GPS TX mode reply goes to rawMemory the same way.
                if (result02e != null && result02e.isSuccess()) {
                    ((ChannelSettings)obj).rawSettings = (byte[]) result02e.reply.data;
                } else {
                    isError = true;
                }
                //GPS TX MODE.
                final CommandResult result02f = delegate.receiveCommand(android.support.v4.media.session.CommandFactory.createVolumeRequest(CivCommandEnum.CivCmdGpsTxMode));
                if (result02f != null && result02f.isSuccess()) {
                    ((ChannelSettings)obj).rawMemory = (byte[]) result02f.reply.data;
                } else {
                    isError = true;
                }

                //DV TX MESSAGE.
                String callsign = "";
                
                //MSに設定されている送信メッセージを取得する.
            	final TextRequest textRequest = new TextRequest();
            	// The request starts with an empty text, and after a successful read the message
            	// is taken from textRequest.text, not from the returned result.
            	textRequest.text = callsign;
            	textRequest.command = CivCommandEnum.CivCmdDvTxMessage;
            	textRequest.response = false;
            	textRequest.side = CommonEnum.kSide.kSideMS;
            	final CommandResult result01b = delegate.receiveCommand(textRequest);
            	if (result01b != null && result01b.isSuccess()) {
            		callsign = textRequest.text;
            		((ChannelSettings)obj).callsignBuffer = callsign;
            	} else {
            		isError = true;
            	}

                //DV FAST DATA.
                final CommandResult resultFastData = delegate.receiveCommand(android.support.v4.media.session.CommandFactory.createVolumeRequest(CivCommandEnum.CivCmdDvFastData));
                // isSetup is true only when the reply value is exactly 1; 0, 2 or any other value
                // gives false.
                if (resultFastData != null && resultFastData.isSuccess()) {
                    ((ChannelSettings)obj).isSetup = ((VolumeRequest) resultFastData).value == 1;
                } else {
                    isError = true;
                }

                //エラー時はエラーメッセージ.
                if (isError) {
                    // The error message is posted before the results, so the handler runs them in
                    // that order; the partly filled settings are still delivered after it.
                    setfragment.handler.post(new DeferredTask(setfragment, 2131886320, 3));
                }
                
                // 取得結果を反映.
                setfragment.handler.post(new TaskRunnable(setfragment, 12, (ChannelSettings) obj));
            } else {
            	// Without a connection only the message id from getThemeId() is posted.
            	final int msg = RadioDataUtils.getThemeId();
                setfragment.handler.post(new DeferredTask(setfragment, msg, 3));
            }

            // ダイアログ.
            if (setfragment.progressDialog != null) {
            	// Runs on both paths; clearing the field lets later null checks see that no dialog
            	// is open.
            	setfragment.progressDialog.dismiss();
                setfragment.progressDialog = null;
            }
    		break;
    	default:
    		//条件に従ってレピータリストを取得する。
    		final RadioConfig config = AppSupport.getApplicationInstance().getAppSettingsMgr();
    		
    		//変数初期化
    		final DrMainFragment fragment = (DrMainFragment)obj;
    		// Cleared here and only set again at the end, so during the search the fragment holds
    		// no result.
    		fragment.alertHolder = null;
    		
    		final MainActivity activity = (MainActivity) fragment.getActivity();
    		final RepeaterSearchResult holder = new RepeaterSearchResult();
    		// -1 means no message; each failure case below overwrites it with a message id.
    		holder.messageRes = -1;
    		
    		holder.items = new ArrayList<>();
    		holder.activity = activity;
    		holder.listener = fragment.onRefresh;
    		holder.label = (String)obj2;
    		//現在地情報取得
    		final RadioInformation.RADIO_INFO radioinfo = RadioInformation.RADIO_INFO.fromIndex(config.radioInfoIndex, RadioInformation.RADIO_INFO.NONE);
    		 // These -1 values are never used for a distance, since boolPosition only turns true
    		 // after both real coordinates are copied in.
    		 double latitudeValue  = -1;
    		 double longitudetudeValue  = -1;
    		 boolean boolPosition = false;


    		//CI-Vコマンドで現在位置を取得.
            if (AppSupport.getRadioCommander().isConnected()) {
                // The cast requires the reply to be a PositionCodec or null.
                final PositionCodec positionCodec = (PositionCodec) new DialogDelegate(10)
                		.receiveCommand(android.support.v4.media.session.CommandFactory.createPositionRequest());
                if (positionCodec != null && positionCodec.isSuccess()) {
                	// A coordinate of -200 from the radio counts as no fix; boolPosition then
                	// stays false and the search is skipped.
                	if (positionCodec.latitude != -200d && positionCodec.longitude != -200d
                			) {
                        boolPosition = true;
                        latitudeValue = positionCodec.latitude;
                        longitudetudeValue = positionCodec.longitude;
                	}
                }
            } else {
     		   // Only records the message; since no position is read, boolPosition stays false and
     		   // the final else replaces this id with 2131886436.
     		   final int msg = RadioDataUtils.getThemeId();
     		   holder.messageRes = msg;
            }
            //現在位置が取得できた場合検索処理を実施する。
            if (boolPosition) {
        		final RepeaterListTblCtl tbl = new RepeaterListTblCtl(0);
        		// A null array yields message 2131886308; an empty array instead reaches the
        		// no-match case and yields 2131886437.
        		final RepeaterEntry recordArray[] = tbl.getAllRepeaters(activity);

        		if (recordArray == null) {
        			holder.messageRes = 2131886308;
        		} else {
        			Double  length;
        			//対応バンドのみ取得
        			for (int i=0; i < recordArray.length; i++) {
        				ImportValueCheck$den_RptlBand_DISP targetband;
        				try {
        					// valueOf throws for a band text that names no constant, and for null,
        					// so such records become Band_NG.
        					targetband = ImportValueCheck$den_RptlBand_DISP.valueOf(recordArray[i].band);
        				} catch (Exception e) {
        					targetband = ImportValueCheck$den_RptlBand_DISP.Band_NG;
        				}
        				boolean sandcheckFlag = false;
        				//バンドの並び順で対応可否を判定
                        switch (targetband.ordinal()) {
                        case 0:
                        	sandcheckFlag = radioinfo.hasBandA;
                            break;
                        case 1:
                            sandcheckFlag = radioinfo.hasBandB;
                            break;
                        case 2:
                            sandcheckFlag = true;
                            break;
                        case 3:
                            sandcheckFlag = radioinfo.hasBandD;
                            break;
                        default:
                            sandcheckFlag = false;
                            break;
                        }
        				if (sandcheckFlag) {
        					//地域で絞り込み。
        					if (holder.label == null || recordArray[i].region.equals(holder.label)) {
            					//緯度経度が取得できないものを除去.
            					if (!recordArray[i].latitude.equals("") && !recordArray[i].longitude.equals("")) {
            						// Repeater coordinates must parse as doubles; empty strings
            						// are skipped above, but other text parseDouble cannot read
            						// throws out of run() uncaught.
            						length = RadioDataUtils.calculateDistance(Double.parseDouble(recordArray[i].latitude), Double.parseDouble(recordArray[i].longitude), latitudeValue, longitudetudeValue);
            						//-200は除去.
                                    if (!(-200d == length)) {
                                    	//160km以外は除去.
                                    	if (length <= 160d) {
                                            // Reached only for records that passed the band,
                                            // region, coordinate and distance checks; a distance
                                            // of exactly 160 still gets here because the test is
                                            // <=, while 160.1 does not.
                                            final RepeaterItem item = new RepeaterItem();
                                            item.callsign = recordArray[i].repeaterCallSign;
                                            item.frequency = recordArray[i].frequency;
                                            item.offset = recordArray[i].offset;
                                            item.tone = recordArray[i].tone;
                                            item.dtcs = recordArray[i].dtcs;
                                            item.mode = recordArray[i].mode;
                                            item.region = recordArray[i].region;
                                            item.dvFlag = recordArray[i].dvFlag;
                                            item.dvLabel = recordArray[i].dvLabel;
                                            item.memo = recordArray[i].memo;
                                            item.setCallsignText(recordArray[i].repeaterCallSign);
                                            
                                            // The label is the frequency and offset strings joined
                                            // by one space; the distance is kept on the item
                                            // alongside it.
                                            item.setLabel(recordArray[i].frequency + " " + recordArray[i].offset);
                                            item.distance = length;
                                            ((ArrayList) holder.items).add(item);
                                    	}
                                    }
            					}
        					}
        				}
        			}
        			//件数が0件の場合＝該当データなし
        			if (holder.items == null || ((ArrayList) holder.items).size() == 0) {
        				holder.messageRes = 2131886437;
        			} else {
        				 // SortComparator mode 0 orders the list in place before it is handed
        				 // over.
        				 Collections.sort((ArrayList) holder.items, new SortComparator(0));
        			}
        		}
            } else {
            	// Reached whenever no position was obtained, including when disconnected, so it
            	// replaces the id set by the disconnected branch.
            	holder.messageRes = 2131886436;
            }

    		// The result is stored on the fragment before ControllerRef 5 is posted, so the posted
    		// task finds it already in alertHolder.
    		fragment.alertHolder = holder.toPictureInfo();
    		fragment.handler.post(new ControllerRef(5,this));

    		break;
    	}
	}
}
