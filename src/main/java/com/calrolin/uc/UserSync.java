package com.calrolin.uc;

import app.di.ServiceLocator;
import app.remoteconfig.StickerConfig;
import app.task.CompeteTask;
import events.EventBus;
import events.EventSubscriber;
import events.StickerEvent;

/** Syncs the signed-in user with the server once the main process starts. */
public final class UserSync {
    public static final UserSync INSTANCE = new UserSync();

    private UserSync() {
    }

    /**
     * UserCenter listens once the splash has restored the user, and then posts its "active" sync:
     * that one is followed by the delayed first sync, which UserCenter's handler sends once.
     */
    public void start() {
        StickerConfig config = ServiceLocator.get(StickerConfig.class);
        EventBus.getDefault().ofType(StickerEvent.class).subscribe(new EventSubscriber<StickerEvent>() {
            private CompeteTask task;

            @Override
            public void onSubscribe(CompeteTask task) {
                this.task = task;
            }

            @Override
            public void onNext(StickerEvent event) {
                if (event.getType() == config.getSyncUserActiveEventType()) {
                    task.dispose();
                    EventBus.getDefault().post(new StickerEvent(config.getSyncUserDelayEventType(), String.valueOf(false)));
                }
            }
        });
    }
}
