/*
 * Single-method callback: the receiver calls onCommand once for each command it takes.
 */
package app.elvivio;

import command.CommandResult;

/**
 * Receives the commands that DispatchReceiver takes from the "command_receive" broadcast
 * (registered through PairedDevicePicker.registerCommandReceiver).
 */
public interface TextEventListener {
    void onCommand(CommandResult command);
}
