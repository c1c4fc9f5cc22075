package best.live_wallpapers.photo_drops_live_wallpaper.share_classes;

import best.live_wallpapers.photo_drops_live_wallpaper.ShareActivity;

/**
 * Share screen opened from the saved-pictures gallery.
 */
public class GalleryShare2 extends ShareActivity {
}
