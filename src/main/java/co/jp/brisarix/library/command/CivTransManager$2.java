/*
 * Minimal public CivCommand subclass whose only state is the CivTransManager passed to its
 * constructor.
 */
package co.jp.brisarix.library.command;

import co.jp.brisarix.library.command.model.CivCommand;

public final class CivTransManager$2
  extends CivCommand
{
  final CivTransManager manager;
  
  public CivTransManager$2(CivTransManager manager)
  {
    this.manager = manager;
  }
}
