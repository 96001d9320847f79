/*
 * parse keeps the first reply byte in byteValue and then calls handleData; a null or empty reply
 * leaves byteValue as it was, which is 0 for a new command.
 */
package command;

/**
 * A one-byte CI-V setting (tone / TSQL / DTCS / DSQL / VOX on-off, duplex, squelch state, TX power
 * limit on-off): read, or set with encoded = {value}. byteValue is the byte the radio answered.
 */
public class ToneCommand extends CommandResult {
    public byte byteValue;

    @Override
    public void parse(byte[] data) {
        if (data != null && data.length > 0) {
            byteValue = data[0];
        }
        handleData(data);
    }
}
