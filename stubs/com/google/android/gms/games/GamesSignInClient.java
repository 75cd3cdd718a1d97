// Stand-in for Play Games Services v2's GamesSignInClient: answers with PlayGames.signedIn.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.signedIn));
    }

    /**
     * Unlike the library's signIn, which can show the Play Games sign-in screen, this only reports
     * PlayGames.signedIn.
     */
    public Task<AuthenticationResult> signIn() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.signedIn));
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        return PlayGames.signedIn ? Tasks.forResult("stand-in-auth-code-for-" + serverClientId)
                : Tasks.forException(new ApiException(4, "SIGN_IN_REQUIRED"));
    }
}
