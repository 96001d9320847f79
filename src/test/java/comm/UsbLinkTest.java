/*
 * Runs the USB path against a simulated radio from RadioLink. connect launches the app, presets
 * the radio's frequency answer, and waits for the connection and for the connect-time read dialog
 * to close. send then issues commands from a worker thread while link.await keeps the main looper
 * running. Tests change the simulated radio between commands (refuse, address) and read results
 * from CommandResult.reply, the radio's recorded set commands, broadcasts and the action bar.
 */
package comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.comm.ServiceTransport;
import app.dialog.DialogDelegate;
import app.transfer.TextManager;
import app.transfer.TextMessage;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.library.communication.UsbComService;
import co.jp.brisarix.rs_ms1a.AppStart;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import command.CommandResult;
import frame.decode.FrequencyCodec;
import host.RadioLink;

/** The radio link over USB: connect, the command path, received slow data, disconnect. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UsbLinkTest {
    /**
     * The radio's answer to frequency reads and to the set command; the first test expects the app
     * to read it as 145.5.
     */
    private static final byte[] FREQ_145_5 = {0x00, 0x00, 0x50, 0x45, 0x01};

    private RadioLink link;
    private MainActivity activity;

    @After
    public void tearDown() {
        if (link != null) {
            link.close();
        }
    }

    private ServiceTransport connect(RadioInformation.RADIO_INFO model) throws Exception {
        activity = (MainActivity) AppStart.launch();
        link = new RadioLink(model);
        // Set before connecting, so every frequency read in the test gets this answer.
        link.radio.set(CivCommandEnum.CivCmdFreqRead.bytes, FREQ_145_5);
        ServiceTransport transport = link.connect(activity, 20000);
        // on connect the app reads the radio's call sign ("reading" dialog, ReadInfoTask); a command sent meanwhile
        // waits behind it in the queue: let that read end first, as the dialog makes the user do
        link.await(() -> activity.initDialog != null, 3000);
        // Neither wait's result is checked: if the dialog never appears, the first wait simply
        // times out and the second passes at once.
        link.await(() -> activity.initDialog == null, 10000);
        return transport;
    }

    /** Sends the command the way the screens do (DialogDelegate.receiveCommand on a worker) and returns its answer. */
    private CommandResult send(CommandResult command, long millis) throws InterruptedException {
        AtomicReference<CommandResult> answer = new AtomicReference<>();
        // receiveCommand runs off the test thread because it blocks until an answer or a timeout,
        // while link.await on the test thread keeps the main looper running.
        Thread worker = new Thread(() -> answer.set(new DialogDelegate(10).receiveCommand(command)));
        worker.start();
        link.await(() -> !worker.isAlive(), millis);
        assertFalse("the command did not return", worker.isAlive());
        // Null when receiveCommand returned null, as after a timeout.
        return answer.get();
    }

    /**
     * A read command for the kSideMS side; frequency starts at 0, and the reply carries the value
     * read.
     */
    private static FrequencyCodec frequencyRead() {
        FrequencyCodec read = new FrequencyCodec();
        read.frequency = new BigDecimal(0);
        read.command = CivCommandEnum.CivCmdFreqRead;
        read.isSetCommand = false;
        read.side = CommonEnum.kSide.kSideMS;
        return read;
    }

    @Test
    public void usbConnectReachesConnectedAndReadsFrequency() throws Exception {
        ServiceTransport transport = connect(RadioInformation.RADIO_INFO.IC9700);
        assertTrue(transport.isConnected());

        // The reply comes back as a FrequencyCodec, and compareTo ignores any difference in
        // BigDecimal scale.
        FrequencyCodec reply = (FrequencyCodec) send(frequencyRead(), 8000);
        assertEquals(TransportManager.SEND_CMD_RESULT.SUCCESS, reply.reply.result);
        assertEquals(0, new BigDecimal("145.5").compareTo(reply.frequency));
    }

    @Test
    public void setCommandIsAcknowledgedAndRefusalReturnsNg() throws Exception {
        connect(RadioInformation.RADIO_INFO.IC9700);
        FrequencyCodec set = new FrequencyCodec();
        set.frequency = new BigDecimal("433.1");
        // Called after the frequency is set, so the bytes the radio records below come from 433.1.
        set.updateData();
        set.command = CivCommandEnum.CivCmdFreqSet;
        set.isSetCommand = true;
        set.side = CommonEnum.kSide.kSideMS;
        // The radio answers the set command with the preset frequency bytes.
        link.radio.set(CivCommandEnum.CivCmdFreqSet.bytes, FREQ_145_5);

        CommandResult ok = send(set, 8000);
        assertEquals(TransportManager.SEND_CMD_RESULT.SUCCESS, ok.reply.result);
        List<byte[][]> sets = link.radio.receivedSets();
        // Exactly one set command reached the radio, so the connect-time traffic sent none.
        assertEquals(1, sets.size());
        // 433.1 must reach the radio as these five bytes.
        assertArrayEquals(new byte[] {0x00, 0x00, 0x10, 0x33, 0x04}, sets.get(0)[1]);

        // From here the radio refuses commands, so a read ends in RESPONSE_FA and isSuccess is
        // false.
        link.radio.refuse = true;
        CommandResult ng = send(frequencyRead(), 8000);
        assertEquals(TransportManager.SEND_CMD_RESULT.RESPONSE_FA, ng.reply.result);
        assertFalse(ng.isSuccess());
    }

    @Test
    public void commandWithoutReplyEndsInItsTimeout() throws Exception {
        connect(RadioInformation.RADIO_INFO.IC9700);
        // the radio no longer answers: it listens on another CI-V address
        link.radio.address = (byte) 0x55;
        FrequencyCodec read = frequencyRead();
        long start = System.currentTimeMillis();
        // With no reply, receiveCommand returns null, and only after at least 3 s.
        assertNull(send(read, 10000));
        assertTrue(System.currentTimeMillis() - start >= 3000);
        // The result on the command object is awaited because it may be set after send returns.
        link.await(() -> read.reply.result == TransportManager.SEND_CMD_RESULT.TIMEOUT_NO_RESPONSE, 5000);
        assertEquals(TransportManager.SEND_CMD_RESULT.TIMEOUT_NO_RESPONSE, read.reply.result);
    }

    @Test
    public void receivedTextSlowDataReachesTheTextManager() throws Exception {
        connect(RadioInformation.RADIO_INFO.IC9700);
        TextMessage message = new TextMessage();
        message.sender = "JA1ABC";
        message.recipient = "CQCQCQ";
        message.text = "Hello from the radio";
        link.slowData(TextManager.encodeMessage(message));

        boolean received = link.await(() -> {
            for (Intent intent : new java.util.ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
                if ("co.jp.brisarix.rs_ms1a.approot.text.recieve".equals(intent.getAction())) {
                    return true;
                }
            }
            return false;
        }, 8000);
        assertTrue("no text-received broadcast", received);
    }

    @Test
    public void detachStopsTheLink() throws Exception {
        ServiceTransport transport = connect(RadioInformation.RADIO_INFO.IC9700);
        // Kept before detaching, so its port can still be checked afterwards.
        UsbComService used = link.service.get();
        link.detach();
        // Both sides must let go: the transport is no longer connected and the service holds no
        // port.
        assertTrue(link.await(() -> !transport.isConnected() && used.port == null, 10000));
        assertNull(transport.transport);
    }

    @Test
    public void unpluggingShowsUsbDisconnected() throws Exception {
        connect(RadioInformation.RADIO_INFO.IC9700);
        link.detach();
        // After the device is detached, the action bar subtitle must read exactly this text.
        assertTrue(link.await(() -> "USB disconnected.".equals(String.valueOf(activity.getSupportActionBar().getSubtitle())), 10000));
    }
}
