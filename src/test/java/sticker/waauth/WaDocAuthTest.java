package sticker.waauth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static screens.Backend.await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.AppContext;
import kotlin.Unit;
import storage.KeyValueStore;

/** Without access to WhatsApp's sticker folder: an automatic check after an earlier grant reports it revoked, a manual one is denied. */
@RunWith(RobolectricTestRunner.class)
public class WaDocAuthTest {

    @Test
    public void withoutFolderAccessTheGrantIsRevokedThenDenied() throws InterruptedException {
        AppContext.init(RuntimeEnvironment.getApplication());
        WaDocAuthViewModel viewModel = new WaDocAuthViewModel();
        boolean[] revoked = {false};
        boolean[] denied = {false};
        viewModel.setRevokedCallback(() -> { revoked[0] = true; return Unit.INSTANCE; });
        viewModel.setDeniedCallback(() -> { denied[0] = true; return Unit.INSTANCE; });
        KeyValueStore.getInstance().put("pre_saf_wa_granted", true);

        viewModel.checkAuthorization(false, false);
        await(() -> revoked[0]);
        assertTrue(revoked[0]);
        assertFalse(denied[0]);

        viewModel.checkAuthorization(false, true);
        await(() -> denied[0]);
        assertTrue(denied[0]);
        assertFalse(KeyValueStore.getInstance().getBoolean("pre_saf_wa_granted", true));
    }
}
