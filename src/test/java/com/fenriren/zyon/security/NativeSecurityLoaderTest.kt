/*
 * Under Robolectric the native library is not present, so the base-URL lookup and the URL check
 * are both expected to throw UnsatisfiedLinkError rather than return a value.
 */
package com.fenriren.zyon.security

import com.fenriren.zyon.navigation.HorizonRegistry
import com.fenriren.zyon.services.PanelService
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NativeSecurityLoaderTest {

    @Test
    fun nativeBackedCallsRefuseWithoutTheLibrary() {
        val context = RuntimeEnvironment.getApplication()
        assertThrows(UnsatisfiedLinkError::class.java) { PanelService.getActiveBaseUrl(context) }
        assertThrows(UnsatisfiedLinkError::class.java) { HorizonRegistry.isValidBaseUrl(context, "http://painel/", 0) }
    }
}
