// Robolectric shadows standing in for what Robolectric can't give: Google Play services on the
// device and Firebase's token server. Play services count as there where the package
// com.google.android.gms is installed; Firebase's token is made and deleted locally.
// robolectric.properties names them, so the tests and the launcher both run with them.
package stubs

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import java.util.UUID
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(GoogleApiAvailabilityLight::class)
class ShadowGoogleApiAvailabilityLight {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = try {
        context.packageManager.getPackageInfo("com.google.android.gms", 0)
        ConnectionResult.SUCCESS
    } catch (e: Exception) {
        ConnectionResult.SERVICE_MISSING
    }
}

@Implements(FirebaseMessaging::class)
class ShadowFirebaseMessaging {
    companion object {
        /** The token Firebase's server would have given this device, null once deleted. */
        var token: String? = null
    }

    @Implementation
    fun getToken(): Task<String> = Tasks.forResult(token ?: UUID.randomUUID().toString().also { token = it })

    @Implementation
    fun deleteToken(): Task<Void> {
        token = null
        return Tasks.forResult(null)
    }
}
