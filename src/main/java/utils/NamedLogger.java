package utils;

/**
 * A logger whose lines start with "name: ".
 */
public class NamedLogger extends Logger {

    public NamedLogger(String name) {
        super(name + ": ");
    }
}
