// Stand-in for Play Games Services v2's PlayGames: the player is not signed in unless a test sets
// signedIn; saved games live in memory for the process's lifetime.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    /** Test hook: whether a player is signed in to Play Games. */
    public static boolean signedIn = false;
    private static final SnapshotsClient SNAPSHOTS = new SnapshotsClient();

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return SNAPSHOTS;
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
