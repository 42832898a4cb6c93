package control;

/**
 * Records subscribed only while the screen that shows them is active (secondary records).
 */
public class ActiveRecords extends RecordsService {
}
