/*
 * Holds one promoted app entry: its name, remote icon URL, store link, local icon file path and a
 * version number, with plain getters and setters. It is Serializable. The exit screen fills it
 * either from parsed JSON or with only a name and link, in which case the other fields stay null
 * or zero.
 */
package best.live_wallpapers.photo_drops_live_wallpaper.exit;

import java.io.Serializable;

public class AdsData implements Serializable
{
    private String appName;
    private String appIconServerLink;
    private String appPlayStoreLink;
    private String phonePathForAppIcon;
    private int versionNumber;

    public String getPhonePathForAppIcon() {
        return phonePathForAppIcon;
    }

    public void setPhonePathForAppIcon(String phonePathForAppIcon) {
        this.phonePathForAppIcon = phonePathForAppIcon;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public void setAppIconServerLink(String appIconLink)
    {
        this.appIconServerLink = appIconLink;
    }

    public void setAppPlayStoreLink(String appPlayStoreLink)
    {
        this.appPlayStoreLink = appPlayStoreLink;
    }

    public void setVersionNumber(int versionNumber)
    {
        this.versionNumber = versionNumber;
    }


    public String getAppName()
    {
        return this.appName;
    }

    public String getAppIconServerLink()
    {
        return this.appIconServerLink;
    }

    public String getAppPlayStoreLink()
    {
        return this.appPlayStoreLink;
    }

    public int getVersionNumber()
    {
        return this.versionNumber;
    }

    /**
     * Copies the argument, not this object, into a new instance. It overloads rather than
     * overrides Object.clone. The string fields are shared references, which behave as copies
     * because Strings are immutable.
     */
    public AdsData clone(AdsData adsData)
    {
        AdsData clonedAdsData = new AdsData();

        clonedAdsData.setAppName(adsData.appName);
        clonedAdsData.setAppIconServerLink(adsData.appIconServerLink);
        clonedAdsData.setAppPlayStoreLink(adsData.appPlayStoreLink);
        clonedAdsData.setPhonePathForAppIcon(adsData.phonePathForAppIcon);
        clonedAdsData.setVersionNumber(adsData.versionNumber);

        return clonedAdsData;
    }
}
