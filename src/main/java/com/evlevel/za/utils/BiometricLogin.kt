package com.evlevel.za.utils

object BiometricLogin {
    /** The device's advertising id, "" until it is known. */
    var advertId = ""
}
