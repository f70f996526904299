/*
 * Wraps RateUtils.filterMessage as a Kotlin Function1, supplying the constructor's enabled flag
 * and casting each argument to Message2.
 */
package app.functions;

import kotlin.jvm.functions.Function1;

import events.Message2;

class CompletionFilter implements Function1 {
    private final boolean enabled;

    public CompletionFilter(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Object invoke(Object obj) {
        return RateUtils.filterMessage(this.enabled, (Message2) obj);
    }
}
