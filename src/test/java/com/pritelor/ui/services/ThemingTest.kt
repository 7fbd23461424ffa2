/*
 * Checks that the product's ServiceLocator wires the theme use case's repository to the remote
 * API, preference writer and preference store implementations.
 */
package com.pritelor.ui.services

import com.pritelor.ui.services.data.prefs.PreferenceStoreImpl
import com.pritelor.ui.services.data.prefs.PreferenceWriterImpl
import com.pritelor.ui.services.data.remote.RemoteApiImpl
import com.zenbevio.unityevents.EventApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The product's ServiceLocator gives its theme use case. */
@RunWith(RobolectricTestRunner::class)
class ThemingTest {

    @Test
    fun serviceLocatorGivesTheThemeUseCase() {
        val product = (RuntimeEnvironment.getApplication() as EventApp).product
        val repository = product.get(ServiceLocator::class.java).themeForFeatureUseCase.repository
        // Checked with is, so a subclass of each implementation would also pass.
        assertTrue(repository.remoteApi is RemoteApiImpl)
        assertTrue(repository.cache is PreferenceWriterImpl)
        assertTrue(repository.versionStore is PreferenceStoreImpl)
    }
}
