package at.privatra.sdk.ui.business.token;

import at.privatra.sdk.token.BCCard;

import java.util.List;

import tc.Continuation;

public interface TokenSdkWrapper {
    /**
     * The return type is Object, not a list. The cards arrive, typed as BCCard, through the
     * completion handler.
     */
    Object getCards(Continuation<? super List<? extends BCCard>> completionHandler);
}
