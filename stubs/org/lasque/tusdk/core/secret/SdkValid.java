package org.lasque.tusdk.core.secret;

/**
 * Stand-in for the video SDK's licence check. It stays in force: no licence is held here, so every
 * feature it gates is refused (obfuscated member names kept from the callers).
 */
public class SdkValid
{
    public static final SdkValid a = new SdkValid();

    /** editor filter */
    public boolean w()
    {
        return false;
    }

    /** editor bitrate */
    public boolean x()
    {
        return false;
    }

    /** editor resolution */
    public boolean y()
    {
        return false;
    }

    /** scene effects */
    public boolean z()
    {
        return false;
    }

    /** particle effects */
    public boolean A()
    {
        return false;
    }

    /** called when an editor is released */
    public void E()
    {
    }
}
