package marketdata;

/**
 * Regulatory data handed along with a stored key.
 */
public class RegulatoryData {
}
