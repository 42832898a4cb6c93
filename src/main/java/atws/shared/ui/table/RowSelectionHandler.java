/*
 * The contract for a row selection strategy: accept rows, match columns under override flags, and
 * reset.
 */
package atws.shared.ui.table;

import m.TableRow;

public interface RowSelectionHandler {

   boolean accepts(TableRow row);

   boolean matches(ColumnDefinition columnDefinition, Boolean checkSelectionOverride, boolean lastRegularRow, boolean override);

   void reset();
}
