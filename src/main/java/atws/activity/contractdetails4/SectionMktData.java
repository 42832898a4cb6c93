package atws.activity.contractdetails4;

import control.Record;

import mktdata.BondFlagsList;

/**
 * The market data of one contract details (version 4) section: the record with the section's fields, shown by the
 * section's fragment while it is bound.
 */
public class SectionMktData extends ContractDetails4DataSubscriber {

    public SectionMktData(Record record, BondFlagsList mktFlags) {
        super(record, mktFlags, null);
    }

    public void bind(ContractDetails4TabFragment2 fragment) {
        setFragment(fragment);
        onFragmentStart();
    }

    public void unbind() {
        setFragment(null);
    }
}
