/*
 * Checks single helpers of Utils and NotificationUtils: completing a URL with cmsUrl, colouring a
 * GradientDrawable from a hex string, the fallback notification icon and the rounded-corner bitmap
 * transform.
 */
package com.ralnerel.ralnerel_notification.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import org.robolectric.RuntimeEnvironment
import com.ralnerel.ralnerel_notification.R
import com.ralnerel.ralnerel_notification.network.models.InboxRequestData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics make Canvas drawing produce real pixels, which the rounded-corners test reads
 * back.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UtilsTest {
    @Test
    fun getFullUrlPrefixesOnlyRelativePathsWithTheCmsUrl() {
        InboxRequestData.cmsUrl = "https://cms.example/"
        assertEquals("https://cms.example/img/goal.png", Utils().getFullUrl("img/goal.png"))
        assertEquals("https://cdn.example/goal.png", Utils().getFullUrl("https://cdn.example/goal.png"))
    }

    @Test
    fun changeSolidOrStrokeGradientDrawableTakesAHexColour() {
        val drawable = GradientDrawable()
        Utils.changeSolidOrStrokeGradientDrawable(drawable, "#00FF00")
        assertEquals(Color.GREEN, drawable.color!!.defaultColor)
    }

    @Test
    fun loadLocalIconsGivesTheDefaultIconForACategoryWithoutOne() {
        val icon = NotificationUtils().loadLocalIcons(RuntimeEnvironment.getApplication(), "Horse-Racing Live")
        assertEquals(R.drawable.ic_notification_default, icon)
    }

    @Test
    fun roundedCornersTransformClearsTheCornersRecyclesTheSourceAndKeysByRadius() {
        val source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val rounded = RoundedCornersTransform(12f).transform(source)
        // With a radius of 12, the corner pixel at (0, 0) lies outside the arc and is cleared,
        // while the centre pixel at (20, 20) keeps the source red.
        assertEquals(Color.TRANSPARENT, rounded.getPixel(0, 0))
        assertEquals(Color.RED, rounded.getPixel(20, 20))
        assertTrue(source.isRecycled)
        assertNotEquals(RoundedCornersTransform(12f).key(), RoundedCornersTransform(4f).key())
    }
}
