// Stand-in for Unity's UnityPlayer: keeps and prints every message sent to the game.
package com.unity3d.player;

import android.app.Activity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** The game's activity; the host sets it, as Unity's own activity does. */
    public static Activity currentActivity;

    /** Every message sent, each as {gameObject, methodName, message}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        messages.add(new String[] {gameObject, methodName, message});
        System.out.println("UnitySendMessage " + gameObject + " " + methodName + " " + message);
    }
}
