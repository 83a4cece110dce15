/*
 * Callbacks for a finished spin's reward or an error message.
 */
package com.core.utils.c;

public interface SpinListener {
    void onOutcome(RewardInfo item);

    void onError(String message);
}
