/*
 * Small independent extension helpers for views, fragments, strings and vibration that share no
 * state; the bonus-bar and vibration helpers swallow exceptions instead of crashing.
 */
package com.evlevel.za.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import com.evlevel.za.R
import com.evlevel.za.classes.GetContext

/** Function to add inactive bonus bars under the balance */
fun LinearLayoutCompat.addInactiveBonusBars(inactiveBonuses: Int = 0){
    // Only grows the row up to the target and never removes bars; 2 existing children with
    // inactiveBonuses 5 add three bars.
    if(this.childCount < inactiveBonuses){
        for(i in this.childCount..<inactiveBonuses){
            // Each bar is attempted separately, so a failed inflation skips that bar and the loop
            // continues.
            try {
                val view: View? = GetContext.getContext()?.layoutInflater?.inflate(
                    R.layout.balance_inactive_dot, this, false)
                this.addView(view)
            }
            catch (_: Exception){}
        }
    }
}
/** Function to hide keyboard */
fun Fragment.hideKeyboard(){
    // Does nothing when the fragment has no view or no activity.
    this.view?.let { this.activity?.hideKeyboard(it) }
}
fun Context.hideKeyboard(view: View) {
    val inputManager: InputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputManager.hideSoftInputFromWindow(view.windowToken, 0)
}

/** Function to check if keyword string contains any of the strings provided in the list */
fun String.containsAnyOfIgnoreCase(keywords: List<String>): Boolean {
    // Stops at the first case-insensitive match; an empty list returns false.
    for(word in keywords){
        if(this.contains(word, true))
            return true
    }
    return false
}

/** Function to vibrate the phone */
public fun vibrate(context: Context?) {
    try{
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // A null context makes this cast throw, which the catch below swallows, so nothing
            // vibrates.
            val vibratorManager = context?.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        }
        else{
            context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }

        // No initial delay, a 300 ms vibration, then a 300 ms pause; the -1 repeat index plays it
        // once.
        val timings = longArrayOf(0,300,300)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val vibrationEffect = VibrationEffect.createWaveform(timings,-1)
            vibrator.vibrate(vibrationEffect)
        }
        // Deprecated in API level 26
        else vibrator.vibrate(timings,-1)
    }
    catch(_: Exception){}
}
