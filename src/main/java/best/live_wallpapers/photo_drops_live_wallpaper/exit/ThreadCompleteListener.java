/*
 * Declares two no-argument callbacks: main-thread completion and exit-thread completion.
 */
package best.live_wallpapers.photo_drops_live_wallpaper.exit;

public interface ThreadCompleteListener
{
    void notifyOfMainThreadComplete();
    void notifyOfExitThreadComplete();
}
