package control;

import portfolio.PartitionFlags;

/**
 * A flags source (Record.addFlagsSource) that also names the position partitions its screen asks for.
 */
public interface ActivationGuard extends MktDataFlagsProvider {
    PartitionFlags partFlags();
}
