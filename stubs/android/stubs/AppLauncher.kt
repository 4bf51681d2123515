// Robolectric as the app's host, doing the host's part and no more: starts the stand-in server,
// launches MainActivity pointed at it, runs the main looper while the server sends one live
// notification, then prints the texts on the screen and writes target/screenshot.png.
// Run it with: mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
package stubs

import android.Manifest
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlevel.za.MainActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Runs the main looper, as a device would, until the condition holds or the time is up. */
fun runMainLooper(millis: Long, until: () -> Boolean = { false }) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end && !until()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/**
 * Launches MainActivity as the device would, with the manifest's content providers created,
 * pointed at the server, with the player logged in, notifications allowed and the given packages
 * (Play services, HMS Core) installed.
 */
@Suppress("UNCHECKED_CAST")
fun launchApp(server: NotificationServer, vararg installedPackages: String): MainActivity {
    val application = RuntimeEnvironment.getApplication()
    application.packageManager.getPackageInfo(application.packageName, PackageManager.GET_PROVIDERS).providers.forEach {
        Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
    }
    installedPackages.forEach { shadowOf(application.packageManager).installPackage(PackageInfo().apply { packageName = it }) }
    shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    val intent = Intent(application, MainActivity::class.java)
        .putExtra(MainActivity.API_BASE, server.url)
        .putExtra(MainActivity.ACCESS_TOKEN, "player-token")
        .putExtra(MainActivity.PLAYER_ID, "1001")
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun launch() {
        val server = NotificationServer().start()
        val activity = launchApp(server)
        runMainLooper(5000) { server.joined.isNotEmpty() }
        server.add("en-ZA", "Goal!", "Kaizer Chiefs lead 1-0: live odds updated.")
        runMainLooper(2000)

        val root = activity.window.decorView
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Tray: " + shadowOf(activity.getSystemService(android.app.NotificationManager::class.java))
            .allNotifications.map { it.extras.getString("android.title") })
    }

    private fun printTexts(view: View) {
        if (view is TextView && view.isShown && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
