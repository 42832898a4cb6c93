package atws.shared.ui.component;

/**
 * The chevron of an expandable part: pointing up while the part is open, down while it is closed.
 */
public final class Chevron {

    public enum Direction {
        UP(180f), DOWN(0f);

        private final float m_rotation;

        Direction(float rotation) {
            m_rotation = rotation;
        }

        /** The rotation of the (down-pointing) chevron image for this direction. */
        public float rotation() {
            return m_rotation;
        }
    }

    private Chevron() {
    }
}
