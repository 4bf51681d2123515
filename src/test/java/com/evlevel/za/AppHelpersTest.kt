/*
 * Robolectric tests of the app's url helper and view helpers. Each test clears the library's
 * process-wide state before launching MainActivity against a NotificationServer, so state from an
 * earlier test cannot leak in. It then resets Data.bannerTag and sets languageId to "AF". The
 * tests check the parameters AddQueryParams adds for the Firebase and HMS cases, and the inactive
 * bonus dots. They also check the case-blind match, the keyboard hiding and the vibration, the
 * last two through Robolectric shadows.
 */
package com.evlevel.za

import android.os.Vibrator
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.LinearLayoutCompat
import com.appsflyer.AppsFlyerLib
import com.evlevel.za.classes.AddQueryParams
import com.evlevel.za.classes.Data
import com.evlevel.za.utils.addInactiveBonusBars
import com.evlevel.za.utils.containsAnyOfIgnoreCase
import com.evlevel.za.utils.hideKeyboard
import com.evlevel.za.utils.vibrate
import com.ralnerel.ralnerel_notification.NotificationData
import com.ralnerel.ralnerel_notification.network.enums.PushType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.NotificationServer
import stubs.launchApp

/** The app's url parameters and view helpers, with MainActivity as the current activity. */
@RunWith(RobolectricTestRunner::class)
class AppHelpersTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        resetLibraryState()
        activity = launchApp(NotificationServer().start())
        Data.bannerTag = ""
        // Uppercase on purpose: the expected "lang=af" shows the language id is lower-cased in
        // urls.
        Data.languageId = "AF"
    }

    @Test
    fun addQueryParamsKeepsEveryParameterSetsLangAndCarriesTheBannerTag() {
        // The url already carries lang=en and btag=X. The result must put lang=af first, keep btag
        // and add the app parameters, and btag's value must be stored in Data.bannerTag.
        val url = AddQueryParams().addQueryParams("https://uat.sportsbook.example/sport?lang=en&btag=X")
        // The expected afId is AppsFlyer's id for this activity.
        val afId = AppsFlyerLib.getInstance().getAppsFlyerUID(activity)
        for (parameter in listOf("?lang=af&", "btag=X", "appType=android", "nogeoredirect=1", "IsNativeApp=true", "isIosApp=false", "afId=$afId")) {
            assertTrue("$parameter in $url", url.contains(parameter))
        }
        assertEquals("X", Data.bannerTag)
        // A url without btag gets the stored banner tag added.
        assertTrue(AddQueryParams().addQueryParams("https://uat.sportsbook.example/live?x=1").contains("&btag=X&"))
    }

    @Test
    fun addQueryParamsForHmsAndDataFreeOnAPathWithoutHost() {
        // HMS switches appType from android to huawei; isForDataFree drops the listed parameters,
        // and the path gets the app's host in front.
        NotificationData.pushServiceTypeEnabled = PushType.HMS_MESSAGING_SERVICE
        val url = AddQueryParams().addQueryParams("/sport", isForDataFree = true)
        assertTrue(url, url.startsWith("https://uat.sportsbook.example/sport?appType=huawei&"))
        for (parameter in listOf("nogeoredirect", "IosRemoveElements", "isIosApp")) {
            assertFalse(url.contains(parameter))
        }
    }

    @Test
    fun addInactiveBonusBarsAddsOneDotPerInactiveBonus() {
        val bar = LinearLayoutCompat(activity)
        // Zero adds nothing; the same bar then gets exactly 3 children for 3.
        bar.addInactiveBonusBars(0)
        assertEquals(0, bar.childCount)
        bar.addInactiveBonusBars(3)
        assertEquals(3, bar.childCount)
    }

    @Test
    fun containsAnyOfIgnoreCaseHideKeyboardAndVibrate() {
        assertTrue("Live Soccer".containsAnyOfIgnoreCase(listOf("rugby", "SOCCER")))
        // An empty list never matches.
        assertFalse("Live Soccer".containsAnyOfIgnoreCase(emptyList()))

        // single() fails unless the inbox fragment is the only fragment.
        val fragment = activity.supportFragmentManager.fragments.single()
        val inputMethodManager = activity.getSystemService(InputMethodManager::class.java)
        inputMethodManager.showSoftInput(fragment.requireView(), 0)
        fragment.hideKeyboard()
        assertFalse(shadowOf(inputMethodManager).isSoftInputVisible)

        vibrate(activity)
        // The shadow records the vibration.
        assertTrue(shadowOf(activity.getSystemService(Vibrator::class.java)).isVibrating)
    }
}
