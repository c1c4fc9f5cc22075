package best.live_wallpapers.photo_drops_live_wallpaper;

/**
 * The rain-overlay list: the frame list of RainDropsSelectionWithAds with RainFrames' overlays,
 * opening RainFrames once the photo is picked. userphoto and framePosition are the inherited
 * statics.
 */
public class RainFrameSelectionWithAds extends RainDropsSelectionWithAds {

    {
        frameDrawables = RainFrames.overlayIds;
        titleText = "Rain Overlays";
        editor = RainFrames.class;
    }
}
