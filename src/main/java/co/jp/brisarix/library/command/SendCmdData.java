/*
 * Holds a CivCommand together with a priority, a start time and a timeout in milliseconds.
 * CMD_PRIORITY ranks the priorities by level, from LOW at 0 to HIGH at 4. The package-private
 * constructor stores its four arguments unchanged.
 */
package co.jp.brisarix.library.command;

import co.jp.brisarix.library.command.model.CivCommand;

public final class SendCmdData
{
  public CivCommand command;
  public CMD_PRIORITY priority;
  public long startTime;
  public long timeoutMs;
  
  SendCmdData(CivCommand command, CMD_PRIORITY priority, long startTime, long timeoutMs)
  {
    this.command = command;
    this.priority = priority;
    this.startTime = startTime;
    this.timeoutMs = timeoutMs;
  }
  
  public static enum CMD_PRIORITY
  {
    CMD_PRIORITY_LOW(0),  CMD_PRIORITY_BELOW_NORMAL(1),  CMD_PRIORITY_NORMAL(2),  CMD_PRIORITY_ABOVE_NORMAL(3),  CMD_PRIORITY_HIGH(4);
    
    final int level;
    
    private CMD_PRIORITY(int level)
    {
      this.level = level;
    }
  }
}
