package scanner;

/**
 * The screen on which a scanner instrument is picked.
 */
public interface SelectInstrumentView {
}
