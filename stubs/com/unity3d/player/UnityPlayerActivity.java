// Plain stand-in for Unity's player activity.
package com.unity3d.player;

/**
 * Unlike Unity's UnityPlayerActivity, which extends Activity, this is a plain class.
 */
public class UnityPlayerActivity {
    public static String BackDes;
}
