// Stand-in for Unity's UnityPlayer (the game engine that hosts this SDK): the running activity and
// the message channel from Java to the game's scripts. A message is printed, as the game would
// receive it, and kept in `messages` so that a test can read what reached the game.
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String object, String method, String message) {
        String line = object + "." + method + " " + message;
        messages.add(line);
        System.out.println("unity " + line);
    }
}
