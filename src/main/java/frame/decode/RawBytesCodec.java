/*
 * Stores a reply's bytes unchanged in raw, keeping the caller's array itself rather than a copy.
 */
package frame.decode;

import command.CommandResult;

public final class RawBytesCodec extends CommandResult {
    public byte[] raw;
    @Override
    public final void parse(final byte[] data) {
        raw = data;
    }

}
