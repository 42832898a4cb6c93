package bulletin;

/**
 * A screen that shows the bulletins; told whether its page is the one on screen.
 */
public interface BulletinViewer {
    void onScreen(boolean onScreen);
}
