/*
 * Holds no state; subclasses provide parse alone.
 */
package co.jp.brisarix.library.command.base;

/**
 * A decoded CI-V reply of the older command set: parse takes the reply's data part and tells
 * whether it decoded.
 */
public abstract class BaseCommand {

    public abstract boolean parse(byte[] data);
}
