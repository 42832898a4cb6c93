/*
 * Creates standalone records whose request ids come from one static counter shared by all
 * instances: "QQ1", then "QQ2", and so on.
 */
package control;

import atws.shared.sectype.ContractId;

public class QueryRecordFactory extends BaseRecordManager {

   public static int requestSequence = 1;

   @Override
   public Record createRecord(ContractId contractId) {
      Record newRecord = new Record(contractId, nextRequestId());
      newRecord.setStandalone(true);
      return newRecord;
   }

   public final String nextRequestId() {
      return "QQ" + requestSequence++;
   }
}
