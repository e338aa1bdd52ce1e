package com.mg.kode.kodebrowser;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mg.kode.kodebrowser.di.components.ApplicationComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KodeApplicationTest {

    @Test
    public void theManifestsApplicationHandsOutOneApplicationGraph() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof KodeApplication);
        KodeApplication app = (KodeApplication) RuntimeEnvironment.getApplication();
        ApplicationComponent component = app.getApplicationComponent();

        assertSame(app, component.getContext());
        assertSame(component.getKodeDatabase(), component.getKodeDatabase());
        assertSame(component.getAppLock(), component.getAppLock());
        assertSame(component.getDownloadInteractor(), component.getDownloadInteractor());
        assertSame(component.getLoadMediaInteractor(), component.getLoadMediaInteractor());
        assertSame(component.getTabsRepository(), component.getTabsRepository());
        component.getApplicationPreferences().edit().putBoolean("x", true).commit();
        assertTrue(app.getSharedPreferences("kode-preferences", 0).getBoolean("x", false));
    }
}
