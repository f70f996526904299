/*
 * Exposes RateUtils.mapEvent as a shared, stateless Kotlin Function1 that casts its argument to
 * Event.
 */
package app.functions;

import kotlin.jvm.functions.Function1;

import events.Event;

class StateMapper implements Function1 {
    public static final StateMapper instance = new StateMapper();

    public StateMapper() {
    }

    @Override
    public Object invoke(Object obj) {
        return RateUtils.mapEvent((Event) obj);
    }
}
