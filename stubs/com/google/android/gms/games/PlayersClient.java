// Stand-in for Play Games Services v2's PlayersClient: a signed-in player, else SIGN_IN_REQUIRED.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        return PlayGames.signedIn ? Tasks.forResult(new Player("stand-in-player-id", "Stand-in Player"))
                : Tasks.forException(new ApiException(4, "SIGN_IN_REQUIRED"));
    }
}
