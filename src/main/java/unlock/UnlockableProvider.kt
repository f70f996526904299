package unlock

import app.maker.MakerMode

/** The simple maker's AI crop, counted against its free uses. */
class UnlockableProvider {
    val unlockable: Unlockable = MakerMode.SimpleMakerAiCrop
}
