// Plain stand-in for Unity's player activity; the Unity side sets BackDes.
package com.unity3d.player;

public class UnityPlayerActivity {
    public static String BackDes;
}
