/*
 * Minimal CivCommand subclass that keeps a manager reference; CommandTask uses one only as the
 * outer object for building a fresh SendResult.
 */
package co.jp.brisarix.library.command;

import co.jp.brisarix.library.command.model.CivCommand;

final class CivTransManager$1
  extends CivCommand
{
  final CivTransManager manager;
  
  CivTransManager$1(CivTransManager manager)
  {
    this.manager = manager;
  }
}
