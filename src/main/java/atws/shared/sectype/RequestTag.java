package atws.shared.sectype;

import cb.FixTag;

public abstract class RequestTag extends FixTag {
    public RequestTag() {
        super("h");
    }

    /**
     * Reads the builder at write time, so later builder changes still appear.
     */
    public static FixTag wrap(final FixMessageBuilder builder) {
        FixTag copy = new RequestTag() {
            @Override
            public void writeTo(StringBuffer out) {
                builder.writeTo(out);
            }
        };
        copy.init();
        return copy;
    }
}
